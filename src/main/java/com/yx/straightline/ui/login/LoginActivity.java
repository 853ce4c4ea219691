/*
 * Runs the login screen. onCreate restores the saved user name from PreferenceUtils, and the
 * password too when the remember box is set. The login button validates input, checks the network,
 * shows a progress dialog and starts CLoginTaskZero with MyHandler. MyHandler gets the outcome as
 * a message: what 1 saves the credentials and opens MainActivity, while -1 and -2 show an error
 * and set isAutomaticallyLogin back to "1". The flag field, cleared in onDestroy, keeps the
 * handler away from the views once they are nulled.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvatix.CLoginTaskZero;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.listener.ILoadDialogListener;

import java.lang.ref.WeakReference;

/**
 * 登录界面
 *
 */
public class LoginActivity extends BaseActivity implements
		ILoadDialogListener, View.OnClickListener {

	private EditText username;// 用户名输入框
	private EditText password;// 密码输入框
	private CheckBox rem_pwd;// 记住密码
	/**
	 * True from creation until onDestroy; MyHandler ignores every message once it is false.
	 */
	private boolean flag = true;
	private String Tag = "LoginActivity";
	/**
	 * Captured on each login click so the handler saves exactly the password that was submitted.
	 */
	private String userPassword = "";// 用户密码
	private MyHandler handler;

	@Override
	protected void onNewIntent(Intent intent) {
		// Fills only the fields whose extras are present; setIntent is not called, so getIntent
		// still returns the Intent that created the activity.
		if(intent.getStringExtra("userName")!=null){
			username.setText(intent.getStringExtra("userName"));
		}
		if(intent.getStringExtra("passWord")!=null){
			password.setText(intent.getStringExtra("passWord"));
		}
	}
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		handler = new MyHandler(this);
		MainApplication.getInstance().isForceExit = false; // 重置 退出
		rem_pwd = (CheckBox) this.findViewById(R.id.rem_pwd);
		username = (EditText) this.findViewById(R.id.et_login_name);
		password = (EditText) this.findViewById(R.id.et_login_password);
		Button registerBtn = (Button) findViewById(R.id.btnregister);
		registerBtn.setOnClickListener(this);
		Button loginBtn = (Button) findViewById(R.id.btnlogin);
		loginBtn.setOnClickListener(this);
		TextView forget_pwd = (TextView) findViewById(R.id.forget_pwd);
		forget_pwd.setOnClickListener(this);
		// 从preference文件中取出对应值',并设值
		if (PreferenceUtils.getBoolean(this, "remember_password", true)) {
			rem_pwd.setChecked(true);
			EvvoVio.circleLog(Tag,
					"username:"
							+ PreferenceUtils.getString(this,
									"user_name"));
			username.setText(PreferenceUtils.getString(this,
					"user_name"));
			password.setText(PreferenceUtils.getString(this,
					"password"));
		} else {
			username.setText(PreferenceUtils.getString(this,
					"user_name"));
		}
		rem_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The choice is saved at once on each toggle, while the password value itself is
				// saved only after a successful login.
				if (rem_pwd.isChecked()) {
					PreferenceUtils.setBoolean(LoginActivity.this,
							"remember_password", true);
				} else {
					PreferenceUtils.setBoolean(LoginActivity.this,
							"remember_password", false);
				}
			}
		});
	}

	@Override
	public void dismiss(boolean interrupt) {
	}

	/**
	 * Activity destroy
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		// MyHandler checks flag before touching username, password or rem_pwd, so a late result
		// never reaches these nulled fields.
		flag = false;
		username = null;
		password = null;
		rem_pwd = null;
	}

	@Override
	public void onBackPressed() {
		// Finishes every activity held by ActivityCollector and then ends the process, rather than
		// only leaving this screen.
		ActivityCollector.getInstance().finishAllActivity();
		System.exit(0);
	}

	/**
	 * 处理登录 或 注册点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd:{// 忘记密码
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, LoginForgetPwdActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnregister:{// 注册
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.btnlogin:{// 登陆
			String userName = username.getText().toString();
			userPassword = password.getText().toString();
			// Checks stop at the first failure: empty name, empty password, then a password under
			// six characters, so "abc12" (five) is refused locally with 密码错误 and no request is
			// sent.
			if (userName.length() == 0) {
				MyDialog.getInstance().resultRequestDialog(LoginActivity.this,
						"提示", "请输入用户名");
				return;
			}
			if (userPassword.length() == 0) {
				MyDialog.getInstance().resultRequestDialog(LoginActivity.this,
						"提示", "请输入密码");
				return;
			}
			if (userPassword.length() == 0) {
				MyDialog.getInstance().resultRequestDialog(LoginActivity.this,
						"提示", "请输入密码");
				return;
			}
			if (userPassword.length() < 6 && userPassword.length() != 0) {
				MyDialog.getInstance().resultRequestDialog(LoginActivity.this,
						"提示", "密码错误");
				return;
			}
			if (NetWorkIsAvailable.isInternetConnected(this)) {
				MyDialog.getInstance().preRequestDialog(this, "正在登录中...", false);
				EvvoVio.circleLog(Tag, "注册ID的值："
						+ PreferenceUtils.getString(
								MainApplication.getInstance(), "REGISTERID"));
				// The task gets the REGISTERID preference along with the credentials and the
				// handler; MyHandler below handles what values 1, -1 and -2.
				CLoginTaskZero cLoginTaskFirst = new CLoginTaskZero(this,
						userName, userPassword,
						PreferenceUtils.getString(
								MainApplication.getInstance(), "REGISTERID"),
						handler, 1, -1);
				cLoginTaskFirst.excute();
				// Set to "2" as soon as the task starts, not on success; the -1 and -2 cases set
				// it back to "1", while case 1 leaves it at "2".
				PreferenceUtils.setString(this, "isAutomaticallyLogin", "2");
			} else {
				MyDialog.getInstance().resultRequestDialog(LoginActivity.this,
						"提示", "请先连接网络");
			}
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Static with a weak reference so queued messages do not keep a finished activity alive; once
	 * it has been collected the message is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<LoginActivity> mActivity;

		MyHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity theActivity = mActivity.get();
			if (theActivity == null) {
				return;
			}
			if (theActivity.flag) {
				// Runs for every message while flag is true, including what values no case
				// handles.
				MyDialog.getInstance().clearpreRequestDialog();
				switch (msg.what) {
				case 1:// 成功
					if (theActivity.flag) {
						boolean remember = theActivity.rem_pwd.isChecked();
						// USERPASSWORD always gets the submitted password, while the password key
						// gets the field text only when the remember box is checked and an empty
						// string otherwise; user_name is always stored.
						PreferenceUtils.setString(theActivity, "USERPASSWORD",
								theActivity.userPassword); // 登录成功 才保存
						PreferenceUtils.setString(theActivity, "user_name",
								theActivity.username.getText().toString());
						PreferenceUtils.setString(theActivity, "password",
								remember ? theActivity.password.getText().toString() : "");
						Intent intent = new Intent(theActivity,
								MainActivity.class);
						theActivity.startActivity(intent);
						theActivity.finish();
					}
					break;
				case -1:// 登录失败
					if (theActivity.flag) {
						if (msg.obj != null) {
							String str = (String) msg.obj;
							EvvoVio.circleLog(theActivity.Tag, "返回的错误码：" + str);
							String stringCode = "登录失败";
							// msg.obj carries the error code as a String; for example "-3" maps to
							// 连接超时, and any code not listed keeps the default 登录失败.
							if ("2021".equals(str)) {
								stringCode = "密码错误";
							} else if ("0".equals(str)) {
								stringCode = "用户不存在";
							} else if ("-3".equals(str)) {
								stringCode = "连接超时";
							} else if ("-4".equals(str)) {
								stringCode = "请先连接网络";
							}
							MyDialog.getInstance().resultRequestDialog(
									theActivity, "提示", stringCode);
						} else {
							MyDialog.getInstance().resultRequestDialog(
									theActivity, "提示", "登录失败");
						}
						PreferenceUtils.setString(theActivity,
								"isAutomaticallyLogin", "1");
					}
					break;
				case -2:
					if (theActivity.flag) {
						// A dialog appears only when MainApplication.isLogin is true: with a
						// network an empty REGISTERID is only logged and any other value shows
						// 请稍后再登录, without one it asks to check the network; the preference is
						// reset either way.
						if (MainApplication.getInstance().isLogin) {
							if (NetWorkIsAvailable.isInternetConnected(theActivity)) {
								if (PreferenceUtils.getString(theActivity,
										"REGISTERID").equals("")) {
									EvvoVio.circleLog(theActivity.Tag,
											"注册ID为空");
								} else {
									MyDialog.getInstance().resultRequestDialog(theActivity, "登陆失败", "请稍后再登录");
								}
							} else {
								MyDialog.getInstance().resultRequestDialog(
										theActivity, "登陆失败", "请先检查网络");
							}

						}
						PreferenceUtils.setString(theActivity,
								"isAutomaticallyLogin", "1");
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
