/*
 * Shows a friend's locally stored profile and leads to editing, chatting or the full-size avatar.
 * userId comes from the intent extras or from saved state, and loadUserInfo fills the nickname,
 * remark, md5 and attention from DBManager before bindViews writes them into views. A single
 * onClick serves the back bar, the help area, the send button and the head view, switching on view
 * id. A FriendInfoReceiver, registered in onCreate and unregistered in onDestroy, clears any
 * request dialog on every broadcast, refreshes the remark after edits and closes the page when
 * this friend is deleted.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.CGetHeadAddressBySearchFriend;
import com.cyvatix.CSetAttentionFriend;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.OneChatActivityNew;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageListener;
import com.yx.straightline.utils.UserPrefs;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.router.ActivityRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * 查看联系人信息的页面。
 */
public class NewShowOtherInfo extends BaseActivity implements View.OnClickListener{

	
	
	private LinearLayout backLayout;
	private TextView titleView;
	private ImageView actionImage;
	private RelativeLayout helpLayout;

	private LinearLayout commentLayout;
	private NewHeadView headView;
	private ImageView commentImage;
	private TextView textView;
	//nickName
	private TextView nicknameView;
	//md5
	private TextView addressView;
	//userId
	private TextView userIdView;
	//备注名
	private TextView nameView;
	//发送消息按钮
	private TextView commitButton;
	
	private String nickName = "";
	private String remarkName = "";
	private String avatarMd5 = "";
	private String attentionState = "0";
	/**
	 * userId has no default and is the key for every database query, cache lookup and broadcast
	 * match on this page.
	 */
	private String userId;
	
