/*
 * Shows the bound phone number with its middle digits masked, or a notice that no number is bound,
 * above a list of actions. The list is filled by AdapterInDialog, and only its first row reacts to
 * a tap, opening UpdateBindTelDetailActivity and closing this screen.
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

import com.pelnorel.GlobalParams;
import com.pelnorel.adapter.AdapterInDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

//修改绑定手机号UpdateBindTelActivity
public class UpdateBindTelActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_tel);
		TextView telText = (TextView)findViewById(R.id.telText);//绑定手机 显示框
		TextView tv_title = (TextView) this.findViewById(R.id.tv_title);
		tv_title.setText("手机绑定");
		//显示手机号,手机中间几位隐藏
		if(null != GlobalParams.loginTel && GlobalParams.loginTel.length() != 0){
			StringBuffer sb = new StringBuffer();
			sb.append(GlobalParams.loginTel.substring(0, 3));
			sb.append("******");
			sb.append(GlobalParams.loginTel.substring(9,11));
			telText.setText(sb);
		} else {
			telText.setText("未绑定任何手机");
		}
		
		ListView updateListView = (ListView)findViewById(R.id.updateBindTelListView);
		// The adapter takes a string that names which list content to build.
		AdapterInDialog updateBindTelAdapter = new AdapterInDialog(UpdateBindTelActivity.this,"activity_update_bind_tel");
		updateListView.setAdapter(updateBindTelAdapter);
		updateListView.setOnItemClickListener(new UpdateBindTelListItemListener());
		
		LinearLayout fanhui = (LinearLayout)findViewById(R.id.ll_title_back);
		fanhui.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen on its first press, not on key repeats; false is returned for
		// every key.
		if ((keyCode==KeyEvent.KEYCODE_BACK) && event.getRepeatCount()==0) {
			finish();
		}
		return false;
	}
	
	private class UpdateBindTelListItemListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Only position 0 is handled: it opens the detail screen and finishes this one, so
			// Back from there does not come back here.
			switch (position) {
				case 0:
					Intent intent = new Intent(UpdateBindTelActivity.this,UpdateBindTelDetailActivity.class);
					startActivity(intent);
					finish();
					break;
			}
		}
	}
}
