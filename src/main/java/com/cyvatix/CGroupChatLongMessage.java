package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取群聊长文本消息（groupChatLongTextMsg.action：time, group_id, group_member_id）。
 * 成功时把服务器返回的原始字符串交给 handler，msg.what 为调用者给的成功码；失败只记日志。
 */
public class CGroupChatLongMessage extends RennoTro {

	private String Tag = "CGroupChatLongMessage";

	private String Action = CircleActions.GROUPCHATLONGMESSAGEACTION;

	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String longResult;

	private String resultCode;

	private int success;

	public CGroupChatLongMessage(Context context, Handler handler, String time, String groupId,
			String groupMemberId, int success) {
		this.context = context;
		this.handler = handler;
		this.success = success;
		params = CircleBaseMap.getMap();
		params.put("time", time);
		params.put("group_id", groupId);
		params.put("group_member_id", groupMemberId);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(context, Action, tag, params);
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			longResult = response;
			try {
				JSONObject myResult = new JSONObject(response);
				resultCode = myResult.getString("message");
				if ("1".equals(resultCode)) {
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

	private void sendToSuccessMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = success;
			msg.obj = longResult;
			handler.sendMessage(msg);
		}
	}

	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		resultCode = "-1";
		sendToFailMessage();
	}
}
