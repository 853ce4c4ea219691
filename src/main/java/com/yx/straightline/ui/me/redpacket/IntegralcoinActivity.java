/*
 * Shows the user's circle-coin balance and avatar, with buttons that open the send-red-packet and
 * history screens. Each onResume runs a recovery task for expired packets. Its success reply on
 * MyHandler may show a dialog with the count and amount recovered, and either reply then starts a
 * coin fetch. A fetched coin value is written through DBManager, and refreshView rereads the
 * balance from the coin table after a failed fetch or after the database write outcome arrives. A
 * second, plain handler refreshes the avatar after a download that runs only when the isFirst
 * preference is "1".
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CGetCircleCoin;
import com.cyvatix.CGetHeadPictureTask;
import com.cyvatix.CRecoveryRedPacketTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的红包币
 * @Class: IntegralcoinActivity
 */
public class IntegralcoinActivity extends BaseActivity {
	
	private static String Tag = "IntegralcoinActivity";
	// 更新红包币界面
	private TextView tx_mycoin_count;

	private Button btn_send_redpacket;// 发红包按钮

	private Button btn_history_redpacket;// 历史记录按钮

	private XCRImageView ic_redpacket_avater;// 头像

	private LinearLayout ll_title_back; // 回退

	private TextView tv_title; // 标题

