/*
 * Fetches every red packet the user has sent, stores its packet records and opened-record entries
 * locally, and reports to the caller's handler with the caller's own codes. getAllSendRedPack
 * stores the handler and codes on the single instance and runs GetAllSendRedPacketTask on the
 * thread pool, which answers MyHandler with 1 or -1. MyHandler merges the server's send totals
 * into the stored coin row. It turns each JSON record into a RedPacketInfo and, where the record
 * qualifies, an OpenedRedPacketInfo, then saves both lists. The success code reaches the caller
 * only after the packet-list insert answers with 9.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.MyEncodeAndDecode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 提供给外部使用的  获取所有发送的红包记录  的类
 * 并且存入数据库  
 * 
 *
 */
public class GetAllSendRedPack {
	private static final String Tag="GetAllSendRedPack";
	private GetAllSendRedPacketTask getAllSendRedPacketTask;
	private static GetAllSendRedPack getAllSendRedPack;
	private Context context;
	private Handler handler;
	private int success;
	private int fail;
	/**
	 * Passed both to the task and to insertRedPacketInfoList, so fetch results and the save
	 * outcome both return through it.
	 */
	private MyHandler myHandler=new MyHandler(this);
	
	private GetAllSendRedPack(){
		
	}
	
	/**
	 * Returns the shared instance, creating it on the first call; later calls overwrite its caller
	 * handler and codes.
	 */
	public static GetAllSendRedPack getInstance(){
		if (getAllSendRedPack==null) {
			getAllSendRedPack=new GetAllSendRedPack();
		}
		return getAllSendRedPack;
	}
	
