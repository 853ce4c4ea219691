/*
 * Fetches recommended groups for the id passed as Bzx_id and hands the raw server JSON to the
 * caller's Handler. HandleData parses the whole response message into sList and marks error 2.
 * onPostExecute forwards the status through myHandler, which sends success with sList or fail with
 * the message. Cancelling the task sends fail "请求超时" from onCancelled instead.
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
 * 获取所有推荐群
 */
public class GetAllRecommendGroupTask extends AsyncTask<Object, Void, Object> {
	private Handler handler;
	private int success;
	private int fail;
	private String sendMessage;

	/**
	 * This starts as an empty object and is replaced only by a successful parse. The success
	 * branch is reached only after that parse.
	 */
	private JSONObject sList = new JSONObject();
	private final String Tag = "GetAllRecommendGroupTask";
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	public GetAllRecommendGroupTask(Handler handler, String sendMessage,
			int success, int fail) {
		Log.i("dddddddddddddd", "get recommend group task start");
		this.handler = handler;
		this.sendMessage = sendMessage;
		this.success = success;
		this.fail = fail;
	}

	@Override
	protected void onCancelled() {
		// AsyncTask's onCancelled(Object) calls this method, so any cancellation, including cancel
		// before the request starts, reports a timeout to the caller.
		super.onCancelled();
		if (handler != null) {
			Message msg = new Message();
			msg.what = fail;
			msg.obj = "请求超时";
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	};

	@Override
	protected Object doInBackground(Object... params) {
		hmParams.put("Bzx_id", sendMessage);
		String url = "allRecommendGroupInfoList.action";
		Log.i(Tag, "获取未读的一对一聊天的消息，访问地址：" + HandleHttper.BASE_URL + url
				+ "?Bzx_id=" + sendMessage);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The status goes to myHandler, which decides between the success and fail codes on the
		// main thread.
		Message msg = myHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		myHandler.sendMessage(msg);
	}

	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				// Error 2 is set only after the message parsed, so sList holds this response when
				// success is sent.
				if (responese.getError() == 2) {
					if (handler != null) {
						message.what = success;
						message.obj = sList;
						handler.sendMessage(message);
					}

				} else {
					if (handler != null) {
						message.what = fail;
						message.obj = responese.getMessage();
						handler.sendMessage(message);
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response != null)
				Log.i(Tag, "获取所有的推荐群：" + response.getError() + ","
						+ response.getMessage());
			// No response or code 1 is reported as busy. Any other code with a non-null message is parsed whole
			// as a JSON object. A null message leaves showMsg unchanged.
			if (response == null || response.getError() == 1) {
				showMsg.setError(1);
				showMsg.setMessage("服务器繁忙");
			} else {
				if (response.getMessage() != null) {
					// The entire message becomes one JSON object, and no code field inside it is
					// checked.
					sList = new JSONObject(response.getMessage());
					showMsg.setError(2);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
		}
		return showMsg;
	}

}
