/*
 * Fades in a splash image over half a second, records whether the installed version code changed,
 * and picks the next screen once the fade ends. When online it reads the stored auto-login choice.
 * "1", which is also written when nothing is stored, opens LoginActivity, "2" starts a login task
 * whose result comes back through MyHandler, and any other value only closes the splash. When
 * offline it opens MainActivity if a choice was ever stored and LoginActivity if not. MyHandler
 * holds the activity weakly and ignores messages once flag is false.
 */
package com.pelnorel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.cyvatix.CLoginTaskSecond;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.login.LoginActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CircleImageViewRelease;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {

	private ImageView welcomIm;
	/**
	 * Gates MyHandler, which processes messages only while this is true; onDestroy clears it, and
	 * so does the first success message.
	 */
	private boolean flag = true;
	private MyHandler handler;
	private String Tag = "SplashActivity";
	private AlterDialogOneButton alterDialogOneButton;

	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		setContentView(R.layout.activity_splash);
		DBManager.initDataBase(this);
		flag = true;
		handler = new MyHandler(this);
		welcomIm = (ImageView) findViewById(R.id.welcome_img);

		//版本标识量，根据这个量来判断是否需要首次登陆
		PackageManager manager = this.getPackageManager();
		try {
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			int versionCode = info.versionCode;
			// On a first install or an upgrade, say from version 5 to 6, the stored and installed
			// codes differ, so the new code is saved and GlobalParams.flag is raised.
			if (versionCode != PreferenceUtils.getInt(this, "versionCode")) {
				PreferenceUtils.setInt(this, "versionCode", versionCode);
				GlobalParams.flag = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// If the package cannot be looked up, the version check is skipped and the splash
			// continues as normal.
			e.printStackTrace();
		}
		AlphaAnimation anima = new AlphaAnimation(0.3F, 1.0F);
		anima.setDuration(500);
		welcomIm.startAnimation(anima);

		// Attaching the listener after startAnimation still works, because inside onCreate the
		// animation has not started yet and only begins on the next drawn frame.
		anima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				welcomIm.setBackgroundResource(R.drawable.bg_start);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Navigation is started only from here, so the splash stays on screen for the
				// whole fade.
				redirectTo();
			}
		});
	}

	@Override
	protected void onResume() {
		JPushInterface.onResume(SplashActivity.this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		JPushInterface.onPause(SplashActivity.this);
		super.onPause();
	}

	private void redirectTo() {
		// 自动登录
		if (NetWorkIsAvailable.isInternetConnected(SplashActivity.this)) {//网络正常
			//判断是否是否需要自动登录
			PreferenceUtils.setBoolean(SplashActivity.this, "ZIDONGDENGLU", false);
			// 自动登录成功跳转到主界面，失败则跳转到登录界面
			String isAutomaticallyLogin = PreferenceUtils.getString(SplashActivity.this, "isAutomaticallyLogin");
			//是否自动登录
			if("".equals(isAutomaticallyLogin)){
				// A missing choice is stored as "1" and read back, so a first launch takes the
				// manual-login branch.
				PreferenceUtils.setString(SplashActivity.this, "isAutomaticallyLogin","1");
				isAutomaticallyLogin = PreferenceUtils.getString(SplashActivity.this, "isAutomaticallyLogin");
			}
			if (isAutomaticallyLogin.equals("1")) {
				PreferenceUtils.setString(SplashActivity.this, "isFirst", "1");// 没有自动登录
				Intent intent = new Intent(SplashActivity.this,
						LoginActivity.class);
				startActivity(intent);
				finish();
			}else if (isAutomaticallyLogin.equals("2")) {
				// MyHandler below treats message what 1 as a successful login and -1 as a failure
				// with an error code in obj.
				CLoginTaskSecond loginTask = new CLoginTaskSecond(
						SplashActivity.this, handler, 1, -1);
				loginTask.excute();

				PreferenceUtils.setString(SplashActivity.this, "isFirst", "2");// 自动登录
			}else{
				// Any other stored value only logs and closes the splash without opening another
				// screen.
				EvvoVio.circleLog(Tag, "出现不明的错误");
				finish();
			}
		} else {//网络异常
			// ZIDONGDENGLU records which path this launch took: false was written on the online
			// path and true is written here when offline.
			PreferenceUtils.setBoolean(SplashActivity.this, "ZIDONGDENGLU", true);
			String userId = PreferenceUtils.getString(MainApplication.getInstance(), "USERID");
			EvvoVio.circleLog(Tag, "当前登录Id" + userId);
			DBManager.initDataBaseOutLine(this);
			String isAutomaticallyLogin = PreferenceUtils.getString(SplashActivity.this, "isAutomaticallyLogin");
			// Offline, an empty choice means login was never set up and the user must log in; any
			// stored value, even "1", goes straight to MainActivity with login data set from
			// SetLoginData.
			if("".equals(isAutomaticallyLogin)){
				//跳转登录界面
				Intent intent = new Intent(this, LoginActivity.class);
				this.startActivity(intent);
				this.finish();
			}else {
				//跳转主界面
				Intent intent = new Intent(this, MainActivity.class);
				this.startActivity(intent);
				SetLoginData.getInstance().setData1();
				this.finish();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing flag makes MyHandler drop any login result that arrives after the activity is
		// destroyed.
		flag = false;
		if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
			alterDialogOneButton.dismiss();
		}
		CircleImageViewRelease.releaseImageViewResouce(welcomIm);
	}

	/**
	 * Being static and holding only a WeakReference, the handler does not keep a destroyed
	 * SplashActivity reachable through pending messages.
	 */
	static class MyHandler extends Handler {
		WeakReference<SplashActivity> splashActivityWeakReference;

		public MyHandler(SplashActivity splashActivity) {
			splashActivityWeakReference = new WeakReference<SplashActivity>(
					splashActivity);
		}

		@Override
		public void handleMessage(final Message msg) {
			final SplashActivity splashActivity = splashActivityWeakReference
					.get();
			// Returns early when the activity has been collected or flag is false, that is after
			// onDestroy or after a success was already handled.
			if (splashActivity == null || !splashActivity.flag) {
				return;
			}
			switch (msg.what) {
			// A failure result whose code is null is only logged, and nothing else happens.
			case -1:// 登陆失败
				String resultValueFailed = (String) msg.obj;
				EvvoVio.circleLog(splashActivity.Tag, "返回的错误码:" + resultValueFailed);
 				if(resultValueFailed!=null){
					boolean result = false;
					String contentStr = "";
					// Only "-3" (timeout) and "-4" (no network) show a dialog and wait for its
					// button before moving on; any other code goes straight to LoginActivity.
					if("-3".equals(resultValueFailed)){
						result = true;
						contentStr = "连接超时";
					}
					if("-4".equals(resultValueFailed)){
						result = true;
						contentStr="请连接网络";
					}
					if(result){
						// Any dialog already showing is dismissed before a new one is created, so
						// only one is visible at a time.
						if (splashActivity.alterDialogOneButton != null && splashActivity.alterDialogOneButton.isShowing()) {
							splashActivity.alterDialogOneButton.dismiss();
						}
						splashActivity.alterDialogOneButton = new AlterDialogOneButton(splashActivity, "登陆失败", contentStr);
						splashActivity.alterDialogOneButton.show(new AlterDialogOneButton.IBaseDialogListener() {
							
							@Override
							public void onCenterButtonClicked(View centerButton) {
								// Resetting the choice to "1" makes the next launch go to manual
								// login instead of retrying auto-login.
								PreferenceUtils.setString(splashActivity, "isAutomaticallyLogin","1");
								Intent intent = new Intent(splashActivity, LoginActivity.class);
								splashActivity.startActivity(intent);
								splashActivity.finish();
							}
						});
					}else{
						PreferenceUtils.setString(splashActivity, "isAutomaticallyLogin","1");
						Intent intent = new Intent(splashActivity, LoginActivity.class);
						splashActivity.startActivity(intent);
						splashActivity.finish();
					}
					 
				 }
				break;
			case 1:
				// flag is cleared first, so a second success message cannot open MainActivity
				// again.
				splashActivity.flag = false;
				Intent intent = new Intent(splashActivity, MainActivity.class);
				splashActivity.startActivity(intent);
				splashActivity.finish();
				break;
			}
		}
	}
}