	public  void getAllSendRedPack(Context context,Handler handler,int success,int fail){
		this.context=context;
		this.handler=handler;
		this.success=success;
		this.fail=fail;
		
		// 1 and -1 are the codes MyHandler switches on; the caller's own codes are applied only
		// when forwarding.
		getAllSendRedPacketTask=new GetAllSendRedPacketTask(myHandler, 1, -1);
		getAllSendRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 内部类 myHandler的实现，handler不涉及泄露问题
	 * 
	 *
	 */
	static class MyHandler extends Handler{
		WeakReference<GetAllSendRedPack> getAllSendRedPackWeakReference;
		public MyHandler(GetAllSendRedPack getAllSendRedPack) {
			getAllSendRedPackWeakReference=new WeakReference<GetAllSendRedPack>(getAllSendRedPack);
		}
		
		@Override
		public void handleMessage(Message msg) {
			GetAllSendRedPack getAllSendRedPack=getAllSendRedPackWeakReference.get();
			switch (msg.what) {
			case 1://联网拉取数据成功
			
				ArrayList<OpenedRedPacketInfo> sendList=new ArrayList<OpenedRedPacketInfo>();
				ArrayList<RedPacketInfo> sendPackList=new ArrayList<RedPacketInfo>();
				JSONObject object=(JSONObject) msg.obj;
				Log.i("GetAllSendRedPack", "拉取所有发送的红包成功  ："+object.toString());
				JSONArray jsonArray=null;
				String maxSendMoney;
				String maxSendCount;
				Cursor cursor=null;
				CircleCoinInfo circleCoinInfo=new CircleCoinInfo();
				try {
					// A missing list, Total or Count key throws into the catch, which sends fail
					// once and saves no records.
					jsonArray=object.getJSONArray("sendedCircleCoinRecordsList");
					maxSendMoney=object.getString("Total");
					maxSendCount=object.getString("Count");
					cursor=DBManager.queryCoinInfo();
					// This mirrors the receive side: only the send fields take server values,
					// while totalcoin and the receive fields keep the stored values, or become "0"
					// when there is no row.
					if (cursor.moveToFirst()) {
						circleCoinInfo.setTotalcoin(cursor.getString(cursor.getColumnIndex("totalcoin")));
						circleCoinInfo.setReceivecount(cursor.getString(cursor.getColumnIndex("receivecount")));
						circleCoinInfo.setReceivecoin(cursor.getString(cursor.getColumnIndex("receivecoin")));
						circleCoinInfo.setSendcoin(maxSendMoney);
						circleCoinInfo.setSendcount(maxSendCount);
					}else{
						circleCoinInfo.setTotalcoin("0");
						circleCoinInfo.setReceivecoin("0");
						circleCoinInfo.setReceivecount("0");
						circleCoinInfo.setSendcoin(maxSendMoney);
						circleCoinInfo.setSendcount(maxSendCount);
					}
					
					//存储
					DBManager.insertCoinInfo(circleCoinInfo, null);
					
					for(int i=0;i<jsonArray.length();i++){
						JSONObject ct=(JSONObject) jsonArray.get(i);
						RedPacketInfo redPacketInfo=new RedPacketInfo();
						redPacketInfo.setSender(ct.getString("Sender"));
						redPacketInfo.setType(ct.getString("Type"));
						redPacketInfo.setCoin(ct.getString("Coin"));
						redPacketInfo.setSendId(ct.getString("SendId"));
						redPacketInfo.setDate(ct.getString("SendTime"));
						String extraInfo;
						// Info is decoded when possible; if decoding throws, the raw string is
						// kept, and a null result falls back to a default greeting.
						try {
							extraInfo=MyEncodeAndDecode.Decode((ct.getString("Info")));
						} catch (Exception e) {
							extraInfo=ct.getString("Info");
						}
						if(extraInfo == null)
						{
							extraInfo="恭喜发财，大吉大利！";
						}
			    		
				    	redPacketInfo.setExtraInfo(extraInfo);
				    	// Every sent packet record is stored with isOpen "1".
				    	redPacketInfo.setIsOpen("1");
				    	
				    	OpenedRedPacketInfo openedRedPacketInfo=new OpenedRedPacketInfo();
				    	openedRedPacketInfo.setSender(ct.getString("Sender"));
				    	openedRedPacketInfo.setSendId(ct.getString("SendId"));
				    	openedRedPacketInfo.setDate(ct.getString("SendTime"));
				    	openedRedPacketInfo.setCoin(ct.getString("Coin"));
				    	openedRedPacketInfo.setType(ct.getString("Type"));
				    	// For type "0" the receiver is the UserId; otherwise both records use
				    	// GroupId, and the opened record shows a group-packet label as its
				    	// receiver.
				    	if (ct.getString("Type").equals("0")) {
				    		redPacketInfo.setReceiver(ct.getString("UserId"));
				    		openedRedPacketInfo.setGroupId("oneChat");
				    		openedRedPacketInfo.setReceiver(ct.getString("UserId"));
						}else{
							redPacketInfo.setReceiver(ct.getString("GroupId"));
							openedRedPacketInfo.setGroupId(ct.getString("GroupId"));
							openedRedPacketInfo.setReceiver("群红包");
						}
				    	// Unlike received records, sent records carry the packet size from Num and
				    	// the count from ReceiveNum.
				    	openedRedPacketInfo.setMaxnum(ct.getString("Num"));
				    	openedRedPacketInfo.setReceivenum(ct.getString("ReceiveNum"));
				    	sendPackList.add(redPacketInfo);
				    	//单聊红包只在已被领取时记录，群红包全部记录
				    	if (!ct.getString("Type").equals("0")||!ct.getString("ReceiveNum").equals("0")	) {
				    		// For example, type "0" with ReceiveNum "0" lands only in
				    		// sendPackList, while type "1" with ReceiveNum "0" lands in both
				    		// lists.
				    		sendList.add(openedRedPacketInfo);
						}
						
					}
					
				} catch (Exception e) {
					Message handlerMsg = Message.obtain();
					handlerMsg.what =getAllSendRedPack.fail;
					handlerMsg.obj = "解析数据发生异常";
					if (getAllSendRedPack.handler != null) {
						getAllSendRedPack.handler.sendMessage(handlerMsg);
					}
					e.printStackTrace();
					break;
				}finally{
					// The break in the catch still runs this finally block, so the cursor is
					// closed on both paths.
					if (cursor!=null) {
						cursor.close();
					}
				}
				
				// Both lists must be non-empty, so a history of only unreceived one-to-one packets
				// reports fail. After a parse exception no records are inserted.
				if ((sendList.size()>0) &&(sendPackList.size()>0)) {
					//将已拉取的所有发送红包数据存储到数据库
					DBManager.insertOpenedRedPacketInfoList(sendList, null);
					// Only this second insert gets myHandler, so cases 9 and -9 report its
					// outcome; the opened-record insert runs with a null handler and its result is
					// not forwarded.
					DBManager.insertRedPacketInfoList(sendPackList, getAllSendRedPack.myHandler);
				}else{
					Log.i("redPacketHistoryActivity", "list 为空");
					Message handlerMsg = Message.obtain();
					handlerMsg.what =getAllSendRedPack.fail;
					handlerMsg.obj = "解析数据发生异常";
					if (getAllSendRedPack.handler != null) {
						getAllSendRedPack.handler.sendMessage(handlerMsg);
					}
				}
				break;
				
			case -1://联网拉取数据失败
				Log.i("GetAllSendRedPack", "拉取所有发送的红包失败");
				// A null reason, for example from a cancelled task, becomes a generic
				// network-error text before it is forwarded with the caller's fail code.
				if (msg.obj == null ) {
					msg.obj = "网络异常，请检查";
				}
				Message handlerMsg = Message.obtain();
				handlerMsg.what = getAllSendRedPack.fail;
				handlerMsg.obj = msg.obj;
				if (getAllSendRedPack.handler != null) {
					getAllSendRedPack.handler.sendMessage(handlerMsg);
				}
				break;
			case -9://数据保存在数据库失败
				Message handlerMsgFail = Message.obtain();
				handlerMsgFail.what =getAllSendRedPack.fail;
				handlerMsgFail.obj = "插入数据库失败";
				if (getAllSendRedPack.handler != null) {
					getAllSendRedPack.handler.sendMessage(handlerMsgFail);
				}
				break;
			case 9://数据保存在数据库成功
				// The caller receives only its success code, with no data attached.
				if (getAllSendRedPack.handler != null) {
					getAllSendRedPack.handler.sendEmptyMessage(getAllSendRedPack.success);
				}
				break;
			}
		}
	}
	
	
}
