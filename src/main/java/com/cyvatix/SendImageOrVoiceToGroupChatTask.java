/*
 * Sends one image or voice message to a group chat off the main thread, saving it locally first
 * and then matching that record to the server reply. The constructor fixes a local key with
 * millisecond precision. doInBackground Base64-encodes the file, calls saveMessageToDB to write
 * the index row and the media row under that key, then posts the data and passes the reply to
 * HandleData. HandleData stores the server time in tTime and signals mHandler. mHandler runs on
 * the main looper and rewrites the local rows from the local key to the server time with a send
 * state. It also updates the recent-chat list and forwards the outcome to the caller's handler.
 */
package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.ChatMessageUtils;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The type field selects the payload: "02" sends the image file at sendMessage, and "03" sends the
 * voice file at audioPath with voiceTime as its size. Any other value does no work and returns an
 * empty response.
 */
public class SendImageOrVoiceToGroupChatTask extends AsyncTask<Object, Void, Object>{
	private String Tag="SendImageOrVoiceToGroupChatTask";
	private String groupId;
	private String groupMemberId;
	private Context context;
	private HashMap<String, Object>hmParams=new HashMap<String, Object>();
	private String type;
	private String sendMessage;
	
	private String uniqueId;
	/**
	 * This is the last key handed out by distinct, shared by every instance of this class, so keys
	 * stay strictly increasing across group tasks.
	 */
	private static long lastUniqueTime;

	/** 本地时间标识带毫秒，与服务器给的时间（到秒）不会相同；同一毫秒连发时顺延 */
	private static synchronized String distinct(long date) {
		// Example: a task built at millisecond 1000, after older keys, gets 1000. A second task
		// also built at 1000 gets max(1000, 1001) = 1001, which formats one millisecond later. A
		// task built at 1500 then gets 1500.
		lastUniqueTime = Math.max(date, lastUniqueTime + 1);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(lastUniqueTime);
	}
	/**
	 * Holds the preview text set by saveMessageToDB. It stays empty if the save never ran.
	 */
	private String res="";
	private String audioPath;
	private String voiceTime;
	/**
	 * The server's time string, written by HandleData on the background thread and read by
	 * mHandler on the main thread after the message is posted.
	 */
	private String tTime;
	
	private String Action="";
	private Handler handler;
	
