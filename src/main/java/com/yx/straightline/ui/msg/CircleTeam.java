/*
 * Shows the list of messages from a fixed team sender, read from the local database, with menu
 * buttons that open a web page, show pop-up panels or add preset messages to the list. onCreate
 * builds a MyHandler and reads the screen density, then initView finds the views and initData
 * wires listeners and calls notifyDataSetChanged. notifyDataSetChanged calls getData to fill the
 * shared list from DBManager.queryAllCircleMsg and puts a new CircleTeamAdapter, given the
 * handler, on the ListView. The handler plays voice for tapped rows, places the two pop-up panels,
 * and after a preset message is added broadcasts "com.yx.straightline.msg_change". That broadcast
 * reaches this activity's own receiver, which reloads the list.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnorel.GlobalParams;
import com.rennotro.CircleBaseUrl;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CircleTeamInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.activity.CommentActivity;
import com.yx.straightline.ui.msg.adapter.CircleTeamAdapter;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.TimeUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that a single onClick handles the header buttons, the menu entries
 * and the panel items, choosing by view id.
 */
public class CircleTeam extends BaseActivity implements View.OnClickListener {

	private TextView mTitle;
	private LinearLayout back;
	private ImageView btn_get_checkinfo;

	/**
	 * Menu entries: each one sets this activity as its click listener in initData and has its own
	 * case in onClick.
	 */
	private TextView circle_website, circle_contac, circle_active,
			circle_manual_service, circle_contact_number, circle_address;
	private TextView circle_new_ac, circle_old_ac;
	/**
	 * Pop-up panels placed and shown by handler cases 98 and 99, and hidden again when the list is
	 * touched or another menu entry is chosen.
	 */
	private LinearLayout ll_circle_help, ll_circle_ac;
	private WebView companyweb;

	private ListView circleteam_listView;

	// 屏幕密度，用于换算弹出菜单的位置
	float density;
	int densityDPI;
	// 得到屏幕的大小
	DisplayMetrics dm;

	/**
	 * Shared with every adapter built in notifyDataSetChanged; getData clears it and refills it in
	 * place.
	 */
	private List<CircleTeamInfo> list;
	private NotifyDataSetChangedRecieve receiver;

	/**
	 * Row whose voice icons were last animated, so that case 0 can reset them before starting
	 * playback for another row.
	 */
	private View lastview;

	private MyHandler mHandler;
	/**
	 * Holds the activity only through a WeakReference, so queued messages do not keep it
	 * reachable; every case is skipped once the activity has been collected.
	 */
	static class MyHandler extends Handler{
		WeakReference<CircleTeam> circleTeamWeakReference;
		public MyHandler(CircleTeam circleTeam) {
			circleTeamWeakReference = new WeakReference<CircleTeam>(circleTeam);
		}

