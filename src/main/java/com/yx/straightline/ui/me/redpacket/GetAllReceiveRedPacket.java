/*
 * Fetches every red packet the user has received, stores it locally and reports the outcome to a
 * caller-supplied handler using that caller's own success and fail codes. getAllReceiveRedPacket
 * stores the caller's handler and codes on the shared instance, then runs
 * GetAllReceivedRedPacketTask on the thread pool with MyHandler as its target. MyHandler parses
 * the server JSON, merges the received totals into the stored coin row, and passes the record list
 * to the database insert. The caller's handler and codes live in fields of the single instance, so
 * each call replaces those of any earlier call still in progress.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllReceiveRedPacket {

	private static final String Tag = "GetAllReceiveRedPacket";
	private Context context;
	/**
	 * Created with the instance and given both to each task and to the record insert, so every
	 * reply for a fetch comes back through this one handler.
	 */
	private MyHandler myHandler = new MyHandler(this);// 主线程handler

	private Handler handler;// 界面handler
	private int success;
	private int fail;
	private GetAllReceivedRedPacketTask getAllReceivedRedPacketTask;// 异步获取网络数据
	private static GetAllReceiveRedPacket getAllReceiveRedPacket;

	private GetAllReceiveRedPacket() {

	}

	/**
	 * Returns the shared instance, creating it on the first call; every later call reuses its
	 * handler and fields.
	 */
	public static GetAllReceiveRedPacket getInstance() {
		if (getAllReceiveRedPacket == null) {
			getAllReceiveRedPacket = new GetAllReceiveRedPacket();
		}
		return getAllReceiveRedPacket;
	}

	/**
	 * 获取所有接收的红包记录
	 * 
	 * @param context
	 * @param hanler
	 * @param success
	 * @param fail
	 */
	public void getAllReceiveRedPacket(Context context, Handler hanler,
			int success, int fail) {
		this.context = context;
		this.handler = hanler;
		this.success = success;
		this.fail = fail;

		// The task is told to reply with 1 and -1, the codes MyHandler switches on, not the
		// caller's codes; MyHandler translates them back to the stored success and fail values.
		getAllReceivedRedPacketTask = new GetAllReceivedRedPacketTask(
				myHandler, 1, -1);
		getAllReceivedRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 主线程处理数据
	 */
	static class MyHandler extends Handler {
		WeakReference<GetAllReceiveRedPacket> getAllReceiveRedPacketWeakReference;

		public MyHandler(GetAllReceiveRedPacket context) {
			this.getAllReceiveRedPacketWeakReference = new WeakReference<GetAllReceiveRedPacket>(
					context);
		}

		@Override
		public void handleMessage(Message msg) {
			GetAllReceiveRedPacket getAllReceiveRedPacket = getAllReceiveRedPacketWeakReference
					.get();
			switch (msg.what) {
			case 1:// 获取数据成功

				ArrayList<OpenedRedPacketInfo> receiveList = new ArrayList<OpenedRedPacketInfo>();
				JSONObject object = (JSONObject) msg.obj;
				Log.i("RedPacketHistoryActivity", "拉取所有收取的红包成功  ："
						+ object.toString());
				JSONArray jsonArray = null;
				String maxReceiveCount;
				String maxReceiveMoney;
				Cursor cursor = null;
				CircleCoinInfo circleCoinInfo = new CircleCoinInfo();
				try {
					// A missing list, Count or Total key throws into the catch, which sends fail
					// once and skips the record insert.
					jsonArray = object.getJSONArray("receivedCircleCoinRecordsList");
					maxReceiveCount=object.getString("Count");
					maxReceiveMoney=object.getString("Total");
					cursor=DBManager.queryCoinInfo();
					// Only the received fields come from the server, while totalcoin and the send
					// fields keep the stored values. For example, a stored sendcoin of 30 and a
					// server Total of 12 give receivecoin 12 and sendcoin 30. With no stored row,
					// the other fields become "0".
					if (cursor.moveToFirst()) {
						circleCoinInfo.setTotalcoin(cursor.getString(cursor.getColumnIndex("totalcoin")));
						circleCoinInfo.setReceivecount(maxReceiveCount);
						circleCoinInfo.setReceivecoin(maxReceiveMoney);
						circleCoinInfo.setSendcoin(cursor.getString(cursor.getColumnIndex("sendcoin")));
						circleCoinInfo.setSendcount(cursor.getString(cursor.getColumnIndex("sendcount")));
					} else {
						circleCoinInfo.setTotalcoin("0");
						circleCoinInfo.setReceivecoin(maxReceiveMoney);
						circleCoinInfo.setReceivecount(maxReceiveCount);
						circleCoinInfo.setSendcoin("0");
						circleCoinInfo.setSendcount("0");
					}
					
					//存储
					DBManager.insertCoinInfo(circleCoinInfo, null);
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject ct = (JSONObject) jsonArray.get(i);
						OpenedRedPacketInfo openedRedPacketInfo = new OpenedRedPacketInfo();
						openedRedPacketInfo.setSender(ct.getString("Sender"));
						openedRedPacketInfo.setReceiver(ct.getString("Receiver"));
						openedRedPacketInfo.setSendId(ct.getString("SendId"));
						openedRedPacketInfo.setDate(ct.getString("SendTime"));
						openedRedPacketInfo.setCoin(ct.getString("ReceiveCoin"));
						openedRedPacketInfo.setType(ct.getString("Type"));
						// Type "0" entries get the fixed group id oneChat instead of reading
						// GroupId.
						if (ct.getString("Type").equals("0")) {
							openedRedPacketInfo.setGroupId("oneChat");
						} else {
							openedRedPacketInfo.setGroupId(ct.getString("GroupId"));
						}
						// Received records have no packet size or receive count, so both are set
						// to a single space.
						openedRedPacketInfo.setMaxnum(" ");
						openedRedPacketInfo.setReceivenum(" ");
						receiveList.add(openedRedPacketInfo);

					}

				} catch (Exception e) {
					Message handlerMsg = Message.obtain();
					handlerMsg.what =getAllReceiveRedPacket.fail;
					handlerMsg.obj = "解析失败";
					if (getAllReceiveRedPacket.handler != null) {
						getAllReceiveRedPacket.handler.sendMessage(handlerMsg);
					}
					e.printStackTrace();
					break;
				}finally{
					if (cursor!=null) {
						cursor.close();
					}
				}

				// An empty list is reported as fail, so an account with no received packets never
				// gets success. After a parse exception nothing is inserted and fail is sent once.
				if (receiveList.size() > 0) {
				// Only the task and this insert receive myHandler, and the task replies only with
				// 1 and -1, so cases 8 and -8 can come only from this save.
				DBManager.insertOpenedRedPacketInfoList(receiveList,getAllReceiveRedPacket.myHandler);
				} else {
					Log.i("redPacketHistoryActivity", "list 为空");
					Message handlerMsg = Message.obtain();
					handlerMsg.what =getAllReceiveRedPacket.fail;
					handlerMsg.obj = "解析失败";
					if (getAllReceiveRedPacket.handler != null) {
						getAllReceiveRedPacket.handler.sendMessage(handlerMsg);
					}
				}
				break;
			case -1:// 获取数据失败
				// A null reason, for example from a cancelled task, becomes a generic
				// network-error text before it is forwarded with the caller's fail code.
				if (msg.obj == null ) {
					msg.obj = "网络异常，请检查";
				}
				Message handlerMsg = Message.obtain();
				handlerMsg.what =getAllReceiveRedPacket.fail;
				handlerMsg.obj = msg.obj;
				if (getAllReceiveRedPacket.handler != null) {
					getAllReceiveRedPacket.handler.sendMessage(handlerMsg);
				}
				break;
			case -8:// 解析网络数据完成后，保存在数据库失败
				Message handlerMsgFail = Message.obtain();
				handlerMsgFail.what =getAllReceiveRedPacket.fail;
				handlerMsgFail.obj = "插入数据库失败";
				if (getAllReceiveRedPacket.handler != null) {
					getAllReceiveRedPacket.handler.sendMessage(handlerMsgFail);
				}
				break;
			case 8:// 数据成功保存在数据库，可以显示
				// Only this case sends the caller's success code, and it goes as an empty message
				// with no data attached.
				if (getAllReceiveRedPacket.handler != null) {
					getAllReceiveRedPacket.handler
							.sendEmptyMessage(getAllReceiveRedPacket.success);
				}
				break;
			}
		}
	}

}
