/*
 * Shows the accounts the user follows, read from DBManager.getAttentionCursor(), as a sorted list,
 * or a placeholder image when the list is empty. onCreate builds the views, fills focusList from
 * the cursor, sorts it, and then gives that same list object to FocusListAdapter. Later, on an
 * "updateFocusList" broadcast, UpdateFocusReceiver edits items of the shared list in place and
 * tells the adapter to redraw. The list must therefore stay the adapter's backing list.
 */
package com.yx.straightline.newmedical;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.manager.FocusLetterComparator;
import com.yx.straightline.ui.msg.chatmanager.manager.FocusNameComparator;
import com.pelnorel.GlobalParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetHealthyFocusActivity extends BaseActivity {
	
	private static final String TAG = "SetHealthyFocusActivity";

	private ImageView noFriendImage;
	
	private LinearLayout backLayout;
	private TextView titleView;
	
	private ListView listView;
	/**
	 * Backing list shared by the adapter and the receiver. It is created in initViews, so
	 * initViews must run before loadFocusList.
	 */
	private List<FocusItem> focusList;
	
	private FocusListAdapter adapter;
	
	private UpdateFocusReceiver updateReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.layout_medical_focus_list);
		
		initViews();
		loadFocusList();
		
		// Collections.sort is stable, so the second sort orders by FocusLetterComparator while
		// keeping the FocusNameComparator order among items it treats as equal.
		if(focusList.size() > 0){
			Collections.sort(focusList, new FocusNameComparator());
			Collections.sort(focusList, new FocusLetterComparator());
			noFriendImage.setVisibility(View.GONE);
		}else{
			noFriendImage.setVisibility(View.VISIBLE);
		}
		
		// Registered here and unregistered in onDestroy. adapter is assigned after this line,
		// which is why the receiver checks it for null.
		registerUpdateReceiver();
		
		EvvoVio.circleLog(TAG, "" + focusList.size());
		adapter = new FocusListAdapter(this, focusList);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void registerUpdateReceiver() {
		updateReceiver = new UpdateFocusReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("updateFocusList");
		registerReceiver(updateReceiver, filter);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(updateReceiver);
	}
	
	private void initViews() {
		
		noFriendImage = (ImageView) findViewById(R.id.iv_show_no_friend);
		noFriendImage.setVisibility(View.GONE);
		
		
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("医疗推送");
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		backLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.lv_friend_focus_list);
		
		focusList = new ArrayList<FocusItem>();
		
	}
	
	private void loadFocusList() {
		focusList.clear();
		CharacterParser characterParser = CharacterParser.getInstance();
		Cursor cursor = null;
		try {
			cursor = DBManager.getAttentionCursor();
			// moveToFirst returns false on an empty cursor, so no rows leave focusList empty and
			// the placeholder shows.
			if (cursor.moveToFirst()) {
				do {
					
					FocusItem item = new FocusItem();
					String userId = cursor.getString(cursor
							.getColumnIndex("userId"));
					item.setUserId(userId);
					
					// The logged-in user's own row is skipped. In a do-while, continue jumps to
					// the moveToNext condition, so the loop still advances.
					if(GlobalParams.loginZXID.equals(userId)){
						continue;
					}
					
					String remark = cursor.getString(cursor
							.getColumnIndex("remark"));
					// A null or empty value counts as missing, so the display name falls through
					// remark, nickName, userName and finally userId.
					if (remark != null && remark.length() > 0) {
						// 先判断该用户是否有备注名，有备注名就将备注名设为该用户的显示名称
						item.setName(remark);
					} else {
						String nickName = cursor.getString(cursor
								.getColumnIndex("nickName"));
						if (nickName != null && nickName.length() > 0) {
							// 如果该用户有昵称的话，就将其昵称设为该用户的显示名称
							item.setName(nickName);
						} else {
							String userName = cursor.getString(cursor
									.getColumnIndex("userName"));
							if (userName != null && userName.length() > 0) {
								// 如果该用户有注册名的话，就将其注册名设为该用户的显示名称
								item.setName(userName);
							} else {
								// 以上三中都不行的话，就直接将该用户的id加载到显示上
								item.setName(userId);
							}
						}
					}
					
					String attention = cursor
							.getString(cursor
									.getColumnIndex("attention"));
					item.setAttention(attention);
					
					String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
					item.setAvatar(avatar);
					
					// The sort letter is the upper-cased first character of the name's pinyin. A
					// pinyin starting "li" gives "L"; an empty pinyin, or one starting with a
					// digit or symbol, gives "#".
					String pinyin = characterParser.getSelling(item.getName());
					String sortString = "";
					if (pinyin.length() >= 1) {
						sortString = pinyin.substring(0, 1).toUpperCase();
					}
					
					if (sortString.matches("[A-Z]")) {
						item.setSortLetters(sortString.toUpperCase());
					} else {
						item.setSortLetters("#");
					}
					
					focusList.add(item);
					EvvoVio.circleLog(TAG, item.toString());
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(TAG, "加载关注列表失败: " + e);
			Toast.makeText(this, "加载关注列表失败", Toast.LENGTH_SHORT).show();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
	}
	
	class UpdateFocusReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the first item whose userId equals the extra gets the new attention value. If
			// none matches, the list is unchanged but is still redrawn.
			if(intent.getAction().equals("updateFocusList")){
				EvvoVio.circleLog(TAG, "收到更新报警推送标记广播");
				String userId = intent.getStringExtra("userId");
				String attention = intent.getStringExtra("attention");
				
				for(int i = 0; i < focusList.size(); i++){
					EvvoVio.circleLog(TAG, "所有的" + focusList.get(i).toString());
					if(focusList.get(i).getUserId().equals(userId)){
						focusList.get(i).setAttention(attention);
						break;
					}
				}
				
				if(adapter != null){
					adapter.notifyDataSetChanged();
				}
			}
			
		}
		
	}

}
