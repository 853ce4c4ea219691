/*
 * Shows the result announcement for one product. It reads the product id from the launching Intent
 * and asks DBManager for the winner cursor. The cursor's current row fills the header (phase, name
 * and model, correct price) and decides between the winner list and the nobody-won views. The same
 * cursor then backs RewardListAdapter, which renders one list item per row. It stays in mCursor
 * until onDestroy closes it.
 */
package com.yx.straightline.ui.guess;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;

public class GuessRewardListActivity extends BaseActivity {
	private ListView mLv_reward_list;
	private TextView mTv_reward_title;
	private TextView mTv_price;
	private LinearLayout ll_back;
	private TextView tv_title;
	private TextView tv_nobody_win;
	private ImageView iv_nobody_win;
	private TextView tv_phase;
	private TextView tv_line;
	private TextView gongbu;
	private TextView tv_help;
	private String productId;
	private String Tag = "GuessRewardListActivity";
	private String title ;
	private String price;
	private RewardListAdapter adapter;
	/**
	 * Same cursor the adapter reads from; kept here only so onDestroy can close it.
	 */
	private Cursor mCursor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guess_reward_list);
		this.bindViews();
		init();
	}

	@Override
	protected void onDestroy() {
		// Null when init never reached the assignment; the isClosed check avoids closing it twice.
		if (mCursor != null && !mCursor.isClosed()) {
			mCursor.close();
		}
		super.onDestroy();
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout; init relies
	 * on these fields being set.
	 */
	private void bindViews() {
		mTv_reward_title = (TextView) findViewById(R.id.tv_reward_title);
		mTv_price = (TextView) findViewById(R.id.tv_price);
		mLv_reward_list = (ListView) findViewById(R.id.lv_reward_list);
	    ll_back = (LinearLayout) findViewById(R.id.ll_title_back);
	    tv_title = (TextView) findViewById(R.id.tv_title);
	    tv_nobody_win = (TextView) findViewById(R.id.tv_nobody_win);
	    iv_nobody_win = (ImageView) findViewById(R.id.nobodywin);
	    tv_phase = (TextView) findViewById(R.id.tv_reward_phase);
	    tv_line = (TextView) findViewById(R.id.tv_line2);
	    gongbu = (TextView) findViewById(R.id.tv_gongbu);
	    tv_help = (TextView) findViewById(R.id.get_help);
	    tv_help.setText("活动规则");
	    tv_help.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GuessRewardListActivity.this, DailyGuessAboutActivity.class);
				intent.putExtra("entry", "1");
				startActivity(intent);
				}
			});
	}

	private void init() {
		//根据productId执行查询，获取中奖用户信息
		productId = this.getIntent().getStringExtra("productId");
		EvvoVio.circleLog(Tag,"接收到的Id"+ productId);
		Cursor c = DBManager.queryWinnerList(productId);
       // Reads the row the cursor currently points at: a userId of "-1" there is treated as no
       // winner, so the nobody-win text and image appear and the list, separator and gongbu label
       // are hidden; INVISIBLE rather than GONE keeps their space in the layout.
       if(c.getString(c.getColumnIndex("userId")).equals("-1")){
    	   tv_nobody_win.setVisibility(View.VISIBLE);
    	   iv_nobody_win.setVisibility(View.VISIBLE);
    	   tv_line.setVisibility(View.INVISIBLE);
    	   mLv_reward_list.setVisibility(View.INVISIBLE);
    	   gongbu.setVisibility(View.INVISIBLE);
       }else{
    	   tv_nobody_win.setVisibility(View.INVISIBLE);
    	   iv_nobody_win.setVisibility(View.INVISIBLE);
    	   tv_line.setVisibility(View.VISIBLE);
    	   mLv_reward_list.setVisibility(View.VISIBLE);
    	   gongbu.setVisibility(View.VISIBLE);
       }
           // Header values come from the same current row as the userId check, so they are shown
           // in the nobody-won case too.
           String phase = c.getString(c.getColumnIndex("phase"));
  	       String productName = c.getString(c.getColumnIndex("productName"));
  	       String productModel = c.getString(c.getColumnIndex("productModel"));
  	       price = c.getString(c.getColumnIndex("correctPrice"));
	       ll_back.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
				finish();
				}
			 });
	       // For example productName "A" and productModel "B" give " A/B", with a leading space.
	       title = " "+productName + "/"+ productModel;
	       tv_phase.setText("第"+phase+"期");
	       mTv_reward_title.setText(title);
	       mTv_price.setText("本次产品的价格为" + price + "元");
	       tv_title.setText("开奖公告");
		  // Stored before the adapter gets it so onDestroy can close it; with autoRequery false
		  // the adapter does not requery it on content changes.
		  mCursor = c;
		  adapter = new RewardListAdapter(this, c, false);
		  mLv_reward_list.setAdapter(adapter);
	}
 }
