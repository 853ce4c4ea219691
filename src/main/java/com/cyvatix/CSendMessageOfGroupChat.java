/*
 * Sends one group-chat message to the server: text ("01"), image ("02"), voice (the constructor
 * taking voiceTime) or expression ("04"). Each constructor fills the request map, picks the Action
 * and usually writes the message to the local group table first, then broadcasts
 * com.yx.straightline.msg_change so the chat view shows it at once. An empty Action makes excute()
 * a no-op. onSuccess and onFail post 1 or -1 to the private myHandler. That handler forwards a
 * JSON of uniqueId and tTime to the caller's handler and updates the group's max time; on success
 * it also stores a recent-chat row and broadcasts a refresh.
 */
package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.MyEncodeAndDecode;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群聊界面发送信息异步任务
 *
 */
public class CSendMessageOfGroupChat extends RennoTro {
	// 请求参数
	private Map<String, String> params;
	private String Tag = "CSendMessageOfGroupChat";
	/**
	 * Stays empty unless a constructor sets it, and excute() sends nothing while it is empty.
	 */
	private String Action = "";
	// 上下文
	private Context context;
	//结果码
	private String resultCode;
	//时间
	private String tTime;
	//唯一ID
	private String uniqueId;
	//群ID
	private String groupId;
	//成员ID
	private String groupMemberId;
	//发送的消息
	private String sendMessage;
	//语音文件地址
	private String audioPath;
	//语音时长
	private int voiceTime;
	//handler
	private Handler handler;
	//显示的消息内容
	private String res = "";
	// 时间格式
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	//时间
	private long currentdate;
	/**
	 * Data-type code chosen by the caller; saveMyMessageToDB switches on it, so a voice message is
	 * stored as voice only when the caller passes "03".
	 */
	private String type;
	//表情
	private String expressionNum;
	//发送状态
	private String state = "0";

	/**
	 * 描述：创建实例需要传递的信息
	 *
	 */
	public CSendMessageOfGroupChat(Context context, String groupId,
								   String groupMemberId, String sendMessage, Handler handler,
                                   String type) {
		//对文本进行编码
		String str = MyEncodeAndDecode.Encode(sendMessage);

		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.type = type;

		// currentdate also becomes the file name stored with text rows in saveMyMessageToDB.
		currentdate = System.currentTimeMillis();
		// Millisecond timestamp used as the message key, the local row date and the fallback
		// time.
		uniqueId = mSdf.format(currentdate);

		// 获取请求参数的Map集合
		params = CircleBaseMap.getMap();
		//判断什么类型的聊天信息
		if ("01".equals(type)) {
            // The request carries the encoded text while the local row keeps the raw sendMessage;
            // an empty encoding leaves Action empty and nothing is saved or sent. A type other
            // than "01" or "02" likewise saves and sends nothing.
            if (str != null && str.length() > 0) {
                // 参数封装
                params.put("group_id", groupId);
                params.put("group_member_id", groupMemberId);
	            params.put("msg", str);
                // 请求方式
                params.put("httpRequest", "post");
                // Unlike the image, voice and expression requests, only the text request adds the
                // httpRequest entry.
                Action = CircleActions.GROUPCHATTEXT;

                saveMyMessageToDB();
            } else {
                Action = "";
            }
		} else if ("02".equals(type)) {
			try {
                // For images, sendMessage holds the file path, and the whole file is sent
                // Base64-encoded.
                String data = BitmapUtil.encodeBase64File(sendMessage);
                if (data != null && data.length() > 0) {
                    // 参数封装
                    params.put("group_id", groupId);
                    params.put("group_member_id", groupMemberId);
                    params.put("imgData", data);
                    Action = CircleActions.GROUPCHATIMAGE;

                    saveMyMessageToDB();
                } else {
                    Action = "";
                    // State "2" is saved as the row's isReadOrSend value to mark a failed send. No
                    // handler message is posted on this path, so the caller gets no -1.
                    state = "2";
                    EvvoVio.circleLog(Tag, "图像编码失败");
                    saveMyMessageToDB();
                }
			} catch (Exception e) {
                e.printStackTrace();
                EvvoVio.circleLog(Tag, "图像编码错误");
                // As in the empty-result branch above, the image is stored as failed and not sent.
                Action = "";
                state = "2";
                saveMyMessageToDB();
			}
		}
	}

