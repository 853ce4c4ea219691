/*
 * Posts a join-group request with the group id and applicant id under
 * CircleActions.ADDGROUPREQUEST and relays the outcome to a Handler. The parameters are built once
 * in the constructor and excute sends them. The onSuccess or onFail override then maps the reply
 * to what 1 on success, or what -1 with the result code as obj.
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

/**
 * 功能描述：<p>申请加入群组</p>
 * 请求参数：<p>group_id：群id，request_user_id：申请人id</p>
 */
public class CAddGroup extends RennoTro {

	private String Tag = "CAddGroup";
	/**
	 * Never reassigned in this class, so the empty check in excute always passes.
	 */
	private String Action = CircleActions.ADDGROUPREQUEST;
	private Context context;

	private Handler handler;

	private Map<String, String> params;
	private String groupId;
	private String userId;
	private String resultCode;

	public CAddGroup(Context context, Handler handler, String groupId, String userId) {
		super();
		this.context = context;
		this.groupId = groupId;
		this.userId = userId;
		this.handler = handler;
		montageParams();
	}

	private void montageParams() {
		params =  CircleBaseMap.getMap();
		params.put("group_id",groupId);
		params.put("request_user_id",userId);
	}

	public void excute() {
		// The Volley tag is "CAddGroup_" plus the action constant, the same string that is passed
		// to ResultProcessCode on failure.
		String tag = Tag + "_" + Action;
		if(!"".equals(Action)){
			executeVolleyPost(context, Action, tag, getParams());
		}
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {
		// A null or empty body gives "-1", and unparsable JSON or a missing message field gives
		// "-2". Any message other than "1" is passed on unchanged.
		if (response != null && response.length() > 0) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject jsonObject = new JSONObject(response);
				resultCode = jsonObject.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action,resultCode);
				sendToFailMessage();
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action,resultCode);
			sendToFailMessage();
		}
	}

	private void sendToSuccessMessage() {
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:"+resultCode);
		if (handler != null) {
			Message message = Message.obtain();
			message.what = -1;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}

	@Override
	public void onFail(VolleyError error) {
		// Unlike the failure paths in onSuccess, this one does not call ResultProcessCode.
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}
}
