/*
 * Looks up group details for the ids in a jsonList string built by the caller and passes the
 * server's groupInfoList array to a Handler. The constructor runs montageParams, excute sends the
 * POST, and onSuccess or onFail picks one of the two send helpers. Success messages carry the
 * JSONArray. Failure messages carry the server's own message value, -2 for a reply that cannot be
 * parsed, or -1 for a null body or a network error.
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
 * 按照群id查询群信息
 * 
 *
 */
public class CGetGroupInfo extends RennoTro{
	
	private Map<String, String> params;

	private String Tag = "CGetGroupInfo";
	private String Action = CircleActions.GROUPINFOLIST;
	private Context context;
	private String sendMessage;
	private Handler handler;
	private String resultCode;
	private JSONArray groupInfoList;
	private int success,fail;
	
	public CGetGroupInfo(Context context,String sendMessage,Handler handler,int success,int fail){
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
		// sendMessage is forwarded unchanged, so it must already be the JSON text the server
		// reads.
		params.put("jsonList", sendMessage);
	}
	
	/**
	 * 发送信息
	 */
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
				// Anything other than the string "1" is a server-side failure. Its code is passed
				// to ResultProcessCode and then forwarded.
				if("1".equals(resultCode)){
					groupInfoList = origJson.getJSONArray("groupInfoList");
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
		}else{
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	/**
	 * 发送成功的消息
	 */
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
		// With a null handler both outcomes are dropped without notice, though excute still sends
		// the request.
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
		resultCode = "-1";
		sendToFailMessage();
	}

}