	/**
	 * 描述：创建实例需要传递的信息
	 *
	 */
	public CSendMessageOfGroupChat(Context context, String groupId,
								   String groupMemberId, String audioPath, Handler handler,
                                   String type, int voiceTime) {
		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.audioPath = audioPath;
		this.voiceTime = voiceTime;
		this.handler = handler;
		this.type = type;

		// 获取请求参数的Map集合
		params = CircleBaseMap.getMap();

		try {
			// 将语音文件进行Base64编码
			String data = BitmapUtil.encodeBase64File(audioPath);
			if (data != null && data.length() > 0) {
				EvvoVio.circleLog(Tag, "发送语音信息长度:" + data.length());
				// 参数封装
				params.put("group_id", groupId);
				params.put("group_member_id", groupMemberId);
				params.put("voiceData", data);
				// The duration travels as a decimal string, e.g. voiceTime 5 becomes "5".
				params.put("size", String.valueOf(voiceTime));
				Action = CircleActions.GROUPCHATVOICE;

				currentdate = System.currentTimeMillis();
				uniqueId = mSdf.format(currentdate);

				saveMyMessageToDB();
			} else {
				Action = "";
				// As with images, a failed encoding still saves a row marked "2" but leaves Action
				// empty.
				state = "2";
				saveMyMessageToDB();
			}
		} catch (Exception e) {
			// Unlike the else branch above, this path sets state "2" but writes no local row and
			// sends no broadcast.
			e.printStackTrace();
			Action = "";
			state = "2";
			EvvoVio.circleLog(Tag, "语音编码出错");
		}
	}

	/**
	 * 描述：创建实例需要传递的信息
	 *
	 */
	public CSendMessageOfGroupChat(Context context, String groupId, String groupMemberId, String sendMessage,
								   String expressionNum, Handler handler, String type) {
		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.sendMessage = sendMessage;
		this.expressionNum = expressionNum;
		this.handler = handler;
		this.type = type;
		// 获取请求参数的Map集合
		params = CircleBaseMap.getMap();
		// 参数封装
		params.put("group_id", groupId);
		params.put("group_member_id", groupMemberId);
		params.put("expressionNum",  expressionNum);
		// This constructor always sets an Action and saves. sendMessage is later parsed as the
		// expression index for the display name, and expressionNum is both sent and stored as the
		// file path.
		Action = CircleActions.GROUPCHATEXPRESSION;

		currentdate = System.currentTimeMillis();
		uniqueId = mSdf.format(currentdate);

		saveMyMessageToDB();
	}

	/**
	 * 描述：执行异步任务
	 */
	public void excute() {
		// 日志名称+动作
		String tag = Tag + "_" + Action;
		// 动作不为空
		if (!"".equals(Action)) {
			// Results return through the onSuccess and onFail overrides below.
			executeVolleyPost(context, Action, tag, getParams());
		}
	}

	/**
	 * 描述：获取参数
	 *
	 * @return Map<String, String>
	 */
	private Map<String, String> getParams() {
		return params;
	}

