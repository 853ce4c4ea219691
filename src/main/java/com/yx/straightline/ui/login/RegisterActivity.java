/*
 * Runs the first registration step: the user enters a phone number, requests a verification code
 * and goes on once the typed code matches. Clicking the get-code label checks the number format
 * and the network, then starts CheckUserNameTask. MyHandler chains from its what 1 result to
 * GetCodeTask when the number is free, or offers to cancel or unbind when it is taken. A what 2
 * result stores the returned code, enables the next button and starts a 60-second countdown that
 * MyHandler drives by posting what 3 to itself each second. The next button compares the typed
 * code with the stored one and passes the phone number to RegisterNextActivity.
 */
package com.yx.straightline.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.CheckUserNameTask;
import com.yx.straightline.ui.login.handle.GetCodeTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.AboutProtocol;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.widget.AlertDialog;

import java.lang.ref.WeakReference;

/**
 * 注册
 * 
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

	private EditText phonenum;
	private EditText input;
	private TextView phoneCheck;
	private LinearLayout back;
	private ImageView nextBtn;
	/**
	 * userName is set on each get-code click and reused by MyHandler for GetCodeTask and
	 * UnBundActivity. code is null until a what 2 message fills it.
	 */
	private String userName,code;
	/**
	 * Seconds left before the code can be requested again. A what 2 message sets it to 60 and each
	 * what 3 tick lowers it by one.
	 */
	private int recLen;
	private MyHandler httpHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		httpHandler = new MyHandler(this);
		phonenum = (EditText) findViewById(R.id.et_phonenum);
		phoneCheck = (TextView) findViewById(R.id.tv_get_check);
		phoneCheck.setOnClickListener(this);
		back = (LinearLayout) findViewById(R.id.ll_title_back);
		back.setOnClickListener(this);
		nextBtn = (ImageView) findViewById(R.id.nextBtn);
		input = (EditText) findViewById(R.id.et_phone_check);
		TextView tx_protocol = (TextView)findViewById(R.id.tx_protocol);
		tx_protocol.setOnClickListener(this);
		// The next button starts disabled and dimmed, and only a what 2 message enables it.
		nextBtn.setClickable(false);
		nextBtn.setAlpha(0.5f);
		nextBtn.setOnClickListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			// Returning true consumes the back key after finishing, so the default back handling
			// does not also run.
			return true;
		}else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		// The click and handler paths test these views for null, so a message that arrives after
		// destroy leaves them untouched.
		phoneCheck = null;
		phonenum = null;
		back = null;
		nextBtn = null;
		input = null;
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_get_check:
			if (phonenum != null) {
				userName = phonenum.getText()
						.toString();
				// The number format is checked before connectivity, so an invalid number gets its
				// own prompt even when offline.
				if (CommonUtil.isMobileNO(userName)) {
					if (NetWorkIsAvailable.isInternetConnected(this)) {
						MyDialog.getInstance().preRequestDialog(
								this,
								"正在获取验证码...",
								false);
						CheckUserNameTask checkUserNameTask = new CheckUserNameTask(httpHandler,userName);
						checkUserNameTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						
					}else MyDialog.getInstance().resultRequestDialog(this, "提示",
							"请先连接网络");
				} else
					MyDialog.getInstance().resultRequestDialog(this, "提示",
							"请输入正确的电话号码");
			}
			break;
			
		case R.id.nextBtn:
			if (input != null) {
				// An empty entry gets its own prompt. Before any code arrives code is null, so any
				// typed value fails equals and shows the wrong-code prompt.
				if (input.getText().toString().equals("")) {
					MyDialog.getInstance().resultRequestDialog(
							this, "提示",
							"请先输入验证码");
				}else if (!input.getText().toString().equals(code)) {
					MyDialog.getInstance().resultRequestDialog(
							this, "提示",
							"验证码输入有误");
				}else {
					Intent intent = new Intent();
					// Only the phone number is forwarded, under the "phoneNumber" key that
					// RegisterNextActivity reads.
					intent.putExtra("phoneNumber", userName);
					intent.setClass(this,RegisterNextActivity.class);
					startActivity(intent);
				}
			}
			break;
			
		case R.id.tx_protocol:
			Intent intent = new Intent(this, AboutProtocol.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	static class MyHandler extends Handler {
		WeakReference <RegisterActivity> registerActivityWeakReference;
		public MyHandler(RegisterActivity registerActivity) {
			registerActivityWeakReference = new WeakReference<RegisterActivity>(registerActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			RegisterActivity registerActivity = registerActivityWeakReference.get();
			// Every message clears the progress dialog, including the what 3 timer ticks.
			MyDialog.getInstance().clearpreRequestDialog();
			if (registerActivity != null) {
				switch (msg.what) {
				case 1:
					if(msg.obj != null) {
						BasicShowMsgResponse basicShowMsgResponse = (BasicShowMsgResponse)msg.obj;
						// The extra is unboxed as an Integer, and -101 marks a number that is
						// already registered.
						if((Integer)basicShowMsgResponse.getExtra() != -101) {  //该号码未被注册
							// registerActivity.httpHandler is this handler, so the code result
							// comes back here as another message.
							GetCodeTask getCodeTask = new GetCodeTask(registerActivity.httpHandler,registerActivity.userName);
							getCodeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}else {	//该号码已注册
							// The positive button closes this screen. The negative button opens
							// UnBundActivity with the phone number and then closes this screen.
							AlertDialog dialog = new AlertDialog(registerActivity, "该手机已被注册", "取消注册", "解绑手机", true);
							dialog.show(new AlertDialog.IBaseDialogListener(){

								@Override
								public void onPositiveButtonClicked(View convertView) {//取消注册
									registerActivity.finish();
								}

								@Override
								public void onNegativeButtonClicked(View convertView) {//解绑手机
									Intent intent = new Intent();
									intent.setClass(registerActivity, UnBundActivity.class);
									intent.putExtra("userName", registerActivity.userName);
									registerActivity.startActivity(intent);
									registerActivity.finish();
								}});
						}
					}
					break;
				case -1:
					MyDialog.getInstance().resultRequestDialog(registerActivity, "提示", "验证码获取失败，请重新获取");
					break;
				case 2:
					if(msg.obj != null) {
						BasicShowMsgResponse basicShowMsgResponse = (BasicShowMsgResponse)msg.obj;
						if(registerActivity.phoneCheck != null && registerActivity.nextBtn != null) {
							registerActivity.phoneCheck.setAlpha(0.5f);
							registerActivity.phoneCheck.setClickable(false);
							// One second after this, the first what 3 tick shows 59. The sixtieth
							// tick brings recLen to 0 and restores the label.
							registerActivity.recLen = 60;
							Message message = Message.obtain();
							message.what = 3;
							sendMessageDelayed(message, 1000);
							registerActivity.nextBtn.setClickable(true);
							registerActivity.nextBtn.setAlpha(1f);
							// Kept for the local comparison with the typed code in onClick.
							registerActivity.code = (String)basicShowMsgResponse.getExtra();
						}
					}
					break;
				case 3:	//发送验证码按钮的计时操作
					if(registerActivity.phoneCheck != null) {
						// Example: at recLen 2 a tick shows "重发1秒" and posts another tick; the
						// next tick drops recLen to 0 and takes the reset branch, so the label is
						// clickable again.
						registerActivity.recLen--;
						registerActivity.phoneCheck.setText("重发"+registerActivity.recLen + "秒");
						registerActivity.phoneCheck.postInvalidate();
						if(registerActivity.recLen > 0) {
							Message message = Message.obtain();
							message.what = 3;
							sendMessageDelayed(message, 1000);
						}else {
							registerActivity.phoneCheck.setClickable(true);
							registerActivity.phoneCheck.setAlpha(1f);
							registerActivity.phoneCheck.setText("获取验证码");
						}
					}
					break;		
				}
			}
		}
	}
}
