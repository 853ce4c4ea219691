/*
 * Sends an add-group request to the server on a background thread and reports success or failure
 * to the caller's Handler. doInBackground posts group_id and request_user_id to
 * addGroupRequest.action, HandleData maps the reply's leading status digit to a
 * BasicShowMsgResponse, and mHandler relays the outcome as what 1 or -1. The relayed message
 * carries no obj, so the caller learns only the outcome and not the error text.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将添加组请求更新到服务器
 * 
 */
@SuppressLint("HandlerLeak")
public class AddGroupTask extends AsyncTask<Object, Void, Object> {

	private static String Tag = "AddGroupTask";
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String groupId, userId;
	private Handler handler;

	/**
	 * The ids are fixed here; the arguments passed to execute are ignored.
	 */
	public AddGroupTask(Handler handler, String groupId, String userId) {

		this.groupId = groupId;
		this.userId = userId;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {

		BasicShowMsgResponse ret = new BasicShowMsgResponse();
		hmParams.put("group_id", groupId);
		hmParams.put("request_user_id", userId);

		String url = "addGroupRequest.action";
		BaseHttpResponse response = HandleHttper.executePost(url,
				getParams(), null);
		// The query string is built only for the log; the parameters themselves are sent by
		// executePost from hmParams, and this line is written after the request returns.
		Log.i(Tag, "访问的地址:"+HandleHttper.BASE_URL + url + "?group_id="
				+ groupId + "&request_user_id=" + userId);
		ret = HandleData(response);
		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message message = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
				} else {
					message.what = -1;

				}
				handler.sendMessage(message);

				break;
			}

		}

	};

	/**
	 * 解析字符串
	 * */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		// 获取返回判断
		JSONObject job;
		try {

			// 判断网络异常
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// 判断否有数据
				if (response.getMessage() != null) {
					job = new JSONObject(response.getMessage());
					// Codes 0 to 5 map to fixed texts with only 1 as success, e.g. "3..." gives
					// failure with the database-insert text; other characters or a null body leave
					// showMsg as constructed.
					String result = job.getString("message").substring(0, 1);

					if (result.equals("0")) {
						// 该用户不存在
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						// 成功
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					} else if (result.equals("2")) {
						// 参数错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {
						// 插入数据库失败
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						// 商城错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (result.equals("5")) {
						// 等待验证
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("等待验证");
					}
				}
			} else {
				// 网络异常，请检查
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}

		// 把结果交给mHandler处理
		Message msg = mHandler.obtainMessage();
		// Posting here hands the result from the worker thread to mHandler; the returned value is
		// ignored by onPostExecute.
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg); // 发送消息

		return showMsg;
	}
}
