/*
 * Disbands a group by posting its id and the host's user id, then reports to a Handler. A
 * "message" of "1" sends what=1 with no payload. Any other code, a non-JSON reply, a null body or
 * a network error logs the result code, then sends what=-1 with that code string as obj.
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

public class CDisbandGroup extends RennoTro{

	private String Tag = "CDisbandGroup";

	private String Action = CircleActions.DISBANDGROUP;
	
	private String groupId,userId;

	private Context context;

	private Handler handler;

	private Map<String, String> params;

	private String resultCode;

	public CDisbandGroup(Context context, Handler handler, String groupId, String userId) {
		this.context = context;
		this.groupId = groupId;
		this.userId = userId;
		this.handler = handler;
		montageParams();
	}

	/**
	 * 拼装参数
	 */
	private void montageParams() {

		params = CircleBaseMap.getMap();

		// Sent as two separate form fields, not as a packed JSON string.
		params.put("group_id", groupId);
		params.put("group_host_id", userId);

	}

	/**
	 * 执行请求
	 */
	public void excute() {

		String tag = Tag + "_" + Action;
		// Action comes straight from a constant and is never cleared in this class, so this check
		// only matters if that constant is empty.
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

				// A reply that is not JSON, or that has no "message", is reported as "-2".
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
		if (handler != null) {
			handler.sendEmptyMessage(1);
		}

	}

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
		// "-1" covers both a transport error here and a null body above.
		resultCode = "-1";
		sendToFailMessage();

	}

}
