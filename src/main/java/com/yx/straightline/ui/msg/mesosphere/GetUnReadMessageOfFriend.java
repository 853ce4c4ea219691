package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.middlelayerofdata.MessageOfMedicalLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfOneChatLayer;
import com.yx.straightline.ui.middlelayerofdata.OneChatMessageLayer;

import org.json.JSONArray;

import org.json.JSONObject;

/**
 * 拉取离线期间未收到的一对一聊天消息（notReceiveChatMsgList.action）
 * 每条消息与推送的格式相同，交给推送时的同一个中间层处理（入库、最近聊天、回执chatMsgReceive.action）
 */
public class GetUnReadMessageOfFriend {

	private String Tag = "GetUnReadMessageOfFriend";

	private static GetUnReadMessageOfFriend getUnReadMessageOfFriend;

	public static GetUnReadMessageOfFriend getInstance() {
		if (getUnReadMessageOfFriend == null) {
			getUnReadMessageOfFriend = new GetUnReadMessageOfFriend();
		}
		return getUnReadMessageOfFriend;
	}

	private GetUnReadMessageOfFriend() {
	}

	/**
	 * 拉取未收的聊天消息
	 * 
	 * @param userId
	 *            自己的id
	 */
	public void getUnReadMsg(String userId) {
		CGetUnReadList cGetUnReadMessage = new CGetUnReadList(CircleActions.UNREADMSGACTION, "zx_id", userId, "chatMsgList", mHandler, 1, -1);
		cGetUnReadMessage.excute();
	}

	/**
	 * 新版聊天界面读的索引表，和 MainApplication 一样交给 OneChatMessageLayer
	 */
	private static void toIndexTables(JSONObject json, int what) {
		Context c = MainApplication.getInstance();
		OneChatMessageLayer layer = OneChatMessageLayer.getInstance();
		if (what == 1) {
			layer.processTextMsgData(c, json);
		} else if (what == 2) {
			layer.processImageMsgData(c, json);
		} else if (what == 3) {
			layer.processVoiceMsgData(c, json);
		} else if (what == 13) {
			layer.processExpressionMsgData(c, json);
		} else if (what == 28) {
			layer.processLongText(c, json);
		} else if (what == 30) {
			layer.processRedPacketMsgData(c, json);
		} else if (what == 34) {
			layer.processOpenedRedPacketMsgData(c, json);
		}
	}

	/**
	 * 在主线程处理，与推送消息进入中间层的线程相同
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取成功
				JSONArray jsonArray = (JSONArray) msg.obj;
				EvvoVio.circleLog(Tag, "未收的聊天消息：" + jsonArray);
				// 按服务器给出的顺序（从早到晚）逐条交给中间层，和MainApplication分发推送的方式一致
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject json = jsonArray.getJSONObject(i);
						int what = Integer.parseInt(json.getString("Type"));
						switch (what) {
						case 1:
						case 2:
						case 3:
						case 13:
						case 30:
						case 34:
							toIndexTables(json, what);
							MessageOfOneChatLayer.getInstance().AnalyticalData(json, what);
							break;
						case 28:
							toIndexTables(json, 28);
							MessageOfOneChatLayer.getInstance().AnalyticalData(json, 28);
							MessageOfMedicalLayer.getInstance().AnalyticalData(json, 6);
							break;
						case 6:
						case 7:
						case 8:
							MessageOfMedicalLayer.getInstance().AnalyticalData(json, what);
							break;
						default:
							EvvoVio.circleLog(Tag, "未知的消息类型：" + what);
							break;
						}
					} catch (Exception e) {
						// 一条出错不影响其余的消息
						e.printStackTrace();
					}
				}
				sendBrodcast();
				break;
			case -1:
				EvvoVio.circleLog(Tag, "拉取未收的聊天消息失败：" + msg.obj);
				sendBrodcast();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 通知消息界面（下拉刷新结束并刷新列表）
	 */
	private void sendBrodcast() {
		Intent intent = new Intent("com.yx.straightline.chat_fragment_of_view");
		MainApplication.getInstance().sendBroadcast(intent);
	}
}
