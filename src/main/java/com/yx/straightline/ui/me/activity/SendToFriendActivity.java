/*
 * Lets the user pick one contact as the target for a forwarded text ("0"), a forwarded file path
 * ("1") or a red packet ("2"), as chosen by the "type" extra. onCreate reads the extras for that
 * type and registers a broadcast receiver. initView and initData then build a contact list loaded
 * from DBManager and sorted by pinyin. A confirmed row click starts CSendMessageOfOneChat or
 * SendRedPacketTask with the shared MyHandler. The handler's result codes clear isSend, show a
 * timed success or failure dialog and write the message outcome to the database. The receiver
 * reloads the list whenever contact data changes.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CSendMessageOfOneChat;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.library.sortlistview.PinyinComparator;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.adapter.FriendAdapter;
import com.yx.straightline.ui.me.dialog.DelayDialog;
import com.yx.straightline.ui.me.dialog.DelayDialogInterface;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.me.redpacket.SendRedPacketTask;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.MyListView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class SendToFriendActivity extends BaseActivity {

	/**
	 * Every later branch compares this against the strings "0", "1" and "2"; any other value loads
	 * no content and sends nothing on confirm.
	 */
	private String type="";
	private String textMsg = "";
	private String filepath ="";
	/**
	 * money and info are only read from the intent when type is "2"; otherwise they stay null.
	 */
	private String money;
	private String info;
	/**
	 * Id of the last confirmed row; MyHandler case 8 reads it after a red packet send to record
	 * the receiver.
	 */
	private String mUserId = "";
	private ArrayList<SortModel> list;
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	private MyListView myListView;
	private FriendAdapter friendAdapter;
	/**
	 * Reassigned on every getFriendData call and closed in its finally block, so it never stays
	 * open between reloads.
	 */
	private Cursor cursor;
	/**
	 * True from the moment a send starts until MyHandler receives a result code; while set, the
	 * back arrow, back key, group header and row clicks only show a toast.
	 */
	private boolean isSend = false;
	/**
	 * Set in onPause and cleared in onResume; cases 8 and -8 skip their dialog while it is set, so
	 * no dialog is built for a paused screen, while cases 1 and -1 do not check it.
	 */
	private boolean isBack = false;
	private SendRedPacketTask sendRedPacketTask;
	private MyHandler handler;
	private NotifyDataSetChangedRecieve receiver;
	private LinearLayout mNetErrorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_send_friend);
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		Log.i("sendactivity", "type is : " + type);
		if(type.equals("0")){
			textMsg = intent.getStringExtra("text");
		}else if(type.equals("1")){
			filepath = intent.getStringExtra("filepath");
		}else if(type.equals("2")){
			money = intent.getStringExtra("money");
			info = intent.getStringExtra("info");
		}
		// Both objects hold the activity only through a WeakReference; the handler must exist
		// before any click, because every send task receives it.
		handler = new MyHandler(SendToFriendActivity.this);
		receiver = new NotifyDataSetChangedRecieve(SendToFriendActivity.this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straightline.contact_change");
		filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
		filter.addAction(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED);
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(receiver, filter);
		// initView must run first, because initData adds the header and the adapter to the
		// myListView that initView looks up.
		initView();
		initData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flags on return, so a send left pending when the user navigated away no
		// longer blocks input.
		isSend = false;
		isBack = false;
	}

	void initView() {
		mNetErrorView = (LinearLayout)findViewById(R.id.net_status_bar_top);
		LinearLayout ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
		ll_title_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!isSend){
					finish();
				}else{
					Toast.makeText(SendToFriendActivity.this, "正在发送，请等待...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("选择好友");
		myListView = (MyListView) findViewById(R.id.lv_contact);
		// Pull-to-refresh reloads from the database; updataDate ends the refresh state itself.
		myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				updataDate();
			}
		});
		myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				if(!isSend){
					// Rows are identified through the ViewHolder tag that FriendAdapter sets, not
					// through position, so the header offset does not matter here.
					FriendAdapter.ViewHolder viewHolder = (FriendAdapter.ViewHolder) view.getTag();
					final String userId = viewHolder.userId;
					mUserId = viewHolder.userId;
					String name = viewHolder.name.getText().toString().trim();
					if(!type.equals("2")){
						final AlertDialog dialog = new AlertDialog(SendToFriendActivity.this,"确定转发给:", name, "取消", "确定", true);
						// In this dialog and the red packet dialog, the positive callback only
						// dismisses; the send happens in the negative callback.
						dialog.show(new AlertDialog.IBaseDialogListener() {
							
							@Override
							public void onPositiveButtonClicked(View view) {
								dialog.dismiss();
							}
							
							@Override
							public void onNegativeButtonClicked(View view) {
								if(type.equals("0")){
									if(textMsg !=null && !textMsg.equals("")){
										// When offline, only the error bar is shown and isSend
										// stays false, so the user can confirm again once
										// connected.
										if(!NetWorkIsAvailable.isInternetConnected(SendToFriendActivity.this)){
											mNetErrorView.setVisibility(View.VISIBLE);
										} else {
											// Set before the task starts, so a second click during
											// the send is refused.
											isSend = true;
											// The current millisecond time becomes the file name
											// under VOICEFILEPATH that is passed as the path
											// argument; text uses kind code "01", while the file
											// branch passes the picked path with "02".
											Long fileName = System.currentTimeMillis();
											String str = MyEncodeAndDecode.Encode(textMsg);
											Log.i("SendToFriendActivity", "转发文字消息，编码后的内容 ： " + str);
											if (textMsg.length() >= 1) {
												CSendMessageOfOneChat cSendMessageOfOneChat = new CSendMessageOfOneChat(
														SendToFriendActivity.this, handler,
														GlobalParams.loginZXID, userId,
														textMsg,
														MainApplication.getInstance().VOICEFILEPATH
																+ File.separator + fileName, "01");
												cSendMessageOfOneChat.excute();
											}
											// Hides an error bar left visible by an earlier
											// offline attempt.
											mNetErrorView.setVisibility(View.GONE);
										}
									}else{
										Toast.makeText(SendToFriendActivity.this, "文字消息内容为空", Toast.LENGTH_SHORT).show();
									}
								}else if(type.equals("1")){
									if(filepath !=null && !filepath.equals("")){
										if(!NetWorkIsAvailable.isInternetConnected(SendToFriendActivity.this)){
											mNetErrorView.setVisibility(View.VISIBLE);
										}else{
										isSend = true;
										CSendMessageOfOneChat cSendMessageOfOneChat = new CSendMessageOfOneChat(
												SendToFriendActivity.this, handler,
												GlobalParams.loginZXID, userId, "",
												filepath, "02");
										cSendMessageOfOneChat.excute();
										mNetErrorView.setVisibility(View.GONE);
										}
									}else{
										Toast.makeText(SendToFriendActivity.this, "图片为空", Toast.LENGTH_SHORT).show();
									}
								}
							}
						});
					}else{
						final AlertDialog dialog = new AlertDialog(SendToFriendActivity.this,"确定发送给:", name, "取消", "确定", true);
						dialog.show(new AlertDialog.IBaseDialogListener() {
							
							@Override
							public void onPositiveButtonClicked(View view) {
								dialog.dismiss();
							}
							
							@Override
							public void onNegativeButtonClicked(View view) {
								// money is only checked for null or empty and is passed on as the
								// same string.
								if(money !=null && !money.equals("")){
									if(!NetWorkIsAvailable.isInternetConnected(SendToFriendActivity.this)){
										mNetErrorView.setVisibility(View.VISIBLE);
									}else{
										// The task receives the encoded info, but case 8 later
										// stores the raw info in RedPacketInfo.
										String str = MyEncodeAndDecode.Encode(info);
										isSend = true;
										
										if (money.length() >= 1) {
											// 8 and -8 are passed in and match the what codes
											// MyHandler treats as red packet success and failure.
											sendRedPacketTask = new SendRedPacketTask(
													SendToFriendActivity.this, handler,
													GlobalParams.loginZXID,
													userId, money,
													"0", "", str, 8, -8);
											// THREAD_POOL_EXECUTOR lets this task run in parallel
											// instead of queuing behind other AsyncTasks on the
											// serial default executor.
											sendRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
											// 五分钟后取消发送红包任务
											new Handler().postDelayed(new Runnable() {
												
												@Override
												public void run() {
													sendRedPacketTask.cancel(true);
												}
											}, 5*60*1000L);
											
										}
										mNetErrorView.setVisibility(View.GONE);
									}
								}else{
									Toast.makeText(SendToFriendActivity.this, "红包积分为空", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}else{
					Toast.makeText(SendToFriendActivity.this, "正在转发，请稍等...", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// While sending, returning true consumes the key so the activity stays; otherwise
			// finish() is called and the event still passes to super.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// A back press while a send is pending only shows a toast and is consumed here.
				if(!isSend){
					finish();
				}else{
					Toast.makeText(SendToFriendActivity.this, "正在发送，请等待...", Toast.LENGTH_SHORT).show();
					return true;
				}
				
			}
		return super.onKeyDown(keyCode, event);
	}
	
	void initData(){
		// characterParser must be set before getFriendData, which uses it for every row.
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new PinyinComparator();
		list = getFriendData();
		Collections.sort(list, pinyinComparator);
	
		// The group shortcut header is only added for text and file forwards; red packets can only
		// go to a single friend.
		if(!type.equals("2")){
			View headView = View.inflate(this,
					R.layout.layout_friend_head, null);
			RelativeLayout rv_select_group = (RelativeLayout) headView.findViewById(R.id.rv_select_group);
			rv_select_group.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!isSend){
						// Hands the same type and content extras on to SendToGroupActivity, then
						// finishes, so back from the group screen does not return here.
						Intent intent = new Intent(SendToFriendActivity.this, SendToGroupActivity.class);
						intent.putExtra("type", type);
						if(type.equals("0")){
							intent.putExtra("text", textMsg);
						}else if(type.equals("1")){
							intent.putExtra("filepath", filepath);
						}
						startActivity(intent);
						finish();
					}else{
						Toast.makeText(SendToFriendActivity.this, "正在发送，请等待...", Toast.LENGTH_SHORT).show();
					}
				}
			});
			myListView.addHeaderView(headView);
		}
		friendAdapter = new FriendAdapter(list, this);
		myListView.setAdapter(friendAdapter);
	}
	/**
	 * Reads every contact row, the first one before the moveToNext loop and the rest inside it,
	 * with identical handling. The display name is remark if non-empty, else nickName, else
	 * userName. The sort letter is the uppercased first pinyin character if it is A–Z; otherwise
	 * it is "#". For example, pinyin "zhang" gives "Z", while an empty pinyin or one beginning
	 * with "9" gives "#".
	 */
	private ArrayList<SortModel> getFriendData() {
		ArrayList<SortModel> list = new ArrayList<SortModel>();
		try {
			cursor = DBManager.queryContactInfoAll();
			if (cursor.moveToFirst()) {
				SortModel smf = new SortModel();
				if (!cursor.getString(cursor.getColumnIndex("remark")).equals("")) {
					smf.setName(cursor.getString(cursor.getColumnIndex("remark")));
				} else if (!cursor.getString(cursor.getColumnIndex("nickName")).equals("")) {
					smf.setName(cursor.getString(cursor.getColumnIndex("nickName")));
				} else {
					smf.setName(cursor.getString(cursor.getColumnIndex("userName")));
				}
				String pinyin = characterParser.getSelling(smf.getName());
				String sortString = "";
				if (pinyin.length() >=1) {
					sortString = pinyin.substring(0, 1).toUpperCase();
				}
				if (sortString.matches("[A-Z]")) {
					smf.setSortLetters(sortString.toUpperCase());
				} else {
					smf.setSortLetters("#");
				}
				String uid = cursor.getString(cursor.getColumnIndex("userId"));
				smf.setUserId(uid);
				smf.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
				smf.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
				// Rows whose id matches CommonUtil.NEWS, CIRCLETEAID, GUESS or "000000" are built
				// but never added, so they are left out of the pickable list.
				if (!uid.equals(CommonUtil.NEWS) && !uid.equals(CommonUtil.CIRCLETEAID)
						&&!uid.equals("000000")&&!uid.equals(CommonUtil.GUESS)) {
					list.add(smf);
				}

				while (cursor.moveToNext()) {
					SortModel sm = new SortModel();
					if (!cursor.getString(cursor
							.getColumnIndex("remark")).equals("")) {
						sm.setName(cursor.getString(cursor.getColumnIndex("remark")));
					} else if (!cursor.getString(cursor
							.getColumnIndex("nickName")).equals("")) {
						sm.setName(cursor.getString(cursor.getColumnIndex("nickName")));
					} else {
						sm.setName(cursor.getString(cursor.getColumnIndex("userName")));
					}
					pinyin = characterParser.getSelling(sm.getName());

					if (pinyin.length() >=1) {
						sortString = pinyin.substring(0, 1).toUpperCase();
					} else {
						sortString = "";
					}
					if (sortString.matches("[A-Z]")) {
						sm.setSortLetters(sortString.toUpperCase());
					} else {
						sm.setSortLetters("#");
					}

					String tuid = cursor.getString(cursor.getColumnIndex("userId"));
					sm.setUserId(tuid);
					sm.setAttention(cursor.getString(cursor.getColumnIndex("attention")));
					sm.setAvatar(cursor.getString(cursor.getColumnIndex("avatarFilePath")));
					if (!tuid.equals(CommonUtil.NEWS)
							&& !tuid.equals(CommonUtil.GUESS)
							&& !tuid.equals(CommonUtil.CIRCLETEAID)
							&&!tuid.equals("000000")) {
						list.add(sm);
					}
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Rebuilds the whole list from the database and sets a new adapter instead of updating the old
	 * one; onRefreshComplete closes the pull-to-refresh header.
	 */
	void updataDate() {
		list = getFriendData();
		Collections.sort(list, pinyinComparator);
		friendAdapter = new FriendAdapter(list, this);
		myListView.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();
		myListView.onRefreshComplete();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here ends broadcast reloads for this screen.
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isBack = true;
	}
	
	/**
	 * The weak reference keeps results that arrive after the activity is gone from holding it in
	 * memory.
	 */
	static class MyHandler extends Handler{
		WeakReference<SendToFriendActivity> sendToFriendActivityWeakReference;
		public MyHandler(SendToFriendActivity sendToFriendActivity) {
			sendToFriendActivityWeakReference = new WeakReference<SendToFriendActivity>(sendToFriendActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			final SendToFriendActivity sendToFriendActivity = sendToFriendActivityWeakReference.get();
			// With the activity gone, only codes 1 and -1 are still written, as state "1" and "2";
			// codes 8 and -8 are dropped without any database change.
			if (sendToFriendActivity == null) {
				if (msg.what == 1 || msg.what == -1) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						DBManager.updateMessageState(json.getString("uniqueId"), json.getString("tTime"), msg.what == 1 ? "1" : "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				return;
			}
			switch (msg.what) {
				case 1:
					sendToFriendActivity.isSend = false;
					Log.i("sendToFriendActivity", "消息已经发送到服务器啦");
					// On success, the dialog dismisses itself after a delay and its callback
					// finishes the activity.
					final DelayDialog delayDialog = new DelayDialog(sendToFriendActivity, 0.7f);
					delayDialog.getView();
					TextView tx = delayDialog.tx_delay_messege;
					tx.setBackgroundResource(R.drawable.send_success);
					delayDialog.delayDismiss();
					delayDialog.setCallBack(new DelayDialogInterface() {
						
						@Override
						public void onDismiss() {
							sendToFriendActivity.finish();
							
						}
					});
					
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String uniqueId=json.getString("uniqueId");
						String tTime=json.getString("tTime");
						DBManager.updateMessageState(uniqueId, tTime, "1");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				case -1:
					sendToFriendActivity.isSend = false;
					// On failure, the dismiss callback does nothing, so the screen stays open to
					// pick again, and the message is marked state "2".
					final DelayDialog delayDialog1 = new DelayDialog(sendToFriendActivity, 0.7f);
					delayDialog1.getView();
					TextView tx1 = delayDialog1.tx_delay_messege;
					tx1.setBackgroundResource(R.drawable.send_fail);
					delayDialog1.delayDismiss();
					delayDialog1.setCallBack(new DelayDialogInterface() {
						
						@Override
						public void onDismiss() {
						}
					});
					
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String uniqueId=json.getString("uniqueId");
						String tTime=json.getString("tTime");
						DBManager.updateMessageState(uniqueId, tTime, "2");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					break;
				// Unlike case -1, a failed red packet writes nothing to the database.
				case -8: {
					if (!sendToFriendActivity.isBack) {
						final DelayDialog delayDialog3 = new DelayDialog(sendToFriendActivity, 0.7f);
						delayDialog3.getView();
						TextView tx3 = delayDialog3.tx_delay_messege;
						tx3.setBackgroundResource(R.drawable.send_fail);
						delayDialog3.delayDismiss();
						delayDialog3.setCallBack(new DelayDialogInterface() {

							@Override
							public void onDismiss() {

							}
						});
					}
				
					sendToFriendActivity.isSend = false;
				}
					break;
				case 8:
					if (!sendToFriendActivity.isBack) {
						Log.i("sendToFriendActivity", "红包已经发送到服务器啦");
						final DelayDialog delayDialog2 = new DelayDialog(sendToFriendActivity, 0.7f);
						delayDialog2.getView();
						TextView tx2 = delayDialog2.tx_delay_messege;
						tx2.setBackgroundResource(R.drawable.send_success);
						delayDialog2.delayDismiss();
						delayDialog2.setCallBack(new DelayDialogInterface() {

							@Override
							public void onDismiss() {
								sendToFriendActivity.finish();
							}
						});
					}
					sendToFriendActivity.isSend = false;
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						String uniqueId=json.getString("uniqueId");
						String tTime=json.getString("tTime");
						// Marks the message sent together with the receiver id, then stores a
						// RedPacketInfo. Sender is the login id, coin is money, isOpen is "1",
						// type is "0", and send_id and tTime come from the result JSON.
						DBManager.updateMessageState1(uniqueId, tTime, "1",sendToFriendActivity.mUserId);
						RedPacketInfo redPacketInfo = new RedPacketInfo();
						redPacketInfo.setSender(GlobalParams.loginZXID);
						redPacketInfo.setReceiver(sendToFriendActivity.mUserId);
						redPacketInfo.setCoin("" + sendToFriendActivity.money);
						redPacketInfo.setIsOpen("1");
						redPacketInfo.setType("0");
						redPacketInfo.setSendId(json.getString("send_id"));
						redPacketInfo.setExtraInfo(sendToFriendActivity.info);
						redPacketInfo.setDate(tTime);
						DBManager.insertRedPacketInfo(redPacketInfo);
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				default:
					break;
			}
		}
	}
	
	/**
	 * Holds the activity weakly, like MyHandler; all three registered actions lead to the same
	 * full reload through updataDate.
	 */
	static class NotifyDataSetChangedRecieve extends BroadcastReceiver {
		WeakReference<SendToFriendActivity> sendToFriendActivityWeakReference ;
		public NotifyDataSetChangedRecieve(SendToFriendActivity sendToFriendActivity) {
			sendToFriendActivityWeakReference = new WeakReference<SendToFriendActivity>(sendToFriendActivity);
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Receiver", "ContactFragment NotifyDataSetChangedRecieve");
			String action = intent.getAction();
			SendToFriendActivity sendToFriendActivity = sendToFriendActivityWeakReference.get();
			if(action.equals("com.yx.straightline.contact_change")){
				sendToFriendActivity.updataDate();
			}else if(action.equals(BroadCastCount.MESSAGEOFFRIENDINFOCHANGED)){
				sendToFriendActivity.updataDate();
			}else if (action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)) {
				sendToFriendActivity.updataDate();
			}
		}
	}
}