		@Override
		public void handleMessage(Message msg) {
			CircleTeam circleTeam = circleTeamWeakReference.get();
			if(circleTeam != null){
				switch (msg.what) {
				// msg.obj is a row view whose tag is a CircleTeamAdapter.ViewHolder. The
				// previously tapped row gets its down indicator hidden, its animations cleared and
				// its voice icon set back to static before the new row becomes lastview.
				case 0:
					if (circleTeam.lastview != null) {
						CircleTeamAdapter.ViewHolder holders = (CircleTeamAdapter.ViewHolder) circleTeam.lastview
								.getTag();
						holders.iv_down.setVisibility(View.INVISIBLE);
						holders.iv_down.clearAnimation();
						holders.iv_voice.clearAnimation();
						holders.iv_voice
								.setImageResource(R.drawable.text_voice_static);
					}
					View view = (View) msg.obj;
					circleTeam.lastview = view;
					CircleTeamAdapter.ViewHolder holder = (CircleTeamAdapter.ViewHolder) view
							.getTag();
					if (circleTeam.ll_circle_help != null) {
						circleTeam.ll_circle_help.setVisibility(View.GONE);
					}
					ImageView iv_voice = holder.iv_voice;
					ImageView iv_down = holder.iv_down;
					Log.i("CircleTeam", "消息的地址:" + holder.filepath);
					// Playback starts only when the holder has content and both icons. The
					// activity's single MediaPlayer is handed over, so every row plays through the
					// same player.
					if (holder.content != null && iv_voice != null
							&& iv_down != null) {
						PlayVoice.getInstance().PlayMsgVoice1(circleTeam,
								holder.filepath, holder.content.toString()
										.trim(), circleTeam.mediaPlayer, 3,
								iv_voice, iv_down);
					}
					break;

				// Broadcasts msg_change so the receiver reloads the list, then turns the newest
				// row into a recent-chat entry. The title is used unless it is null, empty or
				// exactly " "; otherwise the content is used. The preset messages from onClick
				// have title " ", so their entry shows the content instead.
				case 55:

					Intent intent2 = new Intent("com.yx.straightline.msg_change");
					circleTeam.sendBroadcast(intent2);
					Cursor cursor = null;
					try {
						cursor = DBManager.queryAllCircleMsg();
						if (cursor.moveToLast()) {
							RecentChatInfo chatInfo = new RecentChatInfo();
							chatInfo.setUserId("0");
							chatInfo.setType("0");
							if (cursor.getString(cursor
											.getColumnIndex("title")) != null
									&& cursor.getString(cursor.getColumnIndex("title"))
									.length() > 0
									&& !cursor.getString(
											cursor.getColumnIndex("title"))
											.equals(" ")) {
								chatInfo.setMessage(cursor.getString(cursor
										.getColumnIndex("title")));
							} else {
								chatInfo.setMessage(cursor.getString(cursor
										.getColumnIndex("content")));
							}
							chatInfo.setDate(cursor.getString(cursor
									.getColumnIndex("date")));
							chatInfo.setAvate("");
							chatInfo.setQuantity("0");
							chatInfo.setUsername("圆形团队");
							chatInfo.setMessageType("4");
							DBManager.insertRecentChatInfo(chatInfo);
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// The cursor is closed in finally, so it is released even when reading a
						// column throws.
						if (cursor != null) {
							cursor.close();
						}
					}

					break;
				// Shows a failure dialog. The handler is also given to
				// DBManager.insertCircleMessage1 in onClick.
				case 56:
					MyDialog.getInstance().resultRequestDialog(circleTeam, "提示",
							"获取信息失败");
					break;
				// sizes holds the panel's pixel width and height as strings, and the code converts
				// them to dp. Example at density 3 on a 1080x1920 screen with a 300x450 px panel:
				// w1=100, h1=150, xdip=360, ydip=640. Then x=2160/11-50=146, x3=1800/11-50=113 and
				// y=640-300=340. These margins are multiplied back by density, giving 438, 1020
				// and 339 px, plus a bottom margin of 30 px.
				case 98:

					if (circleTeam.ll_circle_help != null) {
						ArrayList<String> sizes = (ArrayList<String>) msg.obj;

						int w1 = (int) (Integer.parseInt(sizes.get(0)) / circleTeam.density);
						int h1 = (int) (Integer.parseInt(sizes.get(1)) / circleTeam.density);

						RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// 获取屏幕尺寸
						WindowManager wm = (WindowManager) circleTeam
								.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						
						// 将像素转化成相应的dip，为了适配不同分辨率的屏幕
						int xdip = (int) (width / circleTeam.density);
						int ydip = (int) (height / circleTeam.density);

						int x = (xdip * 6 / 11) - w1 / 2;
						int x3 = (xdip * 5 / 11) - w1 / 2;
						int y = ydip - (h1 + 150);
						layout.setMargins((int) (x * circleTeam.density),
								(int) (y * circleTeam.density),
								(int) (x3 * circleTeam.density),
								(int) (circleTeam.density * 10));

						circleTeam.ll_circle_help.setLayoutParams(layout);
						
						circleTeam. ll_circle_help.setVisibility(View.VISIBLE);
					}


					break;

				// The panel is aligned to the parent's right edge, so only the right margin xr and
				// the top margin y place it horizontally and vertically. x is only logged. Example
				// at density 3 with xdip=360 and a 300 px wide panel: w=100, so
				// xr=1080/22-1300/50=49-26=23 dp, which is 69 px.
				case 99:
					if (circleTeam.ll_circle_ac != null) {
						ArrayList<String> sizes = (ArrayList<String>) msg.obj;

						int w = (int) (Integer.parseInt(sizes.get(0)) / circleTeam.density);
						int h = (int) (Integer.parseInt(sizes.get(1)) / circleTeam.density);

						Log.i("New", w + "   " + h);
						RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT);
						// 获取屏幕尺寸
						WindowManager wm = (WindowManager) circleTeam
								.getSystemService(Context.WINDOW_SERVICE);
						int width = wm.getDefaultDisplay().getWidth();
						int height = wm.getDefaultDisplay().getHeight();
						// 将像素转化成相应的dip，为了适配不同分辨率的屏幕
						int xdip = (int) (width / circleTeam.density);
						int ydip = (int) (height / circleTeam.density);
						Log.i("New", xdip + "    " + ydip + "   " + width + "   "
								+ height + "   " + circleTeam.density);
						int x = xdip * 19 / 22 - w * 38 / 50;
						int xr = xdip * 3 / 22 - w * 13 / 50;
						int y = ydip - (h + 150);
						Log.i("New", y + "   " + x + "    " + xr);
						layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

						layout.setMargins(0, (int) (y * circleTeam.density),
								(int) (xr * circleTeam.density),
								(int) (circleTeam.density * 10));
						circleTeam.ll_circle_ac.setLayoutParams(layout);
						circleTeam.ll_circle_ac.setVisibility(View.VISIBLE);
					}

					break;

				default:
					break;
				}
			}
		}
	}

