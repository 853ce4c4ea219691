/*
 * Shows a settings screen with three rows that each open another screen, plus a label that
 * reflects the stored "voiceState" preference. onCreate binds the views, reads the preference
 * once, then registers a receiver for the updatelocation broadcast so the label refreshes whenever
 * another screen announces a change. onDestroy unregisters that receiver, so it lives only as long
 * as the activity.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

public class MeSettingActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout mSetting_rl1, mSetting_rl2, mSetting_rl3;
	private TextView mTv_show_root;
	/**
	 * Cached copy of the "voiceState" preference: 0 selects the first label, and any other value
	 * selects the second.
	 */
	private int locationState = 0;
	private NotifyDataSetChangedRecieve receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_setting);
		bindViews();
		locationState = PreferenceUtils.getInt(this, "voiceState");
		if (locationState == 0) {
			mTv_show_root.setText("开启");
		} else {
			mTv_show_root.setText("关闭");
		}
		// This registration pairs with unregisterReceiver in onDestroy; if one of them is removed
		// without the other, the activity either leaks the receiver or throws on an unknown
		// receiver.
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.ui.me.updatelocation");
		registerReceiver(receiver, filter);
	}

	private void bindViews() {
		mSetting_rl1 = (RelativeLayout) findViewById(R.id.setting_rl1);
		mTv_show_root = (TextView) findViewById(R.id.tv_show_root);
		mSetting_rl2 = (RelativeLayout) findViewById(R.id.setting_rl2);
		mSetting_rl3 = (RelativeLayout) findViewById(R.id.setting_rl3);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("设置");
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
		back.setOnClickListener(this);
		mSetting_rl1.setOnClickListener(this);
		mSetting_rl2.setOnClickListener(this);
		mSetting_rl3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.setting_rl1:
			Intent intent = new Intent(MeSettingActivity.this,
					TrajectorySyncActivity.class);
			startActivity(intent);

			break;
		case R.id.setting_rl2:
			Intent update_pwd_intent = new Intent(MeSettingActivity.this,
					UpdateBindTelActivity.class);
			startActivity(update_pwd_intent);
			break;

		case R.id.setting_rl3:
			Intent update_name_intent = new Intent(MeSettingActivity.this,
					UpdatePwdActivity.class);
			startActivity(update_name_intent);
			break;
		default:
			break;
		}
	}

	private class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Repeats the preference lookup from onCreate so the label follows changes made while
			// this screen stays open behind another.
			if (intent.getAction().equals("com.yx.straightline.ui.me.updatelocation")) {
				locationState = 	PreferenceUtils.getInt(MeSettingActivity.this, "voiceState");
				if(locationState==0){
					mTv_show_root.setText("开启");
				}else{
					mTv_show_root.setText("关闭");
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Without this call the destroyed activity would keep receiving updatelocation broadcasts
		// and stay referenced by the system.
		unregisterReceiver(receiver);
	}
}
