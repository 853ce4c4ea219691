/*
 * Requests recommended groups for the id sent as Bzx_id and hands the whole parsed reply to a
 * Handler. Success sends the full JSONObject, which onSuccess keeps in the origJson field, rather
 * than a single array, so the receiver picks out the fields itself.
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

public class CGetAllRecommendGroup extends RennoTro {

	private String Tag="CGetAllRecommendGroup";

	private String Action=CircleActions.GETALLRECOMMEND;

	private Map<String, String> params;

	private String resultCode;
	private Context context;
	private String sendMessage;
	/**
	 * Written by onSuccess before sendToSuccessMessage reads it; each new reply overwrites it.
	 */
	private JSONObject origJson;
	private Handler handler;
	private int success,fail;

	public CGetAllRecommendGroup(Context context, Handler handler, String sendMessage, int success, int fail) {
		this.context=context;
		this.sendMessage=sendMessage;
		this.handler=handler;
		this.success=success;
		this.fail=fail;
		montageParams();
	}



	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("Bzx_id", sendMessage);
	}

	public void excute(){
		String url=Tag+"_"+Action;
		executeVolleyPost(context, Action, url, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}


	@Override
	public void onSuccess(String response) {
		if (response!=null) {
			EvvoVio.circleLog(Tag,response);
			try {
				origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				// Only the message field is checked, so a reply {"message":"1"} succeeds even with
				// no other fields.
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}

	}

	/**
	 * 向实体类层发送消息*
	 */
	private void sendToSuccessMessage() {
		if(handler!=null){
			Message message = Message.obtain();
			message.what = success;
			message.obj = origJson;
			handler.sendMessage(message);
		}
	}

	/**
	 * obj is resultCode: the server's code other than "1", "-2" for text that cannot be parsed, or
	 * "-1" for a null body or network failure.
	 */
	private void sendToFailMessage() {
		if (handler!=null) {
			Message message = Message.obtain();
			message.what = fail;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}


	@Override
	public void onFail(VolleyError error) {
		// Network errors do not go through ResultProcessCode, so they reach only the log and the
		// Handler.
		EvvoVio.circleLog(Tag,error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
