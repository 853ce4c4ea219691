/*
 * Lists mall messages taken from the TorveLixRepository singleton and scrolls to the end of the
 * list. Taps are routed by item type: type "0" opens the item's web address, either through
 * ConnectManager's game launcher or in the HTML activity, and type "1" opens the transaction
 * detail screen keyed by the item's time. A receiver registered in code for
 * "com.yx.straightline.msg_change" refreshes the list. On destroy the receiver is removed, every
 * message is marked read, and the same action is broadcast so that other receivers can update.
 */
package com.torvelix;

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

import com.dranelia.TestDraneLiaOfHtml;
import com.dorsaria.ConnectManager;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.util.List;

/**
 * 显示圆形商城消息列表
 */
public class TorveLixActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleView;
	private ListView listView;
	private TorveLixAdapter adapter;
	private MsgChangeReceiver receiver;
	/**
	 * refreshList never reassigns this field, so the adapter shows new data only if the repository
	 * refreshes the same list object it returned here.
	 */
	private List<TorveLixItem> items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_go_activity);
		initViews();
		setupView();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/**
	 * 初始化组件
	 */
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.listView);
	}

	/**
	 * 设置组件
	 */
	private void setupView() {
		backLayout.setOnClickListener(this);
		titleView.setText("圆形商城");
		loadList();
		registerMsgReceiver();
	}

	private void loadList() {
		TorveLixRepository.getInstance().refresh();
		items = TorveLixRepository.getInstance().getItems();
		adapter = new TorveLixAdapter(this, items);
		listView.setAdapter(adapter);
		// Selecting the position equal to the count moves the view to the bottom of the list.
		listView.setSelection(adapter.getCount());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only types "0" and "1" are handled; taps on any other type do nothing.
				String style = items.get(position).getType();
				if ("0".equals(style)) {
					String url = items.get(position).getUrl();
					if (!"".equals(url)) {
						if (url.contains("http")) {
							// Only an exact match with the configured game URL launches the game;
							// any other http address opens the HTML activity.
							if (url.equals(ConnectManager.getInstance().getGameUrl())) {
								ConnectManager.getInstance().openGame(TorveLixActivity.this, url);
							} else {
								Intent intent = new Intent(
										TorveLixActivity.this,
										TestDraneLiaOfHtml.class);
								intent.putExtra("url", url);
								intent.putExtra("colage", "1");
								startActivity(intent);
							}
						}
					}
				} else if ("1".equals(style)) {
					String time = items.get(position).getTime();
					// A type "1" item with an empty time is ignored, because the detail screen
					// needs the time as its lookup key.
					if (time.length() > 0) {
						Intent intent = new Intent(TorveLixActivity.this,
								ShowDetialChangeInfoActivity.class);
						intent.putExtra("time", time);
						startActivity(intent);
					}
				}

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver is removed before markAllRead broadcasts, so this closing activity does not
		// refresh itself in response to its own message.
		unregisterMsgReceiver();
		markAllRead();
	}

	/**
	 * 刷新列表
	 */
	private void refreshList() {
		// The adapter keeps the list reference from loadList; only notifyDataSetChanged redraws
		// it.
		TorveLixRepository.getInstance().refresh();
		adapter.notifyDataSetChanged();
		listView.setSelection(adapter.getCount());
	}

	/**
	 * 将所有未读消息置为已读并发送消息变更广播
	 */
	private void markAllRead() {
		TorveLixDBManager.markAllRead();
		sendBroadcast(new Intent("com.yx.straightline.msg_change"));
	}

	/**
	 * 动态注册广播接收器，收到广播后刷新列表
	 */
	private void registerMsgReceiver() {
		receiver = new MsgChangeReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.msg_change");
		registerReceiver(receiver, filter);
	}

	private void unregisterMsgReceiver() {
		// The null check skips unregistering when registerMsgReceiver never ran.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * 消息内容有更改时刷新列表
	 */
	class MsgChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.yx.straightline.msg_change".equals(intent
					.getAction())) {
				refreshList();
			}
		}

	}
}
