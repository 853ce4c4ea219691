/*
 * Fetches, on a worker thread, the unread requests to join groups hosted by the given user, and
 * delivers the outcome to a Handler supplied by the caller. doInBackground posts group_host_id,
 * and HandleData turns the reply into a BasicShowMsgResponse, keeping the groupRequestMsgList
 * array in groupInfoList on success. onPostExecute wraps that response in a what = 1 message to
 * mHandler. mHandler then forwards either the success code with the array or the fail code with an
 * error text.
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
 * 获取所有未读的群申请消息
 */
@SuppressLint("HandlerLeak")
public class GetApplicationMsgTask extends AsyncTask<Object,Void,Object> {
	private static String Tag = "GetApplicationMsgTask";
	private HashMap<String,Object> hmParams = new HashMap<String, Object>();//参数
	private String sendMessage;
	private int success;
	private int fail;
	/**
	 * HandleData sets this on the worker thread only for status "1". mHandler reads it only after
	 * a success response, which is posted after HandleData has returned.
	 */
	private JSONArray groupInfoList;
	private Handler handler;

	public GetApplicationMsgTask(Handler handler, String sendMessage, int success, int fail) {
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
		String action = "allNotReceiveGroupRequestMsgList.action";
		Log.i(Tag, "访问连接："+HandleHttper.BASE_URL + action+"?group_host_id="+sendMessage);
		hmParams.put("group_host_id", sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(action,getParams(),null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// The response reaches mHandler only after doInBackground finishes, so a cancelled task,
		// which skips onPostExecute, never notifies the caller this way.
		Message msg = mHandler.obtainMessage();
		msg.what=1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}

	@Override
	protected void onCancelled(Object o) {
		// This only logs. No message goes to the caller's handler, so a caller waiting for the
		// success or fail code gets neither after a cancel.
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
					// The status is the first character of "message": for example "2..." maps to
					// 参数错误. Codes with no branch (such as "6") leave showMsg as constructed.
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
							// A missing groupRequestMsgList throws JSONException, which falls into
							// the catch below as 发生错误.
							groupInfoList = jsontwo.getJSONArray("groupRequestMsgList");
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
	 * Built when the task is constructed, so it uses that thread's Looper. what = 1 is the only
	 * value it acts on.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case 1:
				{
					BasicShowMsgResponse responese=(BasicShowMsgResponse)msg.obj;
					Message message = new Message();
					// The caller tells the outcomes apart by message.what: success carries the
					// JSON array, and fail carries only the text.
					if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
					{
						message.what = success;
						message.obj = groupInfoList;
					}
					else
					{
						message.what = fail;
						message.obj = responese.getMessage();

					}
					handler.sendMessage(message);
				}
				break;
			}
		}
	};
}
