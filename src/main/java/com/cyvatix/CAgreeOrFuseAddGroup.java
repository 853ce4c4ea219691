/*
 * Answers a group join request by posting the group id, group type, owner id, responder id and
 * agree flag under CircleActions.GROUPRESPONSE, then relays the result to a Handler. The
 * constructor fills the map and excute posts it. The callbacks then send what 1 on success, or
 * what -1 with the result code as obj on failure.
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
 * 功能描述：<p>同意或者拒绝加群</p>
 * 请求参数：<p>{"group_id":"群id",
 * "group_type" ： "群的类型",
 * "group_host_id" ： "群主id",
 * "response_user_id" ： "应答人员id",
 * "agree" : "是否同意"}</p>
 * 返回参数：<p>message：返回码，"1" 表示成功</p>
 */
public class CAgreeOrFuseAddGroup extends RennoTro {

	private String Tag = "CAgreeOrFuseAddGroup";
	private String Action = CircleActions.GROUPRESPONSE;
	private Context context;

	private Handler handler;

	private Map<String, String> params;
	private String groupId;
	private String groupType;
	private String groupMasterId;
	private String memberId;
	private String isAgree;
	private String resultCode;
	/**
	 * Each argument is stored as given and copied into the map by montageParams. groupMasterId is
	 * sent as group_host_id and memberId as response_user_id.
	 */
	public CAgreeOrFuseAddGroup(Context context, Handler handler, String groupId,
			String groupType, String groupMasterId, String memberId, String isAgree) {
		super();
		this.context = context;
		this.handler = handler;
		this.groupId = groupId;
		this.groupType = groupType;
		this.groupMasterId = groupMasterId;
		this.memberId = memberId;
		this.isAgree = isAgree;
		montageParams();
	}

	private void montageParams() {
		params =  CircleBaseMap.getMap();
		params.put("group_id",groupId);
		params.put("group_type",groupType);
		params.put("group_host_id",groupMasterId);
		params.put("response_user_id",memberId);
		params.put("agree",isAgree);
	}

	public void excute() {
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
		// Only null counts as an empty reply here; an empty string fails JSON parsing and is
		// reported as "-2".
		if (response != null) {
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

	/**
	 * Logs before the null check, so a missing handler still leaves a trace of the code.
	 */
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
		EvvoVio.circleLog(Tag, error.toString());
		// Network errors report "-1" without calling ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}
}
