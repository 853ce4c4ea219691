package com.yx.straightline.ui.msg.mesosphere;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.middlelayerofdata.MessageOfCircleTeamLayer;

import org.json.JSONArray;

import org.json.JSONObject;

/**
 * 拉取离线期间未收到的圆形团队消息（notReceiveCircleMsgList.action）
 * 每条消息与推送(Type 0)的格式相同，交给推送时的同一个中间层处理（入库、最近聊天、回执circleMsgReceived.action）
 */
public class GetUnReadCircleMessage {

	private String Tag = "GetUnReadCircleMessage";

	private static GetUnReadCircleMessage getUnReadCircleMessage;

	public static GetUnReadCircleMessage getInstance() {
		if (getUnReadCircleMessage == null) {
			getUnReadCircleMessage = new GetUnReadCircleMessage();
		}
		return getUnReadCircleMessage;
	}

	private GetUnReadCircleMessage() {
	}

	/**
	 * 拉取未收的圆形团队消息
	 * 
	 * @param userId
	 *            自己的id
	 */
	public void getUnReadMsg(String userId) {
		CGetUnReadList cGetUnReadCircleMessage = new CGetUnReadList(CircleActions.UNREADCIRCLEMSGACTION, "zx_id", userId, "circleMsgList", mHandler, 1, -1);
		cGetUnReadCircleMessage.excute();
	}

	/**
	 * 在主线程处理，与推送消息进入中间层的线程相同
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 获取成功
				JSONArray jsonArray = (JSONArray) msg.obj;
				EvvoVio.circleLog(Tag, "未收的圆形团队消息：" + jsonArray);
				// 按服务器给出的顺序（从早到晚）逐条交给中间层，和MainApplication分发Type 0推送的方式一致
				for (int i = 0; i < jsonArray.length(); i++) {
					try {
						JSONObject json = jsonArray.getJSONObject(i);
						MessageOfCircleTeamLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json, 0);
					} catch (Exception e) {
						// 一条出错不影响其余的消息
						e.printStackTrace();
					}
				}
				sendBrodcast();
				break;
			case -1:
				EvvoVio.circleLog(Tag, "拉取未收的圆形团队消息失败：" + msg.obj);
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
