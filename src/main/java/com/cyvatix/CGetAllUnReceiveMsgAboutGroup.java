/*
 * Fetches the group-related messages a member has not yet received and delivers the
 * groupResponseMsgList array to a Handler. The constructor puts the member id into the parameters
 * and excute posts them. The reply path sets resultCode or groupInfoList before the matching
 * message is built.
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

public class CGetAllUnReceiveMsgAboutGroup extends RennoTro {

	private String Tag="CGetAllUnReceiveMsgAboutGroup";

	private String Action=CircleActions.ALLUNRECEIVEMSGABOUTGROUP;

	private Map<String, String> params;

	private String resultCode;
	private Context context;
	/**
	 * Sent as group_member_id in the request parameters.
	 */
	private String sendMessage;
	private JSONArray groupInfoList;//接收成功返回数据
	private Handler handler;
	/**
	 * The what values for the two outcomes, chosen by the caller so several requests can share one
	 * Handler.
	 */
	private int success,fail;

	public CGetAllUnReceiveMsgAboutGroup(Context context, Handler handler, String sendMessage, int success, int fail) {
		this.context=context;
		this.sendMessage=sendMessage;
		this.handler=handler;
		this.success=success;
		this.fail=fail;
		montageParams();
	}



	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("group_member_id", sendMessage);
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
		JSONObject origJson;
		if (response!=null) {
			EvvoVio.circleLog(Tag,response);
			try {
				origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				// Any code but "1", such as "0", goes to ResultProcessCode under the Tag_Action
				// key and then to the fail message.
				if ("1".equals(resultCode)) {
					// The array is read only on success, so an error reply without it keeps its code.
					groupInfoList = origJson.getJSONArray("groupResponseMsgList");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// "-2" covers text that is not JSON, a missing message field, and a successful
				// reply that lacks groupResponseMsgList.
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
		// With a null handler both outcomes are dropped silently. groupInfoList is posted as the
		// same JSONArray instance the field holds.
		if(handler!=null){
			Message message = Message.obtain();
			message.what = success;
			message.obj = groupInfoList;
			handler.sendMessage(message);
		}
	}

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
		EvvoVio.circleLog(Tag,error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

}
