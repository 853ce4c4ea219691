/*
 * Drives the phone-verification step of password recovery. It shows the login phone number masked
 * and requests a code for the login name on a background task. The code button stays disabled
 * during a 60-second countdown run by handler. An SMS broadcast receiver, registered in onCreate
 * and unregistered in onDestroy, watches for a message with a fixed prefix and copies the four
 * characters after it into the input. The done button compares the input with GlobalParams.code
 * and, on a match, moves on to CheckPwdActivity. The back arrow and the hardware back key both
 * return to UpdatePwdActivity.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.pelnorel.engine.UserLoginEngine;
import com.daltebex.NetWorkIsAvailable;
import com.pelnorel.util.BeanFactory;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

/**
 * 手机验证界面
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class ForgetPwdActivity extends BaseActivity {

	private LinearLayout fanhui;
	private Button codeBtn;
	private EditText input;

	// Holds the four-character code most recently cut out of an incoming SMS.
	private String outString;
	private String strContent;
	private Handler mhandler;
	private TextView tv_title;
	private Button done;
	private TextView telNumb;

	// 广播接收器，监听短信是否到来
	private BroadcastReceiver smsReceiver;
	// Matches only the SMS_RECEIVED broadcast, so the receiver below is called only for incoming
	// text messages.
	private IntentFilter filter2;

	@SuppressLint("DefaultLocale")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);

		fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		codeBtn = (Button) findViewById(R.id.getCodeBtn);
		input = (EditText) findViewById(R.id.input);
		telNumb = (TextView) findViewById(R.id.telNumb);
		StringBuffer sb = new StringBuffer();
		// Shows the first three and the last two characters of an 11-character number, with six
		// asterisks between (indexes 0-3 and 9-11). loginTel must have at least 11 characters, or
		// substring throws StringIndexOutOfBoundsException.
		sb.append(GlobalParams.loginTel.substring(0, 3));
		sb.append("******");
		sb.append(GlobalParams.loginTel.substring(9, 11));
		telNumb.setText(sb);
		telNumb.setTextColor(Color.BLUE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("手机验证");

		done = (Button) findViewById(R.id.btn_get_button);
		done.setVisibility(View.VISIBLE);
		done.setText("完成");
		done.setBackgroundColor(Color.parseColor("#ff7d05"));
		done.setTextColor(Color.WHITE);

		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty input is ignored. A wrong code clears the field for another try. Only
				// an exact match with GlobalParams.code opens CheckPwdActivity and closes this
				// screen.
				if (input.getText().toString().length() != 0) {
					if (!input.getText().toString().equals(GlobalParams.code)) {
						input.setText("");
					} else {
						Intent intent = new Intent();
						intent.setClass(ForgetPwdActivity.this, CheckPwdActivity.class);
						startActivity(intent);
						finish();
					}
				}
			}
		});

		// The back arrow starts UpdatePwdActivity explicitly instead of relying on the back stack.
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(ForgetPwdActivity.this, UpdatePwdActivity.class);
				startActivity(intent);
				finish();
			}
		});

		codeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection nothing happens and the button stays enabled.
				boolean flag = NetWorkIsAvailable.isInternetConnected(ForgetPwdActivity.this);
				if (flag) {
					// The button is dimmed and made unclickable to stop repeat requests. It is
					// enabled again either in onPostExecute on failure or when the countdown
					// reaches zero.
					codeBtn.setAlpha(.5f);
					codeBtn.setClickable(false);

					getCode(GlobalParams.loginName);
				}
			}
		});

		// 注册广播接收器
		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");

		mhandler = new Handler() {
			public void handleMessage(Message msg) {
				codeBtn.setText(strContent);
			};
		};
		smsReceiver = new BroadcastReceiver() {
			private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
			private static final String queryString = "【示例诊所】您的验证码为:";

			@Override
			public void onReceive(Context context, Intent intent) {
				// 处理收到信息之后要做的动作
				if (intent.getAction().equals(SMS_RECEIVED)) {// 接收到来的信息

					SmsManager smsmanger = SmsManager.getDefault();// 获取短信管理器
					Bundle bundle = intent.getExtras();// 获取intent对象中的数据包,
					// 格式为键-值对
					if (bundle != null) {
						// Each PDU is one raw SMS part. Every part is decoded and then tested on
						// its own against the prefix.
						Object[] pdus = (Object[]) bundle.get("pdus");// 根据pdus来获取pdu对象数组
						SmsMessage[] messages = new SmsMessage[pdus.length];// 根据数组的个数构建sms数组

						for (int i = 0; i < pdus.length; i++) {
							// 将pdu对象转换成sms对象
							messages[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
						}

						for (SmsMessage message : messages) {
							String msg = message.getMessageBody(); // 获取短信的内容
							final String fromAddress = message.getOriginatingAddress(); // 获取发信人的号码
							// The code is taken as exactly the four characters after the prefix. A
							// body that matches the prefix but has fewer than four characters
							// after it makes substring throw.
							if (msg.toLowerCase().startsWith(queryString)) {// 判断消息是不是以规定的标识开头的，如果是就取出验证码
								outString = msg.substring(queryString.length(), queryString.length() + 4);
								input.setText(outString);
							}
						}
					}

				}
			}
		};

		// 注册广播接收器
		registerReceiver(smsReceiver, filter2);
	}

	/**
	 * 获取验证码
	 */
	private void getCode(final String userName) {
		new MyHttpTask<String, String>() {
			@Override
			protected void onPreExecute() {
			}

			@Override
			protected String doInBackground(String... params) {
				// getInstance is called before getImpl, and its return value is discarded.
				BeanFactory.getInstance();
				UserLoginEngine engine = BeanFactory.getImpl(UserLoginEngine.class);
				// Stays empty if either exception is caught, which onPostExecute treats as failure
				// and answers by enabling the button again.
				String result = "";
				try {
					result = engine.getCode(userName);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(String result) {
				// Only the exact string "成功" starts the countdown; any other reply, including "",
				// enables the button again right away.
				if ("成功".equals(result)) {
					// Reset to 60 on each success, so a second request restarts the full
					// countdown. The first tick arrives one second later.
					recLen = 60;
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message,  1000);
				} else {
					codeBtn.setClickable(true);
					codeBtn.setAlpha(1f);
				}
				super.onPostExecute(result);
			}
		}.executeProxy();
	}

	// 验证码倒计时
	private int recLen = 60;
	final Handler handler = new Handler() {

		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				// Trace from 60: the first tick shows 59 and queues the next. When recLen goes
				// from 1 to 0, the "0" label is replaced at once by the get-code text and the
				// button is enabled again, about 60 seconds after the request.
				recLen--;
				codeBtn.setText("重发" + recLen + "秒");
				if (recLen > 0) {
					Message message = handler.obtainMessage(1);
					handler.sendMessageDelayed(message, 1000);
				} else {
					codeBtn.setClickable(true);
					codeBtn.setAlpha(1f);
					codeBtn.setText("获取验证码");
				}
				break;
			}
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 acts only on the first press, so holding the key does not launch
		// UpdatePwdActivity several times. Returning false reports the event as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Intent intent = new Intent();
			intent.setClass(ForgetPwdActivity.this, UpdatePwdActivity.class);
			startActivity(intent);
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate, so the receiver does not outlive this activity.
		unregisterReceiver(smsReceiver);
	}

	/**
	 * 自定义一个抽象类MyHttpTask，统一任务的执行入口
	 */
	protected abstract class MyHttpTask<Params, Result> extends AsyncTask<Params, Void, Result> {

		/**
		 * Forwards to AsyncTask.execute, which must be called on the UI thread and only once for
		 * each task instance.
		 */
		public final AsyncTask<Params, Void, Result> executeProxy(Params... params) {
			return super.execute(params);
		}

	}
}
