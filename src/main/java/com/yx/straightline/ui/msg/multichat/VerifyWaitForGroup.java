/*
 * Shows one stored request to join a group and, when the viewer is not the applicant, lets them
 * accept or refuse it. onCreate takes userId and groupId from the Intent, initView binds the views
 * and click handling, and initData reads the stored application row to fill the screen and keep
 * the applicant's details in fields. A click sends a CAgreeOrFuseAddGroup request whose result
 * comes back to MyHandler. On success it adds a member row for an acceptance, deletes the
 * application row, broadcasts APPLICATIONANDWAITEDATACHANGED and closes the screen.
 */
package com.yx.straightline.ui.msg.multichat;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CAgreeOrFuseAddGroup;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.widget.ScaleImageView;

import java.lang.ref.WeakReference;

public class VerifyWaitForGroup extends BaseActivity implements View.OnClickListener {

	/**
	 * Used only inside initData; the finally block closes it there, so nothing later may read from
	 * it.
	 */
	private Cursor cursor;
	
	private LinearLayout  ll_title_back;
	private TextView tv_title;
	private ScaleImageView isadd_friendhead;
	private TextView tv_show_name,tv_show_nickname,tv_temp_shownumber,
	tv_show_linenum,tv_showlocation,tv_group_location,tv_show_addgroupmsg;
	private Button group_add_bt;
	private Button group_add_refuse;
	private TextView tv_show_waitforverify;
 
	private String groupId,userId;
	/**
	 * Set on each click before the request is sent. MyHandler reads it when the result arrives to
	 * decide whether to add a member row. A second click before the first result is ignored.
	 */
	private String Type ="";//0是同意,1是拒绝
	/**
	 * Copied out of the application row in initData because the cursor is closed afterwards;
	 * MyHandler uses them to build the member row when an acceptance succeeds, and groupMasterId
	 * is also sent with each request. If the row could not be read they keep their defaults: empty
	 * strings, and null for groupMasterId.
	 */
	private String groupMemberAName="",memberAdress="",time="",groupMasterId;
	private MyHandler mHandler;
	