	private AlterDialogOneButton alterDialogOneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_intergral_coin);
		// myHandler must exist before onResume hands it to the recovery task; onCreate runs first,
		// so it does.
		myHandler = new MyHandler(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared here and set in onPause, so showDialog does nothing while the activity is not in
		// the foreground.
		isBack = false;
		// MyHandler expects 5 for success and -5 for failure from this task, and both lead to a
		// coin fetch.
		CRecoveryRedPacketTask cRecoveryRedPacketTask = new CRecoveryRedPacketTask(
				this, myHandler, 5, -5);
		cRecoveryRedPacketTask.excute();
	}

	void initView() {

		// 初始化头部标题
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("圆形红包");

		// 点击历史记录按钮跳转到历史界面
		btn_history_redpacket = (Button) findViewById(R.id.btn_history_redpacket);
		btn_history_redpacket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent historyIntent = new Intent(IntegralcoinActivity.this,
						RedPacketHistoryActivity.class);
				startActivity(historyIntent);
			}
		});
		// 发红包按钮
		btn_send_redpacket = (Button) findViewById(R.id.btn_send_redpacket);
		btn_send_redpacket.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(IntegralcoinActivity.this,
						SendRedPacketActivity1.class);
				startActivity(intent);
			}
		});
		// 自己的头像
		ic_redpacket_avater = (XCRImageView) findViewById(R.id.ic_redpacket_avater);
		String isFirst = PreferenceUtils.getString(
				IntegralcoinActivity.this, "isFirst");
		// The avatar is downloaded only when isFirst is "1". Its reply goes to the anonymous
		// handler with code 1 or -1, and the cached image is shown in the meantime.
		if ("1".equals(isFirst)) {
			CGetHeadPictureTask cGetHeadPictureTask = new CGetHeadPictureTask(
					this, GlobalParams.loginZXID, handler, 1, -1);
			cGetHeadPictureTask.excute();
		}
		if (ic_redpacket_avater != null) {
			getMeImage(GlobalParams.loginZXID, ic_redpacket_avater);
		}

		tx_mycoin_count = (TextView) findViewById(R.id.tx_mycoin_count);
		// Shows the stored balance right away; the network value arrives later through MyHandler.
		refreshView();
	}

	/**
	 * Reads totalcoin from the first row of the coin query and falls back to "0" when there is no
	 * row, the value is null or empty, or any exception occurs. For example, an empty table shows
	 * 0. The finally block closes the cursor whether or not the read succeeds.
	 */
	void refreshView() {
		String myCoin = "0";
		Cursor cursor = null;
		try {
			cursor = DBManager.queryCoinInfo();
			if (cursor.moveToFirst()) {
				myCoin = cursor.getString(cursor.getColumnIndex("totalcoin"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (null == myCoin) {
			myCoin = "0";
		}else if ("".equals(myCoin)) {
			myCoin = "0";
		}
		if (tx_mycoin_count != null) {
			tx_mycoin_count.setText(myCoin);
		}
	}

	private boolean isBack = false;

	@Override
	protected void onPause() {
		super.onPause();
		isBack = true;
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so no dialog is left showing on a finishing activity.
		if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
			alterDialogOneButton.dismiss();
		}
		super.onDestroy();
		btn_send_redpacket = null;
		btn_history_redpacket = null;
		tx_mycoin_count = null;
		tv_title = null;
		ll_title_back = null;
	}

	/**
	 * Parses count as an int and coin as a float. A parse failure leaves that value at 0, and a
	 * zero in either one suppresses the dialog. For count "3" and coin "1.5", the title reads 3
	 * expired packets and 1.5 recovered; for coin "0.00", nothing shows. Any dialog already
	 * showing is dismissed before the new one opens.
	 */
	void showDialog(String count, String coin) {
		if (isBack) {
			return;
		}
		int countNum = 0;
		float coinNum = 0;
		try {
			if ((null == count) || ("".equals(count))) {
				countNum = 0;
			} else {
				countNum = Integer.parseInt(count);
			}
			if ((null == coin) || ("".equals(coin))) {
				coinNum = 0;
			} else {
				coinNum = Float.parseFloat(coin);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if ((0 == countNum) || (0 == coinNum)) {
			return;
		}
		String title = "你发送的红包共有" + count + "个过期，回收金额为" + coin
				+ "圆形币";
		if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
			alterDialogOneButton.dismiss();
		}
		alterDialogOneButton = new AlterDialogOneButton(this, title, "", "知道了");
		alterDialogOneButton
				.show(new AlterDialogOneButton.IBaseDialogListener() {

					@Override
					public void onCenterButtonClicked(View v) {
						alterDialogOneButton.dismiss();
					}
				});
	}

	/**
	 * Holds the activity only through a WeakReference, so queued replies do not keep it reachable;
	 * once it is collected, incoming messages are dropped.
	 */
	static class MyHandler extends Handler {

		WeakReference<IntegralcoinActivity> integralcoinActivityWeakReference;

		public MyHandler(IntegralcoinActivity integralcoinActivity) {
			super();
			this.integralcoinActivityWeakReference = new WeakReference<IntegralcoinActivity>(
					integralcoinActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			IntegralcoinActivity integralcoinActivity = integralcoinActivityWeakReference
					.get();
			if (integralcoinActivity == null) {
				return;
			}
			switch (msg.what) {
			case -5:
				CGetCircleCoin cGetCircleCoin1 = new CGetCircleCoin(
						integralcoinActivity,
						integralcoinActivity.myHandler, 1, -1);
				cGetCircleCoin1.excute();
				break;
			case 5:
				try {
					// Expects a JSONArray whose element 0 holds count and element 1 holds coin. If
					// the shape is wrong, the exception is caught and the dialog is skipped, but
					// the coin fetch below still runs.
					JSONArray jsonArray = (JSONArray) msg.obj;
					JSONObject jsonObject = (JSONObject) jsonArray.get(0);
					JSONObject jsonObject1 = (JSONObject) jsonArray.get(1);
					integralcoinActivity.showDialog(
							jsonObject.getString("count"),
							jsonObject1.getString("coin"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				CGetCircleCoin cGetCircleCoin = new CGetCircleCoin(
						integralcoinActivity,
						integralcoinActivity.myHandler, 1, -1);
				cGetCircleCoin.excute();

				break;
			case 1:
				EvvoVio.circleLog(Tag, "圆形币拉取成功");
				String coin = (String) msg.obj;
				// The balance is not redrawn here; it is redrawn in cases 2 and -2, which are
				// logged as the database insert result.
				DBManager.updateCoinInfo(coin, integralcoinActivity.myHandler);
				break;
			case -1:
				EvvoVio.circleLog(Tag, "圆形币拉取失败");
				// After a failed fetch, the last stored balance is shown again.
				integralcoinActivity.refreshView();
				break;
			case 2:
				EvvoVio.circleLog(Tag, "圆形币插入数据库成功");
				integralcoinActivity.refreshView();
				break;
			case -2:
				EvvoVio.circleLog(Tag, "圆形币插入数据库失败");
				integralcoinActivity.refreshView();
				break;
			default:
				break;
			}

		}
	}

	private MyHandler myHandler;

	/**
	 * Kept separate from MyHandler because both use codes 1 and -1; here those codes mean the
	 * avatar download result.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 头像下载成功，刷新头像
				if (ic_redpacket_avater != null) {
					getMeImage(GlobalParams.loginZXID, ic_redpacket_avater);
				}
				EvvoVio.circleLog(Tag, "自己的头像下载成功");
				break;
			case -1:
				// 获取自己的头像失败
				EvvoVio.circleLog(Tag, "自己的头像下载失败");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获取头像
	 * 
	 * @param userId
	 * @param image
	 */
	private void getMeImage(String userId, ImageView image) {
		// Loads the user's image into the view through LoadImage.GetImageFromLruCache. It is
		// called again after a download so the new picture appears.
		LoadImage.GetImageFromLruCache(IntegralcoinActivity.this, image, userId);
	}
}
