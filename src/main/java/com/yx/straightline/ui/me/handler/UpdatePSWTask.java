/*
 * Posts a new password for a user to the server in the background and reports the result to the
 * caller's Handler. doInBackground puts username and password into the parameter map and calls
 * executePost. HandleData reads the first character of the reply's "message" field and, on
 * success, copies the reply's "code" into the response extra. onPostExecute sends what 2 on
 * success or -1 on failure, with the response as obj in both cases.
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
 * 重置密码
 * 
 */
public class UpdatePSWTask extends AsyncTask<Object, Void, Object> {
	private String userName, passWord;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;

	public UpdatePSWTask(Handler handler, String userName, String passWord) {
		// Only the user name is logged; the password does not appear in the log line.
		Log.i("UpdatePSWTask", "UpdatePSWTask userName:" + userName);
		this.passWord = passWord;
		this.userName = userName;
		this.handler = handler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("UpdatePSWTask", "UpdatePSWTask doInBackground");
		String url;
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			hmParams.put("username", userName);
			hmParams.put("password", passWord);
			url = "alterPsw.action";

			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);
			showMsg = HandleData(response);

		} catch (Exception e) {
			// Any failure thrown during the request becomes "发生错误" here, including an empty
			// "message" string that makes substring throw.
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
			// Success is 2 here, where the nickname task uses 1; both tasks use -1 for failure.
			message.what = 2;// 修改成功
			message.obj = responese;

		} else {
			message.what = -1;// 修改失败
			message.obj = responese;

		}

		handler.sendMessage(message);
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		String string;
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// A success reply with a null body leaves the BasicShowMsgResponse defaults in
				// place.
				if (response.getMessage() != null) {
					jsontwo = new JSONObject(response.getMessage());
					string = jsontwo.getString("message");
					// The first character alone is compared, so "1" and "1 ok" both count as
					// success.
					string = string.substring(0, 1);

					if (string.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						// If the reply reports success but lacks a "code" key, getString throws
						// JSONException, and the catch below turns the whole result into failure
						// "发生错误".
						showMsg.setExtra(jsontwo.getString("code"));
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
