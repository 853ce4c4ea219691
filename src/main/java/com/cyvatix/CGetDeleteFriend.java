/*
 * Fetches pending delete-friend notices for one user id and forwards them to CMessageRecieve as a
 * JSON array of {line, time} entries. Unlike the other requests, the Handler message codes are
 * fixed. A successful reply sends 1, and anything else sends -1 with the result code. excute sends
 * nothing when Action is empty, and in that case no message is posted at all.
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
 * @function 获取删除好友消息
 *
 */
public class CGetDeleteFriend  extends RennoTro {

	private Context context;
	private Map<String, String> params;
	private String Tag = "CGetDeleteFriend";
	private String resultCode;
	private String Action = CircleActions.GETNOTRECEIVEDELETEFRIENDMSG;
	private Handler handler;
	private JSONArray jaList;
	private String userIdA;
	
	public CGetDeleteFriend(Context context,Handler handler,String userIdA){
		this.context = context;
		this.userIdA = userIdA;
		this.handler = handler;
		montageParams();
	}
	
	/**
	 * 组装msg
	 */
	private void montageParams(){
		params = CircleBaseMap.getMap();
		// Bzx_id carries the user id, and the same id is written as line in every forwarded entry.
		params.put("Bzx_id", userIdA);
	}
	
	public void excute(){
		String tag = Tag + "_" + Action;
		if(!"".equals(Action)){
			this.executeVolleyPost(context, Action, tag, getParams());
		}
	}
	
	private Map<String, String> getParams(){
		return params;
	}
	
	@Override
	public void onSuccess(String result) {
		// An empty body is treated like null and reported as -1.
		if(result!=null && result.length() > 0){
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				if("1".equals(resultCode)){
					jaList = origJson.getJSONArray("delFriendMsgList");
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
		try {
			JSONArray newsJson = new JSONArray();
			// Each notice keeps only its time, and line is always the constructor's user id. Two
			// notices therefore produce two entries with the same line and different times.
			for(int i=0;i<jaList.length();i++){
				JSONObject sTemp = (JSONObject) jaList.get(i);
				JSONObject putJson = new JSONObject();
				putJson.put("line", userIdA);
				putJson.put("time", sTemp.get("time"));
				newsJson.put(putJson);
			}
			// CMessageRecieve is created only when at least one notice came back, with a null
			// first argument and the MSGDELFRIENDACTION action.
			if(newsJson.length()>0){
				CMessageRecieve cMessageRecieve = new CMessageRecieve(null, newsJson, CircleActions.MSGDELFRIENDACTION);
				cMessageRecieve.excute();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Runs even when building the array threw, so the handler gets 1 whenever the server
		// replied "1".
		if(handler!=null){
			handler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 发送失败的消息
	 */
	private void sendToFailMessage(){
		EvvoVio.circleLog(Tag,"返回的错误码:"+resultCode);
		if(handler!=null){
			Message message = Message.obtain();
			// A fixed -1, not a code supplied by the caller.
			message.what = -1;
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
