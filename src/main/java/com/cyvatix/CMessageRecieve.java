/*
 * Posts read receipts for a batch of messages to a caller-chosen action and only logs the outcome.
 * The constructor wraps the given JSONArray as {"msgList": [...]} and stores that text under
 * jsonList. excute posts it unless the action is an empty string. There is no Handler, so success
 * and failure are visible only in the log.
 */
package com.cyvatix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMessageRecieve extends RennoTro {

	private String Tag = "CMessageRecieve";
	private String action;

	private Map<String, String> params;

	private Context context;

	private JSONArray newJsona;
	
	/**
	 * 实例化消息回执
	 * @param context
	 * @param newJsona
	 * @param action
	 */
	public CMessageRecieve(Context context, JSONArray newJsona, String action) {
		this.context = context;
		this.newJsona = newJsona;
		this.action = action;
		montageParams();
	}

	public void excute() {
		String tag = Tag + "_" + action + "_" + System.identityHashCode(this);// 每条回执单独发送，不取消前一条
		// An empty action means no request is sent and no callback will run.
		if (!"".equals(action))
			executeVolleyPost(context, action, tag, getParams());
	}

	private void montageParams() {
		params = CircleBaseMap.getMap();
		// If wrapping fails, the exception is only printed and the map is sent without a jsonList
		// entry.
		JSONObject jsonInfo = new JSONObject();
		try {
			jsonInfo.put("msgList", newJsona);
			params.put("jsonList", jsonInfo.toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 获取上传参数拼接信息
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {
		// An empty body is treated like a null one and logged as -1.
		if (response != null && response.length() > 0) {
			EvvoVio.circleLog(Tag, "返回的结果是:---" + response);
			try {
				JSONObject jsonObjects = new JSONObject(response);
				resultCode = jsonObjects.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + action, resultCode);
				sendToFailMessage();
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + action, resultCode);
			sendToFailMessage();
		}
	}

	private void sendToSuccessMessage() {
		EvvoVio.circleLog(Tag, "回复成功");
	}

	private String resultCode;

	/**
	 * The logged code is -1 for an empty body or a network error, -2 for unparsable JSON or a
	 * missing message field, and otherwise the server's own message value.
	 */
	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:"+resultCode);
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
