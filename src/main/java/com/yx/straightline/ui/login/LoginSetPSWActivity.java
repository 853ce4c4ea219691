/*
 * Lets a user set a new password for the account named in the "userName" intent extra. The confirm
 * click checks the network, then a minimum length of six, then that both entries match. It then
 * shows a progress dialog and runs UpdatePSWTask on the thread pool with the static MyHandler.
 * MyHandler, created on the main thread, handles the outcome: what 1 closes the forgot-password
 * screen and this one, and what -1 shows a retry prompt.
 */
package com.yx.straightline.ui.login;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.UpdatePSWTask;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;

import java.lang.ref.WeakReference;

/**
 * 密码设之界面
 * 
 */
public class LoginSetPSWActivity extends BaseActivity implements View.OnClickListener {

	private EditText newPSW;
	private EditText confirmNewPSW;
	private String userName;
	private String Tag = "LoginSetPSWActivity";
	/**
	 * Created once in onCreate and given to every UpdatePSWTask, so the outcome of each attempt
	 * comes back through this handler.
	 */
	private MyHandler httpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verification);
		httpHandler = new MyHandler(this);
		userName = getIntent().getStringExtra("userName");
		newPSW = (EditText) findViewById(R.id.nameText);
		confirmNewPSW = (EditText) findViewById(R.id.nameText2);
		Button confirmBtn = (Button) findViewById(R.id.confirmBtn);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_title_back);
		confirmBtn.setOnClickListener(this);
		back.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both kinds of dialog live on the shared MyDialog instance, so they are cleared when this
		// screen is destroyed.
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.confirmBtn:
			if (NetWorkIsAvailable.isInternetConnected(this)) {
				String psw1 = newPSW.getText().toString();
				String psw2 = confirmNewPSW.getText().toString();
				// Length is checked before equality, so a short matching pair such as "abc" and
				// "abc" gets the six-character prompt. On either failure both fields are wiped so
				// the user retypes both.
				if (psw1.length() < 6) {
					MyDialog.getInstance().resultRequestDialog(this, "提示", "密码至少6位");
					newPSW.setText("");
					confirmNewPSW.setText("");
				} else if (!psw1.equals(psw2)) {
					MyDialog.getInstance().resultRequestDialog(this, "提示",
							"2次密码不相同");
					newPSW.setText("");
					confirmNewPSW.setText("");
				} else {
					MyDialog.getInstance().preRequestDialog(this,
							"正在修改密码...", false);
					UpdatePSWTask updatePSWTask = new UpdatePSWTask(httpHandler,userName, psw1);
					// THREAD_POOL_EXECUTOR runs the task in parallel rather than on AsyncTask's
					// default serial executor.
					updatePSWTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}else MyDialog.getInstance().resultRequestDialog(this, "提示",
					"请先连接网络");
			break;
		default:
			break;
		}

	}

	/**
	 * Static and holding only a WeakReference, so a pending message does not keep a closed
	 * activity alive.
	 */
	static class MyHandler extends Handler {
		WeakReference <LoginSetPSWActivity> loginSetPSWActivityWeakReference;
		public MyHandler(LoginSetPSWActivity loginSetPSWActivity) {
			loginSetPSWActivityWeakReference = new WeakReference<LoginSetPSWActivity>(loginSetPSWActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			// Cleared before the activity lookup, so the progress dialog closes even if the
			// activity has already been collected.
			MyDialog.getInstance().clearpreRequestDialog();
			LoginSetPSWActivity loginSetPSWActivity = loginSetPSWActivityWeakReference.get();
			// Negative codes are dropped once the activity is finishing, so no error dialog opens
			// on a closing screen; code 1 still runs.
			if (loginSetPSWActivity != null && !(msg.what < 0 && loginSetPSWActivity.isFinishing())) {
				switch (msg.what) {
				// 设置密码结束
				case 1:
					if (loginSetPSWActivity.newPSW != null) {
						// Closes the earlier forgot-password screen by class name as well as this
						// one, so neither stays on the back stack.
						ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginForgetPwdActivity");
						loginSetPSWActivity.finish();
					}
					break;
				case -1:
					// All three branches show the same prompt; only a response with a non-null
					// message is also logged under Tag.
					if (msg.obj != null) {
						BasicShowMsgResponse basicShowMsgResponse = (BasicShowMsgResponse) msg.obj;
						if (basicShowMsgResponse.getMessage() != null) {
							EvvoVio.circleLog(loginSetPSWActivity.Tag,
									"返回的错误码：" + basicShowMsgResponse.getMessage());
							MyDialog.getInstance().resultRequestDialog(
									loginSetPSWActivity, "提示", "设置密码错误，请重新设置");
						} else {
							MyDialog.getInstance().resultRequestDialog(
									loginSetPSWActivity, "提示", "设置密码错误，请重新设置");
						}
					} else {
						MyDialog.getInstance().resultRequestDialog(
								loginSetPSWActivity, "提示", "设置密码错误，请重新设置");
					}
					break;
				}
			}	
		}
	}
}
