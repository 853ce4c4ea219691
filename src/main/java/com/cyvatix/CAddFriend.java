/*
 * Posts a pushStr JSON built from the two user ids and type "05" under CircleActions.ONECHATTEXT,
 * then reports the server's answer to a Handler. The constructor builds the parameter map and
 * excute posts it. The overridden onSuccess or onFail callback then turns the reply into a
 * message: what 1 on success, or what -1 with the result code string as obj on failure.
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
 * 功能描述：<p>添加好友</p>
 * 请求参数：<p>pushStr = {"Aline":userIdA, "Bline":userIdA, "Type":"05", "Msg":userIdB, "HttpRequest":"post"}</p>
 */
public class CAddFriend extends RennoTro {

	private String Tag = "CAddFriend";
	private String Action = CircleActions.ONECHATTEXT;
	private Context context;

	private Handler handler;

	private Map<String, String> params;
	private String userIdA;
	private String userIdB;
	private String resultCode;


	public CAddFriend(Context context, Handler handler, String userIdA, String userIdB) {
		super();
		this.context = context;
		this.userIdA = userIdA;
		this.userIdB = userIdB;
		this.handler = handler;
		montageParams();
	}

	/**
	 * If building the JSON throws, Action is set to empty, and excute then sends nothing.
	 */
	private void montageParams() {
		params =  CircleBaseMap.getMap();
		JSONObject obj = new JSONObject();
		try {
			obj.put("Aline",userIdA);
			obj.put("Bline",userIdA);
			obj.put("Type","05");
			obj.put("Msg",userIdB);
			obj.put("HttpRequest","post");
			params.put("pushStr",obj.toString());
		} catch (JSONException e) {
			e.printStackTrace();
			Action = "";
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
		// The result code is the server's message field, and only "1" counts as success. It
		// becomes "-2" when the body is not JSON or has no message field, and "-1" when the body
		// is null or empty.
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

	/**
	 * Logs the code even when handler is null; in that case nothing is delivered.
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
		// Network errors report "-1" just like an empty reply, but unlike onSuccess this path
		// skips ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}
}
