/*
 * Sends three SOS phone numbers for a user id to the server in the background and hands the
 * outcome to the caller's Handler. The constructor stores the Handler, the numbers and the id.
 * doInBackground puts them in the parameter map under tel_one, tel_two, tel_three and zx_id and
 * posts it. HandleData maps the first character of the reply's "message" field either to success
 * or to a specific failure text. onPostExecute sends what 2 on success or -1 otherwise, with the
 * response as obj.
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
 * 修改SOS手机号码
 * 
 */
public class UpdateSOSPhoneTask extends AsyncTask<Object, Void, Object> {
	private String telOne, telTwo, telThree, userId;

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;

	public UpdateSOSPhoneTask(Handler handler, String telOne, String telTwo,
			String telThree, String userId) {
		// Logs the numbers and the id exactly as passed, before any request is made.
		Log.i("UpdateSOSPhoneTask", "UpdateSOSPhoneTask telOne:" + telOne
				+ "  telTwo:" + telTwo + " telThree:" + telThree + " userId:"
				+ userId);
		this.userId = userId;
		this.telOne = telOne;
		this.telTwo = telTwo;
		this.telThree = telThree;
		this.handler = handler;

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("UpdateSOSPhoneTask", "UpdateSOSPhoneTask doInBackground");
		String url;
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			hmParams.put("tel_one", telOne);
			hmParams.put("tel_two", telTwo);
			hmParams.put("tel_three", telThree);
			// The user id is sent under the key zx_id, not username as in the other update tasks.
			hmParams.put("zx_id", userId);
			url = "tel_update.action";

			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);
			showMsg = HandleData(response);

		} catch (Exception e) {
			// Any exception is reported as failure "发生错误", an empty "message" string among them.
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
			message.what = 2;// 修改成功
			message.obj = responese;

		} else {
			message.what = -1;// 修改失败
			message.obj = responese;

		}

		// Runs on the UI thread after doInBackground returns; a null Handler would throw here.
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
				// A success reply with a null body leaves every field at the BasicShowMsgResponse
				// defaults.
				if (response.getMessage() != null) {
					jsontwo = new JSONObject(response.getMessage());
					string = jsontwo.getString("message");
					// For example, "3..." gives "插入数据库失败", while codes 0 and 2 share the text
					// "参数错误".
					string = string.substring(0, 1);

					// A first character outside 0–5 and 7, such as "6" or "9", matches no branch.
					// The result then keeps its defaults, and onPostExecute decides success or
					// failure from whatever error value that default holds.
					if (string.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

					} else if (string.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (string.equals("2")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (string.equals("3")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (string.equals("4")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (string.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					} else if (string.equals("7")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("连接超时");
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