	private String Tag ="VerifyWaitForGroup";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verify_waitfor_group_activity);
		mHandler = new MyHandler(this);
		Intent intent = getIntent();
		userId = intent.getStringExtra("userId");
		groupId = intent.getStringExtra("groupId");
	
		initView();
		initData();
	}

	private void initView() {
	
		ll_title_back = (LinearLayout)findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(this);
		tv_title = (TextView)findViewById(R.id.tv_title);
		isadd_friendhead = (ScaleImageView)findViewById(R.id.isadd_friendhead);
		
		tv_show_name = (TextView)findViewById(R.id.tv_show_name);
		tv_show_nickname = (TextView)findViewById(R.id.tv_show_nickname);
		
		tv_temp_shownumber = (TextView)findViewById(R.id.tv_temp_shownumber);
		tv_show_linenum = (TextView)findViewById(R.id.tv_show_linenum);
		
		tv_showlocation = (TextView)findViewById(R.id.tv_showlocation);
		tv_group_location = (TextView)findViewById(R.id.tv_group_location);
		
		tv_show_addgroupmsg = (TextView)findViewById(R.id.tv_show_addgroupmsg);
		 
		group_add_bt = (Button)findViewById(R.id.group_add_bt);
		group_add_bt.setOnClickListener(this);
		
		group_add_refuse = (Button)findViewById(R.id.group_add_refuse);
		group_add_refuse.setOnClickListener(this);
		
		tv_show_waitforverify = (TextView)findViewById(R.id.tv_show_waitforverify);
		
	}

	private void initData() {
		
		// Any exception while reading the row is printed and swallowed, leaving whatever labels
		// were set so far; the screen still opens.
		try {
				
				tv_title.setText("加群申请");
				//申请人是自己时显示等待验证状态,否则显示拒绝按钮
				if (userId.equals(GlobalParams.loginZXID)) {//判断是不是自己

					LoadImage.GetImageFromLruCache(this, isadd_friendhead, userId);
					
					tv_show_name.setText("群名:");
					tv_temp_shownumber.setText("群号:");
					tv_showlocation.setText("群简介:");
					
					// An applicant cannot accept their own request, so the accept button is hidden
					// and the waiting text takes its place.
					group_add_bt.setVisibility(View.GONE);
					tv_show_waitforverify.setVisibility(View.VISIBLE);
					
					
					tv_show_waitforverify.setText("等待群主/管理员验证");
				
				
					//查询该群的数据
					cursor = DBManager.queryGroupAddOrApplicationInfo(groupId, userId);
				
					tv_show_nickname.setText(cursor.getString(cursor.getColumnIndex("groupName")));
					
					tv_show_linenum.setText(groupId);
					tv_group_location.setText("学习-交流-管理群");
					tv_show_addgroupmsg.setText("我申请加入"+"“"+cursor.getString(cursor.getColumnIndex("groupName"))+"”群");

					groupMemberAName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
					memberAdress = cursor.getString(cursor.getColumnIndex("memberAdress"));
					time = cursor.getString(cursor.getColumnIndex("time"));
					groupMasterId = cursor.getString(cursor.getColumnIndex("groupMasterId"));
				
				} else {
					// Both branches copy the same four fields, but here the name and number rows
					// show the applicant's name and id instead of the group's.
					LoadImage.GetImageFromLruCache(this, isadd_friendhead, userId);
					tv_show_name.setText("昵称:");
					tv_temp_shownumber.setText("圆形号:");
					tv_showlocation.setText("区域:");
					group_add_refuse.setVisibility(View.VISIBLE);
					//查询该群的数据
					cursor = DBManager.queryGroupAddOrApplicationInfo(groupId, userId);
					
					tv_show_nickname.setText(cursor.getString(cursor.getColumnIndex("groupMemberAName")));
					tv_show_linenum.setText(userId);
					tv_group_location.setText(cursor.getString(cursor.getColumnIndex("memberAdress")));
					tv_show_addgroupmsg.setText(cursor.getString(cursor.getColumnIndex("groupMemberAName"))+
							"申请加入"+"“"+cursor.getString(cursor.getColumnIndex("groupName"))+"”群");
					
					groupMemberAName = cursor.getString(cursor.getColumnIndex("groupMemberAName"));
					memberAdress = cursor.getString(cursor.getColumnIndex("memberAdress"));
					time = cursor.getString(cursor.getColumnIndex("time"));
					groupMasterId = cursor.getString(cursor.getColumnIndex("groupMasterId"));
				}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
		case R.id.ll_title_back://返回

			finish();
			break;
		case R.id.group_add_bt://同意
			if (!"".equals(Type)) break;
			Type = "0";
			// Both buttons use the same request class; only Type, passed as the last argument,
			// tells accept ("0") from refuse ("1").
			CAgreeOrFuseAddGroup cAgreeOrFuseAddGroup = new CAgreeOrFuseAddGroup(this, mHandler,
					groupId,"1",groupMasterId,userId,Type);
			cAgreeOrFuseAddGroup.excute();
			
			break;
		case R.id.group_add_refuse://拒绝
			if (!"".equals(Type)) break;
			Type = "1";
			CAgreeOrFuseAddGroup cAgreeOrFuseAddGroup1 = new CAgreeOrFuseAddGroup(this, mHandler,
					groupId,"1",groupMasterId,userId,Type);
			cAgreeOrFuseAddGroup1.excute();
			break;

		default:
			break;
		}

	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	
		
		ll_title_back = null;
		tv_title = null;
		isadd_friendhead = null;
		tv_show_name = null;
		tv_show_nickname = null;
		tv_temp_shownumber = null;
		tv_show_linenum = null;
		tv_showlocation = null;
		tv_group_location = null;
		tv_show_addgroupmsg = null;
		group_add_bt = null;
		group_add_refuse = null;
		tv_show_waitforverify = null;
		
		
	}
	
	

	/**
	 * Holds the activity weakly, so a pending request does not keep it alive; results that arrive
	 * after it has been collected are ignored.
	 */
	static class MyHandler extends Handler
	{

		WeakReference<VerifyWaitForGroup> waitForGroupWeakReference ;
		public MyHandler(VerifyWaitForGroup waitForGroup) {
			waitForGroupWeakReference = new WeakReference<>(waitForGroup);
		}
		
		@Override
		public void handleMessage(Message msg) {
			VerifyWaitForGroup waitForGroup = waitForGroupWeakReference.get();
			if (waitForGroup!=null) {
				switch (msg.what) {
				case -1:
					// Clearing Type on every failure lets the user press accept or refuse again.
					waitForGroup.Type = "";
					if (msg.obj!=null) {
						
						String code = (String)msg.obj;
						EvvoVio.circleLog(waitForGroup.Tag,"返回的错误码:"+code);
						
						// Code 5011 ends with the same cleanup as a success (delete, broadcast,
						// finish) but adds no member row; any other code only shows a failure
						// dialog and leaves the screen open.
						if ("5011".equals(code)) {
							//该用户已经入群,删除申请记录
							
							Toast.makeText(waitForGroup,"圆形号"+waitForGroup.userId+"已经入群",Toast.LENGTH_SHORT).show();
							
							DBManager.deleteGroupAddOrApplicationInfo(waitForGroup.groupId, waitForGroup.userId);
							Intent intent1 = new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
							waitForGroup.sendBroadcast(intent1);
							waitForGroup.finish();
							return;
						}
						
						MyDialog.getInstance().resultRequestDialog(waitForGroup,"提示","操作失败");
						return;
							
					}
					MyDialog.getInstance().resultRequestDialog(waitForGroup,"提示","操作失败");
					break;
				case 1:
					
					// Type still holds the value set by the click that sent this request, so "0"
					// adds the member and "1" skips straight to deleting the row. Example: a
					// refused request leaves the member table unchanged and removes only the row
					// for this groupId and userId.
					if (waitForGroup.Type.equals("0")) {
						//插入到数据库
						GroupMemberInfo memberInfo = new GroupMemberInfo();
						memberInfo.setGroupId(waitForGroup.groupId);
						memberInfo.setGroupMemberId(waitForGroup.userId);
						memberInfo.setGroupMemberNichName(waitForGroup.groupMemberAName);
						memberInfo.setMemberAddress(waitForGroup.memberAdress);
						// Role "1" and join flag "1" are fixed for every accepted applicant, and
						// the join time is the application's stored time, not the current time.
						memberInfo.setManagementRole("1");
						memberInfo.setIsAddGroup("1");
						memberInfo.setAddGroupTime(waitForGroup.time);
						DBManager.insertGroupMemberInfo(memberInfo);						
					}
					//删除申请记录
					DBManager.deleteGroupAddOrApplicationInfo(waitForGroup.groupId, waitForGroup.userId);
					//发送广播通知申请数据已变更
					Intent intent = new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
					waitForGroup.sendBroadcast(intent);
					// Type is not reset on success because the screen closes here.
					waitForGroup.finish();
					
					break;
				default:
					break;
				}
			}

		}
		
	}
	
	
	
}
