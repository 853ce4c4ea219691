/*
 * Fetches the member list for the id given in the constructor and reports the outcome to the
 * caller's Handler. doInBackground posts it as group_member_id. HandleData reads the first
 * character of the server's "message" and stores groupMembersList when it is "1". onPostExecute
 * routes the status through mHandler on the main thread, which sends either success with that
 * array or fail with the message text. A timeout is handled by calling TaskCancl, which is guarded
 * by flag.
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
 * 返回群成员的列表
 */
@SuppressLint("HandlerLeak")
public class GetAllGroupMembersListTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private static String Tag = "getGroupMemberListTask";
	private String sendMessage;
	private Handler handler;
	private int success;
	private int fail;
	/**
	 * flag stays true until onPostExecute or onCancelled runs, and TaskCancl acts only while it is
	 * true.
	 */
	private boolean flag = true;
	/**
	 * This is set only when the result code is "1", and it is the payload of the success message.
	 */
	private JSONArray allGroupMemList;
	public GetAllGroupMembersListTask(Handler handler, String sendMessage,
			int success, int fail) {
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		Log.i(Tag,  "发送时传入的参数:" + "sendMessage = " + sendMessage);
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = "allGroupMembersList.action";
		hmParams.put("group_member_id", sendMessage);
		// The logged URL is only for inspection. The request itself posts hmParams to the
		// endpoint.
		Log.i(Tag,  "访问连接：" + HandleHttper.BASE_URL + url + "?group_member_id="
				+ sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		BasicShowMsgResponse showMsg = HandleData(response);
		Log.i(Tag,hmParams.toString());
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Clearing flag first stops a timeout that fires after completion from also reporting
		// failure.
		flag = false;
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	@Override
	protected void onCancelled(Object o) {
		super.onCancelled(o);
		Log.i(Tag, "异步任务取消");
		this.cancel(true);
		// A TaskCancl call after cancellation finds flag false and sends nothing.
		flag = false;
	}

	/**
	 * 请求超时时取消任务并通知失败
	 */
	public void TaskCancl() {
		// The fail message goes straight to the caller, because a cancelled task never reaches
		// onPostExecute or mHandler.
		if (flag) {
			this.cancel(true);
			Log.i(Tag, "超时了，取消异步任务");
			if (handler != null) {
				Message msg1 = handler.obtainMessage();
				msg1.what = fail;
				msg1.obj = "请求超时";
				handler.sendMessage(msg1);
			}
		}
	}

	// 结果 ：100正常,-101异常

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		// 服务器查询结果错误标记
		/**
		 * 0“不存在” 1“正常” 2“参数错误” 3“插入数据库失败” 4“商城错误” 5“其他错误” 7“连接超时”
		 * */
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					// Example: "1success" gives result "1". Codes other than the listed ones, or a
					// null message, leave showMsg at its defaults.
					String result = jsontwo.getString("message").substring(0, 1);
					Log.i(Tag, "返回的结果标记:" + result);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						Log.i(Tag, "开始获取好友的列表");
						allGroupMemList = jsontwo.getJSONArray("groupMembersList");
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
				// A transport failure skips parsing entirely and is reported as "网络异常，请检查".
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
	/* [接收任务结果并转发给调用方] */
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
						// The array comes from the field set in the background, so it is the one
						// parsed for this response.
						msg1.obj = allGroupMemList;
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

	private HashMap<String, Object> getParams() {
		return hmParams;
	}
}
