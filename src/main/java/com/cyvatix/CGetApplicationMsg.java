/*
 * Fetches the list of join requests for one group host id and reports it to a Handler. The
 * constructor builds the POST parameters once, excute sends them under APPLICATIONMEMBERMSG, and
 * onSuccess or onFail turns the reply into one Handler message. A success message has what=success
 * and carries the JSONArray; a failure message has what=fail and carries a result code string.
 * resultCode and groupInfoList are fields that the parse step fills and the send helpers read, so
 * each must be set before its helper runs.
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

/**
 * 获取申请消息列表（groupRequestMsgList）
 *
 */
public class CGetApplicationMsg extends RennoTro{

	private Map<String, String> params;

	private String Tag = "CGetApplicationMsg";
	private String Action = CircleActions.APPLICATIONMEMBERMSG;
	private Context context;
	private String sendMessage;//地址，群地址
	private Handler handler;
	private String resultCode;
	private JSONArray groupInfoList;
	private int success,fail;
	
	public CGetApplicationMsg(Context context,String sendMessage,Handler handler,int success,int fail){
		this.context = context;
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}
	
	/**
	 * msg组装
	 */
	private void montageParams(){
		params = CircleBaseMap.getMap();
		// The host id from the constructor is the only key this request adds to the map returned
		// by CircleBaseMap.getMap().
		params.put("group_host_id", sendMessage);
	}
	
	public void excute(){
		String tag = Tag + "_" + Action;
		this.executeVolleyPost(context, Action, tag, getParams());
	}

	private Map<String, String> getParams(){
		return params;
	}
	
	@Override
	public void onSuccess(String result) {
		if(result!=null){
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				// The server signals success with message equal to the string "1". Any other value
				// is forwarded as the failure code, so a reply of "0" reaches the handler with obj
				// "0".
				if("1".equals(resultCode)){
					groupInfoList = origJson.getJSONArray("groupRequestMsgList");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// -2 marks a reply that is not valid JSON or lacks message or groupRequestMsgList.
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}else{
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}
	
	private void sendToSuccessMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = success;
			message.obj = groupInfoList;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 发送失败的消息
	 */
	private void sendToFailMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = fail;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		// Network errors reuse -1, the same code as a null body, and skip ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}

}
