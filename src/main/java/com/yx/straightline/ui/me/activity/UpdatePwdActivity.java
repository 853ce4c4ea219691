/*
 * Changes the account password after local checks. A click validates the three inputs in order
 * and, when all pass, starts UpdatePSWTask with the confirmed password under a progress dialog. On
 * a what of 1 the handler stores the new password in GlobalParams and under two preference keys,
 * then closes the screen. On a what of -1 it shows an error unless the activity is already
 * finishing.
 */
package com.yx.straightline.ui.me.activity;

import android.annotation.SuppressLint;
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
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.ui.login.handle.UpdatePSWTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

@SuppressLint("HandlerLeak")
public class UpdatePwdActivity extends BaseActivity {

	private EditText update_old_pwd, update_new_pwd, update_confirm_pwd;
	private String Tag = "UpdatePwdActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_update_pwd);
		update_old_pwd = (EditText) findViewById(R.id.update_old_pwd);
		update_new_pwd = (EditText) findViewById(R.id.update_new_pwd);
		update_confirm_pwd = (EditText) findViewById(R.id.update_confirm_pwd);

		TextView title_tv = (TextView) findViewById(R.id.tv_title);
		title_tv.setText("修改密码");
		Button done = (Button) findViewById(R.id.btn_get_button);
		done.setVisibility(View.VISIBLE);
		done.setText("完成");
		done.setBackgroundColor(Color.parseColor("#ff7d05"));
		done.setTextColor(Color.WHITE);
		done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Order matters: emptiness, a six-character minimum, the old password against
				// GlobalParams.password, a matching confirmation, then new different from old.
				// Each failure stops with a dialog; for example, old and new both abc123 pass the
				// first four checks and are caught by the last.
				if (update_old_pwd.getText().toString().length() == 0 || update_new_pwd.getText().toString().length() == 0
						|| update_confirm_pwd.getText().toString().length() == 0) {
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "密码不能为空");
				} else if (update_old_pwd.getText().toString().length() < 6 || update_new_pwd.getText().toString().length() < 6
						|| update_confirm_pwd.getText().toString().length() < 6) {
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "密码位数不能少于6位");
				} else if (!update_old_pwd.getText().toString().equals(GlobalParams.password)) {
					// Only the old-password input is cleared; the new and confirm inputs are kept.
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "旧密码输入有误，请重新输入");
					update_old_pwd.setText("");
				} else if (!update_confirm_pwd.getText().toString().equals(update_new_pwd.getText().toString())) {
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "新密码和确认密码不相同，请重新输入");
					update_new_pwd.setText("");
					update_confirm_pwd.setText("");
				} else if (update_old_pwd.getText().toString().equals(update_new_pwd.getText().toString())) {
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "新密码和旧密码相同，请重新输入");
					update_new_pwd.setText("");
					update_confirm_pwd.setText("");
				}

				else {
					MyDialog.getInstance().preRequestDialog(UpdatePwdActivity.this, "正在修改密码...", false);
					// The confirm text equals the new text here, because the earlier check
					// rejected any difference.
					UpdatePSWTask updatePSWTask = new UpdatePSWTask(httpHandler, GlobalParams.loginZXID,
							update_confirm_pwd.getText().toString());
					updatePSWTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});

		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UpdatePwdActivity.this.finish();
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
	 * Bound to the UI thread that builds the activity. Cases other than -1 and 1 do nothing.
	 */
	private Handler httpHandler=new Handler() {
		public void handleMessage(Message msg) {
			BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
			switch (msg.what) {
			case -1:
				MyDialog.getInstance().clearpreRequestDialog();
				// Skips the error dialog when the activity is closing; the progress dialog has
				// already been dismissed.
				if (isFinishing()) {
					break;
				}
				if (response.getMessage() != null) {
					EvvoVio.circleLog(Tag, "返回的错误码：" + msg.obj);
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "修改密码错误");
				} else {
					MyDialog.getInstance().resultRequestDialog(UpdatePwdActivity.this, "提示", "修改密码错误");
				}
				break;
			case 1:
				MyDialog.getInstance().clearpreRequestDialog();
				// Reads the new-password input when the reply arrives, not the value that was
				// sent. GlobalParams and both preference keys get the same text.
				if (update_new_pwd != null) {
					GlobalParams.password = update_new_pwd.getText().toString();
					PreferenceUtils.setString(UpdatePwdActivity.this, "USERPASSWORD", update_new_pwd.getText().toString());
					PreferenceUtils.setString(UpdatePwdActivity.this, "password", update_new_pwd.getText().toString());
				}
				UpdatePwdActivity.this.finish();
				break;
			}
		}
	};
}
