/*
 * Sends a friend request through the server's push endpoint on a background thread and reports the
 * outcome to the caller's Handler. doInBackground packs the sender and message text from the
 * execute arguments, plus the receiver from the constructor, into a JSON string posted as pushStr.
 * HandleData turns the reply into a BasicShowMsgResponse and posts it to mHandler, which relays it
 * to the caller as what 1 on success or -1 otherwise, with the response as obj.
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
 * 添加好友
 * 
 */
@SuppressLint("HandlerLeak")
public class AddFriendTask extends AsyncTask<Object, Void, Object> {
	/**
	 * Filled once per run by doInBackground and handed to the post through getParams.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	Handler handler;

	String Aline, Bline, Anickname, Bnickname;

	public AddFriendTask(Handler handler, String Aline, String Bline,
			String Anickname, String Bnickname) {

		this.Aline = Aline;
		this.Bline = Bline;
		this.Anickname = Anickname;
		this.Bnickname = Bnickname;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {

	}

	@Override
	protected Object doInBackground(Object... params) {

		// execute needs at least two arguments, params[0] the sender and params[1] the message
		// text; with fewer, this line throws.
		Log.i("task",
				"AddFriendTask doInBackground Aline:" + params[0] + "  Msg:"
						+ params[1]);
		JSONObject json = new JSONObject();

		BasicShowMsgResponse ret = new BasicShowMsgResponse();

		try {

			json.put("Aline", params[0]);
			json.put("Bline", Bline);
			json.put("Type", "05");
			json.put("Msg", params[1]);
			json.put("HttpRequest", "post");

			hmParams.put("pushStr", json.toString());

			// 利用消息推送接口，Type为05
			String url = "push.action";

			// The reply goes through HandleData, whose result is also this method's return value,
			// but onPostExecute does nothing with it.
			BaseHttpResponse response = HandleHttper.executePost(url,
					getParams(), null);
			ret = HandleData(response);

		} catch (JSONException e1) {

			ret.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			ret.setMessage("发生错误");
			e1.printStackTrace();

		}

		return ret;
	}

	@Override
	protected void onPostExecute(Object result) {

	}

	private HashMap<String, Object> getParams() {

		return hmParams;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;

				Message message = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese;
				} else {
					message.what = -1;
					message.obj = responese;

				}

				// 将请求的结果传给调用方的Handler
				handler.sendMessage(message);

				break;
			}
		}
	};

	/**
	 * 解析字符串
	 * */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		// 获取返回判断
		JSONObject job;

		try {
			// 判断网络异常
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				// 判断否有数据
				if (response.getMessage() != null) {
					job = new JSONObject(response.getMessage());
					// Only the first character of message decides the outcome, e.g. "1..." is
					// success and "5..." means awaiting verification; a character outside 0 to 5,
					// or a null body, leaves showMsg as constructed.
					String result = job.getString("message").substring(0, 1);

					if (result.equals("0")) {
						// 该用户不存在
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {
						// 成功
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					} else if (result.equals("2")) {
						// 参数错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {
						// 插入数据库失败
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						// 商城错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (result.equals("5")) {
						// 等待验证
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("等待验证");
					}
				}
			} else {
				// 网络异常，请检查
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		// 把结果交给mHandler处理
		Message msg = mHandler.obtainMessage();
		// HandleData runs on the worker thread; this message carries the result over to mHandler's
		// thread.
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);

		return showMsg;
	}
}
