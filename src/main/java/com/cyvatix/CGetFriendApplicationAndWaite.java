/*
 * Fetches unread add-friend requests for the id passed in, sent as zx_id, and posts them to a
 * Handler. The constructor prepares the parameters and excute starts the POST. The reply ends in
 * at most one message: what=success with the addFriendMsgList array, or what=fail with a result
 * code string. The parsed array and the result code live in fields that the send helpers read, so
 * each is assigned just before its helper is called.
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
 * @function 获取未读的添加好友申请
 *
 */
public class CGetFriendApplicationAndWaite extends RennoTro{

	private Map<String, String> params;

	private String Tag = "CGetFriendApplicationAndWaite";
	private String Action = CircleActions.UNREADADDFRIENDACTION;
	private Context context;
	private String sendMessage;
	private Handler handler;
	private String resultCode;
	/**
	 * Holds addFriendMsgList from the last successful reply and stays null until then.
	 */
	private JSONArray groupInfoList;
	private int success,fail;
	
	public CGetFriendApplicationAndWaite(Context context,String sendMessage,Handler handler,int success,int fail){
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
		params.put("zx_id", sendMessage);
	}
   /**
    * 后台进行访问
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
				// Only message "1" reaches the array. Other codes go to ResultProcessCode and then
				// to the handler unchanged.
				if("1".equals(resultCode)){
					groupInfoList = origJson.getJSONArray("addFriendMsgList");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// -2 means the reply was not JSON or lacked message or addFriendMsgList.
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
	 * 将接口返回的好友申请列表发送到handler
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
		// A network error reports -1 without calling ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}

}
