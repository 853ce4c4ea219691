/*
 * Changes a group's name or its introduction on the server and forwards the result to the caller's
 * Handler. The constructor's type chooses both the endpoint and the parameter key, doInBackground
 * sends the POST through HandleHttper.executePost, and HandleData maps the first character of the
 * reply's message to a BasicShowMsgResponse. That result is posted to mHandler, which runs on the
 * Looper of the constructing thread and sends the caller a new Message with what 1 or -1.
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
 * String group_id 群号 必须 String group_member_id 修改群信息的群的成员ID 必须 String
 * group_name 要修改的群名称 可选 String group_remark 要修改的群简介 可选
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class AlterGroupNameORIntroductionTask extends AsyncTask<Object, Void, Object> {
	
	private static String Tag=AlterGroupNameORIntroductionTask.class.getSimpleName();

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private String groupId;
	private String userId;
	/**
	 * Holds either the new name or the new introduction, depending on type.
	 */
	private String groupName;
	private String type;
	
	/**
	 * 
	 * @param handler
	 * @param groupId
	 * @param userId
	 * @param groupName
	 * @param type 0表示修改群名称，1表示修改群简介
	 */
	public AlterGroupNameORIntroductionTask(Handler handler, String groupId,
			String userId, String groupName, String type) {
		
		this.groupId = groupId;
		this.userId = userId;
		this.groupName = groupName;
		this.handler = handler;
		this.type=type;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		BaseHttpResponse httpResponse;
		BasicShowMsgResponse basicResponse;
		hmParams.put("group_id", groupId);
		hmParams.put("group_member_id", userId);
		// Besides the form fields, an httpRequest key set to post goes into the map on both
		// branches.
		hmParams.put("httpRequest", "post");
		String url;
		// Only the exact string "0" picks the name endpoint; any other value, such as "1" or "2",
		// goes to alterGroupRemark.action. type must not be null, since equals is called on it
		// before any request.
		if(type.equals("0")){
			hmParams.put("group_name", groupName);
			url = "alterGroupName.action";
			Log.i(Tag, "访问的地址:"+HandleHttper.BASE_URL+url+"?group_id="+groupId + "&group_member_id=" + userId
						+ "&group_name=" + groupName);
		}else{
			hmParams.put("group_remark", groupName);
			url = "alterGroupRemark.action";
			Log.i(Tag, "访问的地址:" + HandleHttper.BASE_URL + url + "?group_id=" + groupId
					+ "&group_member_id=" + userId + "&group_remark="
					+ groupName);
		}
		
		
		httpResponse = HandleHttper
				.executePost(url, getParams(), null);
		basicResponse = HandleData(httpResponse);
		return basicResponse;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	/**
	 * 处理服务器返回的数据
	 * 
	 * @param response
	 *            服务器返回的结果
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (null != response.getMessage()) {

					JSONObject jsontwo = new JSONObject(response.getMessage());
					// The first character decides the result, so a message starting with 3 gives
					// 插入数据库失败; one starting with a digit that has no branch, such as 7, leaves
					// showMsg as constructed.
					String result = jsontwo.getString("message").substring(0,
							1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {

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
					}else if (result.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("等待验证");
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
		// One what=1 post is made on every path that reaches here, including after a caught
		// JSONException.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}

	/**
	 * 处理UI 进行的操作
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message message = new Message();

				// Both branches forward only the message text, not the response object; the two
				// outcomes are told apart by what alone.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese.getMessage();
				} else {
					message.what = -1;
					message.obj = responese.getMessage();
				}
				handler.sendMessage(message);
				break;
			}
		}
	};
}
