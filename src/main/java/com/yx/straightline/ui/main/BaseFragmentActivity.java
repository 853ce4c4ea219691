/*
 * FragmentActivity counterpart of BaseActivity, without the sensor handling. It registers with
 * ActivityCollector unless its runtime class is MainActivity. While resumed, it listens for the
 * same force-exit and GUESSREWARD broadcasts and shows the matching dialogs. The receiver is
 * created and registered in onResume and unregistered in onPause.
 */
package com.yx.straightline.ui.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;

public class BaseFragmentActivity extends FragmentActivity {
	private NotifyForceExitRecieve reciever;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping MainActivity out of the list means ActivityCollector's finish methods never
		// reach it.
		if (!this.getClass().getName().equals("com.yx.straightline.ui.main.MainActivity")) {
			ActivityCollector.getInstance().addActivity(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		reciever = new NotifyForceExitRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.force_exit");
		filter.addAction("GUESSREWARD");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(reciever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33: only senders holding this app's signature permission reach it.
			registerReceiver(reciever, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}
	
	class NotifyForceExitRecieve extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.yx.straightline.force_exit")) {
				EvvoVio.circleLog("强迫下线", "接受的广播----强迫下线");
				MyDialog.getInstance().forceExitDialog(BaseFragmentActivity.this);
			}else if("GUESSREWARD".equals(action)) {
				EvvoVio.circleLog("basefragmentactivity", "接收到中奖广播");
				String phase = intent.getStringExtra("Phase");//获取当前的期数
				String coin = intent.getStringExtra("RewardCoin");
				String content = "恭喜您在第"+phase+"期的每日一猜活动中，获得"+coin+"圆形币奖励，请前往圆形百宝箱查看";
				MyDialog.getInstance().getRewardDialog(BaseFragmentActivity.this, content);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (reciever != null) {
			unregisterReceiver(reciever);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Uses the same class-name check as onCreate, so only instances that were added get
		// removed.
		if (!this.getClass().getName().equals("com.yx.straightline.ui.main.MainActivity")) {
			ActivityCollector.getInstance().removeActivity(this);
		}
	}
	
}
