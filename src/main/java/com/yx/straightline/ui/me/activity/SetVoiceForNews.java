/*
 * Shows two notification switches, one for voice alerts and one for the second option, and keeps
 * them in step with the integer preferences "voiceState" and "stockState". initView looks up the
 * views and then initData loads the stored values, sets each switch and attaches listeners that
 * save every later change.
 */
package com.yx.straightline.ui.me.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.library.switchbutton.SwitchButton;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

/**
 *  通知设置类,声音提示
 * 
 */
public class SetVoiceForNews extends BaseActivity {
	
	private LinearLayout linearLayout;
	private TextView textView;
	private SwitchButton switchVoiceButton;
	private SwitchButton switchStockButton;
	/**
	 * Preference value behind the voice switch; the listener stores 0 when the switch is checked
	 * and 1 when it is unchecked.
	 */
	private int voiceState=0;
	private int stockState=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_voice_for_news);
		initView();
		initData();
	}
	
	/*
	 * 初始化数据控件
	 */
	private void initView(){
		linearLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		textView=(TextView)findViewById(R.id.tv_title);
		switchVoiceButton = (SwitchButton)findViewById(R.id.setvoicebutton);	//声音提示
		switchStockButton = (SwitchButton)findViewById(R.id.setstockbutton);
	}

	private void initData(){
		textView.setText("新消息通知");
		linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both values are read, and the switches toggled, before any listener is attached, so
		// setting the starting position writes nothing back to preferences.
		voiceState=PreferenceUtils.getInt(this,"voiceState");		
		stockState=PreferenceUtils.getInt(this,"stockState"); 
		if(voiceState==0){
			// A stored 0 toggles the switch once from its layout state; any other value leaves it
			// as laid out.
			switchVoiceButton.toggle();
		}
		if(stockState==0){
			switchStockButton.toggle();
		}		
		switchVoiceButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Unchecked saves 1 and checked saves 0, the same mapping that the startup toggle
				// reads back.
				if(isChecked==false){
					PreferenceUtils.setInt(SetVoiceForNews.this,"voiceState", 1);
				}else{
					PreferenceUtils.setInt(SetVoiceForNews.this,"voiceState", 0);
				}				
			}
		});
		switchStockButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(isChecked==false){
					PreferenceUtils.setInt(SetVoiceForNews.this,"stockState", 1);
				}else{
					PreferenceUtils.setInt(SetVoiceForNews.this,"stockState", 0);
				}				
			}
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	
}
