/*
 * Looks up another user by id through a push-style request and passes the server reply to a
 * Handler. The constructor packs the login id, a type code and the other user's id into a JSON
 * string under pushStr. excute posts it to the ONECHATTEXT action. onSuccess sends the parsed
 * reply under the caller's success code, or a result code under the fail code.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CSearchFriend extends RennoTro {

	private String Tag = "CSearchFriend";
	private String Action = CircleActions.ONECHATTEXT;

	private Map<String, String> params;

	private Context context;

	private String otherId;

	private int success, fail;
	private JSONObject origJson;
	private Handler handler;

	/**
	 * 实例化搜索好友
	 * 
	 * @param context
	 * @param otherId
	 * @param handler
	 */
	public CSearchFriend(Context context, String otherId, Handler handler,
			int success, int fail) {
		this.context = context;
		this.otherId = otherId;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}

	private void montageParams() {
		params = CircleBaseMap.getMap();
		JSONObject json = new JSONObject();
		try {
			// Aline and Bline both hold the logged-in user's id, and the searched id travels in
			// Msg.
			json.put("Aline", GlobalParams.loginZXID);
			json.put("Bline", GlobalParams.loginZXID);
			json.put("Type", "04");
			json.put("Msg", otherId);
			json.put("HttpRequest", "post");
			params.put("pushStr", json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			// Clearing Action makes excute skip the request, so no callback and no Handler message
			// follow.
			this.Action = "";
		}
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		if (!"".equals(Action))
			executeVolleyPost(context, Action, tag, getParams());
	}

	/**
	 * 获取上传参数拼接信息
	 * 
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// -2 covers an unparsable body or a missing message field. -1 covers a null body,
				// and onFail also uses -1 for network errors.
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

	/**
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = success;
			// The whole parsed reply is delivered, not a single field.
			msg.obj = origJson;
			handler.sendMessage(msg);
		}
	}

	private String resultCode;

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = fail;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}
}
