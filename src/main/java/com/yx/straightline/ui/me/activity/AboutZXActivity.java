/*
 * Shows the "about" screen: it puts MustChangedParams.showCOde into the textcode view, sets the
 * title, and finishes on the title-bar back area or the hardware back key.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennotro.MustChangedParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

// 关于圆形Activity
public class AboutZXActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_about_zx);
		LinearLayout fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		TextView textcode = (TextView) findViewById(R.id.textcode);
		// The text shown is the static showCOde value as it stands; nothing here formats it.
		textcode.setText(MustChangedParams.showCOde);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("关于圆形");
	}

	/**
	 * The back key finishes explicitly, then still passes the event to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

}
