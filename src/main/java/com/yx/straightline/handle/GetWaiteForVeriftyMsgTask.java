/*
 * Fetches the group requests that one user has not yet received, then reports the outcome to a
 * Handler supplied by the caller. doInBackground posts the user id through
 * HandleHttper.executePost. HandleData turns the JSON reply into a BasicShowMsgResponse and, as a
 * side effect, stores the returned array in groupInfoList. onPostExecute passes that response to
 * the internal mHandler. mHandler forwards either the stored array under the caller's success code
 * or the error text under the fail code. Because the array travels through the field and not
 * through the task result, HandleData must finish before mHandler reads it.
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
public class GetWaiteForVeriftyMsgTask extends AsyncTask<Object, Void, Object> {
	/**
	 * The requesting user's id, sent to the server as the request_user_id field.
	 */
	private String sendMessage;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private JSONArray groupInfoList;
	/**
	 * What-codes that the caller's handler receives for each outcome; the caller chooses them, so
	 * one handler can serve several tasks.
	 */
	private int success, fail;
	private Handler handler;
	private static String Tag = "GetWaiteForVeriftyMsgTask";

	public GetWaiteForVeriftyMsgTask(Handler handler, String message,
			int success, int fail) {
		this.sendMessage = message;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
	}

	/**
	 * Bound to the looper of the thread that constructs the task. What-code 1 marks this task's
	 * own result message, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message msg1 = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					msg1.what = success;
					// On success the payload is the JSONArray filled in by HandleData, not the
					// response object; on failure the payload is the response's message string.
					msg1.obj = groupInfoList;
				} else {
					msg1.what = fail;
					msg1.obj = responese.getMessage();
				}
				handler.sendMessage(msg1);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {
		String url = HandleHttper.WAITEFORVERIFYGROUPMSG;// 现组织未接收到的群请求
		Log.i(Tag, "访问连接：" + HandleHttper.BASE_URL + url
				+ "?request_user_id=" + sendMessage);
		hmParams.put("request_user_id", sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(url,
				getParams(), null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The result goes through mHandler instead of straight to the caller, so it is forwarded
		// as a later message on mHandler's looper.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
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
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					jsontwo = new JSONObject(response.getMessage());
					// Only the first character of the message field picks the branch, so a message
					// starting with "1" succeeds whatever follows. A first character outside 0 to
					// 5 leaves showMsg as it was constructed.
					String result = jsontwo.getString("message").substring(0,
							1);
					if(result.equals("0")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					}else if(result.equals("1")){
						// getJSONArray throws JSONException when this key is absent, which sends
						// control to the catch block and reports a failure.
						groupInfoList = jsontwo
								.getJSONArray("groupRequestMsgList4notReceivedResponse");
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}else if(result.equals("2")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					}else if(result.equals("3")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					}else if(result.equals("4")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					}else if(result.equals("5")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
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
