/*
 * Posts the recovery red-packet action with only the base parameters and reports count and coin to
 * a Handler. When message is "1", onSuccess fills a two-slot array and sends it under the caller's
 * success code. Otherwise the result code goes out under the fail code.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CRecoveryRedPacketTask extends RennoTro {

	/**
	 * Static, so the log tag is shared by all instances.
	 */
	private static String Tag = "CRecoveryRedPacketTask"; 
	/**
	 * One array per task; slots 0 and 1 are overwritten by index on each success, so a repeated
	 * success does not make it grow.
	 */
	private JSONArray jsonArray = new JSONArray();
	
	private String Action = CircleActions.RECOVERYMYREDPACKET;

	private Map<String, String> params;

	private Context context;
	
	private Handler handler;
	
	private int success , fail;
	
	public CRecoveryRedPacketTask(Context context,Handler handler,int success, int fail) {
		this.context = context;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}
	
	public void excute() {
		String tag = Tag + "_" + Action;
		if (!"".equals(Action))
			executeVolleyPost(context, Action, tag, getParams());
	}

	private void montageParams() {
		// No request-specific fields are added, so the request carries only what
		// CircleBaseMap.getMap() supplies.
		params = CircleBaseMap.getMap();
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
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject jsonObjects = new JSONObject(response);				
				resultCode = jsonObjects.getString("message");
				if ("1".equals(resultCode)) {
					JSONObject head= new JSONObject();
					JSONObject coin= new JSONObject();
					// Both values are copied as strings, and a missing count or coin throws,
					// making the result -2 even though message was "1". Example:
					// {"message":"1","count":"3","coin":"20"} yields
					// [{"count":"3"},{"coin":"20"}].
					head.put("count", jsonObjects.getString("count"));
					coin.put("coin", jsonObjects.getString("coin"));
					jsonArray.put(0,head);
					jsonArray.put(1,coin);
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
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

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

	private String resultCode;

	/**
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = success;
			// The Handler receives this same array instance held by the task.
			msg.obj = jsonArray;
			handler.sendMessage(msg);
		}
	}

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = fail;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}
	
	
}
