/*
 * Shows a group that is already stored locally and offers to open its chat. Only groupId travels
 * through the intent and the saved state; loadGroupInfo reloads the name, introduction and type
 * from DBManager every time onCreate runs. A DeleteGroupReceiver, registered in onCreate and
 * unregistered in onDestroy, closes the page when a deletion broadcast names this group.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.view.newheadimage.MyGroupHead;
import com.router.ActivityRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 群详细信息页面。
 */
public class NewGroupSerachInfoActivity extends BaseActivity{

	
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
	 * These empty defaults remain when the database has no row for groupId.
	 */
	private String groupName = "";
	private String groupDesc = "";
	//群圆形号
	private String groupId = "";
	//1-表示专业群 2-表示推荐群
	private String groupType = "";
	
	private DeleteGroupReceiver deleteReceiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			groupId = getIntent().getStringExtra("groupId");
		} else {
			groupId = savedInstanceState.getString("groupId");
		}
		setContentView(R.layout.new_group_info_activity);
		// The receiver is registered first, and loadGroupInfo must finish before bindViews copies
		// its fields into the views.
		registerDeleteReceiver();
		loadGroupInfo();
		initViews();
		bindViews();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("groupId", groupId);
	}
	
	/**
	 * Any exception while querying, including a null cursor, is caught and printed, leaving the
	 * fields at their previous values; finally closes the cursor whenever it is non-null.
	 */
	private void loadGroupInfo() {
		Cursor c = null;
		try {
			c = DBManager.queryGroupInfo(groupId);
			if (c.moveToFirst()) {
				groupName = c.getString(c.getColumnIndex("groupName"));
				groupDesc = c.getString(c.getColumnIndex("groupIntroduction"));
				groupType = c.getString(c.getColumnIndex("groupType"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		nicknameView = (TextView) findViewById(R.id.show_nickname);
		addressView = (TextView) findViewById(R.id.show_address);
		groupDescView = (TextView) findViewById(R.id.tv_show_group);
		commitButton = (TextView) findViewById(R.id.tv_show_commit);
		tipView = (TextView) findViewById(R.id.tv_show_groupTip);
		headImage = (MyGroupHead) findViewById(R.id.headImage);
		tipImage = (ImageView) findViewById(R.id.groupHeadTip);
	}

	private void bindViews() {
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headImage.setTag(groupId);
		headImage.setHead(groupId, "0", 0);
		titleView.setText("群信息");
		nicknameView.setText(groupName);
		addressView.setText("群圆形号："+groupId);
		groupDescView.setText(groupDesc);
		// Types other than "1" or "2" show no tip text or image.
		if ("1".equals(groupType)) {
			tipView.setText("专业群：需要群主同意才能加入该群");
			tipImage.setImageResource(R.drawable.new_zhuanye_tip);
		} else if ("2".equals(groupType)) {
			tipView.setText("提示：本群为推荐群，文明入群");
			tipImage.setImageResource(R.drawable.new_tuijian_tip);
		}
		commitButton.setText("发送消息");
		commitButton.setTextColor(Color.WHITE);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<>();
				map.put("groupId", groupId);
				// The chat title comes from ChatGroupManager rather than from the groupName loaded
				// here, and this page stays open underneath the chat.
				map.put("showName", ChatGroupManager.getInstance().getGroupName(groupId));
				ActivityRouter.getInstance().open(NewGroupSerachInfoActivity.this, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", map);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterDeleteReceiver();
	}
	
	
	/**
	 * 收到删除本群的广播后关闭本页面
	 */
	private void registerDeleteReceiver() {
		deleteReceiver = new DeleteGroupReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("DeleteManager.DeleteGroupInfo");
		registerReceiver(deleteReceiver, intentFilter);
	}
	
	/**
	 * Unregisters only when a receiver was created, so a second unregister of a null receiver
	 * cannot happen.
	 */
	private void unregisterDeleteReceiver() {
		if (deleteReceiver != null) {
			unregisterReceiver(deleteReceiver);
		}
	}
	

	class DeleteGroupReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("DeleteManager.DeleteGroupInfo".equals(action)) {
				String gId = intent.getStringExtra("groupId");
				// Deletion broadcasts for other groups are ignored; only a matching groupId closes
				// the page.
				if (gId.equals(groupId)) {
					finish();
				}
			}
		}
	}
	

}
