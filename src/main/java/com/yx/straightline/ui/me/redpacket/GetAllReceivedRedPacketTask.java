/*
 * Posts the received-records request on a background thread and turns the server reply into a
 * success or fail message for the handler given at construction. doInBackground calls
 * HandleHttper.executePost, and HandleData maps the reply's message code into a
 * BasicShowMsgResponse, keeping the full reply JSON in sList on success. onPostExecute passes that
 * response to the internal myHandler. myHandler then sends either success with sList or fail with
 * the response text. A cancelled task sends fail with a timeout text instead.
 */
package com.yx.straightline.ui.me.redpacket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rennotro.ResultProcessCode;
import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取所有收到的红包记录
 */
public class GetAllReceivedRedPacketTask extends
		AsyncTask<Object, Void, Object> {
	private final String Tag = "GetAllReceivedRedPacketTask";
	private Handler handler;
	private int success;
	private int fail;

	/**
	 * This path is appended to HandleHttper.BASE_URL, as the log line shows.
	 */
	private String Action = "allReceivedCircleCoinRecords.action";

	/**
	 * This is written in doInBackground and read later on myHandler's thread; it stays an empty
	 * object unless the reply code starts with 1.
	 */
	private JSONObject sList = new JSONObject();

	public GetAllReceivedRedPacketTask(Handler handler, int success, int fail) {
		this.handler = handler;
		this.success = success;
		this.fail = fail;
	}

	@Override
	protected void onCancelled() {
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
	}

	@Override
	protected Object doInBackground(Object... params) {

		Log.i(Tag, "获取所有接收的红包，访问地址：" + HandleHttper.BASE_URL + Action + "?id="
				+ GlobalParams.loginZXID);

		BaseHttpResponse baseHttpResponse = HandleHttper.executePost(Action,
				getParams(), null);

		return HandleData(baseHttpResponse);
	}

	@Override
	protected void onPostExecute(Object result) {
		// The result is routed through myHandler with what 1, the only case it handles, and is
		// turned there into the caller's success or fail.
		Message msg = myHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		myHandler.sendMessage(msg);

	}

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
		BasicShowMsgResponse basicShowMsgResponse = new BasicShowMsgResponse();
		try {
			if (baseHttpResponse != null) {
				Log.i(Tag, "获取所有接收的红包：" + baseHttpResponse.getError() + ","
						+ baseHttpResponse.getMessage());
			}
			// 联网成功
			if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {

				if (baseHttpResponse.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(
							baseHttpResponse.getMessage());
					// The outcome is chosen from the first character of the message field: "1"
					// saves the reply in sList as success, and "0", "2" to "5" and "7" each set a
					// failure text.
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						sList = new JSONObject(baseHttpResponse.getMessage());
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

					} else if (result.equals("2")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("参数错误");
					} else if (result.equals("3")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("商城错误");
					} else if (result.equals("5")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("其他错误");
					} else if (result.equals("7")) {
						basicShowMsgResponse
								.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicShowMsgResponse.setMessage("连接超时");
					}

					// The whole message is compared here, not its first character. For example,
					// "12" starts with 1 and so counts as success, yet it is still passed to
					// ResultProcessCode because it is not exactly "1".
					String resultCode = jsontwo.getString("message");
					if (!"1".equals(resultCode)) {
						ResultProcessCode.resultCode(Tag + "_" + Action,
								resultCode);
					}
				}

			} // if end
			else {// 联网失败
				basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				basicShowMsgResponse.setMessage("服务器异常");
				ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			basicShowMsgResponse.setError(1);
			basicShowMsgResponse.setMessage("其他错误");
			ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
		}
		return basicShowMsgResponse;
	}

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the task.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message msg_ = new Message();
				// On success the whole reply object goes out, not just the record list; on failure
				// the mapped message text goes out.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					// ok
					if (handler != null) {
						msg_.what = success;
						msg_.obj = sList;
						handler.sendMessage(msg_);
					}
				} else {
					// no
					if (handler != null) {
						msg_.what = fail;
						msg_.obj = responese.getMessage();
						handler.sendMessage(msg_);
					}
				}
				break;
			}
		}
	};

}
