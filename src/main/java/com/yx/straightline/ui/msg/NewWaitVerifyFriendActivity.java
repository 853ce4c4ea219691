/*
 * Shows the profile of a user whose friend request is still awaiting verification, filled from the
 * launching intent's "userId", "nickName" and "address" extras. onCreate registers a broadcast
 * receiver first, then looks up the views and binds the data, and onDestroy unregisters that
 * receiver. Both the receiver and the click handler key on the userId field: the receiver closes
 * the screen when a matching delete, add or refusal broadcast arrives, and a head image click
 * opens the full-size image when a cached file path exists.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;

public class NewWaitVerifyFriendActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout backLayout;
	private TextView titleView;
	private NewHeadView headImage;
	private TextView nicknameView;
	private TextView addressView;
	private TextView userIdView;
	private TextView nameView;
	private TextView commitView;
	private RelativeLayout remarkLayout;
	private TextView lineView;

	private String userId;
	private String nickName = "";
	private String address = "";
	private WaitVerifyReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_show_other_info);

		// getExtras() returns null when the intent carries no extras, so this screen must be
		// started with a bundle; a missing key leaves the field null, replacing the empty-string
		// default.
		this.userId = getIntent().getExtras().getString("userId");
		this.nickName = getIntent().getExtras().getString("nickName");
		this.address = getIntent().getExtras().getString("address");

		// Registered before the views exist; the receiver only calls finish(), so it needs no view
		// references.
		registerFriendReceiver();

		initViews();

		bindData();

	}

	private void initViews() {
		backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
		titleView = (TextView) findViewById(R.id.tv_title);

		headImage = (NewHeadView) findViewById(R.id.headImage);

		nicknameView = (TextView) findViewById(R.id.show_nickname);
		addressView = (TextView) findViewById(R.id.show_address);
		userIdView = (TextView) findViewById(R.id.tv_show_userId);
		nameView = (TextView) findViewById(R.id.tv_show_name);
		commitView = (TextView) findViewById(R.id.tv_show_commit);
		remarkLayout = (RelativeLayout) findViewById(R.id.rl_show_remark);
		lineView = (TextView) findViewById(R.id.aLine);

	}

	/**
	 * Must run after initViews, since every view field is dereferenced here.
	 */
	private void bindData() {
		backLayout.setOnClickListener(this);

		titleView.setText("资料信息");

		initHeadImage();

		nicknameView.setText(nickName);
		addressView.setText(address);
		userIdView.setText(userId);
		nameView.setText("");
		commitView.setText("等待验证");
		// The status view is restyled to white with grey text, and the divider and remark row use
		// INVISIBLE rather than GONE, so they still take layout space.
		commitView.setBackgroundColor(Color.WHITE);
		commitView.setTextColor(Color.parseColor("#5c5c5c"));
		lineView.setVisibility(View.INVISIBLE);
		remarkLayout.setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyDialog.getInstance().clearpreRequestDialog();
		unregisterFriendReceiver();
	}

	private void initHeadImage() {
		// Loads the head image for userId at 88 by 88; the same view also receives clicks, which
		// onClick handles.
		headImage.loadImageWithSize(userId, 88, 88);
		headImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.headImage:
			String filePath = HeadImageCache.getInstance().getPath(userId);
			// A null path, or one of length 4 or less such as "a.jp", opens nothing; otherwise the
			// viewer gets the path prefixed with "#" and the type "02".
			if (filePath != null && filePath.length() > 4) {
				Intent intent = new Intent(this, ShowBigImageActicity.class);
				intent.putExtra("filePath", "#" + filePath);
				intent.putExtra("type", "02");
				startActivity(intent);
			}
			break;
		default:
			break;

		}

	}

	private void registerFriendReceiver() {
		receiver = new WaitVerifyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("DeleteFriendInfo");
		filter.addAction("MessageOfApplcationAndWaiteLayer.FriendAdd");
		filter.addAction("MessageOfApplcationAndWaiteLayer.FriendFruesd");
		registerReceiver(receiver, filter);
	}

	private void unregisterFriendReceiver() {
		// Skips unregistering when registration never ran, so unregisterReceiver is not called
		// with null.
		if (receiver != null)
			unregisterReceiver(receiver);
	}

	/**
	 * Closes this screen once the friend shown here is deleted, added or refused.
	 */
	class WaitVerifyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Each branch reads the broadcast's "userId" extra and finishes only when it equals
			// this screen's userId; broadcasts about other users are ignored.
			if ("DeleteFriendInfo".equals(action)) {
				String userIdDelete = intent.getStringExtra("userId");
				if (userId.equals(userIdDelete)) {
					finish();
				}
			}else if("MessageOfApplcationAndWaiteLayer.FriendAdd".equals(action)){
	        	String userId = intent.getStringExtra("userId");
	        	if(NewWaitVerifyFriendActivity.this.userId.equals(userId)){
	        		finish();
	        	}
	        }else if("MessageOfApplcationAndWaiteLayer.FriendFruesd".equals(action)){
	        	String userId_ = intent.getStringExtra("userId");
				if(NewWaitVerifyFriendActivity.this.userId.equals(userId_)){
        			finish();
        		}
	        }

		}
	}
}
