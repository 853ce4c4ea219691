/*
 * Sends a request that removes one member from a group and reports the outcome to a Handler. The
 * constructor builds the POST parameters at once, excute hands them to the inherited
 * executeVolleyPost, and the reply arrives in onSuccess or onFail. Each path sets resultCode
 * before posting, so the fail message always carries the code of the current reply.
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

public class CDropoutGroup extends RennoTro {

	private String Tag="CDropoutGroup";

	private String Action=CircleActions.DROPOUTGROUP;

	private Map<String, String> params;
	private String groupId,userId;
	private String resultCode;
	private Context context;
	private Handler handler;


	public CDropoutGroup(Context context,Handler handler,String groupId,String userId) {
		this.context=context;
		this.groupId=groupId;
		this.userId=userId;
		this.handler=handler;
		montageParams();
	}



	/**
	 * Starts from the map CircleBaseMap supplies and adds the group id and the id of the member
	 * who leaves, under the server's keys.
	 */
	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("group_id", groupId);
		params.put("group_member_id", userId);
	}

	public void excute(){
		String url=Tag+"_"+Action;
		// Action comes from a constant, so this check skips the request only if that constant is
		// empty.
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, url, getParams());
		}

	}

	private Map<String, String> getParams() {
		return params;
	}


	@Override
	public void onSuccess(String response) {
		if (response!=null) {
			EvvoVio.circleLog(Tag,response);
			JSONObject origJson=null;
			try {
				origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				// A reply {"message":"1"} posts what 1 with no obj. A reply {"message":"3"} passes
				// "3" to ResultProcessCode and then posts what -1 carrying "3".
				if ("1".equals(resultCode)){
					sendToSuccessMessage();
				}else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// "-2" marks a reply that is not JSON or has no message field. "-1" marks a null
				// body or a network error.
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
	 * 向实体类层发送消息
	 */
	private void sendToSuccessMessage() {
		if(handler!=null){
			handler.sendEmptyMessage(1);
		}
	}

	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag,"返回的错误码:"+resultCode);
		if (handler!=null) {
			Message message = Message.obtain();
			message.what = -1;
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
