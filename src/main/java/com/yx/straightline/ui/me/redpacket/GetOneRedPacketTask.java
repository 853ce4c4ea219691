/*
 * Fetches every record for one red packet, identified by the sendId given to the constructor, on a
 * background thread and reports back to the caller's Handler. doInBackground puts sendId into the
 * request map under send_id and posts it. HandleData then classifies the reply by the first digit
 * of its message field and keeps the whole reply JSON in sList on digit 1. onPostExecute hands the
 * classified response to myHandler, which forwards success with sList or fail with a reason
 * string; cancelling sends fail with a timeout text instead.
 */
package com.yx.straightline.ui.me.redpacket;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rennotro.ResultProcessCode;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 获取一个红包的所有记录
 * 
 * @Class: GetOneRedPacketTask
 */
public class GetOneRedPacketTask extends AsyncTask<Object, Void, Object> {

	private final String Tag = "GetOneRedPacketTask";
	private String Action = "circleCoinRecord.action";
	private int success;
	private int fail;
	private Handler handler;
	/**
	 * Stored until doInBackground, which adds it to hmParams under send_id.
	 */
	private String sendId;
	private JSONObject sList = new JSONObject();

	/**
	 * The default Handler constructor ties this to the Looper of the thread that creates the task,
	 * so create the task on a thread that has one.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				// Only status 1 produces the success code, so only that case reaches the caller as
				// success carrying sList. All other outcomes send getMessage() under fail.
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

	public GetOneRedPacketTask(Handler handler, String sendId, int success,
			int fail) {
		super();
		this.handler = handler;
		this.sendId = sendId;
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
		// Filled on the background thread just before the post; getParams returns this same map.
		hmParams.put("send_id", sendId);
		String url = "circleCoinRecord.action";

		Log.i(Tag, "获取一个红包的所有记录，访问地址：" + HandleHttper.BASE_URL + url
				+ "?send_id=" + sendId);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		Message msg = myHandler.obtainMessage();
		// Code 1 is the only case myHandler handles.
		msg.what = 1;
		msg.obj = result;
		myHandler.sendMessage(msg);
	}

	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	/**
	 * Digits 0, 2, 3, 4, 5 and 7 map to fixed failure texts, and 1 maps to success. A digit
	 * without a branch, such as 6, sets neither field of showMsg here.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response != null) {
				Log.i(Tag, "获取一个红包的所有记录：" + response.getError() + ","
						+ response.getMessage());
			}
			// A null response passes the logging guard above but throws here, and the catch turns
			// it into the generic failure with report code -2.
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
					// The report uses the full string: "1" is skipped, but "15" counts as success
					// above and is still reported.
					if (!"1".equals(resultCode)) {
						ResultProcessCode.resultCode(Tag + "_" + Action,
								resultCode);
					}
				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
				ResultProcessCode.resultCode(Tag + "_" + Action, "-1");
			}
		} catch (Exception e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
			ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
		}
		return showMsg;
	}
}
