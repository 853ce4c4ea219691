/*
 * Sends one outgoing group chat message in the background, as text, image, voice or expression
 * chosen by type "01" to "04", and reports the outcome to the caller's Handler. Along the normal
 * path, doInBackground stores the message locally through saveMessageToDB, fills hmParams and
 * posts them with HandleHttper. HandleData then parses the reply and posts the parsed result to
 * mHandler. For each result it receives, mHandler forwards a JSON object with uniqueId and tTime
 * to the caller and updates the group's latest time; on success it also records a recent-chat row
 * and broadcasts. res, tTime and uniqueId are shared between these steps, so saveMessageToDB must
 * run before mHandler reads res.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.ChatMessageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class SendMessageToGroupTask extends AsyncTask<Object, Void, Object> {
	// Used in log lines and, joined with Action, as the key passed to ResultProcessCode.
	private static String Tag = "SendMessageToGroupTask";

	private Handler handler;

	private String groupId;
    private String groupMemberId;
    // Holds a different thing per type: Base64 text for "01", an image file path for "02" and the
    // display text for "04"; "03" reads audioPath instead.
    private String sendMessage;
    private String expressionNum;
    private String type;
    private String audioPath;
    // Only the voice constructor sets this; it is sent as the "size" parameter and stored as the
    // row's extra info.
    private int voiceTime;
    // The POST body, filled during doInBackground; getParams hands back this same map.
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private long currentdate;

	private Context context;
	// Text shown for the message in lists, set by saveMessageToDB (decoded text, "[图片]", "[语音]" or
	// sendMessage) and read by mHandler for the recent-chat row.
	private String res = "";
	// Set before each post, because HandleData also uses it to build the ResultProcessCode key.
	private String Action = "";
	
	private String uniqueId;
	
	// Server time of the sent message, set only when HandleData sees result code "1"; mHandler
	// falls back to uniqueId while it is null.
	private String tTime;

	// Fits types "01" and "02", which read only sendMessage: Base64 text or an image path.
	public SendMessageToGroupTask(Context _context, String groupId,
                                  String userIdA, String msg, Handler handler, String type) {
		this.context = _context;
		this.groupId = groupId;
        this.groupMemberId = userIdA;
		this.handler = handler;
		this.type = type;
		this.sendMessage= msg;
		currentdate = System.currentTimeMillis();
        // uniqueId is the creation time to the millisecond (pattern yyyy-MM-dd HH:mm:ss.SSS).
        // It is the local row date and the key the caller matches replies by.
        uniqueId = mSdf.format(currentdate);
	}
	// Voice constructor for type "03": audioPath and time are used, and sendMessage stays null.
	public SendMessageToGroupTask(Context _context, String groupId,
                                  String userIdA, String audioPath, Handler handler, String type, int time) {
		this.context = _context;
		this.groupId = groupId;
        this.groupMemberId = userIdA;
		this.handler = handler;
		this.type = type;
		this.audioPath= audioPath;
		this.voiceTime = time;
		currentdate = System.currentTimeMillis();
        uniqueId = mSdf.format(currentdate);
	}

    // Expression constructor for type "04": msg becomes the stored text, and expressionNum is both
    // sent and kept as the row's file path.
    public SendMessageToGroupTask(Context _context, String groupId,
                                  String userIdA, String msg,String expressionNum, Handler handler, String type) {
        this.context = _context;
        this.groupId = groupId;
        this.groupMemberId = userIdA;
        this.handler = handler;
        this.type = type;
        this.sendMessage= msg;
        this.expressionNum=expressionNum;
        currentdate = System.currentTimeMillis();
        uniqueId = mSdf.format(currentdate);
    }
	@Override
	protected void onPreExecute() {

	}

	// Each branch saves the local row before posting, so the row exists whatever the server
	// answers. For "02" and "03" the file is Base64-encoded first; a null or empty encoding skips
	// both save and post and returns a blank response without notifying anyone. A type outside
	// "01" to "04" also returns the blank response.
	@Override
	protected Object doInBackground(Object... params) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		Log.i(Tag, "发送群聊信息到服务器");
		if (type.equals("01")) {
			saveMessageToDB();
            hmParams.put("group_id", groupId);
            hmParams.put("group_member_id", groupMemberId);
			hmParams.put("msg", sendMessage);
			hmParams.put("httpRequest", "post");
			Action = CircleActions.GROUPCHATTEXT;
			BaseHttpResponse response = HandleHttper.executePost(Action,
					getParams(), null);
			showMsg = HandleData(response);
		} else if (type.equals("02")) {
			try {
				String data = BitmapUtil.encodeBase64File(sendMessage);
				if (data != null && data.length() > 0) {
					EvvoVio.circleLog(Tag, "图片的大小:"+data.length());	
					saveMessageToDB();
                    hmParams.put("group_id", groupId);
                    hmParams.put("group_member_id", groupMemberId);
					hmParams.put("imgData", data);
					Action = CircleActions.GROUPCHATIMAGE;
					BaseHttpResponse response = HandleHttper.executePost(Action, getParams(),
							null);
					showMsg = HandleData(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(Tag, "图像编码出错");
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
			}
		} else if (type.equals("03")) {
			try {
				String data = BitmapUtil.encodeBase64File(audioPath);
				if (data != null && data.length() > 0) {
					Log.i("SendMessageTask", "发送语音信息长度:" + data.length());
					saveMessageToDB();
                    hmParams.put("group_id", groupId);
                    hmParams.put("group_member_id", groupMemberId);
					hmParams.put("voiceData", data);
					// The duration travels as a string, e.g. 5 becomes "5".
					hmParams.put("size",String.valueOf(voiceTime));
					Action = CircleActions.GROUPCHATVOICE;
					BaseHttpResponse response = HandleHttper.executePost(Action, getParams(), null);
					showMsg = HandleData(response);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i(Tag, "语音编码出错");
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
			}
		}else if(type.equals("04")){
            saveMessageToDB();
            hmParams.put("group_id", groupId);
            hmParams.put("group_member_id", groupMemberId);
            hmParams.put("expressionNum", expressionNum);
            Action = CircleActions.GROUPCHATEXPRESSION;
            BaseHttpResponse response = HandleHttper.executePost(Action,
                    getParams(), null);
            showMsg = HandleData(response);
        }
		// The return value reaches only onPostExecute, which does nothing with it; the caller
		// learns the outcome through the messages sent to its handler.
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	// After cancellation there is no server time, so uniqueId fills both keys, and what -1 tells
	// the caller that the row identified by uniqueId was not sent.
	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		if (handler != null) {
			Message message = handler.obtainMessage();
			message.what = -1;
			JSONObject json = new JSONObject();
			try {
				json.put("uniqueId", uniqueId);
				json.put("tTime", uniqueId);
				message.obj = json;
			} catch (JSONException e) {
				e.printStackTrace();
			}
			message.obj = json;
			handler.sendMessage(message);
		}
	}

	private HashMap<String, Object> getParams() {
		return this.hmParams;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					Log.i(Tag, "群聊的信息发送成功了");
					RecentChatInfo recentChatInfo = new RecentChatInfo();
					recentChatInfo.setUserId(groupId);
					recentChatInfo.setUsername("");
					recentChatInfo.setType("1");
					recentChatInfo.setDate(tTime);
					recentChatInfo.setAvate("");
					recentChatInfo.setQuantity("0");
                    recentChatInfo.setReservedsecond(GlobalParams.loginZXID);
					// res was filled by saveMessageToDB earlier in doInBackground.
					recentChatInfo.setMessage(res);
					recentChatInfo.setMessageType("1");
					DBManager.insertRecentChatInfo(recentChatInfo);
					sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED,groupId);
				} else {
					message.what = -1;
				}
				JSONObject json = new JSONObject();
				try {
					json.put("uniqueId", uniqueId);
					// A failed send has no server time, so the local uniqueId is used as tTime.
					if (tTime == null) {
						tTime = uniqueId;
					}
					json.put("tTime", tTime);
					message.obj = json;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
				// Runs on both success and failure, with tTime or the uniqueId fallback.
				ChatMessageUtils.getInstance().setMaxTimeOfGroup(
						context, tTime,groupId, "0");
				break;
			}
			default:
				break;
			}
		}
	};

	// Maps the reply using the first character of its "message" field. For example,
	// {"message":"1","time":T} gives success and sets tTime to T, while "2" gives failure with the
	// parameter-error text. A code with no branch, such as "6", sets no error. A network failure
	// is reported to ResultProcessCode as "-1" and a JSON error as "-2". The result is both posted
	// to mHandler and returned.
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					Log.i(Tag, "发送群聊消息，服务器返回的消息：" + jsontwo.toString());
					// 处理返回消息
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						tTime = jsontwo.getString("time");
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					} else if (result.equals("2")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (result.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					} else if (result.equals("7")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("连接超时");
					}

					// Uses the full string, not the first character, so the exact value "1" is the
					// only one that skips ResultProcessCode.
					String resultCode = jsontwo.getString("message");
					if (!"1".equals(resultCode)) {
						ResultProcessCode.resultCode(Tag+"_"+Action, resultCode);
					}
				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络不流畅，请先检查网络");
				ResultProcessCode.resultCode(Tag+"_"+Action, "-1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			ResultProcessCode.resultCode(Tag+"_"+Action, "-2");
		}
		if (mHandler != null) {
			Message msg = mHandler.obtainMessage();
			msg.what = 1;
			msg.obj = showMsg;
			mHandler.sendMessage(msg);
		}

		return showMsg;
	}

	// Sends the group id under "userId", so receivers of the action can tell which conversation
	// changed.
	private void sendMyBroadcast(String action,String userId) {
		Intent intent = new Intent(action);
		intent.putExtra("userId", userId);
		MainApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 存储即将发送的消息
	 */
	private void saveMessageToDB() {
		// Builds the local row with the group id as both group id and userIdB, isReadOrSend "0"
		// and uniqueId as its date; each type sets its own text, data type and file path, and sets
		// res for mHandler.
		GroupMessageInfo groupMsgInfo = new GroupMessageInfo();
		groupMsgInfo.setGroupId(this.groupId);
        groupMsgInfo.setUserIdA(this.groupMemberId);
		groupMsgInfo.setUserIdB(this.groupId);
		if (type.equals("01")) {
			// Text arrives Base64-encoded and is decoded so that the row and res hold readable
			// text, e.g. "aGk=" becomes "hi".
			byte[] result = Base64.decode(sendMessage, Base64.DEFAULT);
			res = new String(result);
			groupMsgInfo.setMessage(res);
			Log.i(Tag, "存入的文字信息：" + res);
			groupMsgInfo.setIsReadOrSend("0");
			groupMsgInfo.setDataType("01");
			groupMsgInfo.setDate(uniqueId);
			groupMsgInfo
					.setFilePath(MainApplication.getInstance().VOICEFILEPATH
							+ File.separator + String.valueOf(currentdate) + PlayVoice.VOICE_PCM_POSTFIX);
			groupMsgInfo.setExtraInfo("");
			DBManager.insertGroupMessageInfo(groupMsgInfo, handler, 1001, 1011);
		} else if (type.equals("02")) {
			Log.i(Tag, "存入的图片信息");
			res = "[图片]";
			groupMsgInfo.setMessage(res);
			groupMsgInfo.setIsReadOrSend("0");
			groupMsgInfo.setDataType("02");
			groupMsgInfo.setDate(uniqueId);
			groupMsgInfo.setFilePath(sendMessage);
			groupMsgInfo.setExtraInfo("");
			DBManager.insertGroupMessageInfo(groupMsgInfo, handler, 1001, 1011);
		} else if (type.equals("03")) {
				res = "[语音]";
				groupMsgInfo.setMessage(res);
				groupMsgInfo.setIsReadOrSend("0");
				groupMsgInfo.setDataType("03");
				// The voice length is stored as a string in the extra info.
				groupMsgInfo.setExtraInfo(String.valueOf(voiceTime));
				groupMsgInfo.setDate(uniqueId);
				groupMsgInfo.setFilePath(audioPath);
				DBManager.insertGroupMessageInfo(groupMsgInfo, handler, 1001, 1011);
		}else if(type.equals("04")){
            res = sendMessage;
            groupMsgInfo.setMessage(res);
            groupMsgInfo.setIsReadOrSend("0");
            groupMsgInfo.setDataType("04");
            groupMsgInfo.setDate(uniqueId);
            groupMsgInfo.setFilePath(expressionNum);
            DBManager.insertGroupMessageInfo(groupMsgInfo, handler, 1001, 1011);
        }
		// Sent for every type; this broadcast carries the sender's member id, whereas
		// sendMyBroadcast carries the group id.
		Intent intent = new Intent("com.yx.straightline.msg_change");
		intent.putExtra("userId", this.groupMemberId);
		MainApplication.getInstance().sendBroadcast(intent);
	}

}
