/*
 * Hosts two tab pages, a guess fragment and a winner fragment, in one container and switches
 * between them by hiding one and showing the other, so both stay attached and keep their state.
 * Each tab button swaps the two button backgrounds, commits a fresh hide/show transaction and
 * sends a broadcast. The "rewardRedPoint" preference chooses whether the winner button starts with
 * its dot drawable, and opening that tab clears the flag. On destroy the "guessRecordDialog" flag
 * is not touched; instead "guessRedPoint" is cleared and a change broadcast is sent.
 */
package com.yx.straightline.dailyguess;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragment;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class DailyGuessListActivity extends BaseFragmentActivity implements android.view.View.OnClickListener{

	private ImageView historyBtn;
	private ImageView rewardBtn;
	private GuessFragment guessFragment;
	private WinnerFragment winnerFragment;
	private List<BaseFragment> tabFragments;
	private FragmentTransaction tran;
	
    private LinearLayout back;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_guess_list);
		setupViews();
	}
	
	/**
	 * 初始化页面
	 */
	private void setupViews() {
		// Index 0 holds the guess fragment and index 1 the winner fragment; onClick depends on
		// this order.
		tabFragments = new ArrayList<BaseFragment>();
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setOnClickListener(this);
		historyBtn = (ImageView) findViewById(R.id.btn_guess);
		historyBtn.setOnClickListener(this);
		rewardBtn = (ImageView)findViewById(R.id.btn_winner);
		rewardBtn.setOnClickListener(this);
		if (guessFragment == null) {
			guessFragment = new GuessFragment();
		}
		
		if (winnerFragment == null) {
			winnerFragment = new WinnerFragment();
		}
		
		tabFragments.add(guessFragment);
		tabFragments.add(winnerFragment);
		
		 tran = getSupportFragmentManager().beginTransaction();//获取fragment事务用以控制frament页面
		 
		 // Both fragments are added in the same transaction, so later tab switches only need hide
		 // and show and never re-create a fragment.
		 tran.add(R.id.fl_container, tabFragments.get(0));//默认显示第一页的fragment
		 tran.add(R.id.fl_container, tabFragments.get(1));
		 
		 tran.hide(tabFragments.get(1));
	     tran.show(tabFragments.get(0));
	     tran.commit();
		
		historyBtn.setBackgroundResource(R.drawable.btn_guess_pressed);
		
		
		// Reads the red-dot flag; it stays set until the winner tab is opened, which writes false.
		if(PreferenceUtils.getBoolean(MainApplication.getInstance(), "rewardRedPoint")){
			rewardBtn.setBackgroundResource(R.drawable.btv_winner_point);
		}else {
			rewardBtn.setBackgroundResource(R.drawable.btn_winner);
		}
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is written before the broadcast goes out, so a receiver that reads the
		// preference on receipt already sees false.
		PreferenceUtils.putBoolean(DailyGuessListActivity.this, "guessRedPoint", false);
		sendBroadcast(new Intent("com.yx.straightline.msg_change"));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
			case R.id.ll_back:
				this.finish();
				break;
			case R.id.btn_guess:
				historyBtn.setBackgroundResource(R.drawable.btn_guess_pressed);
				rewardBtn.setBackgroundResource(R.drawable.btn_winner);
				// A committed transaction cannot be reused, so every switch begins a new one.
				tran = getSupportFragmentManager().beginTransaction();
				tran.hide(tabFragments.get(1));
			    tran.show(tabFragments.get(0));
			    tran.commit();

				 Intent in = new Intent();
				 //设置action
				 in.setAction("fragment_update_winnerlist");
				 //发送Broadcast广播
				 sendBroadcast(in);
				 
				break;
			case R.id.btn_winner:
				// Clearing the flag here means the next setupViews picks the plain winner
				// drawable.
				PreferenceUtils.putBoolean(MainApplication.getInstance(), "rewardRedPoint",false);
				historyBtn.setBackgroundResource(R.drawable.btn_guess);
				rewardBtn.setBackgroundResource(R.drawable.btn_winner_pressed);
				tran = getSupportFragmentManager().beginTransaction();
				tran.hide(tabFragments.get(0));
			    tran.show(tabFragments.get(1));
			    tran.commit();
			    
			    Intent in1 = new Intent();
				 //设置action
			    in1.setAction("fragment_update_guesslist");
				 //发送Broadcast广播
				 sendBroadcast(in1);
				break;
				
		}
		
	}
}
