/*
 * Creates a group by posting a caller-built JSON string under "jsonList" and reporting the outcome
 * through a Handler with caller-chosen what codes. The constructor stores the codes and fills
 * params, excute posts, and onSuccess/onFail choose which message to send. On success, obj is the
 * parsed reply JSONObject. On failure, obj is the result code string.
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

/**
 * 创建群
 */
public class CCreateGroup extends RennoTro{
	
	protected String Tag = "CCreateGroup";

	protected String Action = CircleActions.CREATEGROUP;

	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String resultCode;

	private JSONObject origJson;

	/**
	 * Sent as-is; this class neither builds nor checks its JSON.
	 */
	private String sendMessage;
	
	private int success;
	
	private int fail;
	
	public CCreateGroup(Context context,Handler handler,String sendMessage,int success,int fail) {
		this.context = context;
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}
	

	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();
		params.put("jsonList", this.sendMessage);

	}

	/**
	 * 执行请求
	 */
	public void excute() {

		String tag = Tag + "_" + Action;
		// Posts without an empty-Action check; Action is never reassigned in this class.
		executeVolleyPost(context, Action, tag, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {

		if (response != null) {

			EvvoVio.circleLog(Tag, response);

			try {
				// Kept in a field because sendToSuccessMessage passes this parsed object, not the
				// raw text, to the handler.
				origJson = new JSONObject(response);

				resultCode = origJson.getString("message");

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
			// "-1" means no body; "-2" above means the body was not JSON or lacked "message".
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
			Message msg = Message.obtain();
			msg.what = this.success;
			msg.obj = origJson;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 返回错误的消息
	 */
	private void sendToFailMessage() {

		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = this.fail;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		resultCode = "-1";
		sendToFailMessage();

	}

	
	
}
