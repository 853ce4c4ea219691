/*
 * Common base for activities. It registers each instance with ActivityCollector for its lifetime,
 * listens for two app-internal broadcasts while resumed, and offers proximity-sensor handling that
 * switches the audio mode. onCreate looks up the audio manager, sensor manager and proximity
 * sensor. Subclasses must call registerSensor themselves to receive readings, and onPause
 * unregisters the listener and resets audio to normal mode. The broadcast receiver is created and
 * registered in each onResume and unregistered in onPause, so it fires only while the activity is
 * in the foreground. A force-exit broadcast shows the force-exit dialog, and GUESSREWARD shows a
 * reward dialog built from its Phase and RewardCoin extras.
 */
package com.yx.straightline.ui.main;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;

public class BaseActivity extends Activity implements SensorEventListener  {
	private NotifyForceExitRecieve reciever;
	protected String ActivityName ;
	public AudioManager audioManager;
	public SensorManager mSensorManager;
	public Sensor mSensor;
	private String Tag ="BaseActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.getInstance().addActivity(this);
		ActivityName = this.getClass().getName();
		initSensor();
	}
	
	public void initSensor(){
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// getDefaultSensor returns null on a device with no proximity sensor.
		mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
		
	}
	
	/**
	 * Depends on initSensor having run in onCreate. onPause unregisters the listener, so this must
	 * be called again after each resume to keep getting readings.
	 */
	public void registerSensor(){
		mSensorManager.registerListener(this, mSensor, SensorManager.SENSOR_DELAY_NORMAL) ;
	}
	
	public void unregisterSensor(){
		if (this.mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		// Setting MODE_NORMAL undoes any MODE_IN_CALL that onSensorChanged set.
		audioManager.setMode(AudioManager.MODE_NORMAL);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EvvoVio.circleLog(Tag, "onResume");
		reciever = new NotifyForceExitRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.force_exit");
		filter.addAction("GUESSREWARD");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			// On API 33 and later, RECEIVER_NOT_EXPORTED limits the receiver to broadcasts sent
			// from this app.
			registerReceiver(reciever, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			// Before API 33: only senders holding this app's signature permission reach it.
			registerReceiver(reciever, filter, getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		EvvoVio.circleLog(Tag, "onPause");
		if (mSensorManager != null) {
			mSensorManager.unregisterListener(this);
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		if (reciever != null) {
			unregisterReceiver(reciever);
		}
	}

   @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

	@Override
	public void onSensorChanged(SensorEvent event) {
		 // Any reading below the sensor's maximum range switches to in-call mode. For example,
		 // with a maximum of 5.0, a reading of 0.0 gives MODE_IN_CALL, and 5.0 restores
		 // MODE_NORMAL.
		 float range = event.values[0];
		   if (range == mSensor.getMaximumRange()) {
		       audioManager.setMode(AudioManager.MODE_NORMAL);
		   } else {
			   audioManager.setMode(AudioManager.MODE_IN_CALL);
		   }
	    
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.getInstance().removeActivity(this);
	}
	
	/*
	 * 系统的内存不足的时候调用
	 * 
	 * */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		EvvoVio.circleLog(Tag, "onLowMemory 系统的内存不足" );
		System.gc();
	}
	
	/**
	 * 系统的内存不足的时候调用
	 */
	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		EvvoVio.circleLog(Tag, " onTrimMemory 系统的内存不足" );
		System.gc();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	class NotifyForceExitRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.yx.straightline.force_exit".equals(action)) {
				EvvoVio.circleLog(Tag, "接受的广播----强迫下线");
				MyDialog.getInstance().forceExitDialog(BaseActivity.this);
			}else if("GUESSREWARD".equals(action)) {
				EvvoVio.circleLog(Tag, "接收到中奖广播");
				// Missing extras are concatenated as "null" into the dialog text.
				String phase = intent.getStringExtra("Phase");//获取当前的期数
				String coin = intent.getStringExtra("RewardCoin");
				String content = "恭喜您在第"+phase+"期的每日一猜活动中，获得"+coin+"圆形币奖励，请前往圆形百宝箱查看";
				MyDialog.getInstance().getRewardDialog(BaseActivity.this, content);
			}
		}
	}
}
