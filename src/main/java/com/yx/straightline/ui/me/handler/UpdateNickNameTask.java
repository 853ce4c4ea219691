/*
 * Sends a nickname change for one user to the server off the main thread and reports the outcome
 * to the caller's Handler. The constructor stores the Handler and both strings. doInBackground
 * fills the parameter map and posts it, and HandleData turns the raw reply into a
 * BasicShowMsgResponse. onPostExecute, on the UI thread, maps that to message what 1 for success
 * or -1 for any failure, with the response attached as obj.
 */
package com.yx.straightline.ui.me.handler;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改昵称
 * 
 */
public class UpdateNickNameTask  extends AsyncTask<Object, Void, Object> {
	private String userName, nickName;
	/**
	 * Filled in doInBackground and handed to executePost through getParams; an AsyncTask runs only
	 * once, so the map serves a single request.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;

	public UpdateNickNameTask(Handler handler, String userName, String nickName) {
		Log.i("UpdateNickNameTask", "UpdateNickNameTask userName:" + userName
				+ "  nickName:" + nickName);
		this.nickName = nickName;
		this.userName = userName;
		this.handler = handler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("UpdateNickNameTask", "UpdateNickNameTask doInBackground");
		String url;
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			hmParams.put("username", userName);
			hmParams.put("nickname", nickName);
			// Sent as an ordinary form field alongside username and nickname.
			hmParams.put("httpRequest", "post");
			
			url = "alterNickname.action";

			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);
			showMsg = HandleData(response);

		} catch (Exception e) {
			// Any exception from the request or the parsing ends up here and is reported as
			// failure "发生错误". This includes an empty "message" string, which makes substring
			// throw.
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
		}

		return showMsg;

	}

	@Override
	protected void onPostExecute(Object result) {
		BasicShowMsgResponse responese = (BasicShowMsgResponse) result;
		Message message = new Message();
		if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			message.what = 1;// 修改成功
			message.obj = responese;

		} else {
			message.what = -1;// 修改失败
			message.obj = responese;

		}

		// The Handler must be non-null; no check is made before sending.
		handler.sendMessage(message);
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject jsonObj;
		String string;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// A transport success with a null body sets nothing, so the returned object keeps
				// the defaults of BasicShowMsgResponse.
				if (response.getMessage() != null) {
					jsonObj = new JSONObject(response.getMessage());
					string = jsonObj.getString("message");
					// Only the first character of the server's "message" field decides the
					// outcome: "1..." is success and "7..." is a timeout. An empty string throws
					// StringIndexOutOfBoundsException, which escapes this method's JSONException
					// catch.
					string = string.substring(0, 1);
					if (string.equals("1")) {// 1 更新成功
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

					} else if (string.equals("7")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("连接超时");
					} else {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其它错误");
					}

				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}

		return showMsg;
	}
}
