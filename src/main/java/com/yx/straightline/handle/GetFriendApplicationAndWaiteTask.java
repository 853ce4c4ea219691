/*
 * Asks the server for the pending friend-request list of one user id and reports it to a Handler
 * the caller supplies. doInBackground posts sendMessage as zx_id. HandleData stores the
 * addFriendMsgList array in groupInfoList and records success or failure in a
 * BasicShowMsgResponse. onPostExecute routes that response through the internal mHandler. mHandler
 * then sends the caller's handler a message whose what is success with the array, or fail with the
 * error text. The constructor parameters thus define both the request and the two message codes
 * the caller must handle.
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

@SuppressLint("HandlerLeak")
/**
 * 验证消息：用于获取好友申请情况
 *
 */
public class GetFriendApplicationAndWaiteTask extends AsyncTask<Object, Void, Object> {
	private static String Tag = "GetFriendApplicationAndWaiteTask";

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private String sendMessage;
	/**
	 * Written by HandleData on the background thread and read later by mHandler; it stays null
	 * when parsing fails.
	 */
	private JSONArray groupInfoList;
	private Handler handler;
	private int success;
	private int fail;

	public GetFriendApplicationAndWaiteTask(Handler handler, String sendMessage,
			int success, int fail) {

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
		String url = "notReceiveAddFriendMsgList.action";
		Log.i(Tag, "访问连接：" + HandleHttper.BASE_URL + url + "?zx_id="
				+ sendMessage);
		hmParams.put("zx_id", sendMessage);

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
				// With a success status but a null body, neither the error code nor the array is
				// set. The outcome then depends on BasicShowMsgResponse's initial error value.
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					Log.i("好友申请或者我申请别人为好友", "返回的结果：" + response.getMessage());
					groupInfoList = jsontwo.getJSONArray("addFriendMsgList");
					showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					Log.i("getFriendapplicationandwatirtask",
							response.getMessage());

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
	 * Created when the task is constructed, so it uses the Looper of the constructing thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message msg1 = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					msg1.what = success;
					msg1.obj = groupInfoList;
				} else {
					msg1.what = fail;
					msg1.obj = responese.getMessage();
				}
				// The caller's handler must be non-null, since it is called here without a check.
				handler.sendMessage(msg1);
				break;
			default:
				break;
			}
		}
	};
}
