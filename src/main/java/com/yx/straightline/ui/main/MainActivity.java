package com.yx.straightline.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.CSwitchGet;
import com.yx.straightline.newmedical.MedicalFragmentNew;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.UpdateVersionTask;
import com.yx.straightline.ui.mall.MallCircleFragment;
import com.yx.straightline.ui.me.fragment.FragmentOfMe;
import com.yx.straightline.ui.msg.fragment.MsgFragmentTwo;
import com.yx.straightline.utils.location.LocationHelper;
import com.yx.straightline.widget.record.AlarmDialog;
import com.yx.straightline.widget.whiltelistmanager.CGetWhiteList;

/**
 * 主界面：底部标签栏（首页、消息、健康、商城、我的）和各标签页
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	private static final int[] TAB_IDS = {R.id.rl_main, R.id.fl_msg, R.id.rl_medical, R.id.rl_mall, R.id.rl_me};
	private Fragment[] tabs = new Fragment[TAB_IDS.length];
	private int currentTab = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		for (int id : TAB_IDS) {
			findViewById(id).setOnClickListener(this);
		}
		showTab(0);
		IntentFilter filter = new IntentFilter(BroadCastCount.UPDATE_VERSION_CODE);
		filter.addAction(BroadCastCount.FORCE_UPDATE_VERSION_CODE);
		registerReceiver(updateVersionReceiver, filter);
		new UpdateVersionTask().execute();//检查版本
		// 首页横幅“LoginMall”等发来 show_mall：切到商城标签
		registerReceiver(showMallReceiver, new IntentFilter("show_mall"));
		// 提醒计划到点（OneShotAlarm，前台时）：弹出闹钟提醒
		registerReceiver(remindReceiver, new IntentFilter(BroadcastActions.REMIND_ACTION));
		// 消息层和聊天页以两个名字通知未读数变化：底部“消息”上的角标
		IntentFilter unread = new IntentFilter("com.yx.straightline.msg_change");
		unread.addAction(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED);
		registerReceiver(unreadReceiver, unread);
		showUnread();
		LocationHelper.getInstance(this).startLocation();
		new CGetWhiteList(this).requestWhiteList();
		new CSwitchGet(this).excute();
	}

	private final BroadcastReceiver showMallReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showTab(3);
		}
	};

	private final BroadcastReceiver remindReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			new AlarmDialog(MainActivity.this, intent.getStringExtra("time"), intent.getStringExtra("textMsg"),
					intent.getStringExtra("filePath"), false).show();
		}
	};

	private final BroadcastReceiver unreadReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			showUnread();
		}
	};

	private void showUnread() {
		int count = DBManager.queryAllUnReadCount();
		TextView num = (TextView) findViewById(R.id.tv_num);
		num.setText(count > 99 ? "99+" : String.valueOf(count));
		num.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateVersionReceiver);
		unregisterReceiver(remindReceiver);
		unregisterReceiver(showMallReceiver);
		unregisterReceiver(unreadReceiver);
		super.onDestroy();
	}

	/**
	 * 版本检查的结果：打开普通升级或强制升级界面
	 */
	private final BroadcastReceiver updateVersionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			boolean force = BroadCastCount.FORCE_UPDATE_VERSION_CODE.equals(intent.getAction());
			startActivity(new Intent(MainActivity.this, force ? ForceUpdateActivity.class : UpdateVersionActivity.class));
		}
	};

	/**
	 * 各标签页：模块加入构建后在这里创建它的页面
	 */
	private Fragment createTab(int index) {
		switch (index) {
			case 0: return new MainFragment(this);
			case 1: return new MsgFragmentTwo(this);
			case 2: return new MedicalFragmentNew(this);
			case 3: return new MallCircleFragment(this);
			case 4: return new FragmentOfMe(this);
			default:
				return null;
		}
	}

	public void showTab(int index) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentTab >= 0 && tabs[currentTab] != null) {
			transaction.hide(tabs[currentTab]);
		}
		if (tabs[index] == null) {
			tabs[index] = createTab(index);
			if (tabs[index] != null) {
				transaction.add(R.id.fl_main_content, tabs[index]);
			}
		} else {
			transaction.show(tabs[index]);
		}
		transaction.commitAllowingStateLoss();
		currentTab = index;
		for (int i = 0; i < TAB_IDS.length; i++) {
			findViewById(TAB_IDS[i]).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (v.getId() == TAB_IDS[i]) {
				showTab(i);
			}
		}
	}
}
