/*
 * Second registration step: reads the phone number from the "phoneNumber" extra, shows it masked,
 * and collects a nickname and a password. The complete button checks, in order, for an empty
 * nickname, an empty password, fewer than six characters and a mismatch. If all pass and the
 * device is online, it sends the password, phone number and nickname to RegisterSetInfoActivity.
 * The title bar and the cancel button both just close the screen.
 */
package com.yx.straightline.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 注册-1
 * 
 */
@SuppressLint("HandlerLeak")
public class RegisterNextActivity extends BaseActivity implements View.OnClickListener{

	private EditText nickname, newPwd, confirmPwd;
	private Button cancel,done;
	private TextView telNumb;
	private String userName;
	private RelativeLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.last_register);
		
		back = (RelativeLayout)findViewById(R.id.rl_layout_title);
		back.setOnClickListener(this);
		
		nickname = (EditText)findViewById(R.id.et_phonenum);
		newPwd = (EditText)findViewById(R.id.et_psw);
		confirmPwd = (EditText)findViewById(R.id.et_psw_check);
		
		cancel = (Button)findViewById(R.id.btn_cancel);
		cancel.setOnClickListener(this);
		done = (Button)findViewById(R.id.btn_complete);
		done.setOnClickListener(this);
		
		telNumb = (TextView)findViewById(R.id.telNumb);
		telNumb.setTextColor(Color.BLUE);
		//获得手机号
		userName = getIntent().getStringExtra("phoneNumber");
		StringBuffer userNameSting = new StringBuffer();
		// Masking needs at least 11 characters because substring(9, 11) reads the last two; for
		// example 12345678901 becomes 123******01, hiding characters 4 to 9.
		userNameSting.append(userName.substring(0, 3));
		userNameSting.append("******");
		userNameSting.append(userName.substring(9, 11));
		telNumb.setText(userNameSting);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the result dialog is cleared, as this screen opens no progress dialog.
		MyDialog.getInstance().clearResultRequestDialog();
		nickname = null;
		newPwd = null;
		cancel = null;
		confirmPwd = null;
		telNumb = null;
		done = null;
		back = null;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.rl_layout_title:
			finish();
			break;
		case R.id.btn_cancel:
			finish();
			break;
		case R.id.btn_complete:
			String nickName = nickname.getText().toString();
			String password = newPwd.getText().toString();
			String confirmpassword = confirmPwd.getText().toString();
			if (nickName.length() == 0) {
				MyDialog.getInstance().resultRequestDialog(
						this, "提示",
						"昵称不能为空");
			} else if (password.length() == 0) {
				MyDialog.getInstance().resultRequestDialog(
						this, "提示",
						"密码不能为空");
			} else if (password.length() < 6
					&& password.length() != 0) {
				MyDialog.getInstance().resultRequestDialog(
						this, "提示",
						"密码不能少于6位");
			} else if (!password.equals(confirmpassword)) {
				// Only a mismatch clears the password fields; the other failures keep what was
				// typed.
				newPwd.setText("");
				confirmPwd.setText("");
				MyDialog.getInstance().resultRequestDialog(this, "提示",
						"两次密码不一致，请重新输入");
			} else{
				// Connectivity is checked only after every field check passes.
				if (NetWorkIsAvailable.isInternetConnected(this)) {
					/**
					 * 跳转信息设置界面
					 */
					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), RegisterSetInfoActivity.class);
					// From here on the phone number travels under the "userName" key, next to
					// "passWord" and "nickName".
					intent.putExtra("passWord", password);
					intent.putExtra("userName", userName);
					intent.putExtra("nickName", nickName);
					startActivity(intent);
				} else MyDialog.getInstance().resultRequestDialog(this, "提示",
						"请先连接网络");
			}
			break;
		}
	}

}
