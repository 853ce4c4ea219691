/*
 * Shows a static help page titled "帮助", whose back button only finishes the activity and returns
 * to the alarm-settings screen that opened it.
 */
package com.yx.straightline.ui.medical.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

public class WarningHelpActivity extends BaseActivity{

	private LinearLayout lback;
	private TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_warning_help);
		lback=(LinearLayout) findViewById(R.id.ll_title_back);
		title=(TextView) findViewById(R.id.tv_title);
		title.setText("帮助");
		// No result is returned to the caller when the page is closed.
		lback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				 finish();
			}
		});
	}

	

}
