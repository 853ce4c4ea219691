/*
 * Shows the service agreement text in a TextView that scrolls by itself, with a title and a back
 * area that finishes the activity; initView must run before initData, because initData uses the
 * views it finds.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 服务协议
 * 
 * 
 */
public class AboutProtocol extends BaseActivity {

	private TextView tx;
	private LinearLayout fanhui;
	private TextView tv_title;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_protocol);
		initView();
		initData();
	}

	/**
	 * 初始化视图
	 */
	private void initView() {
		tx = (TextView) findViewById(R.id.protocol_text);
		fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// ScrollingMovementMethod lets the TextView scroll its own text without an enclosing
		// ScrollView.
		tx.setMovementMethod(ScrollingMovementMethod.getInstance());
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		tv_title.setText("服务协议");

	}
}
