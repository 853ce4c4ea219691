/*
 * Asks the server, on a worker thread, for the group-related messages a member has not yet
 * received, and reports the outcome to a Handler supplied by the caller. doInBackground posts the
 * member id, and HandleData reads the first character of the reply's "message" field as a status
 * code. On success HandleData keeps the message array in groupInfoList. HandleData itself posts
 * the built response to mHandler, which relays it to the caller as either the success code with
 * the array or the fail code with a text.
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
public class GetAllUnReceiveMsgAboutGroupTask extends AsyncTask<Object,Void,Object> {
	private static String Tag = "GetAllUnReceiveMsgAboutGroupTask";
	private HashMap<String,Object> hmParams = new HashMap<String, Object>();//参数
	private String sendMessage;
	/**
	 * Caller-chosen Message.what values: mHandler sends success with the JSON array as obj, or
	 * fail with the error text as obj.
	 */
	private int success;
	private int fail;
	/**
	 * Set on the worker thread only for status "1", and mHandler reads it only when the response
	 * is a success, which is exactly the case in which it was set.
	 */
	private JSONArray groupInfoList;
	private Handler handler;

	public GetAllUnReceiveMsgAboutGroupTask(Handler handler, String sendMessage, int success, int fail) {
		Log.i(Tag, "获取与群相关的未读消息的，传入的参数："+sendMessage);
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
		String action = "allNotReceiveGroupResponseMsgList.action";
		Log.i(Tag, "访问连接："+HandleHttper.BASE_URL + action+"?group_member_id="+sendMessage);
		hmParams.put("group_member_id", sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(action,getParams(),null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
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
					// Only the first character is the status, so a message of "1..." takes the
					// success branch. A code with no branch here (such as "6") leaves showMsg as
					// it was constructed.
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
							// If groupResponseMsgList is missing, getJSONArray throws
							// JSONException, and the catch below turns that into a failure with
							// 发生错误.
							groupInfoList = jsontwo.getJSONArray("groupResponseMsgList");
							Log.i(Tag, "获取未读的与群相关的信息:"+groupInfoList);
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
		// The response goes from the worker thread to mHandler here, so the caller is reached
		// through this relay and not through onPostExecute.
		Message message= new Message();
		message.what=1;
		message.obj=showMsg;
		mHandler.sendMessage(message);
		return showMsg;
	}

	/**
	 * This field is initialised when the task is constructed, using Handler's no-argument
	 * constructor, so it is bound to the constructing thread's Looper.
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
