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
 * 消息免扰的网络请求
 * 
 */
public class MessageDisturbTask extends AsyncTask<Object, Void, Object> {

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private String groupId;
	private String loginId;
	private String Type;

	private Handler handler;



	/**
	 * groupId, loginId and Type are sent as group_id, group_member_id and avoid_disturb.
	 */
	public MessageDisturbTask(Handler handler, String groupId, String loginId,
							  String Type) {
		this.groupId = groupId;
		this.loginId = loginId;
		this.Type = Type;

		this.handler = handler;
	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	@Override
	protected Object doInBackground(Object... params) {

		String Url = "setupAvoidDisturb.action";
		hmParams.put("group_id", groupId);
		hmParams.put("group_member_id", loginId);
		hmParams.put("avoid_disturb", Type);

		Log.i("MessageDisturbTask", "传入的参数" + getParams().toString());

		BaseHttpResponse response = HandleHttper.executePost(Url, getParams(), null);

		return handleData(response);
	}

	private BasicShowMsgResponse handleData(BaseHttpResponse response) {

		String result = "";
		BasicShowMsgResponse object = new BasicShowMsgResponse();
		JSONObject jsonObject;
		try {
			// 当前网络正常，获取数据
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {

					jsonObject = new JSONObject(response.getMessage());
					// Only the first character of "message" is checked. '1' gives 100. '0', '2',
					// '3', '4', '5' and '7' give -101 with a reason. Any other character leaves
					// the response unset.
					result = jsonObject.getString("message").substring(0, 1);

					if (result.equals("0")) {

						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("该用户不存在");
					} else if (result.equals("1")) {

						Log.i("CreateGroupTask", "返回的结果标记:" + result);

						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}
					else if (result.equals("2")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("参数错误");
					} else if (result.equals("3")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("商城错误");
					} else if (result.equals("5")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("其他错误");
					} else if (result.equals("7")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("连接超时");
					}
				}
			} else {

				object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				object.setMessage("网络异常，请检查");

			}

		} catch (JSONException e) {
			e.printStackTrace();
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("发生错误");
		}

		// Posted on every outcome that gets this far, including a JSON parse failure.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = object;
		mHandler.sendMessage(msg);

		return object;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Created with the task, so it runs on the Looper of the constructing thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message message;
			BasicShowMsgResponse responese;

			switch (msg.what) {
			case 1:
				responese = (BasicShowMsgResponse) msg.obj;
				message = new Message();
				// The caller gets what 2 on success and -2 otherwise, with no obj. The failure
				// text is not passed on.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					if (handler != null) {
						message.what = 2;
						handler.sendMessage(message);
					}

				} else {
					if (handler != null) {
						message.what = -2;
						handler.sendMessage(message);
					}

				}
				break;

			default:
				break;
			}
		}
	};

}