	/**
	 * Image constructor: sendMessage is the local image path, not text. The key is computed here,
	 * so it reflects when the task was built, not when it runs.
	 */
	public SendImageOrVoiceToGroupChatTask(Context context,String groupId,String groupMemberId,String sendMessasge,Handler hander,String type) {
		this.context=context;
		this.groupId=groupId;
		this.groupMemberId=groupMemberId;
		this.handler=hander;
		this.type=type;
		this.sendMessage=sendMessasge;
		long currentdate=System.currentTimeMillis();
		SimpleDateFormat  mSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		uniqueId=mSdf.format(currentdate);
		// Only the distinct value is kept; it serves as the time of the local rows until a server
		// time replaces it.
		uniqueId=distinct(currentdate);
	}
	
	
	/**
	 * Voice constructor: voiceTime is sent as the size field and stored as the voice length.
	 */
	public SendImageOrVoiceToGroupChatTask(Context context, String groupId, String groupMemberId, String audioPath, Handler handler,String type,String voiceTime) {
		this.context=context;
		this.groupId=groupId;
		this.groupMemberId=groupMemberId;
		this.handler=handler;
		this.type=type;
		this.audioPath=audioPath;
		this.voiceTime=voiceTime;
		long currentdate=System.currentTimeMillis();
		SimpleDateFormat  mSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		uniqueId=mSdf.format(currentdate);
		uniqueId=distinct(currentdate);
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		BasicShowMsgResponse showMsg =new BasicShowMsgResponse();
		// Local rows are written only after encoding yields data, so a file that cannot be encoded
		// leaves no record. An empty image result is only logged and sends no signal to mHandler.
		if("02".equals(type)){
			try {
				String data=BitmapUtil.encodeBase64File(sendMessage);
				if(data!=null&&data.length()>0){
					EvvoVio.circleLog(Tag, "图片的大小:"+data.length());
					//保存到本地数据库
					saveMessageToDB();
					hmParams.put("group_id", groupId);
					hmParams.put("group_member_id", groupMemberId);
					hmParams.put("imgData", data);
					Action=CircleActions.GROUPCHATIMAGE;
					BaseHttpResponse response=HandleHttper.executePost(Action, getParams(), null);
					showMsg=HandleData(response);
				}else{
					EvvoVio.circleLog(Tag, "图像为空");
				}
			} catch (Exception e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "图像编码出错");
				// This catch also covers failures in saveMessageToDB and in the post. The -1 path
				// then marks the local rows failed and keeps uniqueId as their time, because tTime
				// is unset.
				mHandler.sendEmptyMessage(-1);
			}
		}else if("03".equals(type)){
			try {
				String data=BitmapUtil.encodeBase64File(audioPath);
				// Unlike the image branch, empty voice data is dropped without a log line.
				if(data!=null&&data.length()>0){
					EvvoVio.circleLog(Tag, "发送语音信息长度:"+data.length());
					//保存到本地数据库
					saveMessageToDB();
					hmParams.put("group_id", groupId);
					hmParams.put("group_member_id", groupMemberId);
					hmParams.put("voiceData", data);
					hmParams.put("size",voiceTime);
					Action=CircleActions.GROUPCHATVOICE;
					BaseHttpResponse response=HandleHttper.executePost(Action, getParams(), null);
					showMsg=HandleData(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "语音编码出错");
				mHandler.sendEmptyMessage(-1);
			}
		}
		// showMsg reports success only when HandleData saw message "1". onPostExecute does nothing
		// with it, so the caller learns the outcome through its handler.
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	private HashMap<String, Object>getParams(){
		return hmParams;
	}
	
	/**
	 * Parses the body as JSON with the keys message and time. Message "1" means success, and any
	 * other value is passed to ResultProcessCode as a failure. A non-success status or an empty
	 * body reports "-1", and a missing key or bad JSON reports "-2". Each failure posts -1 to
	 * mHandler.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg=new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if(response.getMessage()!=null&&response.getMessage().length()>0){
					JSONObject jsontwo=new JSONObject(response.getMessage());
					String result=jsontwo.getString("message");
					if("1".equals(result)){
						// If time is missing, getString throws before the success post, so the
						// catch reports "-2" and posts -1 instead.
						tTime=jsontwo.getString("time");
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						if(mHandler!=null){
							mHandler.sendEmptyMessage(1);
						}
					}
					// Reads the same key again and tests the opposite, so this branch runs only
					// when the first did not.
					String resultCode=jsontwo.getString("message");
					if(!"1".equals(resultCode)){
						tTime=jsontwo.getString("time");
						ResultProcessCode.resultCode(Tag+"_"+Action, resultCode);
						if(mHandler!=null){
							mHandler.sendEmptyMessage(-1);
						}
					}
				}else{
					ResultProcessCode.resultCode(Tag+"_"+Action, "-1");
					if(mHandler!=null){
						mHandler.sendEmptyMessage(-1);
					}
				}
			}else{
				ResultProcessCode.resultCode(Tag+"_"+Action, "-1");
				if(mHandler!=null){
					mHandler.sendEmptyMessage(-1);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ResultProcessCode.resultCode(Tag+"_"+Action, "-2");
			if(mHandler!=null){
				mHandler.sendEmptyMessage(-1);
			}
		}
		return showMsg;
	}
	
	/**
	 * Bound to the main looper, so the database updates and the caller notification below run on
	 * the UI thread after what 1 or -1 is posted.
	 */
	private Handler mHandler =new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				RecentChatInfo recentChatInfo=new RecentChatInfo();
				recentChatInfo.setUserId(groupId);
				recentChatInfo.setUsername("");
				// Group entries are written with type "1" and message type "1" and carry the
				// logged-in id in the reserved field. The one-to-one task writes type "0" and
				// message type "2".
				recentChatInfo.setType("1");
				recentChatInfo.setDate(tTime);
				recentChatInfo.setAvate("");
				recentChatInfo.setQuantity("0");
				recentChatInfo.setReservedsecond(GlobalParams.loginZXID);
				recentChatInfo.setMessage(res);
				recentChatInfo.setMessageType("1");
				DBManager.insertRecentChatInfo(recentChatInfo);
				if(tTime!=null&&tTime.length()>0){
					EvvoVio.circleLog(Tag, "更新时间");
					// Moves both local rows from the uniqueId time to the server time and sets
					// send state "1".
					upChatMessage(groupId,type,uniqueId,tTime,"1");
				}
				// The caller receives what 1 with the preview text as obj.
				handler.obtainMessage(1, res).sendToTarget();
				ChatMessageUtils.getInstance().setMaxTimeOfGroup(context, tTime, groupId, "0");
			break;
			case -1:
				if(tTime!=null&&tTime.length()>0){
					EvvoVio.circleLog(Tag, "更新时间");
					upChatMessage(groupId,type,uniqueId,tTime,"2");
				}else{
					// Without a server time (HTTP failure, empty body, JSON error or an exception
					// before the reply), the rows keep uniqueId as their time and only their send
					// state becomes "2".
					upChatMessage(groupId,type,uniqueId,uniqueId,"2");
				}
				handler.obtainMessage(-1, res).sendToTarget();
				if(tTime!=null&&tTime.length()>0){
					// The group's max time is advanced only with a server time, never with the
					// local key.
					ChatMessageUtils.getInstance().setMaxTimeOfGroup(context, tTime, groupId, "0");
				}
				break;
			}
		};
	};
	
	/**
	 * The id goes into the extra named userId and is sent through the application instance.
	 */
	private void sendMyBroadcast(String action,String groupId){
		Intent intent=new Intent(action);
		intent.putExtra("userId",groupId);
		MainApplication.getInstance().sendBroadcast(intent);
	}
	
	/**
	 * Writes the pending message before upload: an index row with isReadOrSend "0" keyed by
	 * uniqueId, then an image row (with the local path as both the small and big image) or a voice
	 * row. It then sets res and broadcasts the recent-chat change.
	 */
	private void saveMessageToDB(){
		GroupChatIndexBean groupChatIndexBean=new GroupChatIndexBean();
		groupChatIndexBean.setGroupId(groupId);
		groupChatIndexBean.setUserIdA(groupMemberId);
		groupChatIndexBean.setUserIdB(groupId);
		groupChatIndexBean.setMessageType(type);
		groupChatIndexBean.setTime(uniqueId);
		groupChatIndexBean.setIsReadOrSend("0");
		DBManager.insertGroupChatIndexBean(groupChatIndexBean);
		if("02".equals(type)){
			res="[图片]";
			GroupChatImageMsgBean groupChatImageMsgBean=new GroupChatImageMsgBean();
			groupChatImageMsgBean.setGroupId(groupId);
			groupChatImageMsgBean.setUserIdA(groupMemberId);
			groupChatImageMsgBean.setUserIdB(groupId);
			groupChatImageMsgBean.setSmallImagePath(sendMessage);
			groupChatImageMsgBean.setBigImagePath(sendMessage);
			groupChatImageMsgBean.setTime(uniqueId);
			GroupChatImageMsgDBManager.insertGroupChatImageMsgBean(groupChatImageMsgBean);
		}else if("03".equals(type)){
			res="[语音]";
			GroupChatVoiceMsgBean groupChatVoiceMsgBean=new GroupChatVoiceMsgBean();
			groupChatVoiceMsgBean.setGroupId(groupId);
			groupChatVoiceMsgBean.setUserIdA(groupMemberId);
			groupChatVoiceMsgBean.setUserIdB(groupId);
			groupChatVoiceMsgBean.setVoicePath(audioPath);
			groupChatVoiceMsgBean.setVoiceLength(voiceTime);
			groupChatVoiceMsgBean.setIsPlay("1");
			groupChatVoiceMsgBean.setLoadState("1");
			groupChatVoiceMsgBean.setTime(uniqueId);
			GroupChatVoiceMsgDBManager.insertGroupChatVoiceMsgBean(groupChatVoiceMsgBean);
		}
		sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED,groupId);
	}
	
	/**
	 * The time parameter is the local key used to find the rows, and tTime is the value they
	 * receive. The index row and the matching media row are updated together so their times stay
	 * equal.
	 */
	private void upChatMessage(String GroupId,String type,String time,String tTime,String sendState){
		DBManager.updateGroupChatIndexTimeAndSendState(GroupId,time,tTime,sendState);
		if("02".equals(type)){
			GroupChatImageMsgDBManager.updateGroupChatImageTime(GroupId,time,tTime);
		}else if("03".equals(type)){
			GroupChatVoiceMsgDBManager.updateGroupChatVoiceTime(GroupId,time,tTime);
		}
	}
	
	
	
}
