/*
 * Sends a user's new sex to the server in the background and, on success, stores it in
 * GlobalParams and shared preferences before telling the caller's Handler. Unlike the other update
 * tasks, onPostExecute forwards nothing. Instead, results travel through the inner mHandler:
 * HandleData posts to it after parsing, or doInBackground's catch posts to it after a failure.
 * mHandler then sends what 2 without obj on success, or what -2 with the error text as obj on
 * failure.
 */
package com.yx.straightline.ui.me.handler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户性别
 * 
 */
public class UpdateSexTask extends AsyncTask<Object, Void, Object> {

	private String userId;
	private String sex;
	private Handler handler;

	/**
	 * The Handler comes last here, whereas the other update tasks take it first.
	 */
	public UpdateSexTask(String userId, String sex, Handler handler) {
		this.userId = userId;
		this.sex = sex;
		this.handler = handler;
	}

	/**
	 * Filled in doInBackground and passed to executePost through getParams.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is not used here; it has already been posted to mHandler from doInBackground.
		super.onPostExecute(result);

	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i("UpdateSexTask", "UpdateSexTask doInBackground");
		String url;
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			Log.i("UpdateSexTask", userId + "---" + sex);
			hmParams.put("username", userId);
			hmParams.put("sex", sex);
			url = "alterSex.action";

			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);

			// Logs a query-string form of the request; the request itself is a POST carrying the
			// same map.
			Log.i("UpdateSexTask", HandleHttper.BASE_URL + url + "?"
					+ "username=" + userId + "&sex=" + sex);

			// A null response throws here, and the catch below reports it.
			Log.i("UpdateSexTask", "---------" + response.getMessage());
			showMsg = HandleData(response);

		} catch (Exception e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
			Log.i("UpdateSexTask", showMsg.getMessage());
			// This path runs when HandleData was never reached or threw before posting, so each
			// run posts exactly one message to mHandler.
			mHandler.sendMessage(mHandler.obtainMessage(1, showMsg));
		}

		return showMsg;

	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		String string;
		JSONObject object;

		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					object = new JSONObject(response.getMessage());
					string = object.getString("message");
					// An empty "message" string throws StringIndexOutOfBoundsException, which is
					// not caught here and reaches doInBackground's catch.
					string = string.substring(0, 1);

					if (string.equals("1")) {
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

		// 交给 mHandler 处理结果并通知调用方
		final Message msg = mHandler.obtainMessage();
		msg.obj = showMsg;
		// What 1 is the only case mHandler handles. It is posted on every normal return, including
		// when the body is null and showMsg keeps its defaults.
		msg.what = 1;
		mHandler.sendMessage(msg);

		return showMsg;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message msg1 = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					if (handler != null) {
						msg1.what = 2;
						// The global and the "SEX" preference are updated only when a caller
						// Handler was given; with a null handler, a success changes nothing
						// locally.
						GlobalParams.userSex= sex;
						PreferenceUtils.setString(MainApplication.getInstance(), "SEX", sex);//资料页从缓存读取性别
						Log.i("UpdateSexTask", GlobalParams.userSex);
						handler.sendMessage(msg1);
					}
				} else {
					if (handler != null) {
						msg1.what = -2;
						// On failure the caller receives the error text as a String, not the
						// response object the other tasks send.
						msg1.obj = responese.getMessage();
						handler.sendMessage(msg1);
					}
				}
				break;

			default:
				break;
			}
		}
	};
}
