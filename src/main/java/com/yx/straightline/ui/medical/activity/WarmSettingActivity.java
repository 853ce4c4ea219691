/*
 * Lets the user set low and high alarm limits for body temperature, the two blood pressure
 * readings, heart rate, fasting blood sugar and two-hour after-meal blood sugar on twelve sliders,
 * and submit them. onCreate inflates the layout, creates the handler, binds the views, and then
 * initDate copies the current GlobalParams values into fields and places each slider inside a
 * fixed range. A null value falls back to a default. Submitting reads the slider text into those
 * same fields and hands them, with the login id, to a CMedicalWarning request. MyHandler then
 * either writes the fields to GlobalParams and preferences and closes the screen, or shows a
 * failure dialog.
 */
package com.yx.straightline.ui.medical.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CMedicalWarning;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.library.mySeekbar;
import com.yx.straightline.library.mySeekbarb;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

public class WarmSettingActivity extends BaseActivity{

	/**
	 * Log tag passed to EvvoVio.circleLog when a failure message carries an error code.
	 */
	private String Tag="WarmSettingActivity";
	//用于返回结果
    private MyHandler handler;
	/**
	 * Sliders come in low/high pairs: each *_l is a mySeekbar holding the lower limit (the *Min
	 * field) and each *_h a mySeekbarb holding the upper limit (the *Max field); bindViews must
	 * assign them before initDate touches them.
	 */
	private mySeekbarb mSeekbar_glusoafter_h;
	private mySeekbar mSeekbar_glusoafter_l;
	private mySeekbarb mSeekbar_glusobefore_h;
	private mySeekbar mSeekbar_glusobefore_l;
	private mySeekbarb mSeekbar_heart_rate_h;
	private mySeekbar mSeekbar_heart_rate_l;
	private mySeekbarb mSeekbar_hpress_h;
	private mySeekbar mSeekbar_hpress_l;
	private mySeekbarb mSeekbar_lpress_h;
	private mySeekbar mSeekbar_lpress_l;
	private mySeekbarb mSeekbar_temp_h;
	private mySeekbar mSeekbar_temp_l;
	//保存各种数据
	private String tempMax;
	/**
	 * Each value is kept as a String: null selects the slider's hard-coded default, otherwise it
	 * is parsed with Float.parseFloat or Integer.parseInt depending on the metric.
	 */
	private String tempMin;
	private String heartMax;
	private String heartMin;
	private String highPressMax;
	private String highPressMin;
	private String lowPressMax;
	private String lowPressMin;
	private String sugarMaxEatBefore;
	private String sugarMinEatBefore;
	private String sugarMaxEatAfter;
	private String sugarMinEatAfter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warm_setting);
		// MyHandler uses the no-argument Handler constructor on the main thread, so its messages
		// are handled on the UI thread where finishing and showing dialogs are allowed.
		handler=new MyHandler(this);
		// bindViews has to run before initDate, because initDate dereferences every slider field
		// it assigns.
		bindViews();
		initDate();
	}
	/**
	 * Looks up the title bar, help link, six reset labels, twelve sliders and the submit row;
	 * every click except back is routed to the shared clickListener, which tells them apart by
	 * view id.
	 */
	private void bindViews() {
		((TextView) findViewById(R.id.tv_title)).setText("报警设置");
		LinearLayout mLl_title_back=(LinearLayout) findViewById(R.id.ll_title_back);
		mLl_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mGet_help=(TextView) findViewById(R.id.get_help);
		// The help link is made visible on this screen and opens WarningHelpActivity through
		// clickListener.
		mGet_help.setVisibility(View.VISIBLE);
		mGet_help.setOnClickListener(clickListener);
		//体温
		TextView mReset_temp=(TextView) findViewById(R.id.reset_temp);
		mReset_temp.setOnClickListener(clickListener);
		mSeekbar_temp_l=(mySeekbar) findViewById(R.id.seekbar_temp_l);
		mSeekbar_temp_h=(mySeekbarb) findViewById(R.id.seekbar_temp_h);
		//高血压
		TextView mReset_high_press=(TextView) findViewById(R.id.reset_high_press);
		mReset_high_press.setOnClickListener(clickListener);
		mSeekbar_hpress_l=(mySeekbar) findViewById(R.id.seekbar_hpress_l);
		mSeekbar_hpress_h=(mySeekbarb) findViewById(R.id.seekbar_hpress_h);
		//低血压
		TextView mReset_low_press=(TextView) findViewById(R.id.reset_low_press);
		mReset_low_press.setOnClickListener(clickListener);
		mSeekbar_lpress_l=(mySeekbar) findViewById(R.id.seekbar_lpress_l);
		mSeekbar_lpress_h=(mySeekbarb) findViewById(R.id.seekbar_lpress_h);
		//心率
		TextView mReset_heart_rate=(TextView) findViewById(R.id.reset_heart_rate);
		mReset_heart_rate.setOnClickListener(clickListener);
		mSeekbar_heart_rate_l=(mySeekbar) findViewById(R.id.seekbar_heart_rate_l);
		mSeekbar_heart_rate_h=(mySeekbarb) findViewById(R.id.seekbar_heart_rate_h);
		//空腹血糖
		TextView mReset_gluso_before=(TextView) findViewById(R.id.reset_gluso_before);
		mReset_gluso_before.setOnClickListener(clickListener);
		mSeekbar_glusobefore_l=(mySeekbar) findViewById(R.id.seekbar_glusobefore_l);
		mSeekbar_glusobefore_h=(mySeekbarb) findViewById(R.id.seekbar_glusobefore_h);
		//餐后两小时血糖
		TextView mReset_gluso_after = (TextView)findViewById(R.id.reset_gluso_after);
		mReset_gluso_after.setOnClickListener(clickListener);
		mSeekbar_glusoafter_l = (mySeekbar)findViewById(R.id.seekbar_glusoafter_l);
		mSeekbar_glusoafter_h = (mySeekbarb)findViewById(R.id.seekbar_glusoafter_h);
		
		// Tapping this row submits all twelve slider values at once.
		RelativeLayout mAdmit_warn = (RelativeLayout)findViewById(R.id.admit_warn);
		mAdmit_warn.setOnClickListener(clickListener);
	}
	//初始化数据
	private void initDate() {
		// All twelve globals are copied first, so the slider setup below and every later reset
		// read the same snapshot.
		highPressMax=GlobalParams.highPressMax;
		highPressMin=GlobalParams.highPressMin;
		lowPressMax=GlobalParams.lowPressMax;
		lowPressMin=GlobalParams.lowPressMin;
		sugarMaxEatBefore=GlobalParams.sugarMaxEatBefore;
		sugarMinEatBefore=GlobalParams.sugarMinEatBefore;
		sugarMaxEatAfter=GlobalParams.sugarMaxEatAfter;
		sugarMinEatAfter=GlobalParams.sugarMinEatAfter;
		tempMax=GlobalParams.tempMax;
		tempMin=GlobalParams.tempMin;
		heartMax = GlobalParams.heartMax;
		heartMin = GlobalParams.heartMin;
		
		
		
		// Each slider gets its start and end value before its current value; e.g. the lower
		// temperature limit spans 35.80 to 36.50, a saved "36.2" puts it at 36.2, and no saved
		// value puts it at 36.0.
		mSeekbar_temp_l.setStartPro(35.80f);
		mSeekbar_temp_l.setEndPro(36.50f);
		if(tempMin!=null){
			mSeekbar_temp_l.setCurrentPro(Float.parseFloat(tempMin));
		}else{
			mSeekbar_temp_l.setCurrentPro(36.0f);
		}
		//temp_h
		mSeekbar_temp_h.setStartPro(37.00f);
		mSeekbar_temp_h.setEndPro(38.00f);
		if(tempMax!=null){
			mSeekbar_temp_h.setCurrentPro(Float.parseFloat(tempMax));
		}else{
			mSeekbar_temp_h.setCurrentPro(37.5f);
		}
		mSeekbar_hpress_l.setStartPro(85.00f);
		mSeekbar_hpress_l.setEndPro(90.00f);
		// Blood pressure and heart rate sliders call setType(1) and are positioned with
		// setiCurrentPro from Integer.parseInt, so their stored strings must be whole numbers such
		// as "88"; a value like "88.0" makes parseInt throw NumberFormatException.
		mSeekbar_hpress_l.setType(1);
		if(highPressMin!=null){
			mSeekbar_hpress_l.setiCurrentPro(Integer.parseInt(highPressMin));
		}else{
			mSeekbar_hpress_l.setiCurrentPro(88);
		}
		mSeekbar_hpress_h.setStartPro(140.00f);
		mSeekbar_hpress_h.setEndPro(155.00f);
		mSeekbar_hpress_h.setType(1);
		if(highPressMax!=null){
			mSeekbar_hpress_h.setiCurrentPro(Integer.parseInt(highPressMax));
		}else{
			mSeekbar_hpress_h.setiCurrentPro(145);
		}
		mSeekbar_lpress_l.setStartPro(55.00f);
		mSeekbar_lpress_l.setEndPro(60.00f);
		mSeekbar_lpress_l.setType(1);
		if(lowPressMin!=null){
			mSeekbar_lpress_l.setiCurrentPro(Integer.parseInt(lowPressMin));
		}else{
			mSeekbar_lpress_l.setiCurrentPro(58);
		}
		mSeekbar_lpress_h.setStartPro(90.00f);
		mSeekbar_lpress_h.setEndPro(95.00f);
		mSeekbar_lpress_h.setType(1);
		if(lowPressMax!=null){
			mSeekbar_lpress_h.setiCurrentPro(Integer.parseInt(lowPressMax));
		}else{
			mSeekbar_lpress_h.setiCurrentPro(92);
		}
		
		mSeekbar_heart_rate_l.setStartPro(55.00f);
		mSeekbar_heart_rate_l.setEndPro(65.00f);
		mSeekbar_heart_rate_l.setType(1);
		if(heartMin!=null){
			mSeekbar_heart_rate_l.setiCurrentPro(Integer.parseInt(heartMin));
		}else{
			mSeekbar_heart_rate_l.setiCurrentPro(60);
		}
		
		mSeekbar_heart_rate_h.setStartPro(85.00f);
		mSeekbar_heart_rate_h.setEndPro(95.00f);
		mSeekbar_heart_rate_h.setType(1);
		if(heartMax!=null){
			mSeekbar_heart_rate_h.setiCurrentPro(Integer.parseInt(heartMax));
		}else{
			mSeekbar_heart_rate_h.setiCurrentPro(90);
		}
		// Blood sugar sliders, like temperature, take float values through setCurrentPro; the
		// fasting lower limit spans 3.0 to 3.9 with default 3.5.
		mSeekbar_glusobefore_l.setStartPro(3.0f);
		mSeekbar_glusobefore_l.setEndPro(3.9f);
		if(sugarMinEatBefore!=null){
			mSeekbar_glusobefore_l.setCurrentPro(Float.parseFloat(sugarMinEatBefore));
		}else{
			mSeekbar_glusobefore_l.setCurrentPro(3.5f);
		}
		mSeekbar_glusobefore_h.setStartPro(6.1f);
		mSeekbar_glusobefore_h.setEndPro(6.5f);
		if(sugarMaxEatBefore!=null){
			mSeekbar_glusobefore_h.setCurrentPro(Float.parseFloat(sugarMaxEatBefore));
		}else{
			mSeekbar_glusobefore_h.setCurrentPro(6.2f);
		}
		//餐后两小时
		mSeekbar_glusoafter_l.setStartPro(3.0f);
		mSeekbar_glusoafter_l.setEndPro(3.8f);
		if (sugarMinEatAfter!=null) {
			mSeekbar_glusoafter_l.setCurrentPro(Float.parseFloat(sugarMinEatAfter));
		} else {
			mSeekbar_glusoafter_l.setCurrentPro(3.5f);
		}
		//高于
		mSeekbar_glusoafter_h.setStartPro(7.8f);
		mSeekbar_glusoafter_h.setEndPro(8.0f);
		if (sugarMaxEatAfter!=null) {
			mSeekbar_glusoafter_h.setCurrentPro(Float.parseFloat(sugarMaxEatAfter));
		} else {
			mSeekbar_glusoafter_h.setCurrentPro(7.9f);
		}
	}
	/**
	 * Single listener shared by the help link, the submit row and the six reset labels; any other
	 * id falls through to default and does nothing.
	 */
	private View.OnClickListener clickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.get_help:
				Intent intent=new Intent(getApplicationContext(),WarningHelpActivity.class);
				startActivity(intent);
				break;
			case R.id.admit_warn:
				//提交数据
				highPressMax=mSeekbar_hpress_h.getText();
				highPressMin=mSeekbar_hpress_l.getText();
				lowPressMax=mSeekbar_lpress_h.getText();
				lowPressMin=mSeekbar_lpress_l.getText();
				sugarMaxEatBefore=mSeekbar_glusobefore_h.getText();
				sugarMinEatBefore=mSeekbar_glusobefore_l.getText();
				sugarMaxEatAfter=mSeekbar_glusoafter_h.getText();
				sugarMinEatAfter=mSeekbar_glusoafter_l.getText();
				tempMax=mSeekbar_temp_h.getText();
				tempMin=mSeekbar_temp_l.getText();
				heartMax = mSeekbar_heart_rate_h.getText();
				heartMin = mSeekbar_heart_rate_l.getText();
				// The request receives this activity, the handler, each metric's max then min, and
				// GlobalParams.loginZXID; MyHandler.handleMessage acts on message what 1 or -1.
				new CMedicalWarning(WarmSettingActivity.this, handler, 
						highPressMax, highPressMin, 
						lowPressMax, lowPressMin, 
						sugarMaxEatBefore, sugarMinEatBefore, 
						sugarMaxEatAfter, sugarMinEatAfter, 
						tempMax, tempMin, heartMax, heartMin,GlobalParams.loginZXID).excute();
				break;
			// Each reset button restores its pair from the fields, or from the same defaults
			// initDate uses when a field is null; e.g. with nothing saved, reset_high_press moves
			// the sliders to 88 and 145.
			case R.id.reset_temp:
				mSeekbar_temp_l.setCurrentPro(tempMin!=null?Float.parseFloat(tempMin):36.0f);
				mSeekbar_temp_h.setCurrentPro(tempMax!=null?Float.parseFloat(tempMax):37.5f);
				break;
			case R.id.reset_high_press:
				mSeekbar_hpress_l.setiCurrentPro(highPressMin!=null?Integer.parseInt(highPressMin):88);
				mSeekbar_hpress_h.setiCurrentPro(highPressMax!=null?Integer.parseInt(highPressMax):145);
				break;
			case R.id.reset_low_press:
				mSeekbar_lpress_l.setiCurrentPro(lowPressMin!=null?Integer.parseInt(lowPressMin):58);
				mSeekbar_lpress_h.setiCurrentPro(lowPressMax!=null?Integer.parseInt(lowPressMax):92);
				break;
			case R.id.reset_heart_rate:
				mSeekbar_heart_rate_l.setiCurrentPro(heartMin!=null?Integer.parseInt(heartMin):60);
				mSeekbar_heart_rate_h.setiCurrentPro(heartMax!=null?Integer.parseInt(heartMax):90);
				break;
			case R.id.reset_gluso_before:
				mSeekbar_glusobefore_l.setCurrentPro(sugarMinEatBefore!=null?Float.parseFloat(sugarMinEatBefore):3.5f);
				mSeekbar_glusobefore_h.setCurrentPro(sugarMaxEatBefore!=null?Float.parseFloat(sugarMaxEatBefore):6.2f);
				break;
			case R.id.reset_gluso_after:
				mSeekbar_glusoafter_l.setCurrentPro(sugarMinEatAfter!=null?Float.parseFloat(sugarMinEatAfter):3.5f);
				mSeekbar_glusoafter_h.setCurrentPro(sugarMaxEatAfter!=null?Float.parseFloat(sugarMaxEatAfter):7.9f);
				break;
			default:
				break;
			}
		}
	};
    //静态Handler
    static class MyHandler extends Handler{
		/**
		 * The activity is held only through a WeakReference, so queued messages do not keep a
		 * closed activity reachable; once it has been collected, handleMessage returns without
		 * doing anything.
		 */
		WeakReference<WarmSettingActivity> warmSettingActivityWeakReference;
		
		
    	public MyHandler(WarmSettingActivity warmSettingActivity) {
    		warmSettingActivityWeakReference=new WeakReference<WarmSettingActivity>(warmSettingActivity);
		}
    	
		@Override
		public void handleMessage(Message msg) {
			WarmSettingActivity warmSettingActivity=warmSettingActivityWeakReference.get();
			if(warmSettingActivity==null){
				return;
			}
			String showMsg="";
			switch (msg.what) {
			// Success: the submitted fields become the global values and are each stored in
			// preferences under a key spelled like the field, e.g. "tempMax".
			case 1:
				try {
					GlobalParams.highPressMax=warmSettingActivity.highPressMax;
					GlobalParams.highPressMin=warmSettingActivity.highPressMin;
					GlobalParams.lowPressMax=warmSettingActivity.lowPressMax;
					GlobalParams.lowPressMin=warmSettingActivity.lowPressMin;
					GlobalParams.sugarMaxEatBefore=warmSettingActivity.sugarMaxEatBefore;
					GlobalParams.sugarMinEatBefore=warmSettingActivity.sugarMinEatBefore;
					GlobalParams.sugarMaxEatAfter=warmSettingActivity.sugarMaxEatAfter;
					GlobalParams.sugarMinEatAfter=warmSettingActivity.sugarMinEatAfter;
					GlobalParams.tempMax=warmSettingActivity.tempMax;
					GlobalParams.tempMin=warmSettingActivity.tempMin;
					GlobalParams.heartMax = warmSettingActivity.heartMax;
					GlobalParams.heartMin = warmSettingActivity.heartMin;
					PreferenceUtils.setString(warmSettingActivity, "highPressMax", GlobalParams.highPressMax);
					PreferenceUtils.setString(warmSettingActivity, "highPressMin", GlobalParams.highPressMin);
					PreferenceUtils.setString(warmSettingActivity, "lowPressMax", GlobalParams.lowPressMax);
					PreferenceUtils.setString(warmSettingActivity, "lowPressMin", GlobalParams.lowPressMin);
					PreferenceUtils.setString(warmSettingActivity, "sugarMaxEatBefore", GlobalParams.sugarMaxEatBefore);
					PreferenceUtils.setString(warmSettingActivity, "sugarMinEatBefore", GlobalParams.sugarMinEatBefore);
					PreferenceUtils.setString(warmSettingActivity, "sugarMaxEatAfter", GlobalParams.sugarMaxEatAfter);
					PreferenceUtils.setString(warmSettingActivity, "sugarMinEatAfter", GlobalParams.sugarMinEatAfter);
					PreferenceUtils.setString(warmSettingActivity, "tempMax", GlobalParams.tempMax);
					PreferenceUtils.setString(warmSettingActivity, "tempMin", GlobalParams.tempMin);
					PreferenceUtils.setString(warmSettingActivity, "heartMax", GlobalParams.heartMax);
					PreferenceUtils.setString(warmSettingActivity, "heartMin", GlobalParams.heartMin);
				} catch (Exception e) {
					// A failure while copying or saving is only printed; the screen still closes
					// below.
					e.printStackTrace();
				}
				warmSettingActivity.finish();
				break;
			// Failure: a non-null obj is cast to String and logged as the error code, and the same
			// "操作失败" dialog is shown in both branches; what values other than 1 and -1 are
			// ignored.
			case -1:
				if(msg.obj!=null){
					showMsg=(String) msg.obj;
					EvvoVio.circleLog(warmSettingActivity.Tag, "返回的错误码:"+showMsg);
					MyDialog.getInstance().resultRequestDialog(warmSettingActivity, "提示", "操作失败");
				}else{
					MyDialog.getInstance().resultRequestDialog(warmSettingActivity, "提示", "操作失败");
				}
				break;
			}
		}
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Asks the MyDialog singleton to clear its result dialog, which handleMessage may have
		// opened against this activity.
		MyDialog.getInstance().clearResultRequestDialog();
	}
}
