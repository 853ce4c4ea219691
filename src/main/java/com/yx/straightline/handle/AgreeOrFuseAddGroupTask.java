/*
 * Sends a group owner's answer to a join request as a POST to addGroupResponse.action and reports
 * the outcome to the caller's Handler. doInBackground fills hmParams and sends it, then HandleData
 * turns the server's JSON reply into a BasicShowMsgResponse and posts it to the private mHandler.
 * mHandler runs on the Looper of the thread that built the task and re-wraps that result into a
 * new Message for the caller's handler, so onPostExecute has nothing to do. A reply of exactly
 * "5011" takes a separate path that ends in a message with what 5011 and no payload.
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
 * 
 * 同意或拒绝进群请求
 * 
 * 
 */
@SuppressLint("HandlerLeak")
public class AgreeOrFuseAddGroupTask extends AsyncTask<Object, Void, Object> {
	private static String Tag = AgreeOrFuseAddGroupTask.class.getSimpleName();
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	private String groupId;
	private String groupType;
	private String groupMasterId;
	private String memberId;
	/**
	 * Sent unchanged as the agree parameter; nothing here checks its value.
	 */
	private String isAgree;

	/**
	 * 
	 * @param handler
	 * @param groupId
	 *            群号
	 * @param groupType
	 * @param groupMasterId
	 *            群主Id
	 * @param memberId
	 *            被处理用户ID
	 * @param isAgree
	 *            是否同意
	 */
	public AgreeOrFuseAddGroupTask(Handler handler, String groupId,
			String groupType, String groupMasterId, String memberId,
			String isAgree) {
		this.handler = handler;
		this.groupId = groupId;
		this.groupType = groupType;
		this.groupMasterId = groupMasterId;
		this.memberId = memberId;
		this.isAgree = isAgree;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		Log.i(Tag, Tag + " doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		BaseHttpResponse httpResponse;
		BasicShowMsgResponse basicResponse;
		// hmParams is a field, so these puts overwrite the same five keys on each run, and
		// getParams hands that same map to executePost.
		hmParams.put("group_id", groupId);
		hmParams.put("group_type", groupType);
		hmParams.put("group_host_id", groupMasterId);
		hmParams.put("response_user_id", memberId);
		hmParams.put("agree", isAgree);

		String url = "addGroupResponse.action";
		httpResponse = HandleHttper
				.executePost(url, getParams(), null);
		// The logged URL is assembled only for reading; the request itself carries these values as
		// POST parameters from hmParams.
		Log.i(Tag, "访问的地址:"+HandleHttper.BASE_URL+url+"?group_id="+groupId + "&group_type=" + groupType
				+ "&group_host_id=" + groupMasterId + "&response_user_id="+memberId+"&agree="+isAgree);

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
	 * @return 非正常返回为null
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject jsontwo;
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (null != response.getMessage()) {
					jsontwo = new JSONObject(response.getMessage());
					Log.i("agreeorfuseaddgrouptask", jsontwo.toString());
					// The full string is compared before the first-character check below, because
					// "5011" would otherwise fall into the "5" branch and read as 等待验证. This path
					// returns null and skips the what=1 post at the end, so the caller receives
					// only the 5011 message.
					if (jsontwo.getString("message").toString().equals("5011")) {
						Message msg = mHandler.obtainMessage();
						msg.what = -1;
						mHandler.sendMessage(msg);
						Log.i("agreeOrFuse", "----------到了");
						return null;
					}else{
						// Only the first character decides the outcome, so "1" and "1ok" both
						// count as success; a code other than the seven handled below sets neither
						// error nor message on showMsg.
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
						} else if (result.equals("5")) {
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("等待验证");
						} else if (result.equals("7")) {
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("连接超时");
						}
					}
				}
			} else {
				// A transport-level failure never reaches the JSON parsing and is reported as a
				// network problem.
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		// Every path that gets here posts exactly one what=1 message, including a caught
		// JSONException; a null reply message skips parsing and posts showMsg as constructed.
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
		// mHandler is created in a field initializer without an explicit Looper, so it binds to
		// the thread that constructs the task; that thread needs a Looper, and this method runs
		// there rather than on the background thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message message = new Message();

				// On success the whole response object goes to the caller as what 1; on failure
				// only its message text goes as what -1.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese;
				} else {
					message.what = -1;
					message.obj = responese.getMessage();
				}
				handler.sendMessage(message);
				break;

			case -1:
				Log.i("agreeOrFuse", "----------到了2");
				Message message1 = new Message();
				// The internal what -1 becomes 5011 so the caller can tell this case apart from an
				// ordinary failure, which also arrives as -1.
				message1.what = 5011;
				handler.sendMessage(message1);
				break;
			}
		}
	};
}
