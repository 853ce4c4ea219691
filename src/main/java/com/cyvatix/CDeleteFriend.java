/*
 * Removes a friend. The constructor packs both user ids into a push-message JSON string under
 * "pushStr", excute posts it, and the reply decides the outcome. Only when "message" is "1" is the
 * contact for userIdB deleted from the local database, CommonUtil.mHandler sent what=0 and the
 * caller's handler sent what=1. Every failure sends the caller what=-1 with the result code string
 * as obj.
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
import com.yx.straightline.utils.CommonUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CDeleteFriend extends RennoTro{

	private String Tag = "CDeleteFriend";

	/**
	 * Starts non-empty and is cleared only if building the payload fails, which makes excute skip
	 * the post.
	 */
	private String Action = CircleActions.ONECHATTEXT;

	private String userIdA,userIdB;

	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String resultCode;

	public CDeleteFriend(Context context, Handler handler, String userIdA, String userIdB) {
		this.context = context;
		this.userIdA = userIdA;
		this.userIdB = userIdB;
		this.handler = handler;
		montageParams();
	}

	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();
		JSONObject MapJson = new JSONObject();

		try {
			MapJson.put("Aline", userIdA);
			MapJson.put("Bline", userIdB);
			MapJson.put("Type", "09");
			// No caller input goes into "Type" or "Msg"; both are fixed for this request.
			MapJson.put("Msg", "0");
			MapJson.put("HttpRequest", "post");
			params.put("pushStr", MapJson.toString());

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
				JSONObject myResult = new JSONObject(response);

				resultCode = myResult.getString("message");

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
	 * 删除本地联系人并返回成功的消息
	 */
	private void sendToSuccessMessage() {
		// The local row is removed before either handler is told of success, so a receiver that
		// reloads contacts already finds userIdB gone.
		DBManager.deleteContact(userIdB);
		// Sent even when the caller passed no handler.
		CommonUtil.mHandler.sendEmptyMessage(0);
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}

	}

	/**
	 * 返回错误的消息
	 */

	private void sendToFailMessage() {

		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);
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
		// Network errors report "-1" directly, without ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();

	}

}