	private FriendInfoReceiver friendReceiver;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_show_other_info);
		if (savedInstanceState == null) {
			userId = getIntent().getExtras().getString("userId");
		} else {
			userId = savedInstanceState.getString("userId");
		}
		// The receiver is registered before initViews runs, which is why its handler checks
		// nameView for null before using it.
		loadUserInfo();
		registerFriendReceiver();
		initViews();
		bindViews();
	}

	@Override
	protected void onSaveInstanceState(@NonNull Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("userId", userId);
	}
	
	/**
	 * Also called from FriendInfoReceiver to refresh the fields; if no row is found or an
	 * exception is caught, the four fields keep their previous values.
	 */
	private void loadUserInfo() {
		Cursor cursor = null;
		try {
			cursor = DBManager.queryFriendInfo(userId);
			if (cursor.moveToFirst()) {
				nickName = cursor.getString(cursor.getColumnIndex("nickName"));
				remarkName = cursor.getString(cursor.getColumnIndex("remark"));
				avatarMd5 = cursor.getString(cursor.getColumnIndex("md5"));
				attentionState = cursor.getString(cursor.getColumnIndex("attention"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		actionImage = (ImageView) findViewById(R.id.btn_get_image);
		helpLayout = (RelativeLayout) findViewById(R.id.rl_help);
		headView = (NewHeadView) findViewById(R.id.headImage);
		nicknameView = (TextView) findViewById(R.id.show_nickname);
		addressView = (TextView) findViewById(R.id.show_address);
		commentLayout = (LinearLayout) findViewById(R.id.ll_show_comment);
		commentImage = (ImageView) findViewById(R.id.iv_show_comment);
		textView = (TextView) findViewById(R.id.tv_show_text);
		userIdView = (TextView) findViewById(R.id.tv_show_userId);
		nameView = (TextView) findViewById(R.id.tv_show_name);
		commitButton = (TextView) findViewById(R.id.tv_show_commit);
	}

	private void bindViews() {
		backLayout.setOnClickListener(this);
		titleView.setText("好友信息");
		actionImage.setVisibility(View.VISIBLE);
		actionImage.setBackgroundResource(R.drawable.new_updata_flag);
		helpLayout.setOnClickListener(this);
		
		setupHeadImage();
		nicknameView.setText(nickName);
		// The address line shows the stored md5 value, not a location.
		addressView.setText(avatarMd5);
		hideComment();
		userIdView.setText(userId);
		nameView.setText(remarkName);
		commitButton.setOnClickListener(this);
		commitButton.setText("发送消息");
	}

	/**
	 * INVISIBLE hides the comment row but keeps its space in the layout, unlike GONE.
	 */
	private void hideComment() {
		commentLayout.setVisibility(View.INVISIBLE);
	}
	
	private void setupHeadImage() {
		headView.setOnClickListener(this);
		headView.setImage(userId);
	}
	
	
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterFriendReceiver();
		// Dismisses a request dialog that may still be showing from sendFriendRequest when the
		// page closes.
		MyDialog.getInstance().clearpreRequestDialog();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.rl_help://进入修改好友信息页面
			Map<String, String> map = new HashMap<String, String>();
			map.put("userId", userId);
			ActivityRouter.getInstance().open(this, "com.yx.straightline.ui.msg.NewUpdataOtherInfo", map);
			break;
		case R.id.tv_show_commit://发送消息
			// The chat title falls back from remark to nickname to userId; for example, an empty
			// remark and the nickname "abc" give "abc", and both empty give the raw userId.
			Intent intent3 = new Intent(this, OneChatActivityNew.class);
			String showName2 = userId;
			if (remarkName != null && remarkName.length() > 0) {
				showName2 = remarkName;
			} else if (nickName != null && nickName.length() > 0) {
				showName2 = nickName;
			}
			intent3.putExtra("userId", userId);
			intent3.putExtra("showName", showName2);
			startActivity(intent3);
			// The page finishes after the chat starts, so pressing back from the chat skips this
			// profile.
			finish();
			break;
		case R.id.headImage://点击头像查看大图
			// The head listener is cleared before the request starts, and the cached path is read
			// right afterwards, so the check uses whatever HeadImageCache holds at that moment.
			HeadImageManager.getInstance().setListener((HeadImageListener) null);
			new CGetHeadAddressBySearchFriend(this, userId, null, 0, 0).excute();
			String imgfile = HeadImageCache.getInstance().getPath(userId);
			//判断头像是否存在
			if (imgfile != null && imgfile.length() > 4) {
				Intent intent = new Intent(this, ShowBigImageActicity.class);
				intent.putExtra("filePath", "#"+imgfile);
				intent.putExtra("type", "02");
				startActivity(intent);
			}
			break;
		}
	}
	
	
	
	/**
	 * Shows a progress dialog and sends the request with a null handler; the dialog is later
	 * cleared by any FriendInfoReceiver broadcast or by onDestroy.
	 */
	private void sendFriendRequest(String content, String tips) {
		if (NetWorkIsAvailable.isInternetConnected(this)) {
			MyDialog.getInstance().preRequestDialog(this, tips, false);
			new CSetAttentionFriend(this, null, UserPrefs.getInstance().getString(this, "USERID"), userId, content).excute();
		} else {
			EvvoVio.circleToast("NewShowOtherInfo", "请检查网络");
		}
	}
	
	
	private void registerFriendReceiver(){
		friendReceiver=new FriendInfoReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.yx.straightline.contact_change");	
		// "com.yx.straightline.contact_change" has no branch in onReceive, so that action only
		// clears the dialog.
		filter.addAction("FriendInfoChanged");
		filter.addAction("DeleteFriendInfo");
		filter.addAction("com.yx.straightline.comment_chagedfial");
		registerReceiver(friendReceiver,filter);
	}

	private void unregisterFriendReceiver(){
		if(friendReceiver!=null){
			unregisterReceiver(friendReceiver);
			
		}
	}
	
	class FriendInfoReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			// The dialog is cleared on every action, whether it signals success, failure or
			// deletion.
			MyDialog.getInstance().clearpreRequestDialog();
			String action=intent.getAction();
			if ("com.yx.straightline.comment_chagedfial".equals(action)) {
				EvvoVio.circleToast("NewShowOtherInfo", "修改失败");
			} else if ("FriendInfoChanged".equals(action)) {
				// The null check covers broadcasts that arrive before initViews has assigned the
				// views.
				if (nameView != null) {
					loadUserInfo();
					// An empty or null remark is shown as an empty string, not replaced by the
					// nickname.
					String name = "";
					if (remarkName != null && remarkName.length() > 0) {
						name = remarkName;
					}
					nameView.setText(name);
				}
			} else if ("DeleteFriendInfo".equals(action)) {
				String uId = intent.getStringExtra("userId");
				// Calling equals on userId means a missing "userId" extra (null) simply fails the
				// match.
				if (userId.equals(uId)) {
					finish();
				}
			}
		}
	}
	
}
