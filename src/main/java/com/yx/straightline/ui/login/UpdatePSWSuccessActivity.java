/*
 * Shows a success screen after a password reset or a phone binding, with the title and status text
 * chosen by the entryFlag extra. Every exit path runs the same four steps: the hardware back key
 * in onKeyDown, onBackPressed, the title back area and the back-to-login button. The steps are:
 * start LoginActivityNew, finish the LoginActivityNew tracked by ActivityCollector, finish all
 * collected activities, then broadcast CLEAR_USERID. A change to that sequence has to be made in
 * all four places to keep them in step.
 */
package com.yx.straightline.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;

public class UpdatePSWSuccessActivity extends BaseActivity {
	@Override
	public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// Requiring a repeat count of 0 limits the sequence to the first key-down event,
				// so holding the back key does not start the login screen again and again.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					startActivity(new Intent(UpdatePSWSuccessActivity.this, LoginActivityNew.class));
					ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginActivityNew");
					ActivityCollector.getInstance().finishAllActivity();
					sendBroadcast(new Intent("CLEAR_USERID"));
				}
				break;
			default:
				break;
		}
		// Returns false for every key, the back key included, so no key is reported as consumed
		// here.
		return false;
	}

	private LinearLayout backLayout;
	private String entryFlag;
	private TextView titleView;
	private Button backToLoginButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_pswsuccess);
		// The caller must supply entryFlag, because equals is called on it directly. A value of
		// "0" sets a reset-password title and keeps the layout's status text. A value of "1" sets
		// a phone-binding title and status. Any other value leaves both texts as the layout
		// defines them.
		entryFlag = getIntent().getStringExtra("entryFlag");
		titleView = (TextView) findViewById(R.id.tv_title);
		final TextView tv_show_status = (TextView) findViewById(R.id.tv_show_status);
		if(entryFlag.equals("0")){
			titleView.setText("重置密码成功");
		}else if(entryFlag.equals("1")){
			titleView = (TextView) findViewById(R.id.tv_title);
			titleView.setText("绑定手机号");
			tv_show_status.setText("恭喜您，手机号绑定成功");
		}
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		backLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdatePSWSuccessActivity.this,LoginActivityNew.class);
				startActivity(intent);
				ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginActivityNew");
				ActivityCollector.getInstance().finishAllActivity();
				sendBroadcast(new Intent("CLEAR_USERID"));
			}
		});
		backToLoginButton = (Button) findViewById(R.id.back_to_login);

		backToLoginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UpdatePSWSuccessActivity.this,LoginActivityNew.class);
				startActivity(intent);
				ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginActivityNew");
				ActivityCollector.getInstance().finishAllActivity();
				sendBroadcast(new Intent("CLEAR_USERID"));
			}
		});
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(UpdatePSWSuccessActivity.this, LoginActivityNew.class));
		ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.login.LoginActivityNew");
		ActivityCollector.getInstance().finishAllActivity();
		sendBroadcast(new Intent("CLEAR_USERID"));
	}

}
