/*
 * Shows the signed-in user's red packet history, switching between received and sent packets.
 * onCreate binds the views, fills the totals and list from the local database, then starts two
 * server pulls whose results come back through MyHandler as what codes 5/-5 (sent) and 6/-6
 * (received), each reply redrawing from the database. The calog field selects which list is drawn,
 * and isBack suppresses redraws while paused. The handler also answers what 200 carrying a sendId
 * by looking that packet up and opening OpenSuccessActivity.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.PreferenceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 红包记录页面
 */
public class RedPacketHistoryActivity extends BaseActivity implements View.OnClickListener {
	private final static String Tag = "RedPacketHistoryActivity";
	private LinearLayout ll_title_back;//返回按钮
	private TextView tv_title;//标题
    private TextView tv_receive_redpacket;//收到的红包
	private TextView receive_packet_tag;//收
	private TextView send_packet_tag;//发
    private TextView tv_send_redpacket;//发出的红包
	private TextView tv_history_name;//自己名字
	private TextView tv_history_money;//钱数
	private TextView tv_history_count;//红包个数
	private TextView tv_count_state;//状态描述
	private RelativeLayout rl_receive_redpacket;//收到红包条目
	private RelativeLayout rl_send_redpacket;//发出红包条目
	private XCRImageView iv_history_avater; //头像
	private LinearLayoutForListView lv_history;//自定义listview
	/**
	 * Set only by onClick; read by refreshView and by handler cases 5/-5 to decide which list to
	 * redraw after a reply.
	 */
	private int calog = 0; // 0表示收到的红包  1 表示发出的红包
	/**
	 * The four totals are kept as the cursor's strings; they start at "0" and keep their last
	 * values when a database read finds no row or fails.
	 */
	private String sendcoin = "0"; // 发出总金额
	private String sendcount = "0"; // 发出个数
	private String receivecoin = "0"; // 收到总金额
	private String receivecount = "0"; // 收到个数
	/**
	 * Created in onCreate before the pulls start, because both pull calls receive it and report
	 * back through it.
	 */
	private MyHandler myHandler;
	AdapterForLinearLayout layoutadpater;// 自定义listview适配器
	/**
	 * Reused for both tabs and cleared on every redraw; each map holds name, time, money and
	 * sendId, plus type for received rows or state and state1 for sent rows.
	 */
	private ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
	/**
	 * True between onPause and onResume; both show methods return at once while it is set, so
	 * handler replies arriving in the background leave the screen untouched.
	 */
	private boolean isBack = false;// 页面是否已暂停,暂停后不再刷新界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_redpacket_history);
		myHandler = new MyHandler(RedPacketHistoryActivity.this);
		initView();
		// Draws the cached database data before the server pulls below start, so the page is
		// filled before any reply arrives.
		refreshView();
		// 拉取服务器发出的红包
	        GetAllSendRedPack.getInstance().getAllSendRedPack(RedPacketHistoryActivity.this, myHandler, 5, -5);
	        // 拉取服务器收到的红包
	        GetAllReceiveRedPacket.getInstance().getAllReceiveRedPacket(RedPacketHistoryActivity.this, myHandler, 6, -6);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only clears the flag; nothing is redrawn here, so the screen updates on the next handler
		// reply or tab click.
		isBack = false;
	}

	void initView() {
		ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		//收到的红包
		tv_receive_redpacket = (TextView) findViewById(R.id.tv_receive_redpacket);
		receive_packet_tag = (TextView) findViewById(R.id.receive_packet_tag);
		send_packet_tag = (TextView) findViewById(R.id.send_packet_tag);
		tv_send_redpacket = (TextView) findViewById(R.id.tv_send_redpacket);
		tv_history_name = (TextView) findViewById(R.id.tv_history_name);
		tv_history_money = (TextView) findViewById(R.id.tv_history_money);
		tv_history_count = (TextView) findViewById(R.id.tv_history_count);
		tv_count_state = (TextView) findViewById(R.id.tv_count_state);
		rl_receive_redpacket = (RelativeLayout) findViewById(R.id.rl_receive_redpacket);
		rl_send_redpacket = (RelativeLayout) findViewById(R.id.rl_send_redpacket);
		iv_history_avater = (XCRImageView) findViewById(R.id.iv_history_avater);
		lv_history = (LinearLayoutForListView) findViewById(R.id.lv_history);

		tv_title.setText("红包记录");

		ll_title_back.setOnClickListener(this);
		//红包类型
		rl_send_redpacket.setOnClickListener(this);
		rl_receive_redpacket.setOnClickListener(this);
		
		// Initial tab styling matches calog 0: the received tag shown, received text white, sent
		// text grey.
		send_packet_tag.setVisibility(View.GONE);
		receive_packet_tag.setVisibility(View.VISIBLE);
		tv_send_redpacket.setTextColor(Color.parseColor("#808183"));
		tv_receive_redpacket.setTextColor(Color.parseColor("#FFFFFF"));

		//自己的名字
		tv_history_name.setText(PreferenceUtils.getString(this, "nickName")
				+ "共收到");

		//自己的头像
		LoadImage.GetImageFromLruCache(this, iv_history_avater,
				GlobalParams.loginZXID);
		tv_count_state.setText("收到红包");
	}

	/**
	 * 更新View的显示
	 */
	void refreshView() {
		// 查询收到和发出金币总数
		Cursor cursor = null;
		// Only the first row of the coin-info query is read.
		try {
			cursor = DBManager.queryCoinInfo();
			if (cursor.moveToFirst()) {
				sendcoin = cursor.getString(cursor.getColumnIndex("sendcoin"));
				sendcount = cursor
						.getString(cursor.getColumnIndex("sendcount"));
				receivecoin = cursor.getString(cursor
						.getColumnIndex("receivecoin"));
				receivecount = cursor.getString(cursor
						.getColumnIndex("receivecount"));
			} else {
				EvvoVio.circleLog(Tag, "红包总数为空");
			}
		} catch (Exception e) {
			// On failure the totals keep their previous values and the list is still drawn below.
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "查询红包总数异常");
		} finally {
			if (cursor != null)
				cursor.close();
		}

		// A NULL column comes back as null from getString, so it is replaced with "0"; the sent
		// totals get the same treatment inside showSendRedPacket.
		if (receivecoin == null) {
			receivecoin = "0";
		}

		if (receivecount == null) {
			receivecount = "0";
		}
		// The header shows received totals here; when calog is 1, showSendRedPacket overwrites
		// them with sent totals.
		if (tv_history_money != null)
			tv_history_money.setText(receivecoin);
		if (tv_history_count != null)
			tv_history_count.setText(receivecount);

		// Redraws whichever tab is active, so a received-pull reply does not switch tabs.
		if (calog == 0) {
			// 显示收到的红包
			showReceiveRedPacket();
		} else {
			// 显示发出的红包
			showSendRedPacket();
		}

	}

	/**
	 * 显示收到的红包
	 */
	void showReceiveRedPacket() {
		// Returns before touching any view or the list while the page is paused.
		if (isBack) {
			return;
		}
		if (send_packet_tag != null)
			send_packet_tag.setVisibility(View.GONE);
		if (receive_packet_tag != null)
			receive_packet_tag.setVisibility(View.VISIBLE);
		if (tv_send_redpacket != null)
			tv_send_redpacket.setTextColor(Color.parseColor("#808183"));
		if (tv_receive_redpacket != null)
			tv_receive_redpacket.setTextColor(Color.parseColor("#FFFFFF"));
		if (tv_history_name != null)
			tv_history_name.setText(PreferenceUtils.getString(RedPacketHistoryActivity.this,
					"nickName") + "共收到");
		if (tv_count_state != null)
			tv_count_state.setText("收到红包");

		if (receivecoin == null) {
			receivecoin = "0";
		}

		if (receivecount == null) {
			receivecount = "0";
		}
		if (tv_history_count != null) {

			tv_history_count.setText(receivecount);
		}
		if (tv_history_money != null) {
			tv_history_money.setText(receivecoin);
		}

		// 查询所有收到的红包
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<HashMap<String, Object>>();
		}

		if (lv_history != null)
			lv_history.removeAllViews();

		Cursor cursor = null;
		try {
			// Rows are filtered by the USERID stored in preferences.
			cursor = DBManager.queryAllReceiveRedPacket(PreferenceUtils
					.getString(RedPacketHistoryActivity.this, "USERID"));
			// The first row is mapped here and the rest in the moveToNext loop with identical
			// logic; an empty result only logs and leaves the list empty.
			if (cursor.moveToFirst()) {
				// 记录数不为空 重新填充
				HashMap<String, Object> item = new HashMap<String, Object>();
				// Types "0" and "1" both take the sender column; any other type leaves name unset.
				if (cursor.getString(cursor.getColumnIndex("type")).equals("0")) {
					item.put("name",
							cursor.getString(cursor.getColumnIndex("sender")));
				} else if (cursor.getString(cursor.getColumnIndex("type"))
						.equals("1")) {
					item.put("name",
							cursor.getString(cursor.getColumnIndex("sender")));
				}

				// Dates longer than 10 characters are cut to characters 5 through 9, so a
				// "YYYY-MM-DD hh:mm" value shows as "MM-DD"; shorter strings are shown whole.
				if (cursor.getString(cursor.getColumnIndex("date")).length() > 10)
					item.put(
							"time",
							cursor.getString(cursor.getColumnIndex("date"))
									.substring(5, 10));
				else
					item.put("time",
							cursor.getString(cursor.getColumnIndex("date")));
				// The coin column gets the unit suffix appended, so "8" displays as "8圆形币 ".
				item.put("money",
						cursor.getString(cursor.getColumnIndex("coin"))
								+ "圆形币 ");
				item.put("type",
						cursor.getString(cursor.getColumnIndex("type")));
				// sendId is not among the keys bound to views below; it rides along in the row map
				// only.
				item.put("sendId", cursor.getString(cursor.getColumnIndex("sendId")));
				list.add(item);

				while (cursor.moveToNext()) {
					HashMap<String, Object> item1 = new HashMap<String, Object>();
					if (cursor.getString(cursor.getColumnIndex("type"))
							.equals("0")) {
						item1.put(
								"name",
								cursor.getString(cursor
										.getColumnIndex("sender")));
					} else if (cursor.getString(cursor.getColumnIndex("type"))
							.equals("1")) {
						item1.put(
								"name",
								cursor.getString(cursor
										.getColumnIndex("sender")));
					}

					if (cursor.getString(cursor.getColumnIndex("date"))
							.length() > 10)
						item1.put(
								"time",
								cursor.getString(cursor.getColumnIndex("date"))
										.substring(5, 10));
					else
						item1.put("time", cursor.getString(cursor
								.getColumnIndex("date")));
					item1.put(
							"money",
							cursor.getString(cursor.getColumnIndex("coin"))
									+ "圆形币 ");
					item1.put("type",
							cursor.getString(cursor.getColumnIndex("type")));
					item1.put("sendId",
							cursor.getString(cursor.getColumnIndex("sendId")));
					list.add(item1);
				}
			} else {
				EvvoVio.circleLog(Tag, "收到的红包为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "查询所有收到的红包异常");
			// Any exception while reading closes the page; the finally block still closes the
			// cursor first.
			this.finish();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (lv_history != null) {
			// A new adapter is built on every redraw; the four keys bind in order to the four view
			// ids of the received-row layout, and the handler is passed along.
			layoutadpater = new AdapterForLinearLayout(
					RedPacketHistoryActivity.this, list,
					R.layout.listview_from_linearlayout,
					new String[] { "name", "time", "money", "type" },
					new int[] { R.id.redpacket_item_name,
							R.id.redpacket_item_time, R.id.redpacket_item_money,
							R.id.redpacket_item_tag }, myHandler);
			lv_history.setAdapter(layoutadpater);
		}
	}

	/**
	 * 显示发出的红包
	 */
	void showSendRedPacket() {
		if (isBack) {
			return;
		}
		if (send_packet_tag != null)
			send_packet_tag.setVisibility(View.VISIBLE);
		if (receive_packet_tag != null)
			receive_packet_tag.setVisibility(View.GONE);
		if (tv_send_redpacket != null)
			tv_send_redpacket.setTextColor(Color.parseColor("#FFFFFF"));
		if (tv_receive_redpacket != null)
			tv_receive_redpacket.setTextColor(Color.parseColor("#808183"));
		if (tv_history_name != null)
			tv_history_name.setText(PreferenceUtils.getString(RedPacketHistoryActivity.this,
					"nickName") + "共发出");
		if (tv_count_state != null)
			tv_count_state.setText("发出红包");

		if (sendcoin == null) {
			sendcoin = "0";
		}

		if (sendcount == null) {
			sendcount = "0";
		}

		if (tv_history_money != null) {
			tv_history_money.setText(sendcoin);
		}
		if (tv_history_count != null) {

			tv_history_count.setText(sendcount);
		}

		// 查询所有发出的红包
		if (list != null) {
			list.clear();
		} else {
			list = new ArrayList<HashMap<String, Object>>();
		}

		if (lv_history != null)
			lv_history.removeAllViews();

		Cursor cursor = null;
		try {
			
			// Sent packets are filtered by the same preference USERID as received ones.
			cursor = DBManager.queryAllSendRedPack1(PreferenceUtils.getString(RedPacketHistoryActivity.this, "USERID"));
			if (cursor.moveToFirst()) {
				// 记录数不为空 重新填充
				HashMap<String, Object> item = new HashMap<String, Object>();
				// Type "0" is a single-receiver packet: the name is the receiver, state is empty
				// and state1 is "0".
				if (cursor.getString(cursor.getColumnIndex("type")).equals("0")) {
					item.put("name",
							cursor.getString(cursor.getColumnIndex("receiver")));
					item.put("state", "");
					item.put("state1","0");
				} else if (cursor.getString(cursor.getColumnIndex("type"))
						.equals("1")) {
					
					// For a group packet ("1"), each row costs two extra queries by sendId. With
					// receiveCount "3" and maxCount "5" the state reads "已领取3/5个", with both "5"
					// it reads "已领完5/5个", and a null or empty count gives the error text.
					String maxCount = DBManager.queryRedPacketMaxCount(cursor.getString(cursor.getColumnIndex("sendId")));
					String receiveCount = DBManager.queryRedPacketReceiveCount(cursor.getString(cursor.getColumnIndex("sendId")));
					
					if (maxCount != null && receiveCount != null && !"".equals(maxCount) && !"".equals(receiveCount)) {
						if (receiveCount.equals(maxCount)) {
							item.put("state",
									"已领完" + receiveCount + "/" + maxCount + "个");
						} else {
							item.put("state",
									"已领取" + receiveCount + "/" + maxCount + "个");
						}
						
					} else {
						item.put("state",
								"红包数据出错");
					}
					// Group rows get a fixed label instead of a person's name, and state1 "1" is
					// bound to the tv_tv view.
					item.put("name", "群红包");
					item.put("state1","1");
				}

				if (cursor.getString(cursor.getColumnIndex("date")).length() > 10)
					item.put(
							"time",
							cursor.getString(cursor.getColumnIndex("date"))
									.substring(5, 10));
				else
					item.put("time",
							cursor.getString(cursor.getColumnIndex("date")));
				item.put("money",
						cursor.getString(cursor.getColumnIndex("coin"))
								+ "圆形币 ");
				item.put("sendId", cursor.getString(cursor.getColumnIndex("sendId")));
				list.add(item);

				while (cursor.moveToNext()) {
					HashMap<String, Object> item1 = new HashMap<String, Object>();
					if (cursor.getString(cursor.getColumnIndex("type"))
							.equals("0")) {
						item1.put(
								"name",
								cursor.getString(cursor
										.getColumnIndex("receiver")));
						item1.put("state", "");
						item1.put("state1","0");
					} else if (cursor.getString(cursor.getColumnIndex("type"))
							.equals("1")) {
						String maxCount = DBManager.queryRedPacketMaxCount(cursor.getString(cursor.getColumnIndex("sendId")));
						String receiveCount = DBManager.queryRedPacketReceiveCount(cursor.getString(cursor.getColumnIndex("sendId")));
						
						if (maxCount != null && receiveCount != null && !"".equals(maxCount) && !"".equals(receiveCount)) {
							if (receiveCount.equals(maxCount)) {
								item1.put("state",
										"已领完" + receiveCount + "/" + maxCount + "个");
							} else {
								item1.put("state",
										"已领取" + receiveCount + "/" + maxCount + "个");
							}
							
						} else {
							item1.put("state",
									"红包数据出错");
						}
						item1.put("name", "群红包");
						item1.put("state1","1");
					}

					if (cursor.getString(cursor.getColumnIndex("date"))
							.length() > 10)
						item1.put(
								"time",
								cursor.getString(cursor.getColumnIndex("date"))
										.substring(5, 10));
					else
						item1.put("time", cursor.getString(cursor
								.getColumnIndex("date")));
					item1.put(
							"money",
							cursor.getString(cursor.getColumnIndex("coin"))
									+ "圆形币 ");
					item1.put("sendId",
							cursor.getString(cursor.getColumnIndex("sendId")));
					list.add(item1);
				}
			} else {
				EvvoVio.circleLog(Tag, "收到的红包为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
			EvvoVio.circleLog(Tag, "查询所有收到的红包异常");
			this.finish();
		} finally {
			if (cursor != null)
				cursor.close();
		}

		if (lv_history != null) {
			// The sent layout binds five keys, adding state and state1 to name, time and money.
			layoutadpater = new AdapterForLinearLayout(
					RedPacketHistoryActivity.this, list,
					R.layout.listview_from_linearlayout1,
					new String[] { "name", "time", "money", "state", "state1" },
					new int[] { R.id.redpacket_item_name,
							R.id.redpacket_item_time, R.id.redpacket_item_money,
							R.id.redpacket_item_state, R.id.tv_tv }, myHandler);
			lv_history.setAdapter(layoutadpater);
		}
	}

	@Override
	public void onClick(View v) {
		// Tab clicks set calog before drawing, so later handler replies redraw the same tab.
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.rl_receive_redpacket:
			calog = 0;
			showReceiveRedPacket();
			break;
		case R.id.rl_send_redpacket:
			calog = 1;
			showSendRedPacket();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Set after super.onPause so any handler reply from here on skips redrawing.
		isBack = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The views are dropped, yet a late handler message can still reach this object through
		// the weak reference, which is why the show methods null-check every view.
		ll_title_back = null;
		tv_title = null;
		tv_receive_redpacket = null;
		receive_packet_tag = null;
		send_packet_tag = null;
		tv_send_redpacket = null;
		tv_history_name = null;
		tv_history_money = null;
		tv_history_count = null;
		rl_receive_redpacket = null;
		rl_send_redpacket = null;
		iv_history_avater = null;
		lv_history = null;
		tv_count_state = null;
	}

	/**
	 * Holds the activity weakly so queued messages do not keep a finished activity reachable;
	 * every case returns early once it has been collected.
	 */
	static class MyHandler extends Handler {
		WeakReference<RedPacketHistoryActivity> redPacketHistoryActivityWeakReference;

		public MyHandler(RedPacketHistoryActivity activity) {
			redPacketHistoryActivityWeakReference = new WeakReference<RedPacketHistoryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			RedPacketHistoryActivity activity = redPacketHistoryActivityWeakReference.get();
			if (activity == null) {
				return;
			}
			switch(msg.what) {
			// Redraws only if the sent tab is showing; the totals are not re-read here, so the
			// header keeps the figures from the last refreshView.
			case 5:
				// 拉取所有发送的红包成功
				EvvoVio.circleLog(Tag, "拉取所有发送的红包成功");
				if (activity.calog == 1) {
					activity.showSendRedPacket();
				}
				break;
			// A failed pull still redraws from whatever the local database already holds.
			case -5:
				// 拉取所有发送的红包失败
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "拉取所有发送的红包失败" + msg.obj);
				}
				if (activity.calog == 1) {
					activity.showSendRedPacket();
				}
				break;
			// msg.obj carries the sendId; the packet is looked up first by sendId, then among
			// opened packets, and the page opens with the sendId, type and date (as "time")
			// extras.
			case 200:
				if (msg.obj != null) {
					Cursor cursor = null;
					try {
						cursor = DBManager.queryRedPacketInfoBySendId(msg.obj.toString());

						if (cursor.moveToFirst()) {
							Intent intent = new Intent(activity, OpenSuccessActivity.class);
							intent.putExtra("sendId", msg.obj.toString());
							intent.putExtra("type", cursor.getString(cursor.getColumnIndex("type")));
							intent.putExtra("time", cursor.getString(cursor.getColumnIndex("date")));
							activity.startActivity(intent);
						} else {
							EvvoVio.circleLog(Tag, "查询红包不存在");
							// The first cursor is closed before being replaced, because the
							// finally block only closes the last one assigned.
							cursor.close();
							// 未找到时再查已拆开的红包
							cursor = DBManager.queryOpenedRedPacketBySendId(msg.obj.toString());
							if (cursor.moveToFirst()) {
								Intent intent = new Intent(activity, OpenSuccessActivity.class);
								intent.putExtra("sendId", msg.obj.toString());
								intent.putExtra("type", cursor.getString(cursor.getColumnIndex("type")));
								intent.putExtra("time", cursor.getString(cursor.getColumnIndex("date")));
								activity.startActivity(intent);
							} else {
								EvvoVio.circleLog(Tag, "红包数据异常");
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} else {
					EvvoVio.circleLog(Tag, "sendId为空");
				}
				break;
			// refreshView re-reads the totals and redraws whichever tab calog selects; the failure
			// case below does the same.
			case 6:
				// 拉取所有收到的红包成功
				EvvoVio.circleLog(Tag, "拉取所有收到的红包成功");
				activity.refreshView();
				break;
			case -6:
				// 拉取所有收取的红包失败
				EvvoVio.circleLog(Tag, "拉取所有收取的红包失败" + "  ：" + msg.obj);
				activity.refreshView();
				break;
			}
		}
	}
}
