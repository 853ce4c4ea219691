/*
 * Shows the members of one group from the local database, lets the user open a member's profile or
 * remove a member, and keeps the list current through broadcasts. The group id and group type come
 * from the starting intent. DataChanged reads the group master row and then the ordinary member
 * rows into list and sets a new GroupMemberAdapter. Clicks and long clicks go to
 * ShowGroupMemberInfo, which either opens a local contact or starts a CSearchFriend lookup
 * answered in MyHandler2, or to RemoveGroupMember, whose CDeleteMember result arrives in
 * MyHandler1. DataChanged must run before flag is computed, because DataChanged is where
 * groupMasterId gets its value.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CDeleteMember;
import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.dalnetia.AddFriend;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.FriendInfoActivity;
import com.yx.straightline.ui.msg.model.GroupMemberMode;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.AlterDialogMoreButton;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowMemberActivity extends BaseActivity {
	/**
	 * 上下文标签
	 */
	private static String Tag = "ShowMemberActivity";

	private LinearLayout ll_title_back;
	private TextView tv_title;
	private ListView groupMemberList;
	private TextView add_member_group;
	
	/**
	 * Rows in display order: the group master's row, when one exists, comes first, then the other
	 * members. Long-click positions index into this list, so it must stay in the same order as the
	 * adapter built from it.
	 */
	private ArrayList<GroupMemberMode> list;

	
	/**
	 * 群ID
	 */
	private String groupId;
	/**
	 * 群成员ID
	 */
	private String groupMemberId;
	
	/**
	 * 群主ID
	 */
	private String groupMasterId;
	
	/**
	 * 群类型
	 */
	private String groupType;
	
	
	/**
	 * Receives the result of a CDeleteMember request started by RemoveGroupMember.
	 */
	private MyHandler1 handler;
	/**
	 * Receives the result of a CSearchFriend lookup started by ShowGroupMemberInfo for a member
	 * who is not a local contact.
	 */
	private MyHandler2 mHandler;

	private NotifyDataSetChangedRecieve receiver;
	
	/**
	 * Set to true at the end of onCreate only when the group type is not "2" and the logged-in
	 * user is the group master. The add-member click reads it for group types other than "0".
	 */
	private boolean flag = false;
	
	/**
	 * Shared nickname cache from the NickNameCache singleton, passed to getName for every row.
	 */
	private LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_group_member);
		handler=new MyHandler1(this);
		mHandler=new MyHandler2(this);
		// The list must exist before DataChanged, which clears and refills it.
		list = new ArrayList<GroupMemberMode>();
		
		/**
		 * 获取上个页面传过来的参数
		 */
		groupId = this.getIntent().getStringExtra("groupId");
		// The group type selects behaviour throughout: "2" hides the add-member button, and "0"
		// lets any member invite.
		groupType=this.getIntent().getStringExtra("groupType");

		EvvoVio.circleLog(Tag, "传入的群Id" + groupId);
		
		/**
		 * 注册广播
		 * 1.群成员发生改变
		 * 2.群解散的广播
		 * 3.有新成员加入群
		 */
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		/**
		 * 有新成员加入群
		 */
		filter.addAction("com.yx.straightline.group_member_changed");
		/**
		 * 群解散
		 */
		filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE);
		/**
		 * 新成员加入群时更新群成员信息
		 */
		filter.addAction(BroadCastCount.MESSAGEOFGROUPMEMBERINFO);
		filter.addAction("com.yx.straightline.group_member_changed_by_add");
		// Registered here and unregistered in onDestroy, so each created activity holds exactly
		// one registration.
		registerReceiver(receiver, filter);
		this.initView();
		this.initData();
		// Fills the list and sets groupMasterId. The flag check below depends on that value, so
		// moving this call after the check would leave flag false.
		this.DataChanged();
		
		// Example: type "1" with the logged-in user as master gives flag true; type "2" always
		// leaves flag false.
		if(!groupType.equals("2")){
			if(groupMasterId != null && groupMasterId.equals(GlobalParams.loginZXID)){
				flag=true;
			}
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
	}



	private void initView() {
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		
		groupMemberList = (ListView) findViewById(R.id.group_member_list);
		add_member_group = (TextView) findViewById(R.id.add_member_group);
	}

	private void initData() {
		ll_title_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		tv_title.setText("群成员");
		groupMemberList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Both branches read the id by position from list, which matches the adapter
				// because both come from the same DataChanged call.
				if(!groupType.equals("2")){
					groupMemberId = list.get(position).getUserId();
					if (NetWorkIsAvailable.isInternetConnected(ShowMemberActivity.this)) {
						// First button opens the member's profile, and the third asks to remove
						// the member. The second button is labelled empty and does nothing.
						AlterDialogMoreButton alterDialogMoreButton=new AlterDialogMoreButton(ShowMemberActivity.this, "查看对方信息", "", "移出该群");
						alterDialogMoreButton.show(new AlterDialogMoreButton.IBaseDialogListener() {
							
							@Override
							public void onThreedButtonClicked(View v) {
								// Reads the groupMasterId field at click time, so it uses the
								// value from the most recent refresh.
								RemoveGroupMember(groupMasterId,groupMemberId);
							}
							
							@Override
							public void onSecondButtonClicked(View v) {
								
							}
							
							@Override
							public void onFirstButtonClicked(View v) {
								ShowGroupMemberInfo(groupMemberId);
							}
						});
					
					}else{
						MyDialog.getInstance().resultRequestDialog(ShowMemberActivity.this, "提示", "请先检查网络");
					}
				}else{
					groupMemberId = list.get(position).getUserId();
					if (NetWorkIsAvailable.isInternetConnected(ShowMemberActivity.this)) {
						
						// Only the first button has a label here, yet the third-button callback
						// still routes to RemoveGroupMember, which applies its own master check.
						AlterDialogMoreButton alterDialogMoreButton=new AlterDialogMoreButton(ShowMemberActivity.this, "查看对方信息", "", "");
						alterDialogMoreButton.show(new AlterDialogMoreButton.IBaseDialogListener() {
							
							
							
							@Override
							public void onThreedButtonClicked(View v) {
								RemoveGroupMember(groupMasterId,groupMemberId);	
							}
							
							@Override
							public void onSecondButtonClicked(View v) {
								
							}
							
							@Override
							public void onFirstButtonClicked(View v) {
								ShowGroupMemberInfo(groupMemberId);
							}
						});
					}else{
						MyDialog.getInstance().resultRequestDialog(ShowMemberActivity.this, "提示", "请先检查网络");
					}
				}
			
				
				return true;
				
			}
		});
		
		groupMemberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Takes the id from the row view's ViewHolder tag set by GroupMemberAdapter, not
				// from list.
				String userId = ((GroupMemberAdapter.ViewHolder) view.getTag()).userId;
				EvvoVio.circleLog(Tag, "点击的id是"+userId);
				ShowGroupMemberInfo(userId);
			}
		});
		
		if(!groupType.equals("2")){
			// Gives the add button a translucent tint (alpha 90 of 255) only for types other than
			// "2".
			add_member_group.setBackgroundColor(Color.argb(90, 221, 234, 240));
			add_member_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					boolean ft = false;
					// Type "0" lets anyone invite; other types require flag. Example: type "1" and
					// a user who is not the master gives ft false, so the toast shows.
					if(groupType.equals("0")){
						ft = true;
					}else{
						if(flag){
							ft = true;
						}
					}
					if(ft){
						Intent intent = new Intent(ShowMemberActivity.this, MultiChat1.class);
						intent.putExtra("GroupType", groupType);
						// Passes the group type and id on to MultiChat1 along with a fixed SendBy
						// value of "1".
						intent.putExtra("SendBy", "1");
						intent.putExtra("groupId", groupId);
				    	startActivity(intent);
					}else{
						Toast.makeText(ShowMemberActivity.this, "您无权邀请好友!", Toast.LENGTH_SHORT).show();
					}
				}
			});
		}else{
			add_member_group.setVisibility(View.GONE);
		}
		
		
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in onCreate. Once the activity is destroyed, no
		// broadcast reaches it.
		unregisterReceiver(receiver);
		groupMemberList = null;
		ll_title_back = null;
		tv_title = null;
		add_member_group = null;
	}


	@Override
	protected void onStop() {
		super.onStop();
	}
	
	/**
	 * 刷新群成员数据
	 */
	private void DataChanged(){
		// Cleared before requerying, so repeated refresh broadcasts do not duplicate rows.
		list.clear();
		Cursor cursorGroupManger = null;
		Cursor cursorGroupMember = null;
		String name = "";
		try{
			//查询群主
			cursorGroupManger = DBManager.queryGroupMemberInfoOfManageOrMemberId(groupId, "2");
			if(cursorGroupManger.moveToFirst()){
				GroupMemberMode groupMember = new GroupMemberMode();
				groupMember.setUserId(cursorGroupManger.getString(cursorGroupManger.getColumnIndex("groupMemberId")));

				name = NickNameCache.getInstance().getName(nickCache, cursorGroupManger.getString(cursorGroupManger.getColumnIndex("groupMemberId")), groupId);
				
				groupMember.setName(name);
				groupMember.setManagerRole(cursorGroupManger.getString(cursorGroupManger.getColumnIndex("managementRole")));
				groupMember.setAvatar("");
				// Stored for RemoveGroupMember and for the flag check in onCreate.
				groupMasterId = cursorGroupManger.getString(cursorGroupManger.getColumnIndex("groupMemberId"));
				list.add(groupMember);
			}
			// Role "1" rows are the ordinary members. The first row is read after moveToFirst and
			// the rest in the loop, so every row is added once.
			cursorGroupMember = DBManager.queryGroupMemberInfoOfManageOrMemberId(groupId, "1");
			if(cursorGroupMember.moveToFirst()){
			
				GroupMemberMode groupMember = new GroupMemberMode();
				groupMember.setUserId(cursorGroupMember.getString(cursorGroupMember.getColumnIndex("groupMemberId")));

				name = NickNameCache.getInstance().getName(nickCache, cursorGroupMember.getString(cursorGroupMember.getColumnIndex("groupMemberId")), groupId);
				
				groupMember.setName(name);
				groupMember.setManagerRole(cursorGroupMember.getString(cursorGroupMember.getColumnIndex("managementRole")));
				groupMember.setAvatar("");
				list.add(groupMember);
				while(cursorGroupMember.moveToNext()){
					GroupMemberMode groupMember1 = new GroupMemberMode();
					groupMember1.setUserId(cursorGroupMember.getString(cursorGroupMember.getColumnIndex("groupMemberId")));
				    name = NickNameCache.getInstance().getName(nickCache, cursorGroupMember.getString(cursorGroupMember.getColumnIndex("groupMemberId")), groupId);
					groupMember1.setName(name);
					groupMember1.setManagerRole(cursorGroupMember.getString(cursorGroupMember.getColumnIndex("managementRole")));
					groupMember1.setAvatar("");
					list.add(groupMember1);
				}
			}
			// getCount here reports the adapter from the previous refresh, which is 0 on the first
			// call, since the new adapter is set only below.
			EvvoVio.circleLog(Tag, "好友列表的长度："+groupMemberList.getCount());
			
			// A fresh adapter is built on every refresh rather than notifying the old one.
			GroupMemberAdapter adapter = new GroupMemberAdapter(groupType, ShowMemberActivity.this, list, groupMemberList);
			groupMemberList.setAdapter(adapter);
			
		}catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursorGroupManger!=null){
				cursorGroupManger.close();
			}
			if(cursorGroupMember!=null){
				cursorGroupMember.close();
			}
		}
	}
	
	
	/**
	 * 点击查看对方信息
	 * 
	 * @param userId
	 */
	private void ShowGroupMemberInfo(String userId) {
		// The contact lookup runs before the self check, even when its result is not used.
		Boolean isExist = DBManager.QueryContactInfoIsExist(userId);
		// Tapping your own id only shows a toast and never opens a profile or starts a search.
		if (userId.equals(GlobalParams.loginZXID)) {
			Toast.makeText(getApplicationContext(), "此ID是您自己", Toast.LENGTH_SHORT).show();
		} else if (isExist) {
			Intent intent = new Intent(ShowMemberActivity.this, FriendInfoActivity.class);
			intent.putExtra("userId", userId);
			// Local contacts open FriendInfoActivity with state "0". A member who is not a contact
			// is searched remotely, and the reply opens AddFriend.
			intent.putExtra("state", "0");
			intent.putExtra("userId", userId);
			startActivity(intent);
		} else {
			// Runs asynchronously. The reply is handled by MyHandler2, whose cases are 1 and -1.
			CSearchFriend cSearchFriend = new CSearchFriend(
					ShowMemberActivity.this, userId, mHandler,1,-1);
			cSearchFriend.excute();
		}
	}
	
	
	/**
	 * 1... 是群主
	 * 2... 群主不能踢出自己
	 * @param groupMasterId 群主ID
	 * @param removeId 要移除的那个ID
	 */
	private void RemoveGroupMember(String groupMasterId,String removeId){
		
		/**
		 * 根据群主来标记是否可以踢人
		 */
		if(groupMasterId != null && groupMasterId.equals(GlobalParams.loginZXID)){
			/**
			 * 不能移除自己
			 */
			if(!removeId.equals(GlobalParams.loginZXID)){
			// Sends the request with the master id, group id and target id. MyHandler1 reports
			// success or failure.
			CDeleteMember cDeleteMember = new CDeleteMember(ShowMemberActivity.this,handler,groupMasterId, groupId, removeId);
			cDeleteMember.excute();
			
			}else{
				Toast.makeText(ShowMemberActivity.this, "无法踢出自己", Toast.LENGTH_SHORT).show();
			}
		}else{
			Toast.makeText(ShowMemberActivity.this,"您无权踢出该好友", Toast.LENGTH_SHORT).show();
		}
	}
	

   /**
    * Holds the activity weakly, so a reply that arrives late does not keep a finished activity
    * alive.
    */
   static class MyHandler2 extends Handler {
		WeakReference<ShowMemberActivity> showMemberActivityWeakReference;

		public MyHandler2(ShowMemberActivity showMemberActivity) {
			this.showMemberActivityWeakReference = new WeakReference<ShowMemberActivity>(showMemberActivity);
		}

		@Override
		public void handleMessage(Message msg) {

			ShowMemberActivity showMemberActivity = showMemberActivityWeakReference.get();
			switch (msg.what) {
				case 1:
					// For case 1, obj is a JSON object. Any missing key throws JSONException,
					// which is caught, so nothing is saved past that point and no screen opens.
					JSONObject jsontp = (JSONObject) msg.obj;
					try {
						String zx_id = jsontp.getString("zx_id");
						String img_type = jsontp.getString("img_type");
						FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
						friendAvatarInfo.setUserId(zx_id);
						friendAvatarInfo.setAvatarType(img_type);
						friendAvatarInfo.setMd5(jsontp.getString("img_setTime"));
						// Avatar type "2" stores img_num as the avatar path; any other type stores
						// img_url.
						if (img_type.equals("2")) {
							friendAvatarInfo.setAvatarPath(jsontp
									.getString("img_num"));
						} else {
							friendAvatarInfo.setAvatarPath(jsontp
									.getString("img_url"));
						}
						// The avatar is saved before the activity null check, so it is written
						// even if the screen has closed.
						DBManager.insertFriendAvatar(friendAvatarInfo);
						SearchFriendInfo searchFriendInfo = new SearchFriendInfo();
						searchFriendInfo.setZx_id(zx_id);
						searchFriendInfo.setUsername(jsontp
								.getString("username"));
						searchFriendInfo.setNickname(jsontp
								.getString("nickname"));
						searchFriendInfo.setImg_url(jsontp
								.getString("img_url"));
						searchFriendInfo.setImg_type(img_type);
						searchFriendInfo.setImg_num(jsontp
								.getString("img_num"));
						searchFriendInfo.setAddress(jsontp
								.getString("address"));
						searchFriendInfo.setImg_setTime(jsontp
								.getString("img_setTime"));

						// Only opening AddFriend needs the activity. When it has been collected,
						// the message ends here.
						if (showMemberActivity == null) {
							break;
						}
						Intent intent = new Intent(showMemberActivity, AddFriend.class);
						intent.putExtra("data", searchFriendInfo);
						showMemberActivity.startActivity(intent);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}

					break;
				case -1:
					// On failure the pending request dialog is dismissed and the error code, if
					// any, is only logged.
					MyDialog.getInstance().clearResultRequestDialog();
					if (msg.obj != null) {
						String code = (String) msg.obj;
						EvvoVio.circleLog(Tag, "返回的错误码:" + code);
					}
					break;
			}
		}
	}
	
	
	
	/**
	 * 处理消息的Handler类
	 * 
	 * 
	 */
	static class MyHandler1 extends Handler {

		WeakReference<ShowMemberActivity> showMemberActivityWeakReference;

		public MyHandler1(ShowMemberActivity showMemberActivity) {
			this.showMemberActivityWeakReference = new WeakReference<ShowMemberActivity>(
					showMemberActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			ShowMemberActivity showMemberActivity = showMemberActivityWeakReference
					.get();
			switch (msg.what) {
			// On successful removal the screen tells listeners that the member count changed, then
			// closes instead of refreshing the list.
			case 1:
				// 踢出或删除群成员成功
				if (showMemberActivity == null) {
					break;
				}
				Toast.makeText(showMemberActivity,"踢出群成员成功", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(
		    			"com.yx.straightline.show_group_member_count");
		    	showMemberActivity.sendBroadcast(intent)	;	
				showMemberActivity.finish();
				break;
			case -1:
				// The error code goes only to the log; the user sees the same "操作失败" dialog either
				// way.
				if (msg.obj != null) {
					String code = (String) msg.obj;
					EvvoVio
							.circleLog(Tag, "返回的错误码:" + code);
					MyDialog.getInstance().resultRequestDialog(showMemberActivity,
							"提示", "操作失败");
				} else {
					MyDialog.getInstance().resultRequestDialog(showMemberActivity,
							"提示", "操作失败");
				}
				break;
			}
		}

	}
	
	/**
	 * Non-static so it can call DataChanged and finish on the enclosing activity directly.
	 */
	private class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The two plain member-change actions refresh without checking groupId. The two
			// BroadCastCount actions act only when their groupId extra matches this screen's
			// group.
			if(action.equals("com.yx.straightline.group_member_changed")){
				/**
				 * 新成员添加进群后及时通知
				 */
				DataChanged();
				
			}else if(action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE)){
				/**
				 * 群解散，关闭界面
				 */
				String groupIds = intent.getStringExtra("groupId");
				// A missing groupId extra gives null, equals returns false, and the screen stays
				// open.
				if(groupId.equals(groupIds)){
					finish();
				}
				
			}else if(action.equals(BroadCastCount.MESSAGEOFGROUPMEMBERINFO)){
				/**
				 * 群成员数据改变，刷新成员列表
				 */
			   String groupIds = intent.getStringExtra("groupId");
			   
			   // Only a change to this group reloads the list. Changes to other groups are
			   // ignored.
			   if(groupId.equals(groupIds)){
				   DataChanged();
			   }
			}else if(action.equals("com.yx.straightline.group_member_changed_by_add")){
					/**
					 * 新成员添加进群后及时通知
					 */
					DataChanged();
			}
		}

	}
	
}
