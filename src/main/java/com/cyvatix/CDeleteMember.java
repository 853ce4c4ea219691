/*
 * Removes one member from a group. The constructor builds a JSON body under "jsonList", excute
 * posts it, and the reply decides whether the local copy changes. When "message" is "1", the
 * member row for (groupId, deleteId) is deleted from the local database and the handler gets
 * what=1. Otherwise the handler gets what=-1 with the result code string as obj.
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
import com.yx.straightline.db.DBManager;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 删除某一个成员
 */
public class CDeleteMember extends RennoTro{

	private String Tag = "CDeleteMember";

	/**
	 * Empty until montageParams finishes; excute posts only once it has been set.
	 */
	private String Action = "";

	private String userId, groupId,deleteId;

	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String resultCode;

	private JSONObject origJson;

	public CDeleteMember(Context context, Handler handler, String userId, String groupId, String deleteId) {
		this.context = context;
		this.handler = handler;
		this.userId = userId;
		this.groupId = groupId;
		this.deleteId = deleteId;
		montageParams();
	}


	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();
		
		JSONObject mMap = new JSONObject();
		// Holds a single entry, so each request lists exactly one member. The body looks like
		// {"MemberId2del": userId, "GroupId": groupId, "groupMember": [{"GroupMemberId":
		// deleteId}]}.
		JSONArray array = new JSONArray();
		
		try {
			JSONObject mapDetail = new JSONObject();
			mapDetail.put("GroupMemberId", deleteId);
			array.put(mapDetail);
			
			mMap.put("MemberId2del", userId);
			mMap.put("GroupId", groupId);
			mMap.put("groupMember", array);
			
			params.put("jsonList", mMap.toString());
			// Assigned last, so a non-empty Action guarantees "jsonList" is in params.
			Action = CircleActions.DELETEMEMBER;
		} catch (JSONException e) {
			e.printStackTrace();
			Action = "";
		}
	}

	/**
	 * 执行请求
	 */
	public void excute() {

		String tag = Tag + "_" + Action;
		if (!"".equals(Action)) {
			executeVolleyPost(context, Action, tag, getParams());
		}

	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {

		if (response != null) {

			EvvoVio.circleLog(Tag, response);

			try {
				origJson = new JSONObject(response);

				resultCode = origJson.getString("message");

				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}

			} catch (JSONException e) {
				e.printStackTrace();

				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}

		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}

	}

	/**
	 * 返回成功的消息
	 */
	private void sendToSuccessMessage() {
		// The local delete happens only after the server confirms. It is keyed by the group and
		// deleteId, not by userId.
		DBManager.deleteGroupMember(groupId, deleteId);
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 返回错误的消息
	 */
	private void sendToFailMessage() {

		// Unlike the success path, a failure changes nothing locally and logs nothing here.
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = -1;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}

	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		resultCode = "-1";
		sendToFailMessage();

	}

}
