/*
 * About screen: a list built by AdapterInDialog from the key "about_list", where tapping a row
 * opens one of four screens chosen by its position, plus an underlined text that opens the service
 * agreement screen. Both the title-bar back area and the hardware back key finish the activity.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorel.adapter.AdapterInDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

// 关于我们Activity
public class AboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_test);
		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		ListView listView = (ListView) findViewById(R.id.testListView);
		// Row order comes from this adapter; it must match the positions 0 to 3 handled in
		// AboutListItemListener.
		AdapterInDialog adapter = new AdapterInDialog(this, "about_list");
		listView.setAdapter(adapter);
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("关于");
		listView.setOnItemClickListener(new AboutListItemListener());

		TextView tvC = (TextView) findViewById(R.id.copyRightDiscTextView1);
		// Html.fromHtml with a <u> tag underlines the text so it reads as a link; the click
		// listener below performs the navigation.
		tvC.setText(Html.fromHtml("<u>圆形软件许可及服务协议</u>"));
		tvC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AboutActivity.this, AboutProtocol.class);
				AboutActivity.this.startActivity(intent);
			}
		});

	}

	/**
	 * The back key finishes explicitly and the event is still passed on to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	// ListView条目监听
	private class AboutListItemListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only positions 0 to 3 start a screen; any other position does nothing.
			switch (position) {
			case 0:// 关于圆形
				Intent zxintent = new Intent();
				zxintent.setClass(AboutActivity.this, AboutZXActivity.class);
				startActivity(zxintent);
				break;
			case 1:// 使用帮助
				Intent intent = new Intent();
				intent.setClass(AboutActivity.this, UseHelpActivity.class);
				startActivity(intent);
				break;
			case 2:
				// 声音和震动设置
				Intent commentIntent1 = new Intent(AboutActivity.this, SetVoiceForNews.class);
				startActivity(commentIntent1);
				break;
			case 3:// 评价APP
				Intent commentIntent = new Intent(AboutActivity.this, CommentActivity.class);
				startActivity(commentIntent);
				break;
			default:
				break;
			}
		}

	}
}
