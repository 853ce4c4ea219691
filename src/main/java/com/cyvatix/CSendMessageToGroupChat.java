/*
 * Sends one outgoing group-chat message (text, image, voice or expression) to the server and keeps
 * a local copy whose send state follows the outcome. A constructor fills the request parameters
 * and, in most cases, writes the message rows straight away, keyed by a local millisecond
 * timestamp (uniqueId), with state "0", or "2" when the file could not be encoded. excute then
 * posts the request if an action was chosen. onSuccess or onFail posts 1 or -1 to MyHandler, which
 * restamps the rows found by uniqueId with the server time and the final state and forwards the
 * same code to the caller's handler. Calls must run in that order: constructor, excute, then one
 * callback.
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
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.GroupChatImageMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.GroupChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionDBManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.ExpressionManager;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.GroupChatExpressionMsgBean;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.ChatMessageUtils;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PathUtil;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSendMessageToGroupChat extends RennoTro {
	/**
	 * Serves as the log tag and as the prefix of the request key Tag + "_" + Action, which is used
	 * both for the post and for the result logs.
	 */
	private String Tag = "CSendMessageOfGroupChat";
	/**
	 * An empty Action means nothing is sent, because excute skips the post. It stays empty for
	 * unknown types, empty encoded text and failed file encoding.
	 */
	private String Action = "";
	/**
	 * Holds the server's "message" value, or "-2" after a JSON parse error and "-1" for a null
	 * reply, before it is handed to ResultProcessCode.
	 */
	private String resultCode;
	/**
	 * The server "time" from a successful reply. It stays null on every failure path, which the -1
	 * branch of MyHandler tests.
	 */
	private String tTime;
	private MyHandler myHandler;
	private Context context;
	/**
	 * The caller's handler. It receives 1 after each local save and then 1 or -1 once the server
	 * answers.
	 */
	private Handler handler;

	private String groupId; // 群ID
	private String groupMemberId; // 群成员ID
	private String sendMessage;
	/**
	 * Summary text for the recent-chat entry: the text itself, a placeholder for an image or voice
	 * message, or the expression name.
	 */
	private String res = "";
	private long currentdate;
	/**
	 * Formatted send time to the millisecond. It is written as the time column of every inserted
	 * row and later used as the key to find those rows again in upChatMessage.
	 */
	private String uniqueId;
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private String type; // 01文本，02图片，04表情
	private String state = "0"; // 发送状态:0发送中，1已发送,2发送失败
	private String expressionNum;
	private String audioPath;
	private int voiceTime;

	/**
	 * Request body taken from CircleBaseMap.getMap(), then filled according to the message type.
	 */
	private Map<String, String> params;

	/**
	 * Static, holding only a weak reference, so a pending message does not keep the sender alive.
	 * If the sender has been collected, the message is dropped.
	 */
	static class MyHandler extends Handler {
		WeakReference<CSendMessageToGroupChat> cSendMessageToGroupChatWeakReference;

		public MyHandler(CSendMessageToGroupChat cSendMessageToGroupChat) {
			cSendMessageToGroupChatWeakReference = new WeakReference<CSendMessageToGroupChat>(
					cSendMessageToGroupChat);
		}

		@Override
		public void handleMessage(Message msg) {
			CSendMessageToGroupChat cSendMessageToGroupChat = cSendMessageToGroupChatWeakReference
					.get();
			if (cSendMessageToGroupChat != null) {
				switch (msg.what) {
				// Records the group in the recent-chat list with an unread count of "0", then
				// marks the rows sent ("1") only when the server returned a non-empty time.
				case 1:
					RecentChatInfo recentChatInfo = new RecentChatInfo();
					recentChatInfo
							.setUserId(cSendMessageToGroupChat.groupId);
					recentChatInfo.setUsername("");
					recentChatInfo.setType("1");
					recentChatInfo.setDate(cSendMessageToGroupChat.tTime);
					recentChatInfo.setAvate("");
					recentChatInfo.setQuantity("0");
					recentChatInfo
							.setReservedsecond(GlobalParams.loginZXID);
					recentChatInfo
							.setMessage(cSendMessageToGroupChat.res);
					recentChatInfo.setMessageType("1");
					DBManager.insertRecentChatInfo(recentChatInfo);
					if (cSendMessageToGroupChat.tTime != null
							&& cSendMessageToGroupChat.tTime.length() > 0) {
						EvvoVio.circleLog(
								cSendMessageToGroupChat.Tag,
								"更新时间");
						cSendMessageToGroupChat.upChatMessage(
								cSendMessageToGroupChat.groupId,
								cSendMessageToGroupChat.type,
								cSendMessageToGroupChat.uniqueId,
								cSendMessageToGroupChat.tTime, "1");
					}
					// The caller gets 1 even when tTime is empty; in that case the rows keep their
					// state "0".
					cSendMessageToGroupChat.handler
							.sendEmptyMessage(1);
					ChatMessageUtils.getInstance()
							.setMaxTimeOfGroup(
									cSendMessageToGroupChat.context,
									cSendMessageToGroupChat.tTime,
									cSendMessageToGroupChat.groupId,"0");
					break;
				case -1:
					// Rows are restamped with state "2"; without a server time the local time is kept.
					String failTime = cSendMessageToGroupChat.tTime;
					if (failTime == null || failTime.length() == 0) {
						// With uniqueId as the fallback, the update rewrites each time column to
						// its own value, so only the state changes to "2".
						failTime = cSendMessageToGroupChat.uniqueId;
					}
					EvvoVio.circleLog(
							cSendMessageToGroupChat.Tag,
							"更新时间");
					cSendMessageToGroupChat
							.upChatMessage(
									cSendMessageToGroupChat.groupId,
									cSendMessageToGroupChat.type,
									cSendMessageToGroupChat.uniqueId,
									failTime, "2");
					cSendMessageToGroupChat.handler
							.sendEmptyMessage(-1);
					// The group's newest-message time advances only when the server supplied a
					// time.
					if (cSendMessageToGroupChat.tTime != null
							&& cSendMessageToGroupChat.tTime.length() > 0) {
						ChatMessageUtils.getInstance()
								.setMaxTimeOfGroup(
										cSendMessageToGroupChat.context,
										cSendMessageToGroupChat.tTime,
										cSendMessageToGroupChat.groupId,"0");
					}
					break;

				default:
					break;
				}
			}
		}

	}

	/**
	 * 构造函数1---发送文字、图片
	 */
	public CSendMessageToGroupChat(Context context, String groupId,
			String groupMemberId, String sendMessage, Handler handler,
			String type) {
		// Type "01" sends text and "02" sends an image file. For any other type Action stays empty
		// and nothing is saved. The uniqueId is fixed before any row is written.
		super();
		// The encoded text goes into the request, while the raw sendMessage is what gets saved
		// locally.
		String str = MyEncodeAndDecode.Encode(sendMessage);
		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.type = type;
		myHandler = new MyHandler(this);
		currentdate = System.currentTimeMillis();
		uniqueId = mSdf.format(currentdate);
		// 准备参数
		params = CircleBaseMap.getMap();
		if ("01".equals(type)) {
			if (str != null && str.length() > 0) {
				params.put("group_id", groupId);
				params.put("group_member_id", groupMemberId);
				params.put("msg", str);
				params.put("httpRequest", "post");
				Action = CircleActions.GROUPCHATTEXT;

				saveMyMessageToDB();
			} else {
				// Text that encodes to nothing is neither saved nor announced to the caller.
				Action = "";
			}
		} else if ("02".equals(type)) {
			try {
				String data = BitmapUtil.encodeBase64File(sendMessage);
				if (data != null && data.length() > 0) {
					params.put("group_id", groupId);
					params.put("group_member_id", groupMemberId);
					params.put("imgData", data);
					Action = CircleActions.GROUPCHATIMAGE;

					saveMyMessageToDB();
				} else {
					Action = "";
					// The state is set to "2" before saving, so the image row is stored as already
					// failed and is never posted.
					state = "2";
					EvvoVio.circleLog(Tag, "图像编码失败");
					saveMyMessageToDB();
				}
			} catch (Exception e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "图像编码错误");
				Action = "";
				state = "2";
				saveMyMessageToDB();
			}
		}
	}

	/**
	 * 构造函数2--- 发送语音
	 */
	public CSendMessageToGroupChat(Context context, String groupId,
			String groupMemberId, String audioPath, Handler handler,
			String type, int voiceTime) {
		// The voice file at audioPath is sent base64-encoded, with voiceTime as "size". The row is
		// only written as a voice row if the caller passes type "03".
		super();
		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.audioPath = audioPath;
		this.voiceTime = voiceTime;
		this.handler = handler;
		this.type = type;
		myHandler = new MyHandler(this);
		// 准备参数
		params = CircleBaseMap.getMap();
		try {
			String data = BitmapUtil.encodeBase64File(audioPath);
			if (data != null && data.length() > 0) {

				EvvoVio.circleLog(Tag, "发送语音信息长度:"
						+ data.length());
				params.put("group_id", groupId);
				params.put("group_member_id", groupMemberId);
				params.put("voiceData", data);
				params.put("size", String.valueOf(voiceTime));

				Action = CircleActions.GROUPCHATVOICE;
				// 构建数据库事物的唯一标识符--请保证【构建数据库事物标识符】与【提交服务器事物后返回存库】这两个步骤之间的有序性
				currentdate = System.currentTimeMillis();
				// Stamped just before the local save, so the key that the server reply later looks
				// up is the same one the rows were inserted with.
				uniqueId = mSdf.format(currentdate);
				saveMyMessageToDB();
			} else {
				Action = "";
				state = "2";
				saveMyMessageToDB();
			}

		} catch (Exception e) {
			// On an exception the state is marked failed, but no row is written and excute sends
			// nothing.
			e.printStackTrace();
			Action = "";
			state = "2";
			EvvoVio.circleLog(Tag, "语音编码出错");
		}

	}

	/**
	 * 构造函数3--- 发送表情
	 */
	public CSendMessageToGroupChat(Context context, String groupId,
			String groupMemberId, String sendMessage, String expressionNum,
			Handler handler, String type) {
		// Always sets an action, with no encoding step. expressionNum is what goes to the server,
		// while sendMessage is parsed as the expression number for the local row.
		super();
		this.context = context;
		this.groupId = groupId;
		this.groupMemberId = groupMemberId;
		this.sendMessage = sendMessage;
		this.expressionNum = expressionNum;
		this.handler = handler;
		this.type = type;
		myHandler = new MyHandler(this);
		// 准备参数
		params = CircleBaseMap.getMap();
		params.put("group_id", groupId);
		params.put("group_member_id", groupMemberId);
		params.put("expressionNum", expressionNum);

		Action = CircleActions.GROUPCHATEXPRESSION;
		// 构建数据库事物的唯一标识符--请保证【构建数据库事物标识符】与【提交服务器事物后返回存库】这两个步骤之间的有序性
		currentdate = System.currentTimeMillis();
		uniqueId = mSdf.format(currentdate);
		saveMyMessageToDB();
	}

	/**
	 * Does nothing when the constructor left Action empty. In that case neither callback runs, and
	 * any saved row keeps its constructor state.
	 */
	public void excute() {
		String urltemp = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, urltemp, getParams());
		}
	}

	@Override
	public void onSuccess(String result) {
		EvvoVio.circleLog(Tag + "_" + Action, "服务器返回的结果：" + result);
		if (result != null) {
			try {
				JSONObject jsontwo = new JSONObject(result);

				resultCode = jsontwo.getString("message");
				if ("1".equals(resultCode)) {
					tTime = jsontwo.getString("time");
					sendToSuccessMessage();
				} else {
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
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	private void sendToFailMessage() {
		if (myHandler != null) {
			myHandler.sendEmptyMessage(-1);
		}
	}

	private void sendToSuccessMessage() {
		if (myHandler != null) {
			myHandler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());
		sendToFailMessage();
	}

	/**
	 * 保存信息
	 */
	private void saveMyMessageToDB() {
		// 第一步，群聊索引表IndexDB增加数据
		GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
		groupChatIndexBean.setGroupId(groupId);
		groupChatIndexBean.setUserIdA(groupMemberId);
		groupChatIndexBean.setUserIdB(groupId);
		groupChatIndexBean.setMessageType(type);
		groupChatIndexBean.setTime(uniqueId);
		groupChatIndexBean.setIsReadOrSend(state);
		DBManager.insertGroupChatIndexBean(groupChatIndexBean);
		// 第二步，根据消息类型，在相应的消息表中增加数据
		if ("01".equals(type)) {
			GroupChatTextMsgBean groupChatTextMsgBean = new GroupChatTextMsgBean();
			res = sendMessage;
			groupChatTextMsgBean.setGroupId(groupId);
			groupChatTextMsgBean.setUserIdA(groupMemberId);
			groupChatTextMsgBean.setUserIdB(groupId);
			groupChatTextMsgBean.setMessage(res);
			// The file path is built from the send time in milliseconds, not from the formatted
			// uniqueId.
			groupChatTextMsgBean.setFilePath(PathUtil.getTextMsgPath(currentdate
					+ ""));
			groupChatTextMsgBean.setTime(uniqueId);
			DBManager.insertGroupChatTextMsgBean(groupChatTextMsgBean);
			// 发送通知
			handler.sendEmptyMessage(1);

		} else if ("02".equals(type)) {
			res = "[图片]";
			GroupChatImageMsgBean groupChatImageMsgBean = new GroupChatImageMsgBean();
			groupChatImageMsgBean.setGroupId(groupId);
			groupChatImageMsgBean.setUserIdA(groupMemberId);
			groupChatImageMsgBean.setUserIdB(groupId);
			// The same local file is recorded as both the small and the big image.
			groupChatImageMsgBean.setSmallImagePath(sendMessage);
			groupChatImageMsgBean.setBigImagePath(sendMessage);
			groupChatImageMsgBean.setTime(uniqueId);
			GroupChatImageMsgDBManager
					.insertGroupChatImageMsgBean(groupChatImageMsgBean);
			// 发送通知
			handler.sendEmptyMessage(1);

		} else if ("03".equals(type)) {
			res = "[语音]";
			GroupChatVoiceMsgBean groupChatVoiceMsgBean = new GroupChatVoiceMsgBean();
			groupChatVoiceMsgBean.setGroupId(groupId);
			groupChatVoiceMsgBean.setUserIdA(groupMemberId);
			groupChatVoiceMsgBean.setUserIdB(groupId);
			groupChatVoiceMsgBean.setVoicePath(audioPath);
			groupChatVoiceMsgBean.setVoiceLength(String.valueOf(voiceTime));
			// The sender's own voice message is stored as already played and already loaded.
			groupChatVoiceMsgBean.setIsPlay("1");
			groupChatVoiceMsgBean.setLoadState("1");
			groupChatVoiceMsgBean.setTime(uniqueId);
			GroupChatVoiceMsgDBManager
					.insertGroupChatVoiceMsgBean(groupChatVoiceMsgBean);
			// 发送通知
			handler.sendEmptyMessage(1);

		} else if ("04".equals(type)) {
			int num = 0;
			try {
				// A number that does not parse leaves num at 0, which maps to type "0" and message
				// "0".
				num = Integer.parseInt(sendMessage);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				EvvoVio.circleLog(Tag, "发送表情，编号传递错误");
			}
			// This local type shadows the field, so the field is not changed.
			res = ExpressionManager.getInstance().getExpressionName(num);
			String type = "-1";
			String message = "-1";
			// Splits the number into a set and an index, e.g. 1005 gives type "1" and message "4",
			// and 2500 gives "2" and "499". 3001 or more keeps "-1" and "-1".
			if (num < 1001) {
				type = "0";
				message = num + "";
			} else if (num >= 1001 && num < 2001) {
				type = "1";
				message = (num - 1001) + "";
			} else if (num >= 2001 && num < 3001) {
				type = "2";
				message = (num - 2001) + "";
			}

			GroupChatExpressionMsgBean groupChatExpressionMsgBean = new GroupChatExpressionMsgBean();
			groupChatExpressionMsgBean.setGroupId(groupId);
			groupChatExpressionMsgBean.setUserIdA(groupMemberId);
			groupChatExpressionMsgBean.setUserIdB(groupId);
			groupChatExpressionMsgBean.setMessage(message);
			groupChatExpressionMsgBean.setType(type);
			groupChatExpressionMsgBean.setTime(uniqueId);
			ExpressionDBManager
					.insertGroupChatExpressionMsgBean(groupChatExpressionMsgBean);
			// 发送通知
			handler.sendEmptyMessage(1);

		}

	}

	/*************************************************** 内部服务 ********************************************************/

	private Map<String, String> getParams() {
		return params;
	}

	// 更新消息状态/发送成功后，返回处理，更改时间和更改状态
	private void upChatMessage(String groupId, String type, String uniqueId,
			String tTime, String s) {

		// 第一步，更新聊天索引
		DBManager.updateGroupChatIndexTimeAndSendState(groupId, uniqueId,
				tTime, s);
		// 第二步，根据原有的唯一标识,更新各自表的时间
		if ("01".equals(type)) {
			DBManager.updateGroupChatTextTime(groupId, uniqueId, tTime);
		} else if ("02".equals(type)) {
			GroupChatImageMsgDBManager.updateGroupChatImageTime(groupId,
					uniqueId, tTime);
		} else if ("03".equals(type)) {
			GroupChatVoiceMsgDBManager.updateGroupChatVoiceTime(groupId,
					uniqueId, tTime);
		} else if ("04".equals(type)) {
			ExpressionDBManager.updateGroupChatExpressionTime(groupId,
					uniqueId, tTime);
		}

	}

	/**
	 * 发送指定的广播
	 * 
	 * @param action
	 *            要发送的广播
	 * @param data
	 *            携带的数据
	 */
	private void sendMyBroadcast(String action, String data) {
		// Puts data under the "userId" extra and sends the broadcast through the application
		// instance rather than the stored context.
		Intent intent = new Intent(action);
		intent.putExtra("userId", data);
		MainApplication.getInstance().sendBroadcast(intent);
	}
}
