/*
 * Lists the games stored in the local database. getData reads every row of DBManager.getAllGame
 * into newList, and GameAdapter shows that list. The adapter is given myHandler so a row click
 * comes back as a what == 100 message carrying the clicked view. The handler reads the row's
 * GameViewHolder and opens PlayGameActivity with the game's link, name and remark. If the remark
 * is blank, it looks it up by name in the database.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.GameAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

//游戏列表
public class GameListActivity extends BaseActivity {
	
	private final String Tag = "GameListAcitivity";
	private ListView game_list ;
	private  MyHandler myHandler ;
	/**
	 * The same list object is handed to GameAdapter, so getData fills it in place instead of
	 * replacing it.
	 */
	private ArrayList<GameInfo> newList = new ArrayList<GameInfo>(); 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_game_list);
		myHandler = new MyHandler(this);
		initView();
		// Must follow initView, because initData sets the adapter on game_list, which initView
		// looks up.
		initData();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	void  initView(){
		game_list = (ListView)findViewById(R.id.lv_game_list);
		LinearLayout  ll_title_back = (LinearLayout) this.findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameListActivity.this.finish();
			}
		});
		TextView titleTv = (TextView) this.findViewById(R.id.tv_title);
		titleTv.setText("游戏");
		
	}
	
	void  initData(){
		getData();
		GameAdapter gameAdapter =new GameAdapter(newList, this, myHandler);
		game_list.setAdapter(gameAdapter);
	}
	
	void getData() {
		// Emptied first so a repeat load does not append duplicate rows.
		if(newList!=null&&newList.size()>0){
			newList.clear();
		}
		GameInfo info;
		Cursor cursor = null;
		try {
			// Any failure, including a null cursor making moveToFirst throw, is only logged.
			// newList then keeps whatever rows were read before the error.
			cursor = DBManager.getAllGame();
			// The first row is read here and the rest in the loop below, so an empty result leaves
			// newList empty.
			if (cursor.moveToFirst()) {
				info = new GameInfo();
				info.setName(cursor.getString(cursor.getColumnIndex("name")));
				info.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
				info.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
				info.setLink(cursor.getString(cursor.getColumnIndex("link")));
				info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
				newList.add(info);
				while (cursor.moveToNext()) {
					info = new GameInfo();
					info.setName(cursor.getString(cursor.getColumnIndex("name")));
					info.setIntroduction(cursor.getString(cursor.getColumnIndex("introduction")));
					info.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
					info.setLink(cursor.getString(cursor.getColumnIndex("link")));
					info.setRemark(cursor.getString(cursor.getColumnIndex("remark")));
					newList.add(info);
				}
			}
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "获取游戏失败");
		} finally {
			if (cursor != null) {
				// Closed in finally, so the cursor is released on both success and failure.
				cursor.close();
			}
		}
	}
	
	/**
	 * Holds the activity weakly, so a click message that arrives after the screen closes is
	 * dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<GameListActivity> gameListActivityWeakReference;

		public MyHandler(GameListActivity gameListActivity) {
			gameListActivityWeakReference = new WeakReference<GameListActivity>(gameListActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			GameListActivity gamaListActivity = gameListActivityWeakReference
					.get();
			// Clears any progress dialog before the null check, for every message code.
			MyDialog.getInstance().clearpreRequestDialog();
			if (gamaListActivity != null) {
				switch (msg.what) {
				// 点击事件
				case 100:
                    // msg.obj must be the clicked row's View, and its tag must be a
                    // GameAdapter.GameViewHolder, or one of the casts throws.
                    View v = (View) msg.obj;
                    GameAdapter.GameViewHolder viewHolder = (GameAdapter.GameViewHolder)v.getTag();
                    EvvoVio.circleLog("GameListAcitivity", viewHolder.link + "  被点击了 ");
                    String remark = viewHolder.remark;
                    // A remark that is null or "" is replaced by DBManager.getGameRemark for the
                    // game's name.
                    if(remark==null)
                    {
                    	remark = DBManager.getGameRemark(viewHolder.name);
                    } else if("".equals(remark)){
                    	remark = DBManager.getGameRemark(viewHolder.name);
                    }
                    Intent intent = new Intent(gamaListActivity,PlayGameActivity.class);
                    intent.putExtra("link", viewHolder.link);
                    intent.putExtra("name", viewHolder.name);
                    intent.putExtra("remark", remark);
                    gamaListActivity.startActivity(intent);
					break;

				}
			}
		}
	}
	
}
