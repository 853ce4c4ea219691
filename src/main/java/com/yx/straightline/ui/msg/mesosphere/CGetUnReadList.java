package com.yx.straightline.ui.msg.mesosphere;

import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取离线期间未收的列表（单聊消息、圆形团队消息、群聊未读数）：参数为当前用户id，成功时把返回的列表交给handler
 */
class CGetUnReadList extends RennoTro {
	private String Tag = "CGetUnReadList";
	private String Action;
	private String listName;
	private Map<String, String> params;
	private Handler handler;
	private int success, fail;
	private String resultCode;

	public CGetUnReadList(String action, String userParam, String userId, String listName, Handler handler, int success, int fail) {
		this.Action = action;
		this.listName = listName;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		params = CircleBaseMap.getMap();
		params.put(userParam, userId);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		this.executeVolleyPost(null, Action, tag, params);
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				if ("1".equals(resultCode)) {
					JSONArray msgList = origJson.getJSONArray(listName);
					sendToMessage(success, msgList);
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToMessage(fail, resultCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToMessage(fail, resultCode);
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToMessage(fail, resultCode);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		resultCode = "-1";
		sendToMessage(fail, resultCode);
	}

	private void sendToMessage(int what, Object obj) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = what;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
