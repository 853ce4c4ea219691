package com.yx.straightline.ui.main;

import android.content.Context;
import android.os.Message;

import org.json.JSONObject;

/**
 * 把推送的自定义消息交给MainApplication的消息处理Handler：what为消息的Type，obj为消息的JSON
 */
public class PushMessageHandler {
	private static PushMessageHandler pushMessageHandler;

	private PushMessageHandler() {
	}

	public static synchronized PushMessageHandler getInstance() {
		if (pushMessageHandler == null) {
			pushMessageHandler = new PushMessageHandler();
		}
		return pushMessageHandler;
	}

	public void handleMessage(Context context, int type, JSONObject json) {
		Message msg = Message.obtain();
		msg.what = type;
		msg.obj = json;
		MainApplication.getInstance().getBroadcastReceiverHandle().sendMessage(msg);
	}
}