	private MediaPlayer mediaPlayer;

	/**
	 * The handler and density must be set before initView and initData. notifyDataSetChanged
	 * passes mHandler to the adapter, and cases 98 and 99 divide by density. The receiver
	 * registered here is unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle_team);

		mHandler = new MyHandler(this);
		dm = this.getResources().getDisplayMetrics();

		list = new ArrayList<CircleTeamInfo>();
		// 得到手机的密度
		density = dm.density;
		densityDPI = dm.densityDpi;
		initView();
		initData();

		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.msg_change");
		registerReceiver(receiver, filter);

		mediaPlayer = new MediaPlayer();

	}

	/**
	 * Builds a new adapter on every refresh instead of notifying the old one, then selects the
	 * last position so the newest message is in view. With an empty list no adapter is set, so the
	 * first load of an empty table leaves the ListView without one.
	 */
	private void notifyDataSetChanged() {
		getData();

		if (list.size() > 0) {
			CircleTeamAdapter circleTeamAdapter = new CircleTeamAdapter(this,
					list, mHandler);
			circleteam_listView.setAdapter(circleTeamAdapter);
			circleteam_listView.setSelection(circleTeamAdapter.getCount());

		}
	}

	/**
	 * Reads every row in cursor order into list, with sender fixed to "0". The first row is read
	 * after moveToFirst and the rest in the moveToNext loop. An exception is only printed, so the
	 * list can end up partly filled.
	 */
	private void getData() {

		if (list.size() > 0) {
			list.clear();
		}
		Cursor cursor = null;

		try {
			cursor = DBManager.queryAllCircleMsg();
			if (cursor.moveToFirst()) {
				CircleTeamInfo messageInfo = new CircleTeamInfo();
				messageInfo.setSender("0");
				messageInfo.setReceiver(cursor.getString(cursor
						.getColumnIndex("receiver")));
				messageInfo.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				messageInfo.setTitle(cursor.getString(cursor
						.getColumnIndex("title")));
				messageInfo.setContent(cursor.getString(cursor
						.getColumnIndex("content")));
				messageInfo.setFilePath(cursor.getString(cursor
						.getColumnIndex("filePath")));
				messageInfo.setIsReadOrSend(cursor.getString(cursor
						.getColumnIndex("isReadOrSend")));
				messageInfo.setDate(cursor.getString(cursor
						.getColumnIndex("date")));
				this.list.add(messageInfo);

				while (cursor.moveToNext()) {
					CircleTeamInfo messageInfo1 = new CircleTeamInfo();
					messageInfo1.setSender("0");
					messageInfo1.setReceiver(cursor.getString(cursor
							.getColumnIndex("receiver")));
					messageInfo1
							.setType(cursor.getString(cursor
									.getColumnIndex("type")));
					messageInfo1.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					messageInfo1.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					messageInfo1.setFilePath(cursor.getString(cursor
							.getColumnIndex("filePath")));
					messageInfo1.setIsReadOrSend(cursor.getString(cursor
							.getColumnIndex("isReadOrSend")));
					messageInfo1.setDate(cursor.getString(cursor
							.getColumnIndex("date")));
					this.list.add(messageInfo1);

				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

	}

	/**
	 * Runs each time the screen comes to the front, and again in onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		DBManager.updateCircleMsgState();
	}

	/**
	 * Must run before initData, which sets listeners on these fields.
	 */
	private void initView() {
		mTitle = (TextView) findViewById(R.id.tv_title);
		back = (LinearLayout) findViewById(R.id.ll_title_back);
		btn_get_checkinfo = (ImageView) findViewById(R.id.btn_get_lookdetail);

		circle_website = (TextView) findViewById(R.id.circle_website);
		circle_contac = (TextView) findViewById(R.id.circle_contac);
		circle_active = (TextView) findViewById(R.id.circle_active);
		circle_manual_service = (TextView) findViewById(R.id.circle_manual_service);
		circle_contact_number = (TextView) findViewById(R.id.circle_contact_number);
		circle_address = (TextView) findViewById(R.id.circle_address);

		ll_circle_help = (LinearLayout) findViewById(R.id.ll_circle_help);
		
		ll_circle_ac = (LinearLayout) findViewById(R.id.ll_circle_ac);

		circleteam_listView = (ListView) findViewById(R.id.circleteam_listView);

		companyweb = (WebView) findViewById(R.id.companyweb);

		circle_new_ac = (TextView) findViewById(R.id.circle_new_ac);

		circle_old_ac = (TextView) findViewById(R.id.circle_old_ac);

	}

	// 初始化标题、点击事件和消息列表
	private void initData() {
		mTitle.setText("圆形团队");
		btn_get_checkinfo.setOnClickListener(this);
		back.setOnClickListener(this);
		circle_website.setOnClickListener(this);
		circle_contac.setOnClickListener(this);
		circle_active.setOnClickListener(this);
		circle_manual_service.setOnClickListener(this);
		circle_contact_number.setOnClickListener(this);
		circle_address.setOnClickListener(this);
		// Any touch on the list hides both panels. Returning false lets the list still scroll and
		// handle its own row clicks.
		circleteam_listView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				ll_circle_help.setVisibility(View.GONE);
				ll_circle_ac.setVisibility(View.GONE);

				return false;
			}
		});

		circle_new_ac.setOnClickListener(this);
		circle_old_ac.setOnClickListener(this);

		notifyDataSetChanged();
	}

