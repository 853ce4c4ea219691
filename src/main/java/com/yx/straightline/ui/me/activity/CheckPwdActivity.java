/*
 * Shows the password held in GlobalParams.password under the title "密码查询". The back area
 * explicitly starts MTSettingActivity and then finishes this screen.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 查看密码
 *
 */
public class CheckPwdActivity extends BaseActivity{
	private LinearLayout fanhui;
	private TextView tv_title,old_pwd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_pwd);
		
		fanhui = (LinearLayout)findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back starts a new MTSettingActivity before finishing, rather than only finishing
				// and returning to whatever started this screen.
				Intent intent=new Intent();
				intent.setClass(CheckPwdActivity.this, MTSettingActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("密码查询");
		old_pwd = (TextView)findViewById(R.id.old_pwd);
		// The text is built by string concatenation, so a null password is displayed as "null".
		old_pwd.setText("密码："+GlobalParams.password);
	}
}
