/*
 * Fetches the profile data of groups described by a JSON request string and reports it to a
 * Handler the caller supplies. doInBackground posts sendMessage as jsonList to
 * groupInfoList.action. HandleData keeps the groupInfoList array when the first character of the
 * reply's message is 1, and sets an error text for the other known codes. onPostExecute passes the
 * BasicShowMsgResponse to mHandler, which sends the caller success with the array or fail with the
 * text. Unlike the group-chat task, cancellation is only logged and sends the caller nothing.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取群组消息
 *
 */
@SuppressLint("HandlerLeak")
public class GetGroupInfoTask extends AsyncTask<Object, Void, Object> {
	private static String Tag = "GetGroupInfoTask";

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private String sendMessage;
	/**
	 * Filled by HandleData on the background thread and read by mHandler after onPostExecute, so
	 * the array reaches the caller only through that path.
	 */
	private JSONArray groupInfoList;
	private Handler handler;
	private int success;
	private int fail;

	public GetGroupInfoTask(Handler handler, String sendMessage, int success,
			int fail) {

		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = "groupInfoList.action";//群的资料
		// The logged URL shows the parameter as a query string, while the request itself sends it
		// as a POST parameter map.
		Log.i(Tag, "获取所有群的消息访问连接：" + HandleHttper.BASE_URL + url
				+ "?jsonList=" + sendMessage);
		hmParams.put("jsonList", sendMessage);

		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		Log.i(Tag, "异步任务取消");
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());

					// A message such as "1" runs the success branch. An empty message makes
					// substring throw StringIndexOutOfBoundsException, which is outside the
					// JSONException catch.
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						groupInfoList = jsontwo.getJSONArray("groupInfoList");
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					} else if (result.equals("2")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (result.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					} else if (result.equals("7")) {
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

	/**
	 * Bound to the Looper of the thread that constructs the task, so handleMessage runs on that
	 * thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message msg1 = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					if (handler != null) {
						msg1.what = success;
						msg1.obj = groupInfoList;
						handler.sendMessage(msg1);
					}

				} else {
					if (handler != null) {
						msg1.what = fail;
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