	/**
	 * finish is called before the event is passed to the superclass, which also receives the back
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Releases the shared MediaPlayer, drops the view references and unregisters the receiver
	 * added in onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		DBManager.updateCircleMsgState();

		mediaPlayer.release();

		mTitle = null;
		back = null;
		btn_get_checkinfo = null;

		circle_website = null;
		circle_contac = null;
		circle_active = null;
		circle_manual_service = null;
		circle_contact_number = null;
		circle_address = null;

		circle_new_ac = null;
		circle_old_ac = null;

		ll_circle_help = null;
		ll_circle_ac = null;
		circleteam_listView = null;
		companyweb = null;

		unregisterReceiver(receiver);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		case R.id.btn_get_lookdetail:
			Intent intent = new Intent(CircleTeam.this, AboutCircle.class);
			startActivity(intent);
			break;

		// Swaps the list for the WebView and enables JavaScript. Setting a WebViewClient makes
		// links load inside the view, and the page comes from CircleBaseUrl.BASE_URL.
		case R.id.circle_website:
			companyweb.setVisibility(View.VISIBLE);
			circleteam_listView.setVisibility(View.GONE);
			ll_circle_help.setVisibility(View.INVISIBLE);
			ll_circle_ac.setVisibility(View.INVISIBLE);
			// 设置Web视图
			companyweb.getSettings().setJavaScriptEnabled(true);
			companyweb.setWebViewClient(new WebViewClient());
			companyweb.loadUrl(CircleBaseUrl.BASE_URL + "files/home.html");
			break;

		// The panel is made INVISIBLE, not GONE, so it keeps its laid-out size for getWidth and
		// getHeight. Before its first layout both read 0. The size goes to case 98 as strings in a
		// message, which the handler processes on a later pass of the message loop.
		case R.id.circle_contac:
			companyweb.setVisibility(View.GONE);
			circleteam_listView.setVisibility(View.VISIBLE);

			ll_circle_help.setVisibility(View.INVISIBLE);
			ll_circle_ac.setVisibility(View.INVISIBLE);
			ArrayList<String> lists = new ArrayList<String>();
			lists.add(ll_circle_help.getWidth() + "");
			lists.add(ll_circle_help.getHeight() + "");
			Message msg1 = new Message();
			msg1.what = 98;
			msg1.obj = lists;
			mHandler.sendMessage(msg1);

			break;

		// Same pattern as circle_contac, but for the activity panel and handler case 99. The web
		// view is hidden while the list is shown.
		case R.id.circle_active:
			ll_circle_help.setVisibility(View.INVISIBLE);
			circleteam_listView.setVisibility(View.VISIBLE);
			companyweb.setVisibility(View.GONE);

			ArrayList<String> lists2 = new ArrayList<String>();
			lists2.add(ll_circle_ac.getWidth() + "");
			lists2.add(ll_circle_ac.getHeight() + "");
			Message msg = new Message();
			msg.what = 99;
			msg.obj = lists2;
			mHandler.sendMessage(msg);
			break;

		// Both panel items only show a toast and hide the activity panel.
		case R.id.circle_new_ac:

			Toast.makeText(CircleTeam.this, "暂无新活动", Toast.LENGTH_SHORT).show();
			ll_circle_ac.setVisibility(View.INVISIBLE);

			break;

		case R.id.circle_old_ac:

			Toast.makeText(CircleTeam.this, "暂无活动", Toast.LENGTH_SHORT).show();
			ll_circle_ac.setVisibility(View.INVISIBLE);
			break;

		// Hides both panels and the web view, then opens CommentActivity.
		case R.id.circle_manual_service:

			ll_circle_help.setVisibility(View.INVISIBLE);
			ll_circle_ac.setVisibility(View.INVISIBLE);
			companyweb.setVisibility(View.GONE);

			Intent intentd = new Intent(CircleTeam.this, CommentActivity.class);
			startActivity(intentd);

			break;

		// Stores a preset message row addressed to GlobalParams.loginZXID, with type "00",
		// isReadOrSend "1", title " " and a fixed voice file path under VOICEFILEPATH. The handler
		// is passed along with the row.
		case R.id.circle_contact_number:
			CircleTeamInfo messageInfo = new CircleTeamInfo();
			messageInfo.setSender("0");
			messageInfo.setReceiver(GlobalParams.loginZXID);
			messageInfo.setTitle(" ");
			messageInfo.setType("00");
			messageInfo.setIsReadOrSend("1");
			messageInfo.setContent("400-000-0000");
			messageInfo.setDate(TimeUtils
					.LongToString(System.currentTimeMillis()));
			messageInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH
					+ File.separator + "0000001");
			DBManager.insertCircleMessage1(mHandler, messageInfo);

			ll_circle_help.setVisibility(View.INVISIBLE);
			ll_circle_ac.setVisibility(View.INVISIBLE);
			companyweb.setVisibility(View.GONE);

			break;

		// Same as circle_contact_number, but with the address text and its own voice file path.
		case R.id.circle_address:
			CircleTeamInfo messageInfoAd = new CircleTeamInfo();
			messageInfoAd.setSender("0");
			messageInfoAd.setReceiver(GlobalParams.loginZXID);
			messageInfoAd.setType("00");
			messageInfoAd.setTitle(" ");
			messageInfoAd.setIsReadOrSend("1");
			messageInfoAd.setContent("示例市示例区示例镇\n示例工业区示例路\n1号");
			messageInfoAd.setDate(TimeUtils.LongToString(System
					.currentTimeMillis()));
			messageInfoAd.setFilePath(MainApplication.getInstance().VOICEFILEPATH
					+ File.separator + "0000002");
			DBManager.insertCircleMessage1(mHandler, messageInfoAd);
			ll_circle_help.setVisibility(View.INVISIBLE);
			ll_circle_ac.setVisibility(View.INVISIBLE);
			companyweb.setVisibility(View.GONE);

			break;

		default:
			break;
		}
	}

	/**
	 * Reloads the list on msg_change, which handler case 55 of this activity also sends.
	 */
	class NotifyDataSetChangedRecieve extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.yx.straightline.msg_change")) {
				notifyDataSetChanged();
			}
		}
	}

}
