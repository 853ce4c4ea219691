package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取我发出的、群主还没有回复的加群申请
 * （allAddGroupRequest4notReceivedGroupResponse.action，参数 request_user_id）。
 * 成功时把 groupRequestMsgList4notReceivedResponse 数组交给 handler（what 为 success），
 * 失败时把错误码交给 handler（what 为 fail）。
 */
public class CGetWaiteForVeriftyMsg extends RennoTro {

	private String Tag = "CGetWaiteForVeriftyMsg";
	private String Action = CircleActions.WAITEFORVERIFYGROUPMSG;
	private Context context;
	private Handler handler;
	private Map<String, String> params;
	private String resultCode;
	private JSONArray groupInfoList;
	private int success, fail;

	public CGetWaiteForVeriftyMsg(Context context, String requestUserId, Handler handler, int success, int fail) {
		this.context = context;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		params = CircleBaseMap.getMap();
		params.put("request_user_id", requestUserId);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(context, Action, tag, params);
	}

	@Override
	public void onSuccess(String result) {
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				if ("1".equals(resultCode)) {
					groupInfoList = origJson.getJSONArray("groupRequestMsgList4notReceivedResponse");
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

	private void sendToSuccessMessage() {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = success;
			message.obj = groupInfoList;
			handler.sendMessage(message);
		}
	}

	private void sendToFailMessage() {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = fail;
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
