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
 * 拒绝好友的网络请求
 * 
 */
@SuppressLint("HandlerLeak")
public class RefuseFriendTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Msg_userName;
	private String Msg_address;
	private String Msg_nickname;
	private String Msg_zxId;
	private Handler handler;

	/**
	 * The constructor's values are only logged. The request uses the params given to execute.
	 */
	public RefuseFriendTask(Handler handler, String Msg_userName, String Msg_address,
                            String Msg_nickname, String Msg_zxId) {

		this.handler = handler;
		this.Msg_userName = Msg_userName;
		this.Msg_address = Msg_address;
		this.Msg_nickname = Msg_nickname;
		this.Msg_zxId = Msg_zxId;
		Log.i("task", "ApproveFriendTask Msg_userName:" + Msg_userName
				+ " Msg_address:" + Msg_address + " Msg_nickname:"
				+ Msg_nickname + " Msg_zxId:" + Msg_zxId);
	}

	@Override
	protected void onPreExecute() {
	}

	// 返回值与onPostExecute的执行参数result对应
	@Override
	protected Object doInBackground(Object... params) {

		Log.i("Task", "ApproveFriendTask");
		Log.i("Task", "Aline is " + params[0]);
		Log.i("Task", "Bline is " + params[1]);

		JSONObject json = new JSONObject();
		BasicShowMsgResponse object = new BasicShowMsgResponse();

		try {

			// 拼装通知服务器通知请求的参数
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);
			json.put("Type", "07");
			json.put("Msg", "1");
			json.put("HttpRequest", "post");

			String Url = "push.action";

			hmParams.put("pushStr", json.toString());

			BaseHttpResponse response = HandleHttper.executePost(Url, getParams(), null);

			object = HandleData(response);

		} catch (JSONException e) {
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("发生错误");
			e.printStackTrace();

		}

		return object;

	}

	// result为上面doInBackground中的返回值
	@Override
	protected void onPostExecute(Object result) {
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {

		BasicShowMsgResponse object = new BasicShowMsgResponse();

		try {

			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// 解析出api服务器端返回的json内容
				if (response.getMessage() != null) {

					JSONObject jsontwo = new JSONObject(response.getMessage());
					// Here the whole "message" must equal "0" or "1", not just its first
					// character. Other values leave the response unset.
					if (jsontwo.getString("message").equals("0")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						object.setMessage("该用户不存在");
					} else if (jsontwo.getString("message").equals("1")) {
						object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}

				}
			} else {
				object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				object.setMessage("请求失败");
			}

		} catch (JSONException e) {
			e.printStackTrace();
			object.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			object.setMessage("发生错误");
		}

		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = object;
		mHandler.sendMessage(msg);

		return object;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Message message;
			BasicShowMsgResponse responese;
			switch (msg.what) {
			case 1:
				responese = (BasicShowMsgResponse) msg.obj;
				message = new Message();
				// On success the caller gets what 1 with the whole response. Otherwise it gets -2
				// with only the message text, which may be null.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese;
				} else {
					message.what = -2;
					message.obj = responese.getMessage();
				}
				// 向下发消息
				RefuseFriendTask.this.handler.sendMessage(message);
				break;
			}
		}
	};
}
