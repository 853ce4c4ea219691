/*
 * Shows a list of help topics. Tapping row 0, 1 or 2 opens HelperActivity with that row index as
 * the "catalog" int extra. The title-bar back area and the Back key both close the screen.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnorel.adapter.AdapterInDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.help.HelperActivity;

public class UseHelpActivity extends BaseActivity {
	private LinearLayout fanhui;
	ListView listView;
	AdapterInDialog adapter;
	private TextView tv_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_use_help);
		fanhui = (LinearLayout) findViewById(R.id.ll_title_back);
		listView = (ListView) findViewById(R.id.use_help_view);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("使用说明");
		// The rows come from AdapterInDialog, built with this screen's layout key. Row positions
		// map directly to the catalog numbers HelperActivity reads, so their order must stay in
		// step.
		adapter = new AdapterInDialog(this, "activity_use_help");
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ListItemListener());
		
		fanhui.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	private class ListItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Each case passes its own position as "catalog", so row 1 opens catalog 1. A tap on
			// any position above 2 matches no case and opens nothing.
			switch (position) {
			case 0:
				Intent one=new Intent();
				one.putExtra("catalog", 0);
				one.setClass(UseHelpActivity.this, HelperActivity.class);
				startActivity(one);
				break;
			case 1:
				Intent two=new Intent();
				two.putExtra("catalog", 1);
				two.setClass(UseHelpActivity.this, HelperActivity.class);
				startActivity(two);
				break;
			case 2:
				Intent three=new Intent();
				three.putExtra("catalog", 2);
				three.setClass(UseHelpActivity.this, HelperActivity.class);
				startActivity(three);
				break;
			}

		}
	}
}
