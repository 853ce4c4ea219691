/*
 * Lists announcements from AnnouncementManager, scrolled to the last entry, and opens an entry's
 * URL in ShareWebViewActivity when it is tapped. While the screen is open, it reloads the list on
 * each "com.yx.straightline.msg_change" broadcast. On destroy, it marks announcements read through
 * DraneLiaDBManager and then sends that same broadcast itself.
 */
package com.dranelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity;

import java.util.List;

public class ShowContent extends BaseActivity implements View.OnClickListener {

	private LinearLayout backButton;
	private TextView titleView;
	private ListView listView;

	private List<Announcement> items;
	private AnnouncementAdapter adapter;
	private MsgChangeReceiver msgReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_content);
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initView() {
		backButton = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * 初始化数据
	 * 
	 */
	private void initData() {
		backButton.setOnClickListener(this);
		titleView.setText("梦想城官方公告");
		initList();
		registerMsgReceiver();
	}

	/**
	 * 初始化消息列表
	 * 
	 */
	private void initList() {
		AnnouncementManager.getInstance().reload();
		items = AnnouncementManager.getInstance().getAnnouncements();
		adapter = new AnnouncementAdapter(this, items);
		listView.setAdapter(adapter);
		// Selecting the position equal to the item count scrolls to the newest entry at the end.
		listView.setSelection(adapter.getCount());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String url = items.get(position).getUrl();
				// Entries with an empty URL do nothing when tapped.
				if (!"".equals(url)) {
					Intent i = new Intent(ShowContent.this, ShareWebViewActivity.class);
					i.putExtra("url", url);
					// The extras "type" "0" and "shareFlag" "1" are passed as strings to
					// ShareWebViewActivity.
					i.putExtra("type", "0");
					i.putExtra("shareFlag", "1");
					startActivity(i);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters first, so the broadcast sent by notifyMsgChanged does not make this closing
		// screen refresh its own list.
		unregisterMsgReceiver();
		notifyMsgChanged();
	}

	/**
	 * 刷新消息列表
	 * 
	 */
	private void refreshList() {
		AnnouncementManager.getInstance().reload();
		// The adapter keeps the list obtained in initList, so new entries appear only if reload()
		// changes that same list in place.
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
	}

	/**
	 * 通知消息变化
	 * 
	 */
	private void notifyMsgChanged() {
		DraneLiaDBManager.markAnnouncementsRead();
		sendBroadcast(new Intent("com.yx.straightline.msg_change"));
	}

	/**
	 * 注册消息接收机器
	 * 
	 */
	private void registerMsgReceiver() {
		msgReceiver = new MsgChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.msg_change");
		registerReceiver(msgReceiver, filter);
	}

	/**
	 * 解除注册消息接收机器
	 * 
	 */
	private void unregisterMsgReceiver() {
		if (msgReceiver != null) {
			unregisterReceiver(msgReceiver);
		}
	}

	/**
	 * 消息变化广播接收器
	 * 
	 */
	class MsgChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yx.straightline.msg_change".equals(intent.getAction())) {
				refreshList();
			}
		}
	}

}
