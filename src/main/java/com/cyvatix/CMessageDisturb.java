/*
 * Sets a group's do-not-disturb value for one member by posting the group id, member id and a
 * setting value, then reports to a Handler. The request map is built in the constructor and sent
 * by excute. The server's message field decides the result: a success message with what 2 and no
 * payload, or a failure message with what -2 carrying a result code.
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

public class CMessageDisturb extends RennoTro {

	private String Tag = "CMessageDisturb";
	private String Action = CircleActions.GROUPDISTURB;

	private Map<String, String> params;

	private Context context;

	/**
	 * Type is sent unchanged as avoid_disturb, and its values are not checked here.
	 */
	private String groupId, Type, loginId;

	private JSONObject origJson;
	
	private Handler handler;


	/**
	 * 实例化群免打扰
	 * @param context
	 * @param groupId
	 * @param Type
	 */
	public CMessageDisturb(Context context, Handler handler, String groupId, String loginId,
			String Type) {
		this.context = context;
		this.handler = handler;
		this.groupId = groupId;
		this.loginId = loginId;
		this.Type = Type;
		montageParams();
	}

	/**
	 * <p>
	 * Title: montageParams
	 * </p>
	 * <p>
	 * Description: 拼接参数
	 * </p>
	 */
	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("group_id", groupId);
		// The login id is sent as the group member whose setting changes.
		params.put("group_member_id", loginId);
		params.put("avoid_disturb", Type);
	}

	/**
	 * <p>
	 * Title: excute
	 * </p>
	 * <p>
	 * Description: 执行方法
	 * </p>
	 */
	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(context, Action, tag, getParams());
	}

	/**
	 * 获取上传参数拼接信息
	 * 
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

	/**
	 * <p>
	 * Title: onSuccess
	 * </p>
	 * <p>
	 * Description: 成功
	 * </p>
	 * 
	 * @param response
	 * @see com.rennotro.RennoTro#onSuccess(String)
	 */
	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				// The parsed response is kept in origJson, but the success message carries nothing
				// from it.
				origJson = new JSONObject(response);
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
				// -2 marks a body that is not JSON or lacks a message field; -1 marks a null body
				// or a network failure.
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
	 * 成功返回
	 */
	private void sendToSuccessMessage() {
		if(handler != null){
			// Only the what code 2 is sent, so receivers learn of success but get no server data.
			handler.sendEmptyMessage(2);
		}
	}

	private String resultCode;

	/**
	 * 失败返回
	 */
	private void sendToFailMessage() {
		if(handler != null){
			Message msg = Message.obtain();
			msg.what = -2;
			msg.obj = resultCode;
			handler.sendMessage(msg);
		}
	}

	/**
	 * <p>
	 * Title: onFail
	 * </p>
	 * <p>
	 * Description: 失败
	 * </p>
	 * 
	 * @param error
	 * @see com.rennotro.RennoTro#onFail(com.android.volley.VolleyError)
	 */
	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
		// Network errors skip ResultProcessCode and are only logged before the Handler is
		// notified.
		resultCode = "-1";
		sendToFailMessage();
	}
}
