/*
 * Shows one contact's details, looked up in the local database by the userId and state extras from
 * the launching Intent. onCreate calls initView before initData because initData writes into the
 * views that initView binds. initData picks a display name, fills the id, nickname, location and
 * remark, records the attention flag, and closes the page when no row exists. onClick sends the
 * user to the chat, remark or attention screens, or opens the stored avatar. Tapping the avatar
 * also triggers a one-time avatar fetch. onActivityResult writes the edited remark back into the
 * page.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetOtherImage;
import com.yx.straightline.utils.LoadImage;

import java.io.File;

/**
 * 好友信息页面
 */
public class FriendInfoActivity extends BaseActivity implements View.OnClickListener {

	private ImageView icon;
	private Button bt_ct;
	private TextView line, nickname;
	private TextView location;
	private LinearLayout liner;
	/**
	 * Only a state of "0" makes the chat button visible.
	 */
	private String name, userId ,state = "";
	private TextView remark;
	private Button bt_attentionmedical;
	private TextView tv_title;
	/**
	 * Set to 0 when the stored attention column is "0" and to 1 otherwise, then handed unchanged
	 * to SetAttentionMedical.
	 */
	private int isAttention = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chatset);
		// userId keys every database query and the avatar file name, so it must be read before
		// initData runs.
		userId = getIntent().getExtras().getString("userId");
		state = getIntent().getExtras().getString("state");
		initView();
		initData();
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		icon = (ImageView) findViewById(R.id.tuxiang);
		icon.setOnClickListener(this);
		bt_ct = (Button) findViewById(R.id.bt_chat);
		line = (TextView) findViewById(R.id.chatset_line);
		nickname = (TextView) findViewById(R.id.chatset_nickname);
		location = (TextView) findViewById(R.id.location);
		liner = (LinearLayout) findViewById(R.id.ll_title_back);
		remark = (TextView) findViewById(R.id.tv_remark);
		remark.setOnClickListener(this);
		bt_attentionmedical = (Button) findViewById(R.id.bt_attentionmedical);
		bt_attentionmedical.setOnClickListener(this);
		bt_ct.setOnClickListener(this);
		liner.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("好友信息");

	}

	/**
	 * 初始化数据
	 */
	public void initData() {
		Cursor cursor = null;
		try {
			cursor = DBManager.queryContactInfo(userId);
			//获取好友信息
			if (cursor.moveToFirst()) {

				LoadImage.GetImageFromLruCache(this,icon,userId);

				// Name order: a non-empty remark wins, then a non-empty nickName, else userName;
				// for example, remark "" and nickName "Tom" gives "Tom". The result becomes
				// showName for the chat screen.
				if (cursor.getString(cursor.getColumnIndex("remark")) != null
						&& !cursor.getString(cursor.getColumnIndex("remark")).equals("")) {
					name = cursor.getString(cursor.getColumnIndex("remark"));
				} else if (!cursor.getString(cursor.getColumnIndex("nickName"))
						.equals("")) {
					name = cursor.getString(cursor.getColumnIndex("nickName"));
				} else {
					name = cursor.getString(cursor.getColumnIndex("userName"));
				}
				line.setText(cursor.getString(cursor.getColumnIndex("userId")));
				nickname.setText(cursor.getString(cursor
						.getColumnIndex("nickName")));

				// The md5 column is shown as the location. Null, "", "NULL", "null" and the short
				// city name all become the fixed full name.
				String str = cursor.getString(cursor.getColumnIndex("md5"));
				if(str==null){
					str="宁波市";
					EvvoVio.circleLog(Tag,"地址为空");
				}else{
					if("".equals(str)){
						str="宁波市";
					}else if("NULL".equals(str)){
						str="宁波市";
					}else if("null".equals(str)){
						str="宁波市";
					}else if("宁波".equals(str)){
						str="宁波市";
					}
					EvvoVio.circleLog(Tag,"地址"+str);
				}
				location.setText(str);

				if (state.equals("0")) {
					bt_ct.setVisibility(View.VISIBLE);
					bt_ct.setOnClickListener(this);
				} else {
					bt_ct.setVisibility(View.INVISIBLE);
				}
				// Null and empty remarks both show as "", so the remark screen later receives ""
				// from getText rather than a null.
				if(cursor.getString(cursor.getColumnIndex("remark"))==null){
					remark.setText("");
				}else if(cursor.getString(cursor.getColumnIndex("remark")).equals("")){
					remark.setText("");
				}else{
					remark.setText(cursor.getString(cursor.getColumnIndex("remark")));
				}

				if (cursor.getString(cursor.getColumnIndex("attention")).equals("0")) {
					EvvoVio.circleLog(Tag,"sb_medical.setChecked(false)");
					isAttention = 0;
				} else {
					EvvoVio.circleLog(Tag,"sb_medical.setChecked(true)");
					isAttention = 1;
				}

			} else {
				// With no row for this user, the page closes at once.
				finish();
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on both the normal and the exception path.
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	private String Tag = "FriendInfoActivity";

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_title_back:
				finish();
				break;
			case R.id.tuxiang:
				Cursor cursor = null;
				try {
					cursor = DBManager.queryAvatar(userId);
					if (cursor.moveToFirst()) {
						String type = cursor.getString(cursor.getColumnIndex("avatarType"));
						// Only avatarType "1" opens the full image, read from
						// AVATARFILEPATH/<userId>.png with ImageType "2".
						if(type.equals("1")){
							Intent intents = new Intent(this, ImageMessageDetailActivity.class);
							String filepath = MainApplication.getInstance().AVATARFILEPATH+ File.separator+userId+".png";
							intents.putExtra("filePath",filepath);
							intents.putExtra("ImageType","2");
							startActivity(intents);
						}
					} else {
						EvvoVio.circleLog(Tag,"出现错误");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				// The flag limits the avatar fetch to the first tap on this page. It is cleared
				// even when offline, so later taps only open the local file.
				if(flag){
					if(NetWorkIsAvailable.isInternetConnected(FriendInfoActivity.this)){
						GetOtherImage.getInstance().getFirendImage(this,userId);
					}else{
						MyDialog.getInstance().resultRequestDialog(FriendInfoActivity.this,"提示","请先检查网络");
					}
					flag = false;
				}

				break;
			case R.id.tv_remark:
				Intent intentR = new Intent(this, SetFriendRemarkActivity.class);
				intentR.putExtra("userId", userId);
				intentR.putExtra("remark", remark.getText().toString());
				// Request code 10; onActivityResult does not check it and takes any returned
				// remark.
				startActivityForResult(intentR, 10);
				break;
			case R.id.bt_attentionmedical:
				Intent intentA = new Intent(this, SetAttentionMedical.class);
				intentA.putExtra("userId", userId);
				intentA.putExtra("isAttention", isAttention);
				startActivity(intentA);
				// This page closes after the launch, so isAttention here is never refreshed from
				// that screen.
				finish();
				break;
			//开始聊天
			case R.id.bt_chat:
				Intent intent = new Intent(this, ChatActivityTwo.class);
				intent.putExtra("showName", name);
				intent.putExtra("userId", userId);
				startActivity(intent);
				finish();
				break;
		}
	}

	private boolean flag = true;

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// 回调方法
		super.onActivityResult(requestCode, resultCode, data);
		EvvoVio.circleLog(Tag,""+requestCode);
		EvvoVio.circleLog(Tag,""+resultCode);
		// Any result that carries data replaces the remark, whatever the request and result codes.
		// The remark null check covers a call after onDestroy has cleared the views.
		if(data!=null){
			if(remark!=null){
				remark.setText(data.getStringExtra("remark"));
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		EvvoVio.circleLog(Tag,"FriendInfoActivity onResume");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		icon = null;
		line = null;
		nickname = null;
		location = null;
		bt_ct = null;
		bt_attentionmedical = null;
		liner = null;
		remark = null;
		tv_title = null;
	}
}
