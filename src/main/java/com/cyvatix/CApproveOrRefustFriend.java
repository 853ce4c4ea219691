/*
 * Sends a friend-request answer as a push message. The constructor packs both user ids and the
 * caller's answer into a JSON string under "pushStr", excute posts it, and the overridden
 * onSuccess/onFail callbacks turn the reply into a Handler message. Success reaches the handler as
 * what=1. Every failure arrives as what=-1, with the result code string in obj.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CApproveOrRefustFriend extends RennoTro{

	private String Tag = "CApproveOrRefustFriend";

	/**
	 * Stays empty until montageParams has built the payload. Because excute posts nothing while it
	 * is empty, a JSON error cancels the request without any message to the handler.
	 */
	private String Action = "";

	private String userIdA,userIdB,type;

	
	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String resultCode;

	public CApproveOrRefustFriend(Context context, Handler handler, String userIdA, String userIdB, String type) {
		this.context = context;
		this.handler = handler;
		this.userIdA = userIdA;
		this.userIdB = userIdB;
		this.type = type;
		montageParams();
	}

	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();
		JSONObject MapJson = new JSONObject();

		try {
			MapJson.put("Aline", userIdA);
			MapJson.put("Bline", userIdB);
			// The caller's answer travels in "Msg"; "Type" is fixed for this request.
			MapJson.put("Type", "07");
			MapJson.put("Msg", type);
			MapJson.put("HttpRequest", "post");
			
			params.put("pushStr", MapJson.toString());
			// Set only after "pushStr" is stored, so a non-empty Action means the params are
			// complete.
			Action = CircleActions.ONECHATTEXT;
		} catch (JSONException e) {
			e.printStackTrace();
			Action = "";
		}

	}

	/**
	 * 执行请求
	 */
	public void excute() {

		String tag = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, tag, getParams());
		}

	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {

		if (response != null) {

			EvvoVio.circleLog(Tag, response);

			try {
				JSONObject myResult = new JSONObject(response);

				// getString throws JSONException when "message" is absent, which lands in the
				// catch below as code "-2".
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
			// Locally raised codes are "-1" for a missing body or a network error and "-2" for a
			// body that is not JSON or has no "message".
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}

	}

	/**
	 * 返回成功的消息
	 */
	private void sendToSuccessMessage() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}

	}

	private void sendToFailMessage() {

		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = -1;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		// Network failures skip ResultProcessCode and go straight to the handler with "-1".
		resultCode = "-1";
		sendToFailMessage();

	}

}
