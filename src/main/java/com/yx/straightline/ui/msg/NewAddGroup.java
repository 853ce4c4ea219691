/*
 * Shows a group's details, passed in by the launching intent, and lets the user apply to join it.
 * onCreate fills six string fields from the intent or from the saved bundle, and
 * onSaveInstanceState writes them back under the same keys. The join button sends either a
 * CAddGroup request for type "1" or a JoinGroupTask for type "2", and both get the shared
 * GroupHandler. That handler holds the activity weakly and reads its groupId, hostId, groupName
 * and time fields to store a pending request or to open the group chat.
 */
package com.yx.straightline.ui.msg;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CAddGroup;
import com.cyvatix.JoinGroupTask;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendRequest;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.creategroup.RecommendGroup;
import com.yx.straightline.ui.msg.creategroup.RecommendGroupStore;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache2;
import com.yx.straightline.ui.msg.view.newheadimage.MyGroupHead;
import com.yx.straightline.utils.UserPrefs;
import com.router.ActivityRouter;
import com.evvovio.EvvoVio;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 加群页面：展示群信息，并申请加入专业群或推荐群。
 */
public class NewAddGroup extends BaseActivity{

	
	private LinearLayout backLayout;
	private TextView titleView;
	
	private MyGroupHead headImage;
	private TextView tipView;
	private ImageView tipImage;
	
	//群昵称名称
	private TextView nicknameView;
	//群圆形号
	private TextView addressView;
	
	//群简介
	private TextView groupDescView;
	//提交按钮
	private TextView commitButton;
	
	/**
	 * These empty defaults are overwritten in onCreate, and getStringExtra or getString yield null
	 * for an absent key, so any of these fields can end up null.
	 */
	private String groupName = "";
	private String groupDesc = "";
	private String groupId = "";
	//1-表示专业群 2-表示推荐群
	private String joinType = "";
	//群主id
	private String hostId = "";
	/**
	 * time is never displayed; it is only copied into the FriendRequest stored by GroupHandler
	 * case 1.
	 */
	private String time = "";
	
	/**
	 * The handler is created in onCreate before the click listener exists, so both join tasks
	 * always receive a non-null handler.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null bundle means a fresh launch from the intent; otherwise the values come from
		// onSaveInstanceState, whose keys must stay identical to the ones read here.
		if (savedInstanceState == null) {
			groupId = getIntent().getStringExtra("groupId");
			groupName = getIntent().getStringExtra("groupName");
			hostId = getIntent().getStringExtra("group_host_id");
			joinType = getIntent().getStringExtra("type");
			time = getIntent().getStringExtra("time");
			groupDesc = getIntent().getStringExtra("groupDes");
		} else {
			groupId = savedInstanceState.getString("groupId");
			groupName = savedInstanceState.getString("groupName");
			hostId = savedInstanceState.getString("group_host_id");
			joinType = savedInstanceState.getString("type");
			time = savedInstanceState.getString("time");
			groupDesc = savedInstanceState.getString("groupDes");
		}
		// The layout must be set before initViews looks up views, and initViews must run before
		// setupListeners, which dereferences every view field.
		setContentView(R.layout.new_group_info_activity);
		handler = new GroupHandler(this);
		initViews();
		setupListeners();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupId", groupId);
		outState.putString("groupName", groupName);
		outState.putString("group_host_id", hostId);
		outState.putString("type", joinType);
		outState.putString("time", time);
		outState.putString("groupDes", groupDesc);
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		nicknameView = (TextView) findViewById(R.id.show_nickname);
		addressView = (TextView) findViewById(R.id.show_address);
		groupDescView = (TextView) findViewById(R.id.tv_show_group);
		commitButton = (TextView) findViewById(R.id.tv_show_commit);
		headImage = (MyGroupHead) findViewById(R.id.headImage);
		tipView = (TextView) findViewById(R.id.tv_show_groupTip);
		tipImage = (ImageView) findViewById(R.id.groupHeadTip);
	}

	private void setupListeners() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The same groupId is used as the cache key, the view tag and the head id.
		HeadImageCache2.getInstance().load(groupId);
		headImage.setTag(groupId);
		headImage.setHead(groupId, "0", 0);
		
		titleView.setText("群信息");
		nicknameView.setText(groupName);
		addressView.setText("群圆形号："+groupId);
		groupDescView.setText(groupDesc);
		// A joinType other than "1" or "2" leaves the tip at the layout default, and the join
		// button then does nothing at all, not even a toast.
		if ("1".equals(joinType)) {
			tipView.setText("专业群：需要群主同意才能加入该群");
			tipImage.setImageResource(R.drawable.new_zhuanye_tip);
		} else if ("2".equals(joinType)) {
			tipView.setText("提示：本群为推荐群，文明入群");
			tipImage.setImageResource(R.drawable.new_tuijian_tip);
		}
		commitButton.setText("加入群");
		commitButton.setTextColor(Color.WHITE);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When offline, only a toast is shown and no request is sent.
				if (NetWorkIsAvailable.isInternetConnected(NewAddGroup.this)){//网络
					if ("1".equals(joinType)) {//专业群
						// The current user's id is read from UserPrefs under "USERID";
						// GroupHandler's cases -1 and 1 are the ones labelled for this
						// professional-group path.
						new CAddGroup(NewAddGroup.this, handler, groupId, UserPrefs.getInstance().getString(NewAddGroup.this, "USERID")).excute();
					} else if ("2".equals(joinType)) {//推荐群
						// The lookup returns null when the group is not in RecommendGroupStore,
						// which leaves full false.
						RecommendGroup groupInfo = RecommendGroupStore.getInstance().getGroup(groupId);
					// The capacity check uses the cached group counts, parsed as decimal integers.
					// Equal counts mean full: with 50 of 50 members the toast is shown and nothing
					// is sent. Missing or unreadable counts leave the capacity check to the server.
					boolean full = false;
					if (groupInfo != null) {
						try {
							full = Integer.parseInt(groupInfo.getMemberCount()) >= Integer.parseInt(groupInfo.getMaxCount());
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
					}
					if(!full){
						// The codes 9 and -9 passed here match GroupHandler's success and failure
						// cases for recommended groups.
						new JoinGroupTask(NewAddGroup.this, handler, groupId, UserPrefs.getInstance().getString(NewAddGroup.this, "USERID"), 9, -9).execute();
					} else {
						EvvoVio.circleToast("NewAddGroup", "该群已满，您可加入其他群");
					}
					}
				} else {
					EvvoVio.circleToast("NewAddGroup", "请检查网络");
				}
			}
		});
	}
	
	/**
	 * The class is static and holds only a WeakReference, so queued messages do not keep a
	 * finished activity reachable; if the activity is gone, the message is dropped.
	 */
	static class GroupHandler extends Handler {
		WeakReference<NewAddGroup> groupRef;
		
