/*
 * Sends one image or voice message in a one-to-one chat off the main thread, following the same
 * steps as the group task but with different tables and reporting. The constructor fixes a local
 * key with millisecond precision. doInBackground encodes the file, and saveMessageToDB stores the
 * pending rows and tells the caller's handler right away. The upload reply then goes to
 * HandleData, which records the server time and signals mHandler on the main looper. mHandler
 * rewrites the local rows to that time, updates the recent-chat list and forwards the preview and
 * time to the caller.
 */
package com.cyvatix;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.OneChatImageBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.OneChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.OneChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendImageOrVoiceToOneChatTask extends AsyncTask<Object, Void, Object> {
	
	private HashMap<String, Object>hmParams=new HashMap<String, Object>();
	/**
	 * Aline is sent as the sending side, and Bline is used as the id for the recent-chat entry and
	 * the broadcast.
	 */
	private String Aline,Bline;
	/**
	 * For voice, textMessage holds the voice length, which is sent as Size and stored with the
	 * voice row. filepath is the file to upload for both types.
	 */
	private String textMessage,filepath,type;
	private Handler handler;
	private String recentMsg="";
	private String Tag="SendImageOrVoiceToOneChatTask";
	private String Action="";
	private String uniqueId;
	/**
	 * This counter belongs to this class only, so keys are strictly increasing among one-to-one
	 * tasks but not across both task classes.
	 */
	private static long lastUniqueTime;

	/** 本地时间标识带毫秒，与服务器给的时间（到秒）不会相同；同一毫秒连发时顺延 */
	private static synchronized String distinct(long date) {
		lastUniqueTime = Math.max(date, lastUniqueTime + 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(lastUniqueTime);
	}
	
	private String tTime;
	
	public SendImageOrVoiceToOneChatTask(Handler hander,String userIdA,String userIdB,String textMessage,String filepath,String type) {
		//以当前时间作为消息的唯一标识
		long date=System.currentTimeMillis();
		SimpleDateFormat mSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		uniqueId=mSdf.format(date);
		uniqueId=distinct(date);
		this.Aline=userIdA;
		this.Bline=userIdB;
		this.textMessage=textMessage;
		this.filepath=filepath;
		this.type=type;
		this.handler=hander;
	}
	
	
	
	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		BasicShowMsgResponse showMsg=new BasicShowMsgResponse();
		try {
			//将本地的文件编码后进行上传
			if("02".equals(type)){
				String data=BitmapUtil.encodeBase64File(filepath);
				if(data!=null&&data.length()>0){
					//保存到本地数据库
					saveMessageToDB();
					hmParams.put("Aline", Aline);
					hmParams.put("Bline", Bline);
					hmParams.put("imgData", data);
					Action=CircleActions.ONECHATIMAGE;
					BaseHttpResponse response=HandleHttper.executePost(Action, getParams(), null);
					showMsg=HandleData(response);
				}
			}else if("03".equals(type)){
				String data=BitmapUtil.encodeBase64File(filepath);
				if(data!=null&&data.length()>0){
					//保存到本地数据库
					saveMessageToDB();
					hmParams.put("Aline", Aline);
					hmParams.put("Bline", Bline);
					hmParams.put("voiceData", data);
					hmParams.put("Size",textMessage);
					Action=CircleActions.ONECHATVOICE;
					BaseHttpResponse response=HandleHttper.executePost(Action, getParams(), null);
					showMsg=HandleData(response);
				}
			}
		} catch (Exception e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
		}
		
		return showMsg;
	}
	
	
	/**
	 * Writes the index row (isReadOrSend "0") and the media row under uniqueId, sets recentMsg and
	 * broadcasts the change for Bline. It then sends the caller an empty what 1 with a null obj,
	 * which differs from the later what 1 that carries a String array.
	 */
	private void saveMessageToDB(){
		OneChatIndexBean oneChatIndexBean=new OneChatIndexBean();
		oneChatIndexBean.setUserIdA(Aline);
		oneChatIndexBean.setUserIdB(Bline);
		oneChatIndexBean.setMessageType(type);
		oneChatIndexBean.setTime(uniqueId);
		oneChatIndexBean.setIsReadOrSend("0");
		DBManager.insertOneChatIndexBean(oneChatIndexBean);
		if("02".equals(type)){
			recentMsg="[图片]";
			OneChatImageBean oneChatImageBean=new OneChatImageBean();
			oneChatImageBean.setUserIdA(Aline);
			oneChatImageBean.setUserIdB(Bline);
			oneChatImageBean.setSmallImagePath(filepath);
			oneChatImageBean.setBigImagePath(filepath);
			oneChatImageBean.setTime(uniqueId);
			OneChatImageMsgDBManager.insertOneChatImageMsgBean(oneChatImageBean);
		}else if("03".equals(type)){
			recentMsg="[语音]";
			OneChatVoiceMsgBean oneChatVoiceMsgBean=new OneChatVoiceMsgBean();
			oneChatVoiceMsgBean.setUserIdA(Aline);
			oneChatVoiceMsgBean.setUserIdB(Bline);
			oneChatVoiceMsgBean.setVoicePath(filepath);
			oneChatVoiceMsgBean.setVoiceLength(textMessage);
			oneChatVoiceMsgBean.setIsPlay("1");
			oneChatVoiceMsgBean.setLoadState("1");
			oneChatVoiceMsgBean.setTime(uniqueId);
			OneChatVoiceMsgDBManager.insertOneChatVoiceMsgBean(oneChatVoiceMsgBean);
		}
		sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED,Bline);
		handler.sendEmptyMessage(1);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
	}
	
	private HashMap<String, Object>getParams(){
		return hmParams;
	}
	
	/**
	 * Applies the same reply rules as the group task, but the returned response is never filled in
	 * here. The outcome travels only through mHandler.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg=new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null && response.getMessage().length() > 0) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					String result = jsontwo.getString("message");
					if ("1".equals(result)) {
						tTime = jsontwo.getString("time");
						if(mHandler!=null){
							mHandler.sendEmptyMessage(1);
						}
					} else {
						// time is read even on failure. If it is absent, the catch reports "-2"
						// instead of the server's code.
						tTime = jsontwo.getString("time");
						ResultProcessCode.resultCode(Tag + "_" + Action, result);
						if(mHandler!=null){
							mHandler.sendEmptyMessage(-1);
						}
					}
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
					if(mHandler!=null){
						mHandler.sendEmptyMessage(-1);
					}
				}
			} else {
				ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
				if(mHandler!=null){
					mHandler.sendEmptyMessage(-1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
			if(mHandler!=null){
				mHandler.sendEmptyMessage(-1);
			}
		}
		return showMsg;
	}

	/**
	 * Runs on the main looper. It updates rows and notifies the caller only when tTime is
	 * non-empty.
	 */
	private Handler mHandler=new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				RecentChatInfo recentChatInfo = new RecentChatInfo();
				recentChatInfo.setUserId(Bline);
				recentChatInfo.setUsername("");
				recentChatInfo.setType("0");
				recentChatInfo.setDate(tTime);
				recentChatInfo.setAvate("");
				recentChatInfo.setQuantity("0");
				recentChatInfo.setMessage(recentMsg);
				// One-to-one entries use type "0" and message type "2" and set no reserved field.
				recentChatInfo.setMessageType("2");
				DBManager.insertRecentChatInfo(recentChatInfo);
				Intent intent = new Intent("com.yx.straightline.msg_change");
				MainApplication.getInstance().sendBroadcast(intent);
				if (tTime != null && tTime.length() > 0) {
					EvvoVio.circleLog(Tag, "更新时间");
					upChatMessage(type,uniqueId,tTime,"1");
					// obj is an array holding the preview text and the server time.
					handler.obtainMessage(1, new String[] {recentMsg, tTime}).sendToTarget();
				}
				break;
			case -1:
				// When tTime was never set (HTTP failure, empty body or JSON error), nothing is
				// updated and the caller is not told, so the rows stay as saved.
				if(tTime!=null&&tTime.length()>0){
					EvvoVio.circleLog(Tag, "更新时间");
					upChatMessage(type,uniqueId,tTime,"2");
					handler.obtainMessage(-1, new String[] {recentMsg, tTime}).sendToTarget();
				}
				break;
			}
		};
	};
	
	/**
	 * Finds rows by the local key alone, without user ids, so it depends on distinct keeping keys
	 * unique among these tasks.
	 */
	private void upChatMessage(String type,String time,String tTime,String sendState){
			DBManager.updateOneChatIndexTimeAndSendState(time,tTime,sendState);
			if("02".equals(type)){
				OneChatImageMsgDBManager.updateOneChatImageTime(time,tTime);
			}else if("03".equals(type)){
				OneChatVoiceMsgDBManager.updateOneChatVoiceTime(time,tTime);
			}
	}
	
	private void sendMyBroadcast(String action,String groupId){
		Intent intent=new Intent(action);
		intent.putExtra("userId",groupId);
		MainApplication.getInstance().sendBroadcast(intent);
	}
}
