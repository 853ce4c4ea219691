/*
 * Renames a group or changes its description, choosing the endpoint from type, and reports the
 * result to a Handler. montageParams, run by the constructor, fills the map and sets Action.
 * excute posts only when Action is non-empty, and the callbacks then send what 1 on success, or
 * what -1 with the result code as obj.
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
 * 功能描述：<p>修改群组名称或者描述</p>
 * 请求参数：<p>
 * type 为 "0" 时修改群名称：
 * {
 * "group_id"：群id,
 * "group_member_id"：用户id,
 * "group_name"：群名称,
 * "httpRequest":"post"
 * }
 * 否则修改群描述：
 * {
 * "group_id"：群id,
 * "group_member_id"：用户id,
 * "group_remark"：群描述,
 * "httpRequest":"post"
 * }
 *
 * </p>
 * 返回参数：<p>message：返回码，"1" 表示成功</p>
 */
public class CAlterGroupNameORIntroduction extends RennoTro {
	private String Tag = "CAlterGroupNameORIntroduction";
	/**
	 * Starts empty and is set only by montageParams, which the constructor always runs, so it is
	 * non-empty by the time excute can be called.
	 */
	private String Action = "";
	private Context context;

	private Handler handler;

	private Map<String, String> params;
	private String groupId;
	private String groupName;
	private String type;
	private String userId;
	private String resultCode;

	public CAlterGroupNameORIntroduction(Context context, Handler handler, String groupId,
										 String userId, String groupName, String type) {
		super();
		this.context = context;
		this.handler = handler;
		this.groupId = groupId;
		this.userId = userId;
		this.groupName = groupName;
		this.type = type;
		montageParams();
	}

	private void montageParams() {
		params =  CircleBaseMap.getMap();
		params.put("group_id",groupId);
		params.put("group_member_id",userId);
		params.put("httpRequest","post");
		// type must not be null, since equals is called on it. Example: type "0" sends group_name
		// and uses ALTERGROUPNAME. "1", or any other value, sends the same groupName text as
		// group_remark and uses ALTERGROUPREMARK.
		if(type.equals("0")){
			params.put("group_name",groupName);
			Action = CircleActions.ALTERGROUPNAME;
		}else{
			params.put("group_remark",groupName);
			Action = CircleActions.ALTERGROUPREMARK;
		}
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
		// An empty body passes this check and ends as "-2" once the JSON parse fails; only a null
		// body gives "-1".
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
		// Network failures report "-1" without calling ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}
}