	/**
	 * 描述： 执行成功,回掉此方法
	 *
	 * @param result
	 *            String
	 */
	@Override
	public void onSuccess(String result) {
		EvvoVio.circleLog(Tag + "_" + Action, "服务器返回的结果：" + result);
		if (result != null) {
			// 此处解析json
			JSONObject jsontwo = null;
			try {
				jsontwo = new JSONObject(result);
				resultCode = jsontwo.getString("message");
				// 1成功
				if ("1".equals(resultCode)) {
					// "time" is read only for message "1"; if it is missing, the JSONException
					// branch reports failure even though the server accepted the message.
					tTime = jsontwo.getString("time");

					sendToSuccessMessage();
				} else {
					//跟后台约定的错误码
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		} else {
			resultCode = "-1";
			//网络及其他问题
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	/**
	 * 发送发送失败消息
	 *
	 */
	private void sendToFailMessage() {
		// Routing through myHandler runs the follow-up database and UI work on the thread whose
		// Looper myHandler was bound to.
		if (myHandler != null) {
			myHandler.sendEmptyMessage(-1);
		}
	}

	/**
	 * 发送发送成功消息
	 *
	 */
	private void sendToSuccessMessage() {
		if (myHandler != null) {
			myHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 描述： 执行失败,回掉此方法
	 *
	 * @param volleyError
	 *            VolleyError
	 */
	@Override
	public void onFail(VolleyError volleyError) {
		// resultCode is not updated here, so it keeps any earlier value.
		EvvoVio.circleLog(Tag + "_" + Action,volleyError.toString());

		sendToFailMessage();
	}

	
	/**
	 * 将自己发送的信息保存到本地数据库
	 * 
	 */
	private void saveMyMessageToDB() {
		GroupMessageInfo groupMsgInfo = new GroupMessageInfo();

		groupMsgInfo.setGroupId(groupId);
		groupMsgInfo.setUserIdA(groupMemberId);
		// For group rows the second user ID is the group ID itself.
		groupMsgInfo.setUserIdB(groupId);

		if ("01".equals(type)) {
			EvvoVio.circleLog(Tag, "保存文字信息到本地数据库");
			res = sendMessage;
			
			groupMsgInfo.setMessage(sendMessage);
			// Text and expression rows are always saved as "0"; image and voice rows use state,
			// which may be "2".
			groupMsgInfo.setIsReadOrSend("0");
			groupMsgInfo.setDataType("01");
			groupMsgInfo.setDate(uniqueId);
			// Text rows still get a voice-style path: VOICEFILEPATH, a separator, currentdate in
			// milliseconds and the PCM postfix.
			groupMsgInfo.setFilePath(MainApplication.getInstance().VOICEFILEPATH + File.separator
							+ String.valueOf(currentdate) + PlayVoice.VOICE_PCM_POSTFIX);
			groupMsgInfo.setExtraInfo("");
			DBManager.insertGroupMessageInfo(groupMsgInfo, null,0,0);
		} else if ("02".equals(type)) {
			EvvoVio.circleLog(Tag, "保存图片信息到本地数据库");
			res = "[图片]";
			groupMsgInfo.setMessage(res);
			groupMsgInfo.setIsReadOrSend(state);
			groupMsgInfo.setDataType("02");
			groupMsgInfo.setDate(uniqueId);
			groupMsgInfo.setFilePath(sendMessage);
			groupMsgInfo.setExtraInfo("");
			DBManager.insertGroupMessageInfo(groupMsgInfo, null,0,0);
		} else if ("03".equals(type)) {
			EvvoVio.circleLog(Tag, "保存语音信息到本地数据库");
			res = "[语音]";

			groupMsgInfo.setMessage(res);
			groupMsgInfo.setIsReadOrSend(state);
			groupMsgInfo.setDataType("03");
			//语音信息额外信息为语音时间
			groupMsgInfo.setExtraInfo(String.valueOf(voiceTime));
			groupMsgInfo.setDate(uniqueId);
			groupMsgInfo.setFilePath(audioPath);
			DBManager.insertGroupMessageInfo(groupMsgInfo, null,0,0);
		} else if ("04".equals(type)) {
			EvvoVio.circleLog(Tag, "保存表情信息到本地数据库");
			// count stays 0 if sendMessage is not numeric, so expression 0's name is used.
			int count = 0;
			try {
				count = Integer.parseInt(sendMessage);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			// res is the preview text that case 1 of myHandler writes into the recent-chat row.
			res = ShowExpression.getInstance().getExpressionName(count);

			groupMsgInfo.setMessage(res);
			groupMsgInfo.setIsReadOrSend("0");
			groupMsgInfo.setDataType("04");
			groupMsgInfo.setDate(uniqueId);
			groupMsgInfo.setFilePath(expressionNum);
			DBManager.insertGroupMessageInfo(groupMsgInfo, null,0,0);
		} 

		//发送信息到界面刷新界面
		Intent intent = new Intent("com.yx.straightline.msg_change");
		intent.putExtra("userId", groupMemberId);
		MainApplication.getInstance().sendBroadcast(intent);
	}
	// handler用来接收消息，
	private Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case -1:
				Message message2 = Message.obtain();
				message2.what = -1;
				JSONObject json1 = new JSONObject();
				try {
					json1.put("uniqueId", uniqueId);
					// On failure tTime is normally unset, so the local send time formatted as
					// yyyy-MM-dd HH:mm:ss.SSS stands in.
					if (tTime == null) {
						tTime = uniqueId;
					}
					json1.put("tTime", tTime);
					
					message2.obj = json1;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// handler comes from the caller; a null one throws NullPointerException here.
				handler.sendMessage(message2);

				// The group's max time is updated on failure too, using the fallback time.
				ChatMessageUtils.getInstance().setMaxTimeOfGroup(context,tTime, groupId, "0");
				break;

			case 1:
				Message message = Message.obtain();
				message.what = 1;
				RecentChatInfo recentChatInfo = new RecentChatInfo();
				recentChatInfo.setUserId(groupId);
				recentChatInfo.setUsername("");
				// Type "1" and userId = groupId mark this recent-chat entry as a group
				// conversation.
				recentChatInfo.setType("1");
				recentChatInfo.setDate(tTime);
				recentChatInfo.setAvate("");
				recentChatInfo.setQuantity("0");
				recentChatInfo.setReservedsecond(GlobalParams.loginZXID);
				recentChatInfo.setMessage(res);
				recentChatInfo.setMessageType("1");

				DBManager.insertRecentChatInfo(recentChatInfo);
				//发送广播刷新最近聊天界面
				sendMyBroadcast(BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED, groupId);

				JSONObject json = new JSONObject();
				try {
					json.put("uniqueId", uniqueId);
					// Before case 1 is posted, tTime was set from the reply's time field, so this
					// fallback normally goes unused here.
					if (tTime == null) {
						tTime = uniqueId;
					}
					json.put("tTime", tTime);
					message.obj = json;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				handler.sendMessage(message);

				ChatMessageUtils.getInstance().setMaxTimeOfGroup(context,tTime, groupId,"0");
				break;
			}

		}
	};
	/**
	 * 描述：发送广播给自己的界面
	 * 
	 * @Return：void
	 */
	private void sendMyBroadcast(String str, String groupId) {
		Intent intent = new Intent(str);
		// The extra is named userId but carries the group ID, matching what the recent-chat row
		// stored.
		intent.putExtra("userId", groupId);
		MainApplication.getInstance().sendBroadcast(intent);
		
	}
}
