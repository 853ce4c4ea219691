/*
 * Requests unread group chat messages for a list of groups and posts the resulting array to a
 * Handler. The caller's string is sent unchanged as jsonList, so it must already be serialized
 * JSON in the shape the server reads. The reply's groupChatMsg array goes out with what=success.
 * Any failure goes out as a code string with what=fail.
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
 * 按照群消息条数显示
 * 
 */
public class CGetGroupChatMessageOfNumber extends RennoTro{

	private Map<String, String> params;

	private String Tag = "CGetGroupChatMessageOfNumber";
	private String Action = CircleActions.GETUNREADGROUPCHATMSGOFNUMS;
	private Context context;
	private String sendMessage;//[{group_id,count},{group_id,count}]
	private Handler handler;
	private String resultCode;
	private JSONArray groupInfoList;
	private int success,fail;
	
	public CGetGroupChatMessageOfNumber(Context context,String sendMessage,Handler handler,int success,int fail){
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
		// No check or encoding happens here, so a malformed list shows up only in the server's
		// reply.
		params.put("jsonList", sendMessage);
	}

	/**
	 * 发送消息
	 */
	public void excute(){
		String tag = Tag + "_" + Action;
		this.executeVolleyPost(context, Action, tag, getParams());
	}
	/**
	 * 获取请求参数
	 * @return
	 */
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
				// Success needs message "1". A reply with "1" but no groupChatMsg array throws,
				// and it becomes -2.
				if("1".equals(resultCode)){
					groupInfoList = origJson.getJSONArray("groupChatMsg");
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
	 * 发送给handler一些信息
	 */
	private void sendToSuccessMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = success;
			// The obj is the JSONArray itself, so receivers cast it back to JSONArray.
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
		// -1 here matches the code for a null body in onSuccess; only parse errors use -2.
		resultCode = "-1";
		sendToFailMessage();
	}

}
