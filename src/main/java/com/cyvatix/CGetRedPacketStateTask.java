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
 * @function 查询红包状态（0 可领取，1 已过期，2 已领完）
 *
 */
public class CGetRedPacketStateTask extends RennoTro {

	private static String Tag = "CGetRedPacketStateTask";
	private String Action = CircleActions.GETREDPACKETSTATE;
	private Map<String, String> params;
	private Context context;
	private Handler handler;
	private int success, fail;
	private String resultCode;
	private String state;

	/**
	 * sendIdList = {"sendIdList":[{"SendId":...}]}，作为 jsonList 上传；成功时 obj 为第一个红包的状态
	 */
	public CGetRedPacketStateTask(Context context, Handler handler, JSONObject sendIdList, int success, int fail) {
		this.context = context;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		params = CircleBaseMap.getMap();
		params.put("jsonList", sendIdList.toString());
	}

	public void excute() {
		executeVolleyPost(context, Action, Tag + "_" + Action, params);
	}

	@Override
	public void onSuccess(String result) {
		EvvoVio.circleLog(Tag, result);
		try {
			JSONObject origJson = new JSONObject(result);
			resultCode = origJson.getString("message");
			if ("1".equals(resultCode)) {
				JSONArray list = origJson.getJSONArray("sendIdList");
				state = list.getJSONObject(0).getString("State");
				sendMessage(success, state);
			} else {
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendMessage(fail, resultCode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = "-2";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendMessage(fail, resultCode);
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		sendMessage(fail, "-1");
	}

	private void sendMessage(int what, String obj) {
		if (handler != null) {
			Message message = Message.obtain();
			message.what = what;
			message.obj = obj;
			handler.sendMessage(message);
		}
	}
}
