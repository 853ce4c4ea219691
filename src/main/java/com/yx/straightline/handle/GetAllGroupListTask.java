/*
 * Fetches the list of groups a given member belongs to and reports the outcome to a caller's
 * Handler using what codes the caller chooses. doInBackground posts group_member_id, and
 * HandleData keeps groupInfoList when the server's message starts with "1". onPostExecute passes
 * the status object to mHandler on the main thread. mHandler then forwards either success with the
 * stored array or fail with the message text. TaskCancl is meant for an external timeout and acts
 * only while flag is still true.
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
 * 获取群组的列表
 * 
 */
public class GetAllGroupListTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Tag = "GetAllGroupTask";
	private Handler handler;
	private String userId;
	private boolean flag = true;//标示一下请求是否超时
	int success;
	private int fail;
	private JSONArray groupInfoList;//群的列表
	private String disturbState;
	/**
	 * success and fail are the what values used for messages sent to handler. handler may be null,
	 * in which case nothing is reported.
	 */
	public GetAllGroupListTask(Handler handler, String userId, int success,
			int fail) {
		//存储请求成功和失败时的标志
		this.handler = handler;
		this.userId = userId;
		this.success = success;
		this.fail = fail;
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	/**
	 * It reports "请求超时" only if the task has not yet finished or been cancelled. Once
	 * onPostExecute or onCancelled clears flag, a late call does nothing.
	 */
	public void TaskCancl(){
		if(flag){
			this.cancel(true);
			Log.i(Tag, "超时了，取消异步任务");
			if(handler != null){
				Message msg1 = handler.obtainMessage();
				msg1.what = fail;
				msg1.obj = "请求超时";
				handler.sendMessage(msg1);
			}
		}
	}
	
	
	@Override
	protected Object doInBackground(Object... params) {
		String url = "allGroupInfoList.action";
		hmParams.put("group_member_id", userId);
		BasicShowMsgResponse showMsg = null;
		// A task cancelled before this point skips the request and returns null. AsyncTask then
		// runs onCancelled, not onPostExecute, so the null never reaches mHandler.
		if(!isCancelled()){
			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);
			showMsg = HandleData(response);
		}
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// Clearing flag before forwarding keeps a later TaskCancl call from sending a second,
		// contradictory fail message.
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
		// This clears flag so that a TaskCancl call after cancellation does not report a timeout.
		flag = false;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message msg1 = new Message();
				// On success the payload is the groupInfoList field filled by HandleData, not the
				// response object itself.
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

	// 结果 ：100正常,-101异常

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		// 服务器查询结果错误标记
		/**
		 * 0“不存在” 1“正常” 2“参数错误” 3“插入数据库失败” 4“商城错误” 5“其他错误” 7“连接超时”
		 * */
		try {
			// Only the first character of "message" is examined. Example: "1ok" yields "1" and
			// stores groupInfoList. A character outside the listed codes, such as "6", leaves
			// showMsg at its defaults, as does a null message.
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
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
				// Any transport status other than data-success is reported as a network problem.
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
