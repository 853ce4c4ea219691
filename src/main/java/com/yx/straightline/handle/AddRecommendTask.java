/*
 * Posts a recommended group to the server on a background thread and reports the result on the
 * main thread. doInBackground sends group_id and request_user_id to addRecommendGroup.action,
 * HandleData maps the reply's leading status digit to a BasicShowMsgResponse, and onPostExecute
 * sends the caller's Handler what 9 on success or -9 with the error text as obj. A cancelled task
 * sends -9 with a timeout text instead, because AsyncTask calls onCancelled in place of
 * onPostExecute.
 */
package com.yx.straightline.handle;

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
 * 将推荐组信息加入到服务器
 * 
 */
public class AddRecommendTask extends AsyncTask<Object, Void, Object> {

	private static String Tag = "AddRecommendTask";
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String groupId, userId;
	private Handler handler;


	public AddRecommendTask(Handler handler, String groupId, String userId) {
		this.groupId = groupId;
		this.userId = userId;
		this.handler = handler;

	}


	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Timeout and server failure share what -9, so callers tell them apart only by the text in
		// obj.
		if (handler != null) {
			Message msg = new Message();
			msg.what = -9;
			msg.obj = "请求超时";
			handler.sendMessage(msg);

		}

	}

	@Override
	protected Object doInBackground(Object... params) {

		BasicShowMsgResponse ret = new BasicShowMsgResponse();
		hmParams.put("group_id", groupId);
		hmParams.put("request_user_id", userId);

		// executePost runs synchronously on this worker thread and the log line follows it; the
		// parameters travel in hmParams, not in the logged query string.
		String url = "addRecommendGroup.action";
		BaseHttpResponse response = HandleHttper.executePost(url,
				getParams(), null);
		Log.i(Tag, "访问的地址:" + HandleHttper.BASE_URL + url + "?group_id="
				+ groupId + "&request_user_id=" + userId);
		ret = HandleData(response);
		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread; on success obj is left null.
		BasicShowMsgResponse responese = (BasicShowMsgResponse) result;
		Message message = new Message();
		if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			message.what = 9;
		} else {
			message.what = -9;
			message.obj = responese.getMessage();

		}
		handler.sendMessage(message);
	}

	private HashMap<String, Object> getParams() {

		return hmParams;

	}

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
					// Only 1 counts as success; "4..." for instance gives failure with the
					// mall-error text, and a character outside 0 to 5 or a null body leaves
					// showMsg as constructed, which onPostExecute then checks.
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

		return showMsg;
	}
}
