/*
 * Shows the signed-in user's group chats from the local database in a pull-to-refresh list and
 * keeps that list current. DataChanged rebuilds the list from a fresh database cursor. It runs at
 * setup, on any of five group-change broadcasts, and when a network group fetch reports success
 * through MyHandler. A fetch starts on pull-down, or once at creation when the "GroupNUmberInfo"
 * preference is set. Three boolean fields are shared by the refresh listener, the handler and
 * onDestroy: one tracks whether a pull refresh is running, one whether a new pull may start, and
 * one whether the screen is still alive.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.ChooseGroupCreateActivity;
import com.yx.straightline.ui.msg.adapter.GroupCountAdapter;
import com.yx.straightline.ui.msg.mesosphere.GetAllGroup;
import com.yx.straightline.utils.CheckFirstUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;

public class MyGroupCount extends BaseActivity 
{
	private LinearLayout ll_title_back;
	private TextView tv_title;
	private MyListView groupList;
	private GroupCountAdapter groupAdapter;
	//创建群聊
	private TextView my_group_creategroup;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_group);
		// The handler must exist before the startup fetch below and before initData installs the
		// refresh listener, because both pass it as the reply target.
		myHandler = new MyHandler(this);
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.group_info_changed");//群聊列表界面改变
		filter.addAction("com.yx.straightline.group_chat_activity_finish");//群聊结束
		filter.addAction("com.yx.straightline.group_info_changed_nameorintroduction");//群聊的名称或群介绍改变
		filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE);//群聊的删除
		filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD);//群聊的添加

		// Registered here and unregistered in onDestroy; each of these actions leads to the same
		// reload in DataChanged.
		registerReceiver(receiver, filter);
		initView();
		initData();
		//需要时刷新群数据
		if(PreferenceUtils.getBoolean(this, "GroupNUmberInfo"))
		{
			//取群消息，网络请求
			GetAllGroup.getInstance().getMyAllGroup(myHandler, GlobalParams.loginZXID,1, -1);
			PreferenceUtils.setBoolean(this, "GroupNUmberInfo", false);
			MyDialog.getInstance().preRequestDialog(this, "正在刷新数据...",false);
		}
	}
	
	private String Tag = "MyGroupCount";
	/**
	 * True only while a fetch started by pull-down is waiting for its reply, so the handler knows
	 * to call onRefreshComplete on the list.
	 */
	private boolean flag = false;
	/**
	 * Set false in onDestroy so handler replies that arrive after the screen is gone skip the view
	 * updates.
	 */
	private boolean dflag = true;
	/**
	 * True when no pull refresh is in flight; onRefresh clears it and the handler sets it back on
	 * either reply code, so repeated pulls start only one fetch.
	 */
	private boolean hflag = true;
	private void initView() 
	{
		ll_title_back = (LinearLayout)this.findViewById(R.id.ll_title_back);
		tv_title = (TextView)this.findViewById(R.id.tv_title);
		groupList = (MyListView)this.findViewById(R.id.my_group_list);

		my_group_creategroup = (TextView)this.findViewById(R.id.my_group_creategroup);
	}
	private void initData() 
	{
		ll_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_title.setText("群聊");
		
		//群列表的触摸事件
		groupList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The tag of the tapped row is cast to the adapter's view holder, which supplies
				// the group id and the shown name passed to the chat screen.
				GroupCountAdapter.GroupViewHolder groupVH = (GroupCountAdapter.GroupViewHolder) arg1.getTag();
				Intent intent = new Intent(MyGroupCount.this,GroupChat.class);
				intent.putExtra("groupId", groupVH.groupId);
				intent.putExtra("showName", groupVH.groupName.getText().toString().trim());
				startActivity(intent);
			}
		});
		//群列表下拉刷新
		groupList.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() 
			{
				if(MyGroupCount.this.hflag)
				{
					//取群消息，网络请求
					GetAllGroup.getInstance().getMyAllGroup(myHandler, GlobalParams.loginZXID,1, -1);
					CheckFirstUtil.getInstance().clearHashMap();
					MyGroupCount.this.flag = true;
					MyGroupCount.this.hflag = false;
				}
				else
				{
					EvvoVio.circleLog(Tag, "还在刷新");
				}
				
			}
		});
		
		my_group_creategroup.setBackgroundColor(Color.argb(90, 221, 234, 240));
		my_group_creategroup.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent(MyGroupCount.this, ChooseGroupCreateActivity.class);
				startActivity(intent);
			}
			
		});
		
		//群列表数据变化
		DataChanged();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
	}
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		// Cleared first so that a late handler message cannot reach the views nulled below.
		dflag = false;
		unregisterReceiver(receiver);
		// The adapter was built over a live cursor, so it is closed here; the receiver is already
		// unregistered and cannot open a new one.
		if(groupAdapter != null && groupAdapter.getCursor() != null)
			groupAdapter.getCursor().close();
		MyDialog.getInstance().clearpreRequestDialog();
		ll_title_back = null;
		tv_title = null;
		groupList =null;
		my_group_creategroup = null;
	}
	private void DataChanged() 
	{
		// The old cursor is kept open until the new adapter is attached, so the list is never
		// bound to a closed cursor; the inequality check avoids closing the cursor just handed to
		// the new adapter.
		Cursor oldCursor = groupAdapter != null ? groupAdapter.getCursor() : null;
		Cursor cursor = DBManager.queryGroupInfo();
		groupAdapter = new GroupCountAdapter(this, cursor, true);
		groupList.setAdapter(groupAdapter);
		if(oldCursor != null && oldCursor != cursor)
			oldCursor.close();
		groupAdapter.notifyDataSetChanged();
	}
	
	private NotifyDataSetChangedRecieve receiver;
	private class NotifyDataSetChangedRecieve extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String action = intent.getAction();
			if(action.equals("com.yx.straightline.group_info_changed"))//群聊列表界面改变
			{
				MyGroupCount.this.DataChanged();
			}
			else if(action.equals("com.yx.straightline.group_chat_activity_finish"))//群聊结束
			{
				MyGroupCount.this.DataChanged();
			}
			else if(action.equals("com.yx.straightline.group_info_changed_nameorintroduction"))//群聊的名称或群介绍改变
			{
				MyGroupCount.this.DataChanged();
			}
			else if(action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE))//群聊的删除
			{
				MyGroupCount.this.DataChanged();
			}
			else if(action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD))//群聊的添加
			{
				MyGroupCount.this.DataChanged();
			}
		}
	}
	
	private MyHandler myHandler;
	//静态内部类的弱引用来阻止内存泄露
	static class MyHandler extends Handler
	{
		WeakReference<MyGroupCount> myGroupCountWeakReference;
		public MyHandler(MyGroupCount myGroupCount) 
		{
			myGroupCountWeakReference = new WeakReference<MyGroupCount>(myGroupCount);
		}
		@Override
		public void handleMessage(Message msg) 
		{
			// The progress dialog is dismissed before the liveness check, so it is cleared even
			// for a reply that arrives after onDestroy.
			MyGroupCount myGroupCount = myGroupCountWeakReference.get();
			MyDialog.getInstance().clearpreRequestDialog();
			if(myGroupCount != null && myGroupCount.dflag)
			{
		        switch (msg.what)
		        {
		            // Code 1 is a successful fetch: the list reloads from the database, and the
		            // pull animation ends only if a pull started this request.
		            case 1:
		            	if(myGroupCount.flag)
		            	{
		            		myGroupCount.groupList.onRefreshComplete();
		            	}
		            	
		            	myGroupCount.DataChanged();
		            	myGroupCount.flag = false;
		            	myGroupCount.hflag = true;
		                break;
		            // Code -1 is a failed fetch: the list keeps its current rows, but the refresh
		            // state is reset so another pull is allowed.
		            case -1:
		            	if(myGroupCount.flag)
		            	{
		            		myGroupCount.groupList.onRefreshComplete();
		            	}
		            	myGroupCount.flag = false;
		            	myGroupCount.hflag = true;
		                break;
		            default:
		                break;
		        }
			}
			
		}
		
	}
	
}
