/*
 * Lets a logged-in user bind a different phone number through server tasks whose replies all go to
 * one handler. The code button checks the typed number and starts CheckUserNameTask. On a what of
 * 1 the handler either refuses an already bound number or starts GetCodeTask, and on a what of 2
 * it stores the returned code and starts a 60-second resend countdown. The done button checks the
 * typed code and password, then starts UpdateBindPhoneNumTask; a what of 3 saves the number and
 * finishes. The userName and code fields carry state from the clicks into the handler.
 */
package com.yx.straightline.ui.me.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.handler.UpdateBindPhoneNumTask;
import com.yx.straightline.utils.CommonUtil;

import java.lang.ref.WeakReference;

public class UpdateBindTelDetailActivity extends BaseActivity {
	private String Tag = "UpdateBindTelDetailActivity";
	private MyHandler httpHandler;
	private EditText etNewPhone, etCode;
	private EditText etPwd;
	private Button codeBtn;
	/**
	 * Set only when a code is requested, so the number that gets bound is the one typed at that
	 * moment, even if the input is edited afterwards.
	 */
	private String userName;
	/**
	 * Filled from the reply's extra on a what of 2 and null until then, so any non-empty typed
	 * code fails the done check before a code has arrived.
	 */
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_tel_detail);
		httpHandler = new MyHandler(this);
		TextView telText = (TextView) findViewById(R.id.telText);
		
		// Masks the bound number as its first three characters, six stars, then the characters at
		// indexes 9 and 10, e.g. 12345678901 becomes 123******01. This needs at least 11
		// characters.
		if (GlobalParams.loginTel != null && GlobalParams.loginTel.length() != 0) {
			StringBuffer sb=new StringBuffer();
			sb.append(GlobalParams.loginTel.substring(0, 3));
			sb.append("******");
			sb.append(GlobalParams.loginTel.substring(9, 11));
			telText.setText(sb);
			
		} else {
			telText.setText("未绑定任何手机号");
		}
		codeBtn = (Button) findViewById(R.id.getCodeBtn);
		etPwd = (EditText) findViewById(R.id.pwd);
		Button done = (Button) findViewById(R.id.btn_get_button);
		done.setVisibility(View.VISIBLE);
		done.setText("完成");
		done.setBackgroundColor(Color.parseColor("#ff7d05"));
		done.setTextColor(Color.WHITE);
		etNewPhone = (EditText) findViewById(R.id.newPhone);
		etCode = (EditText) findViewById(R.id.code);
		
		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		
		TextView title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("手机验证");

		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UpdateBindTelDetailActivity.this.finish();
			}
		});
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order: code present, code equal to the stored one, password equal
				// to GlobalParams.password. Each failure shows a dialog and stops, and a wrong
				// code or password also clears that input.
				if (etCode.getText().toString().equals("")) {
					MyDialog.getInstance().resultRequestDialog(UpdateBindTelDetailActivity.this, "提示", "请先输入验证码");
				} else if (!etCode.getText().toString().equals(code)) {
					MyDialog.getInstance().resultRequestDialog(UpdateBindTelDetailActivity.this, "提示", "验证码输入有误");
					etCode.setText("");
				} else if (!etPwd.getText().toString().equals(GlobalParams.password)) {
					MyDialog.getInstance().resultRequestDialog(UpdateBindTelDetailActivity.this, "提示", "密码错误");
					etPwd.setText("");
				} else {
					MyDialog.getInstance().preRequestDialog(UpdateBindTelDetailActivity.this, "正在修改密码...", false);
					UpdateBindPhoneNumTask updateBindPhoneNumTask = new UpdateBindPhoneNumTask(httpHandler,
							GlobalParams.loginZXID, userName);
					updateBindPhoneNumTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		codeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				userName = etNewPhone.getText().toString();
				// An invalid number or no network stops before any task starts. Otherwise the
				// progress dialog stays up until the handler clears it.
				if (CommonUtil.isMobileNO(userName)) {
					if (NetWorkIsAvailable.isInternetConnected(UpdateBindTelDetailActivity.this)) {
						MyDialog.getInstance().preRequestDialog(UpdateBindTelDetailActivity.this, "正在获取验证码...", false);
						CheckUserNameTask checkUserNameTask = new CheckUserNameTask(httpHandler, userName);
						checkUserNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						MyDialog.getInstance().resultRequestDialog(UpdateBindTelDetailActivity.this, "提示", "请先检查网络");
					}
				} else {
					MyDialog.getInstance().resultRequestDialog(UpdateBindTelDetailActivity.this, "提示", "请输入正确的电话号码");
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
	}

	/**
	 * Seconds left before another code can be requested. It is set to 60 on a what of 2 and
	 * lowered by each what-4 tick.
	 */
	private int recLen;

	/**
	 * Holds the activity only through a WeakReference, so pending messages, the countdown
	 * included, do not keep a finished activity reachable. Once it is gone, a message only clears
	 * the progress dialog.
	 */
	static class MyHandler extends Handler {
		WeakReference<UpdateBindTelDetailActivity> updateBindTelDetailActivityWeakReference;

		public MyHandler(UpdateBindTelDetailActivity updateBindTelDetailActivity) {
			updateBindTelDetailActivityWeakReference = new WeakReference<UpdateBindTelDetailActivity>(
					updateBindTelDetailActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			UpdateBindTelDetailActivity updateBindTelDetailActivity = updateBindTelDetailActivityWeakReference.get();
			// Runs for every message, countdown ticks included, and before the null check.
			MyDialog.getInstance().clearpreRequestDialog();
			if (updateBindTelDetailActivity != null) {
				// Countdown messages carry no obj, and casting null gives null. Only cases -1, -2,
				// 1 and 2 read the response.
				BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
				switch (msg.what) {
				case -1:
					if (response.getMessage() != null) {
						EvvoVio.circleLog(updateBindTelDetailActivity.Tag,
								"返回的错误码：" + response.getMessage());
						MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "获取验证码失败");
					} else {
						MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "获取验证码失败");
					}
					break;
				case -2:
					if (response.getMessage() != null) {
						EvvoVio.circleLog(updateBindTelDetailActivity.Tag,
								"返回的错误码：" + response.getMessage());
						MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "操作失败");
					} else {
						MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "操作失败");
					}
					break;
				case 1:
					// An extra of -101 stops the flow, and the dialog depends on whether the typed
					// number equals loginTel. Any other extra goes straight on to GetCodeTask,
					// with no new progress dialog shown.
					if (((Integer) response.getExtra()) == -101) {
						if (GlobalParams.loginTel != null && GlobalParams.loginTel.length() != 0
								&& GlobalParams.loginTel.equals(updateBindTelDetailActivity.userName)) {
							MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "你已经绑定了此手机号");
						} else {
							MyDialog.getInstance().resultRequestDialog(updateBindTelDetailActivity, "提示", "此手机号已经绑定了其它用户");
						}
					} else {
						GetCodeTask getCodeTask = new GetCodeTask(updateBindTelDetailActivity.httpHandler,
								updateBindTelDetailActivity.userName);
						getCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					break;
				case 2:
					// Greys out and disables the button, then schedules the first tick one second
					// later.
					if (updateBindTelDetailActivity.codeBtn != null) {
						updateBindTelDetailActivity.codeBtn.setAlpha((float) 0.5);
						updateBindTelDetailActivity.codeBtn.setClickable(false);
						updateBindTelDetailActivity.recLen = 60;
						Message codeMessage = Message.obtain();
						codeMessage.what = 4;
						this.sendMessageDelayed(codeMessage, 1000);
						updateBindTelDetailActivity.code = (String) response.getExtra();
					}
					break;
				case 3:
					// onCreate masks loginTel, so the next opening of this screen shows the new
					// number.
					GlobalParams.loginTel = updateBindTelDetailActivity.userName;
					updateBindTelDetailActivity.finish();
					break;
				case 4:
					if (updateBindTelDetailActivity.codeBtn != null) {
						// Each tick lowers recLen and shows it; for example, 60 becomes 59 after
						// one second. Ticks repeat while recLen is above 0, so after 60 seconds
						// the tick that reaches 0 re-enables the button at full opacity and
						// restores its label.
						updateBindTelDetailActivity.recLen = updateBindTelDetailActivity.recLen - 1;
						updateBindTelDetailActivity.codeBtn
								.setText("重发" + updateBindTelDetailActivity.recLen + "秒");
						updateBindTelDetailActivity.codeBtn.postInvalidate();
						if (updateBindTelDetailActivity.recLen > 0) {
							Message codeMessage = Message.obtain();
							codeMessage.what = 4;
							this.sendMessageDelayed(codeMessage, 1000);
						} else {
							updateBindTelDetailActivity.codeBtn.setClickable(true);
							updateBindTelDetailActivity.codeBtn.setAlpha((float) 1);
							updateBindTelDetailActivity.codeBtn.setText("获取验证码");
						}
					}
					break;
				default:
					break;
				}
			}
		}
	}
}
