/*
 * Searches for a group by id and hands the result to a Handler with caller-chosen what codes. The
 * constructor puts group_id into the base map and excute posts it. onSuccess sends the parsed
 * reply when message is "1", or the result code otherwise.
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

public class CSearchGroup extends RennoTro {

	private String Tag = "CSearchGroup";
	private String Action = CircleActions.SEARCHGROUP;

	private Map<String, String> params;

	private Context context;

	private String groupId;

	/**
	 * Caller-chosen what values, which let a Handler shared by several tasks tell their messages
	 * apart.
	 */
	private int success, fail;

	private JSONObject origJson;
	private Handler handler;


	public CSearchGroup(Context context, String groupId, Handler handler,
			int success, int fail) {
		this.context = context;
		this.groupId = groupId;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}

	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("group_id", groupId);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		// The request is sent unconditionally; there is no empty-action check here.
		executeVolleyPost(context, Action, tag, getParams());
	}

	/**
	 * 获取上传参数拼接信息
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				origJson = new JSONObject(response);
				// Example: {"message":"1",...} sends the full object under success, and
				// {"message":"3"} reports "3" through ResultProcessCode and sends "3" under fail.
				// Text that is not JSON sends "-2".
				resultCode = origJson.getString("message");
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action,
							resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}

		} else {
			// A null body and a network failure in onFail both produce -1, but only this path
			// calls ResultProcessCode.
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	/**
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = success;
			msg.obj = origJson;
			handler.sendMessage(msg);
		}
	}

	private String resultCode;

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if (handler != null) {
			Message msg = Message.obtain();
			msg.what = fail;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}
}