		public GroupHandler(NewAddGroup group) {
			groupRef = new WeakReference<NewAddGroup>(group);
		}
		
		@Override
		public void handleMessage(Message msg) {
			final NewAddGroup group = groupRef.get();
			if (group != null) {
				switch (msg.what) {
				// msg.obj is cast to String; "5013" gets the member-limit toast, and any other
				// value or a null obj gets the generic failure toast.
				case -1://加群失败
					if (msg.obj != null) {
						if ("5013".equals((String)msg.obj)) {
							EvvoVio.circleToast("NewAddGroup", "群成员已达到上限");
						} else {
							EvvoVio.circleToast("NewAddGroup", "加群失败");
						}
					} else {
						EvvoVio.circleToast("NewAddGroup", "加群失败");
					}
				break;
				case 1://加群请求成功，保存到本地数据库
					// The stored record uses hostId as both host and creator, "我" as the nickname,
					// and "0" for state and deleteFlag; the page closes only after the insert.
					FriendRequest friendRequest = new FriendRequest();
					friendRequest.setGroupId(group.groupId);
					friendRequest.setUserId(UserPrefs.getInstance().getString(group, "USERID"));
					friendRequest.setHostId(group.hostId);
					friendRequest.setGroupName(group.groupName);
					friendRequest.setNickName("我");
					friendRequest.setShowName(group.groupName);
					friendRequest.setCreatorId(group.hostId);
					friendRequest.setState("0");
					friendRequest.setIntroduction("");
					friendRequest.setTime(group.time);
					friendRequest.setDeleteFlag("0");
					DBManager.insertFriendRequest(friendRequest);
					group.finish();
					break;
				// The group chat opens first, then the cached GroupInfo is marked joined and its
				// member count is raised by one, so "12" becomes "13". A non-numeric count is left
				// as it is, and a group missing from the cache is left alone.
				case 9://加入推荐群成功，进入群聊并更新群成员数
					// The chat is opened with the same "groupId" and "showName" keys that
					// NewGroupSerachInfoActivity uses, here with the name passed in the intent.
					Map<String, String> map = new HashMap<>();
					map.put("groupId", group.groupId);
					map.put("showName", group.groupName);
					ActivityRouter.getInstance().open(group, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", map);
					RecommendGroup groupInfo = RecommendGroupStore.getInstance().getGroup(group.groupId);
					if (groupInfo != null) {
					groupInfo.setJoinState("1");
					String count = groupInfo.getMemberCount();
					try {
						groupInfo.setMemberCount(Integer.parseInt(count)+1+"");	
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					}
					
					group.finish();
				break;
				// This case mirrors -1, but shows the recommended-group failure text.
				case -9://加入推荐群失败
					if (msg.obj != null) {
						if ("5013".equals((String)msg.obj)) {
							EvvoVio.circleToast("NewAddGroup", "群成员已达到上限");
						} else {
							EvvoVio.circleToast("NewAddGroup", "加入推荐群失败");
						}
					} else {
						EvvoVio.circleToast("NewAddGroup", "加入推荐群失败");
					}
				
				break;
				}
			}
		}
	}
	
}
