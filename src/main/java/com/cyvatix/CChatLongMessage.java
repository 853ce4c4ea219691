/*
 * Posts a request that carries one time value and hands the raw reply back to the caller. When the
 * reply's "message" is "1", the handler receives a message whose what is the caller-chosen success
 * code and whose obj is the whole response string. Every other outcome is only logged, and server
 * or parse errors also go to ResultProcessCode, so the handler gets no message on failure.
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

public class CChatLongMessage extends RennoTro{

	protected String Tag = "CChatLongMessage";

	protected String Action = CircleActions.CHATLONGMESSAGEACTION;
	
	private String time;

	private Context context;

	private Handler handler;

	protected Map<String, String> params;

	private String longResult;
	
	private String resultCode;
	
	/**
	 * Caller-chosen what value for the success message, which lets different callers tell this
	 * reply apart on a shared Handler.
	 */
	private int success;

	public CChatLongMessage(Context context, Handler handler, String time, int success) {
		this.context = context;
		this.handler = handler;
		this.time = time;
		this.success = success;
		montageParams();
	}

	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();
		
		params.put("time", this.time);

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
			// Kept before parsing so the success message can pass on the unparsed body, not just
			// the result code.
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

	/**
	 * 返回成功的消息
	 */
	private void sendToSuccessMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = success;
			msg.obj = longResult;
			handler.sendMessage(msg);
		}

	}

	/**
	 * Only logs. Unlike the success path, it sends nothing to the handler, so a caller waiting on
	 * the handler receives no failure signal.
	 */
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
