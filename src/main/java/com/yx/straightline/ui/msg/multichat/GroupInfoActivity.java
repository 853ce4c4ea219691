/*
 * Shows a group's property screen and the actions on it. onCreate loads the group row and member
 * count from the local database, and init fills the views from those fields. Clicks open the QR
 * code, the name or introduction editor, the member list or the invite screen, or start a disband
 * or leave request. Network results come back through MyHandler, which branches on msg.what. A
 * receiver registered in onCreate and unregistered in onDestroy refreshes the labels or closes the
 * screen. The fields groupType, hostId, flag and nameFlag are shared by all of these and decide
 * what the user may do.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CDisbandGroup;
import com.cyvatix.CDropoutGroup;
import com.cyvatix.CGetGroupMemberList;
import com.cyvatix.CMessageDisturb;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.library.switchbutton.SwitchButton;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.GenerateCode;
import com.yx.straightline.utils.CheckFirstUtil;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.AlertDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * <p>
 * Title:GroupInfoActivity
 * </p>
 * <p>
 * Description:群组信息
 * </p>
 * 
 */
public class GroupInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_show_groupid;
	private RelativeLayout rl_show_groupmember;
	private RelativeLayout rl_show_groupname;
	private RelativeLayout rl_group_brief_introduction;
	private LinearLayout ll_title_back;
	private RelativeLayout rl_request_friend;
	private RelativeLayout rl_disturb;
	private Button bt_deletegroup;
	private TextView tv_title;
	private TextView tv_show_groupname;
	private TextView tv_show_groupid;
	private TextView tv_show_groupintroduction;
	private TextView tv_count_member;
	private String groupId;
	private String groupName = "";
	private String groupIntroduction = "";
	// 群的类型，"0"表示普通群
	private String groupType = "";
	private int groupMemberCount = 0;
	private String hostId = "";
	/**
	 * True only when the logged-in ID equals the group master ID. It chooses between disbanding
	 * and leaving, and in groups whose type is not "0" it also grants the right to invite.
	 */
	private boolean flag = false;
	/**
	 * True for every member of a type "0" group and for the master of any other type. onClick
	 * turns it into the isShow extra, where "0" allows editing and "1" does not.
	 */
	private boolean nameFlag = false;
	/** 定义日志Tag */
	private String Tag = "GroupInfoActivity";
	private SwitchButton message_disturb;
	/**
	 * "1" means do-not-disturb is on and "0" means off. A null value read from the database is
	 * turned into "0" in init.
	 */
	private String disturbState; // 免打扰状态
	/**
	 * Created before any request starts, because each request object is given this handler to post
	 * its result to.
	 */
	private MyHandler mhandler;
	private NotifyDataSetChangedRecieve recieve; // 广播接收者

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group_info);
		mhandler = new MyHandler(this);
		groupId = getIntent().getStringExtra("groupId");
		if (groupId != null) {
			// The request is sent only when CheckFirstUtil reports the group as not yet fetched.
			// The 3 and -3 passed in match the success and failure cases in MyHandler.
			if (CheckFirstUtil.getInstance().getHashSetOfString(groupId)) {
				//如果标志位是第一次进，那么就先去访问一次服务器获取组成员列表
				CheckFirstUtil.getInstance().addHashMap("g"+groupId);
				CGetGroupMemberList cGetGroupMemberList = new CGetGroupMemberList(
						this, mhandler, groupId, 3, -3);
				cGetGroupMemberList.excute();
			}
		}
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.group_chat_activity_finish"); // 群聊结束广播
		filter.addAction("com.yx.straightline.group_info_changed_nameorintroduction"); // 群名称、群介绍变化广播
		filter.addAction("com.yx.straightline.group_member_changed_by_add");
		filter.addAction("com.yx.straightline.show_group_member_count");
		filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE); // 群信息变化广播
		filter.addAction(BroadCastCount.MESSAGEOFGROUPMEMBERINFO); // 群成员列表收到通知广播
		// Registered before the database read, so broadcasts are caught while the screen is being
		// built. onDestroy unregisters it.
		registerReceiver(recieve, filter);
		Cursor cursor = null;
		Cursor cursorcount = null;
		try {
			cursor = DBManager.queryGroupInfo(groupId);
			if (cursor.moveToFirst()) {
				groupName = cursor.getString(cursor.getColumnIndex("groupName"));
				groupIntroduction = cursor.getString(cursor.getColumnIndex("groupIntroduction"));
				hostId = cursor
						.getString(cursor.getColumnIndex("groupMasterId"));
				groupType = cursor.getString(cursor.getColumnIndex("groupType"));
				disturbState = cursor.getString(cursor
						.getColumnIndex("groupDisturb"));
				// Worked example: type "0" and not master gives flag false and nameFlag true, so
				// the user may edit the name but can only leave. Type "2" and not master gives
				// both false. The master of any type gets both true.
				if (!"0".equals(groupType)) { // 非普通群
					if (hostId.equals(GlobalParams.loginZXID)) {
						flag = true;
						nameFlag = true;
					}
				} else { // 普通群
					if (hostId.equals(GlobalParams.loginZXID)) {
						flag = true;
					}
					nameFlag = true;
				}
				// The member count is the number of rows the cursor returns, not a value stored on
				// the group row.
				cursorcount = DBManager.queryGroupMemberInfo(groupId);
				groupMemberCount = cursorcount.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
			if (cursorcount != null)
				cursorcount.close();
			cursor = null;
			cursorcount = null;
		}
		// init must run after the database read because it uses groupName, groupType and
		// disturbState. It must also run before the next check, because it is what assigns
		// rl_disturb.
		init();
		// The master never sees the do-not-disturb row or its two labels. Everyone else does.
		if (hostId.equals(GlobalParams.loginZXID)) // 群主
		{
			rl_disturb.setVisibility(View.GONE); // 不可见的背景 隐藏
			TextView im_test2 = (TextView) this.findViewById(R.id.im_test2);
			TextView im_test3 = (TextView) this.findViewById(R.id.im_test3);
			im_test2.setVisibility(View.GONE);
			im_test3.setVisibility(View.GONE);
		} else { // 非群主
			rl_disturb.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 初始化控件，绑定监听
	 */
	private void init() {
		rl_show_groupid = (RelativeLayout) this.findViewById(R.id.rl_show_groupid);
		rl_show_groupid.setOnClickListener(this);
		rl_show_groupname = (RelativeLayout) this.findViewById(R.id.rl_show_groupname);
		rl_show_groupname.setOnClickListener(this);
		rl_group_brief_introduction = (RelativeLayout) this.findViewById(R.id.rl_group_brief_introduction);
		rl_group_brief_introduction.setOnClickListener(this);
		rl_show_groupmember = (RelativeLayout) this.findViewById(R.id.rl_show_groupmember);
		rl_show_groupmember.setOnClickListener(this);
		bt_deletegroup = (Button) this.findViewById(R.id.bt_deletegroup);
		bt_deletegroup.setOnClickListener(this);
		rl_request_friend = (RelativeLayout) this.findViewById(R.id.rl_request_friend);
		rl_request_friend.setOnClickListener(this);
		tv_show_groupid = (TextView) this.findViewById(R.id.tv_show_groupid);
		tv_show_groupid.setText(groupId);
		tv_show_groupname = (TextView) this.findViewById(R.id.tv_show_groupname);
		tv_show_groupname.setText(groupName);
		tv_show_groupintroduction = (TextView) this.findViewById(R.id.tv_show_groupintroduction);
		tv_show_groupintroduction.setText(groupIntroduction);
		tv_count_member = (TextView) this.findViewById(R.id.tv_count_member);
		tv_count_member.setText(groupMemberCount + "");
		rl_disturb = (RelativeLayout) this.findViewById(R.id.rl_disturb);
		message_disturb = (SwitchButton) this.findViewById(R.id.message_disturb);
		if (disturbState == null) {
			disturbState = "0"; // 默认关闭
		}
		// The switch is toggled before its listener is attached, so setting the stored state does
		// not send a server request.
		if (disturbState.equals("1")) {
			message_disturb.toggle(); // 设置默认开启
		}
		message_disturb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (!isChecked) {
							disturbState = "0";
						} else {
							disturbState = "1";
						}
						// The new state is sent to the server and written to the local table
						// straight away, without waiting for the reply. The success toast comes
						// later through case 2.
						CMessageDisturb cMessageDisturb = new CMessageDisturb(
								GroupInfoActivity.this, mhandler, groupId,
								GlobalParams.loginZXID, disturbState);
						cMessageDisturb.excute();
						DBManager.updateGroupInfoDisturaState(groupId,
								disturbState);
					}
				});
		ll_title_back = (LinearLayout) this.findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(this);
		tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("群属性");
		// Type "0" groups hide the group ID row, which is also the only way to reach the QR code
		// screen.
		if (groupType.equals("0")) {// 普通群，不显示群号
			rl_show_groupid.setVisibility(View.GONE);
			TextView im_groupinfo = (TextView) this.findViewById(R.id.im_test);
			TextView im_test1 = (TextView) this.findViewById(R.id.im_test1);
			im_test1.setVisibility(View.GONE);
			im_groupinfo.setVisibility(View.GONE);
		} 
	}

	// 点击事件的处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_show_groupid: // 群的二维码
			Intent intentCode=new Intent(this,GenerateCode.class);
			// The code content is the group ID with a "g" prefix. The same prefixed form is used
			// as the fetched-key in CheckFirstUtil.
			intentCode.putExtra("codemessage", "g"+groupId);
			intentCode.putExtra("groupType", groupType);
			startActivity(intentCode);
			break;
		case R.id.rl_show_groupname: // 群名称
			EvvoVio.circleLog(Tag, hostId + "");
			String isShow;
			if (nameFlag) {
				isShow = "0"; // 允许编辑群信息
			} else {
				isShow = "1"; // 不允许编辑群信息
			}
			Intent intent1=new Intent();
			intent1.setClass(this, EditGroupNameActivity.class);
			intent1.putExtra("message", groupName);
			// The same editor handles both fields. The type extra "0" selects the name and "1"
			// selects the introduction.
			intent1.putExtra("type","0");
			intent1.putExtra("groupId",groupId );
			intent1.putExtra("hostId", hostId);
			intent1.putExtra("isShow", isShow);
			startActivity(intent1);
			break;
		case R.id.rl_group_brief_introduction: // 群简介
			String isShow1;
			if (nameFlag) {
				isShow1 = "0"; // 允许编辑群信息
			} else {
				isShow1 = "1"; // 不允许编辑群信息
			}
			Intent intent7=new Intent();
			intent7.setClass(this, EditGroupNameActivity.class);
			intent7.putExtra("message", groupIntroduction);
			intent7.putExtra("type","1");
			intent7.putExtra("groupId",groupId );
			intent7.putExtra("hostId", hostId);
			intent7.putExtra("isShow", isShow1);
			startActivity(intent7);
			break;
		case R.id.rl_show_groupmember: // 显示群成员列表
			Intent intent2=new Intent();
			intent2.setClass(this, ShowMemberActivity.class); 
			intent2.putExtra("groupId",groupId );
			intent2.putExtra("groupType", groupType);
			startActivity(intent2);
			break;
		case R.id.rl_request_friend: // 邀请好友
			boolean ft = false;
			// In a type "0" group any member may invite. In other types only the master may;
			// anyone else gets a toast and nothing opens.
			if (groupType.equals("0")) { // 普通群任何成员都可邀请
				ft = true;
			} else {
				if (flag) { // 其他群只有群主可以邀请
					ft = true;
				}
			}
			if (ft) {
				Intent intent3=new Intent(this, MultiChat1.class);
				intent3.putExtra("GroupType", groupType);
				intent3.putExtra("SendBy", "1");
				intent3.putExtra("groupId",groupId );
				startActivity(intent3);
			} else {
				Toast.makeText(this, "您无权邀请好友!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.bt_deletegroup: // 解散或退出群组
			String title;
			// flag sets both the dialog title and, in the positive handler, which request is sent.
			if (flag) {
				title = "解散该群";
			} else {
				title = "退出该群";
			}
			final AlertDialog alertDialog = new AlertDialog(GroupInfoActivity.this,
					title, "确定", "取消", true);
			alertDialog.show(new AlertDialog.IBaseDialogListener() {

				@Override
				public void onPositiveButtonClicked(View v) {
					// The screen stays open after sending. Only case 1 in MyHandler clears local
					// data and closes it, after a success.
					if (flag) { // 解散群组
						CDisbandGroup cDisbandGroup = new CDisbandGroup(GroupInfoActivity.this, mhandler, groupId, GlobalParams.loginZXID);	
						cDisbandGroup.excute();
					} else { // 群成员退出群组
						CDropoutGroup cDropoutGroup = new CDropoutGroup(GroupInfoActivity.this, mhandler, groupId, GlobalParams.loginZXID);	
						cDropoutGroup.excute();
					} 
				}

				@Override
				public void onNegativeButtonClicked(View v) {
					// Only the negative button dismisses the dialog here. The positive handler
					// does not call dismiss.
					alertDialog.dismiss();
				}
			});
			break;
		case R.id.ll_title_back: // 返回
			this.finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	    // Must pair with the registration in onCreate, or the receiver would outlive the activity.
	    unregisterReceiver(recieve);
	    // The views are cleared after destroy. This is why MyHandler checks message_disturb and
	    // tv_count_member for null before a late result uses them.
	    rl_show_groupid = null;
	    tv_show_groupid = null;
	    rl_show_groupname = null;
	    tv_show_groupname = null;
	    rl_group_brief_introduction = null;
	    tv_show_groupintroduction = null;
	    rl_show_groupmember = null;
	    rl_disturb = null;
	    tv_count_member = null;
	    rl_request_friend = null;
	    ll_title_back = null;
	    tv_title = null;
	    bt_deletegroup = null;
	    message_disturb = null;
	}

	/**
	 * 处理网络请求的返回结果
	 */
	static class MyHandler extends Handler {
		WeakReference<GroupInfoActivity> groupInfoActivityWeakReference;
		public MyHandler(GroupInfoActivity groupInfoActivity){
			groupInfoActivityWeakReference = new WeakReference<>(groupInfoActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			GroupInfoActivity groupInfoActivity = groupInfoActivityWeakReference.get();
			switch (msg.what) {
			// Cases -1 and -2 differ only in the message shown. When obj is present it is the
			// server's error code, which is logged before the dialog.
			case -1: // 操作失败
				if (msg.obj != null) {
					String code = (String) msg.obj;
					EvvoVio
							.circleLog(groupInfoActivity.Tag, "返回的错误码:" + code);
					MyDialog.getInstance().resultRequestDialog(groupInfoActivity, "提示",
							"操作失败");
				} else {
					MyDialog.getInstance().resultRequestDialog(groupInfoActivity, "提示",
							"操作失败");
				}
				break;
			case -2:
				if (msg.obj != null) {
					String code = (String) msg.obj;
					EvvoVio
							.circleLog(groupInfoActivity.Tag, "返回的错误码:" + code);
					MyDialog.getInstance().resultRequestDialog(groupInfoActivity, "提示",
							"设置失败");
				} else {
					MyDialog.getInstance().resultRequestDialog(groupInfoActivity, "提示",
							"设置失败");
				}
				break;
			case -3:
				EvvoVio.circleLog(groupInfoActivity.Tag, "拉取群成员失败");
				break;
			// For type "2" groups the recommend state and count in NickNameCache are reset first.
			// Then every local record of the group is deleted.
			case 1: // 解散或退出群组成功后的处理
				if ("2".equals(groupInfoActivity.groupType)) {
					// 将推荐昵称与状态移除
					NickNameCache.getInstance().changeRecommendState(
							groupInfoActivity.groupId, "0");
					NickNameCache.getInstance().changeRecommendNum(
							groupInfoActivity.groupId, "1");
				}
				// 删除该群在本地的群信息、群成员、群聊天记录、联系人、聊天时间数以及申请加群信息
				DBManager.deleteGroupInfo(groupInfoActivity.groupId);
				DBManager.deleteGroupMemberList(groupInfoActivity.groupId);
				DBManager.deleteGroupChatMessageList(groupInfoActivity.groupId);
				DBManager.deleteContact(groupInfoActivity.groupId);
				DBManager.deleteGroupChatTimeNum(groupInfoActivity.groupId);
				Cursor cursor = null;
				try {
					cursor = DBManager
							.queryGroupAddOrApplicationInfo(groupInfoActivity.groupId);
					// The application rows are deleted only when at least one exists; otherwise
					// the absence is just logged.
					if (cursor.moveToFirst()) {
						if (cursor.getCount() != 0)
							DBManager
									.deleteGroupAddOrApplicationInfo(groupInfoActivity.groupId);
					} else {
						EvvoVio.circleLog(groupInfoActivity.Tag, "没有申请人加群");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null)
						cursor.close();
					cursor = null;
				}
				// This broadcast also reaches this activity's own receiver and any other screen
				// listening for it. finish is called directly as well.
				Intent intent = new Intent(
						"com.yx.straightline.group_chat_activity_finish");
				groupInfoActivity.sendBroadcast(intent);
				groupInfoActivity.finish();
				break;
			case 2: // 免打扰设置成功
				if (groupInfoActivity.message_disturb == null) {
					break;
				}
				// The toast reflects the switch state when the reply arrives, not the value that
				// was sent.
				if (!groupInfoActivity.message_disturb.isChecked()) {
					Toast.makeText(groupInfoActivity, "免打扰已关闭，您将正常接收群消息", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(groupInfoActivity, "免打扰已开启，您将无法收到群消息",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: // 群成员列表获取成功
				if (msg.obj != null) {
					EvvoVio.circleLog(groupInfoActivity.Tag, "获取到的指定群的成员信息:"
							+ msg.obj);
					// Each array element becomes one GroupMemberInfo. isAddGroup is fixed to "0"
					// and the address to an empty string.
					JSONArray jsonArray = (JSONArray) msg.obj;
					List<GroupMemberInfo> groupMemberList = new ArrayList<>();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
							groupMemberInfo.setAddGroupTime(jsonArray
									.getJSONObject(i).getString("Time"));
							groupMemberInfo.setGroupId(jsonArray
									.getJSONObject(i).getString("GroupId"));
							groupMemberInfo.setGroupMemberId(jsonArray
									.getJSONObject(i).getString("GroupMemberId"));
							groupMemberInfo.setGroupMemberNichName(jsonArray
									.getJSONObject(i).getString("Remark"));
							groupMemberInfo.setManagementRole(jsonArray
									.getJSONObject(i).getString("Role"));
							groupMemberInfo.setIsAddGroup("0");
							groupMemberInfo.setMemberAddress("");
							groupMemberInfo.setSex(jsonArray.getJSONObject(i).getString("Sex"));
							groupMemberInfo.setAge(jsonArray.getJSONObject(i).getString("Age"));
							groupMemberList.add(groupMemberInfo);
						}
						// The old member rows are removed using the GroupId of the first element.
						// For an empty array getJSONObject(0) throws, so nothing is deleted or
						// inserted, and the catch below only logs.
						DBManager.deleteGroupMemberList(jsonArray.getJSONObject(0)
								.getString("GroupId"));
						DBManager.insertGroupMemberInfo(groupMemberList, null, "1");
						// Marks the group as fetched under its "g"-prefixed key after a successful
						// store.
						CheckFirstUtil.getInstance().addHashMap("g" + groupInfoActivity.groupId);
						Cursor cursorcount = null;
						try {
							cursorcount = DBManager.queryGroupMemberInfo(groupInfoActivity.groupId);
							// moveToFirst is false when there are no rows, so a count of zero
							// leaves the label unchanged on this path.
							if (cursorcount.moveToFirst()) {
								int count = cursorcount.getCount();
								if (groupInfoActivity.tv_count_member != null) {
									groupInfoActivity.tv_count_member.setText(count + "");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if(cursorcount!=null){
								cursorcount.close();
								cursorcount=null;
							}
						}
					} catch (JSONException e) {
						EvvoVio.circleLog(groupInfoActivity.Tag, "从服务器返回的JSON出错");
						e.printStackTrace();
					}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Non-static, so it reads and writes the activity's fields and views directly.
	 */
	private class NotifyDataSetChangedRecieve extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Three of the six actions simply close the screen. Only the name/introduction and
			// member-info actions refresh it in place.
			if (action.equals("com.yx.straightline.group_chat_activity_finish")) {
				GroupInfoActivity.this.finish(); // 结束群属性界面
			} else if (action.equals("com.yx.straightline.group_info_changed_nameorintroduction")) { // 群名称、群介绍变化通知
				Cursor cursor = null;
				try{
					cursor = DBManager.queryGroupInfo(groupId);
					if (cursor.moveToFirst()) {
						groupName = cursor.getString(cursor.getColumnIndex("groupName"));
						groupIntroduction = cursor.getString(cursor.getColumnIndex("groupIntroduction"));
						// These use the views directly with no null check. They rely on the
						// receiver being unregistered in onDestroy before the views are cleared.
						tv_show_groupname.setText(groupName);
						tv_show_groupintroduction.setText(groupIntroduction);
					}
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					if(cursor!=null){
						cursor.close();
						cursor=null;
					}
				}
			} else if (action.equals("com.yx.straightline.group_member_changed_by_add")) { // 邀请好友使群成员变化，结束群属性界面
				GroupInfoActivity.this.finish();
			}else if (action.equals("com.yx.straightline.show_group_member_count")) { // 群成员发生变化，结束群属性界面
				GroupInfoActivity.this.finish();
			} else if (action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE)) { 
				// This action can concern any group, so the screen closes only when the groupId
				// extra matches this one.
				if(groupId.equals(intent.getStringExtra("groupId"))){
					GroupInfoActivity.this.finish();
				}
			} else if (action.equals(BroadCastCount.MESSAGEOFGROUPMEMBERINFO)) { // 群成员查询请求回来后通知广播
				// The label is updated even when the count is zero, unlike the path in MyHandler
				// case 3, because it does not go through moveToFirst.
				Cursor cursorcount = null;
				try {
					cursorcount = DBManager.queryGroupMemberInfo(groupId);
					groupMemberCount = cursorcount.getCount();
					tv_count_member.setText(groupMemberCount+"");
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursorcount != null) {
						cursorcount.close();
						cursorcount = null;
					}
				}
			}
		}
	}
}
