/*
 * Fetches the list of red packets the logged-in user has sent, on a background thread, and reports
 * the outcome to a Handler the caller supplies. doInBackground posts to the records action, and
 * HandleData turns the reply into a BasicShowMsgResponse. When the reply's leading status digit is
 * 1, HandleData also keeps the parsed JSON in sList. onPostExecute passes that response to
 * myHandler, which sends the caller either the success code with sList or the fail code with a
 * reason string. Cancelling the task sends the fail code instead.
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
 * 获取所有发送的红包
 * 
 * @Class: GetAllSendRedPacketTask
 */
public class GetAllSendRedPacketTask extends AsyncTask<Object, Void, Object> {

	private final String Tag = "GetAllSendRedPacketTask";
	private String Action = "allSendedCircleCoinRecords.action";
	/**
	 * These are message codes chosen by the caller: success travels with sList as obj, and fail
	 * travels with a String reason.
	 */
	private int success;
	private int fail;
	private Handler handler;
	/**
	 * Starts as an empty object and is replaced by the whole reply JSON, in the background, on
	 * status 1. It is read on the main thread only after onPostExecute, so the write always comes
	 * first.
	 */
	private JSONObject sList = new JSONObject();

	/**
	 * Built with the no-argument Handler constructor, so it binds to the Looper of the thread that
	 * creates the task. That thread must have a Looper, normally the main thread.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				// Only the success code, which HandleData sets for status 1 alone, reaches the
				// caller as success with sList. Every other outcome reaches the caller as fail
				// with the stored text.
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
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
			}
				break;
			default:
				break;
			}
		}
	};

	public GetAllSendRedPacketTask(Handler handler, int success, int fail) {
		super();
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
		String url = "allSendedCircleCoinRecords.action";

		Log.i(Tag, "获取所有发送的红包，访问地址：" + HandleHttper.BASE_URL + url + "?id="
				+ GlobalParams.loginZXID);
		// getParams returns hmParams, which this task never fills, so the id in the log line above
		// is not put into this map.
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		Message msg = myHandler.obtainMessage();
		// The result is tagged 1 because that is the only code myHandler's switch acts on.
		msg.what = 1;
		msg.obj = result;
		myHandler.sendMessage(msg);
	}

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	/**
	 * Classifies the reply by the first character of its message field. For example,
	 * {"message":"2"} yields the failed code with a parameter-error text. A null response, JSON
	 * that cannot be parsed, a missing message key or an empty message each throws inside the try
	 * and ends in the catch branch.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response != null) {
				Log.i(Tag, "获取所有发送的红包：" + response.getError() + ","
						+ response.getMessage());
			}
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {

					JSONObject jsontwo = new JSONObject(response.getMessage());
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						sList = new JSONObject(response.getMessage());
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
					String resultCode = jsontwo.getString("message");
					// This compares the whole message string, not just its first character. "1"
					// alone skips the report, while a reply such as "12" counts as success above
					// and is still reported.
					if (!"1".equals(resultCode)) {
						ResultProcessCode.resultCode(Tag + "_" + Action,
								resultCode);
					}
				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
				// -1 marks a non-success transport status, while the catch below reports -2, so
				// the two cases can be told apart.
				ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// myHandler sends fail unless error equals HTTP_RESPONSE_STATUS_DATA_SUCCESS, so the
			// caller learns of the exception only through this message text.
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
			ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
		}
		return showMsg;
	}
}
