/*
 * Lets the user turn trajectory sync on or off and pick one of three send frequencies, then saves
 * the choice to the server. Each click updates the indicator images and writes the "flag" or
 * "freqFlag" preference at once. The save button starts UpdateLocationConfigTask, and MyHandler
 * gets its result: on success it starts or stops SendLocationManager, sends a broadcast and closes
 * the screen; on failure it shows an error dialog. onDestroy cancels the task and clears flag, so
 * a result that arrives late is dropped.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateLocationConfigTask;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SendLocationManager;

import java.lang.ref.WeakReference;

public class TrajectorySyncActivity extends BaseActivity implements View.OnClickListener{

	private ImageView open_ima;//轨迹同步 打开按钮
	private ImageView close_ima;//轨迹同步 关闭按钮
	private ImageView btnfreq_ima1;//频率 1
	private ImageView btnfreq_ima2;//频率 2
	private ImageView btnfreq_ima3;//频率 3

	private LinearLayout sendRate;//轨迹发送频率显示区域
	private String TAG = "TrajectorySyncActivity";
	/**
	 * Set to false in onDestroy; MyHandler checks it so a result that arrives after the screen is
	 * destroyed changes nothing.
	 */
	private boolean flag = true;//小开关

	private UpdateLocationConfigTask updateLocationConfigTask;
	private MyHandler httpHandler;
	/**
	 * "0" means sync is on (open) and "1" means off, which is the reverse of what the digits might
	 * suggest.
	 */
	private String syncSwitchFlag;
	/**
	 * "0", "1" or "2" for the first, second or third frequency button.
	 */
	private String sendFreqFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.trajectory_sync);

		httpHandler = new MyHandler(this);

		sendRate = (LinearLayout) findViewById(R.id.ll_rate_container);

		RelativeLayout open_rel = (RelativeLayout) findViewById(R.id.open_rel);
		RelativeLayout close_rel = (RelativeLayout) findViewById(R.id.close_rel);
		RelativeLayout btnfreq_rel1 = (RelativeLayout) findViewById(R.id.btnfreq_rel1);
		RelativeLayout btnfreq_rel2 = (RelativeLayout) findViewById(R.id.btnfreq_rel2);
		RelativeLayout btnfreq_rel3 = (RelativeLayout) findViewById(R.id.btnfreq_rel3);
		open_ima = (ImageView) findViewById(R.id.open_ima);
		close_ima = (ImageView) findViewById(R.id.close_ima);
		btnfreq_ima1 = (ImageView) findViewById(R.id.btnfreq_ima1);
		btnfreq_ima2 = (ImageView) findViewById(R.id.btnfreq_ima2);
		btnfreq_ima3 = (ImageView) findViewById(R.id.btnfreq_ima3);

		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("轨迹同步");

		// An empty string counts as unset: the default "0" is written and then read back, so both
		// fields always hold a stored value.
		syncSwitchFlag = PreferenceUtils.getString(this, "flag");
		if (syncSwitchFlag.equals("")) {
			PreferenceUtils.setString(this, "flag", "0");
		}

		syncSwitchFlag = PreferenceUtils.getString(this, "flag");
		sendFreqFlag = PreferenceUtils.getString(this, "freqFlag");
		if (sendFreqFlag.equals("")) {
			PreferenceUtils.setString(this, "freqFlag", "0");
		}
		sendFreqFlag = PreferenceUtils.getString(this, "freqFlag");
		//通过轨迹同步状态标志,初始化UI 界面的显示,打开 或者 关闭
		if (syncSwitchFlag.equals("1")) {
			open_ima.setVisibility(View.INVISIBLE);
			close_ima.setVisibility(View.VISIBLE);
			sendRate.setVisibility(View.GONE);
		} else {
			open_ima.setVisibility(View.VISIBLE);
			close_ima.setVisibility(View.INVISIBLE);
			sendRate.setVisibility(View.VISIBLE);

			// A value other than "0", "1" or "2" leaves all three indicators as the layout sets
			// them.
			if (sendFreqFlag.equals("0")) {
				btnfreq_ima1.setVisibility(View.VISIBLE);
				btnfreq_ima2.setVisibility(View.INVISIBLE);
				btnfreq_ima3.setVisibility(View.INVISIBLE);
			} else if (sendFreqFlag.equals("1")) {
				btnfreq_ima1.setVisibility(View.INVISIBLE);
				btnfreq_ima2.setVisibility(View.VISIBLE);
				btnfreq_ima3.setVisibility(View.INVISIBLE);
			} else if (sendFreqFlag.equals("2")) {
				btnfreq_ima1.setVisibility(View.INVISIBLE);
				btnfreq_ima2.setVisibility(View.INVISIBLE);
				btnfreq_ima3.setVisibility(View.VISIBLE);
			}
		}

		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(this);

		Button btnSaveSyncSetting = (Button) findViewById(R.id.btnSaveSyncSetting);
		btnSaveSyncSetting.setOnClickListener(this);

		open_rel.setOnClickListener(this);
		close_rel.setOnClickListener(this);
		btnfreq_rel1.setOnClickListener(this);
		btnfreq_rel2.setOnClickListener(this);
		btnfreq_rel3.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回按钮
		case R.id.ll_title_back:
			finish();
			break;

			//轨迹同步打开按钮
		case R.id.open_rel:
			// Opening sync stores "0" and shows the frequency row so a rate can be chosen.
			syncSwitchFlag = "0";
			open_ima.setVisibility(View.VISIBLE);
			close_ima.setVisibility(View.INVISIBLE);
			sendRate.setVisibility(View.VISIBLE);
			PreferenceUtils.setString(this, "flag", "0");
			break;

			//轨迹同步关闭按钮
		case R.id.close_rel:
			// Closing stores "1" and hides the frequency row; the stored freqFlag stays as it was.
			syncSwitchFlag = "1";
			open_ima.setVisibility(View.INVISIBLE);
			close_ima.setVisibility(View.VISIBLE);
			sendRate.setVisibility(View.GONE);
			PreferenceUtils.setString(this, "flag", "1");
			break;

		case R.id.btnfreq_rel1:
			sendFreqFlag = "0";
			btnfreq_ima1.setVisibility(View.VISIBLE);
			btnfreq_ima2.setVisibility(View.INVISIBLE);
			btnfreq_ima3.setVisibility(View.INVISIBLE);
			PreferenceUtils.setString(this, "freqFlag", sendFreqFlag);// 0
			break;

		case R.id.btnfreq_rel2:
			sendFreqFlag = "1";
			btnfreq_ima1.setVisibility(View.INVISIBLE);
			btnfreq_ima2.setVisibility(View.VISIBLE);
			btnfreq_ima3.setVisibility(View.INVISIBLE);
			PreferenceUtils.setString(this, "freqFlag", sendFreqFlag);// 1
			break;

		case R.id.btnfreq_rel3:
			sendFreqFlag = "2";
			btnfreq_ima1.setVisibility(View.INVISIBLE);
			btnfreq_ima2.setVisibility(View.INVISIBLE);
			btnfreq_ima3.setVisibility(View.VISIBLE);
			PreferenceUtils.setString(this, "freqFlag", sendFreqFlag);// 2
			break;

			//轨迹同步状态保存
		case R.id.btnSaveSyncSetting:
			// The progress dialog is shown before the task starts; MyHandler clears it for every
			// message it gets.
			MyDialog.getInstance().preRequestDialog(this,"正在同步中...",false);
			// The config value is the two flags joined, e.g. sync on "0" with the third frequency
			// "2" sends "02".
			updateLocationConfigTask = new UpdateLocationConfigTask(httpHandler, GlobalParams.loginZXID, syncSwitchFlag + sendFreqFlag);
			updateLocationConfigTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
	}


	/**
	 * Keeps only a weak reference so a pending task does not keep a closed activity in memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<TrajectorySyncActivity> trajectorySyncActivityWeakReference;
		public MyHandler(TrajectorySyncActivity trajectorySyncActivity) {
			trajectorySyncActivityWeakReference = new WeakReference<TrajectorySyncActivity>(trajectorySyncActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			TrajectorySyncActivity trajectorySyncActivity = trajectorySyncActivityWeakReference.get();
			// The dialog is cleared before the null check, so it is removed even when the activity
			// is already gone.
			MyDialog.getInstance().clearpreRequestDialog();

			if (null != trajectorySyncActivity && trajectorySyncActivity.flag) {
				switch (msg.what) {
					case 1:
                        /*存储轨迹上传频率*/
                        PreferenceUtils.setString(trajectorySyncActivity, "freqFlag", trajectorySyncActivity.sendFreqFlag);
						// With sync on, "voiceState" is set to 0 and location sending starts at
						// the chosen frequency; otherwise it is set to 1 and the send timer stops.
						// This is the same "voiceState" key that SetVoiceForNews reads and writes.
						if (trajectorySyncActivity.syncSwitchFlag.equals("0")) {
							PreferenceUtils.setInt(trajectorySyncActivity, "voiceState", 0);
							SendLocationManager.getInstance().startSendLocation(trajectorySyncActivity, trajectorySyncActivity.sendFreqFlag);
						} else {
							PreferenceUtils.setInt(trajectorySyncActivity, "voiceState", 1);
							SendLocationManager.getInstance().stopTimerTask();
						}
						// Announces the new location settings with the
						// "com.yx.straightline.ui.me.updatelocation" broadcast action before the
						// screen closes.
						Intent intent = new Intent("com.yx.straightline.ui.me.updatelocation");
						trajectorySyncActivity.sendBroadcast(intent);
						trajectorySyncActivity.finish();
						break;

					case -1:
						// Both branches show the same failure dialog; only a non-null error code
						// is logged.
						if (msg.obj != null) {
							EvvoVio.circleLog(trajectorySyncActivity.TAG, "返回的错误码：" + msg.obj);
							MyDialog.getInstance().resultRequestDialog(trajectorySyncActivity, "提示", "操作失败");
						} else {
							MyDialog.getInstance().resultRequestDialog(trajectorySyncActivity, "提示", "操作失败");
						}
						break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dialogs are cleared so they do not outlive this screen.
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		if (null != updateLocationConfigTask) {
			updateLocationConfigTask.cancel(true);
		}
		// Set after the task is cancelled, so any message already queued is still ignored by
		// MyHandler.
		flag = false;
	}
}
