/*
 * Shows a pending friend applicant passed in the "data" intent extra and lets the logged-in user
 * approve or refuse the request. A button tap shows a progress dialog, stores "0" or "1" in type
 * and starts a CApproveOrRefustFriend request that reports back through MyHandler. The handler
 * reads type and data from the activity, so both must be set before the request runs. On a result
 * of 1 the applicant's application record is removed, the applicant is also saved as a friend when
 * approving, a refresh broadcast is sent and the screen closes; on -1 a failure dialog appears.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CApproveOrRefustFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.widget.ScaleImageView;

import java.lang.ref.WeakReference;

public class VerifyFriendActivity extends BaseActivity implements
		View.OnClickListener {

	private ScaleImageView IV_head;
	private TextView TV_location;
	private TextView TV_line;
	private TextView TV_nickname;
	private Button BT_qd;
	private Button BT_refuse;
	private LinearLayout liner;
	/**
	 * Applicant shown on screen; read from the intent in onCreate and read again by the handler
	 * when the request succeeds.
	 */
	private SearchFriendInfo data;
	private String type = "";// 0代表同意好友
	// 1代表拒绝好友
	private MyHandler handler;
	private String Tag = "VerifyFriendActivity";
	/**
	 * Set in onDestroy so that a late failure result does not open a dialog on a closed activity.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.isaddfriend);
		handler = new MyHandler(this);

		// May be null; initData then leaves the views as the layout defines them.
		data = (SearchFriendInfo) getIntent().getSerializableExtra("data");
		initView();
		initData();
	}

	public void initView() {
		IV_head = (ScaleImageView) findViewById(R.id.isadd_friendhead);
		TV_location = (TextView) findViewById(R.id.isadd_friend_location);
		TV_line = (TextView) findViewById(R.id.isadd_friend_linenum);
		this.BT_qd = (Button) findViewById(R.id.isadd_friend_qd);
		BT_qd.setOnClickListener(this);
		TV_nickname = (TextView) findViewById(R.id.isadd_friend_nickname);
		liner = (LinearLayout) findViewById(R.id.isaddf_linear);
		liner.setOnClickListener(this);
		this.BT_refuse = (Button) findViewById(R.id.isadd_friend_refuse);
		// The refuse button is forced visible here, unlike the waiting screen that reuses the same
		// layout.
		this.BT_refuse.setVisibility(android.view.View.VISIBLE);
		this.BT_refuse.setOnClickListener(this);
	}

	public void initData() {

		if (IV_head != null && data != null && TV_location != null
				&& TV_line != null && TV_nickname != null) {
			LoadImage.GetImageFromLruCache(this, IV_head, data.getZx_id());
			TV_location.setText(data.getAddress());
			TV_line.setText(data.getZx_id());
			TV_nickname.setText(data.getNickname());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.isadd_friend_qd:
			// The progress dialog opened here is cleared at the start of handleMessage for every
			// result, or in onDestroy if the screen closes first.
			MyDialog.getInstance().preRequestDialog(this, "正在同意好友...", false);
			type = "0";
			CApproveOrRefustFriend cApproveOrRefustFriend = new CApproveOrRefustFriend(
					this, handler, GlobalParams.loginZXID, data.getZx_id(),
					type);
			cApproveOrRefustFriend.excute();

			break;
		case R.id.isadd_friend_refuse:
			MyDialog.getInstance().preRequestDialog(this, "正在拒绝好友...", false);
			type = "1";
			CApproveOrRefustFriend cApproveOrRefustFriend1 = new CApproveOrRefustFriend(
					this, handler, GlobalParams.loginZXID, data.getZx_id(),
					type);
			cApproveOrRefustFriend1.excute();
			break;
		// Tapping the outer layout closes the screen without sending any request.
		case R.id.isaddf_linear:
			finish();
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
		// Both dialogs are cleared so that neither stays attached to the finished activity.
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		IV_head = null;
		TV_location = null;
		TV_line = null;
		TV_nickname = null;
		BT_qd = null;
		BT_refuse = null;
		liner = null;
	}

	/**
	 * Holds the activity only through a WeakReference, so a pending reply does not keep a finished
	 * activity in memory; once the activity is collected, a result only clears the progress
	 * dialog.
	 */
	static class MyHandler extends Handler {
		WeakReference<VerifyFriendActivity> verifyFriendActivityWeakReference;

		public MyHandler(VerifyFriendActivity verifyFriendActivity) {
			verifyFriendActivityWeakReference = new WeakReference<VerifyFriendActivity>(
					verifyFriendActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			VerifyFriendActivity verifyFriendActivity = verifyFriendActivityWeakReference
					.get();
			// 请求完毕取消dialog
			MyDialog.getInstance().clearpreRequestDialog();
			if (verifyFriendActivity != null) {
				switch (msg.what) {
				// Approval (type "0") first stores the applicant as a friend with an empty remark
				// and attention "0"; after that, both approval and refusal delete the application
				// row by zx id and broadcast, so the application list refreshes either way.
				case 1: {
					if ("0".equals(verifyFriendActivity.type)) {
						// 添加同意的好友
						SearchFriendInfo searchFriendInfo = verifyFriendActivity.data;
						FriendInfo info = new FriendInfo();
						info.setLine(searchFriendInfo.getZx_id());
						info.setNickname(searchFriendInfo.getNickname());
						info.setUsername(searchFriendInfo.getUsername());
						info.setRemark("");
						info.setAttention("0");
						info.setSex(searchFriendInfo.getSex());
						info.setAge(searchFriendInfo.getAge());
						info.setMd5(searchFriendInfo.getAddress());
						DBManager.insertFriendInfo(info);
					}
					// 根据线号删除数据库中的申请人。状态改变
					DBManager
							.deleteApplicationAndWaiteInfo(verifyFriendActivity.data
									.getZx_id());
					// 发通知，去刷新申请好友的界面
					Intent intent = new Intent(
							BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
					verifyFriendActivity.sendBroadcast(intent);
					verifyFriendActivity.finish();
					break;
				}
				// When msg.obj is present it is a String error code that is only logged; the user
				// sees the same "操作失败" dialog either way.
				case -1: {
					if (verifyFriendActivity.destroyed) {
						break;
					}
					if (msg.obj != null) {
						String code = (String) msg.obj;
						EvvoVio.circleLog(verifyFriendActivity.Tag,
								"返回的错误码:" + code);
						MyDialog.getInstance().resultRequestDialog(
								verifyFriendActivity, "提示", "操作失败");
					} else {
						MyDialog.getInstance().resultRequestDialog(
								verifyFriendActivity, "提示", "操作失败");
					}

					break;
				}
				}
			}
		}
	}
}
