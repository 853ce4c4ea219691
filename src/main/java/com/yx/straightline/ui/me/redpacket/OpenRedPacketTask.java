/*
 * Posts a request to open a red packet in the background and reports the outcome to a caller's
 * Handler. doInBackground sends send_id, receiver and type through HandleHttper. HandleData turns
 * the reply into a BasicShowMsgResponse. onPostExecute hands that result to an internal handler,
 * which sends the caller's success code with sList or the fail code with a message. A cancelled
 * task sends the fail code with a timeout text.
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

public class OpenRedPacketTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams;
	private final String Tag = "OpenRedPacketTask";
	private Handler handler;
	private String Action = "circleCoinAssign.action";
	/**
	 * These are the message "what" codes chosen by the caller, so the task's outcome arrives under
	 * the caller's own numbers.
	 */
	private int success;
	private int fail;
	/**
	 * Stays an empty object unless the reply's message starts with "1". In that case it holds the
	 * whole parsed reply, which is what the success message carries.
	 */
	private JSONObject sList = new JSONObject();
	private String sendId;
	private String receiver;

	private String type;


	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler!=null){
			Message msg = new Message();
			msg.what = fail;
			msg.obj = "请求超时";
			handler.sendMessage(msg);
		}
	}

	public OpenRedPacketTask(Handler handler, String sendId,
			String receiver,String type,int success, int fail) {
		hmParams = new HashMap<String, Object>();
		this.handler = handler;
		this.sendId = sendId;
		this.receiver = receiver;
		this.type = type;
		this.success = success;
		this.fail = fail;
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		hmParams.put("send_id", sendId);
		hmParams.put("receiver", receiver);
		hmParams.put("type", type);
		String url=Action;
		Log.i(Tag, "抢红包，访问地址："+HandleHttper.BASE_URL+url+"?send_id="+ sendId+",receiver="+receiver+",type="+type);
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);

		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {

		// Goes through myHandler, which is bound when the task is built to the Looper of the
		// thread that builds it.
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
				// The cast matches doInBackground, which always returns HandleData's
				// BasicShowMsgResponse.
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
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

			if (response != null) {

				Log.i(Tag, "打开红包：" + response.getError() + ","
						+ response.getMessage());
			}

			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {

				if (response.getMessage() != null) {

					JSONObject jsontwo = new JSONObject(response.getMessage());

					// Only the first character of the message field picks the branch. "1" means
					// success; "0", "2", "3", "4", "5" and "7" map to fixed failure texts. Any
					// other first character leaves showMsg as it was built. An empty message makes
					// substring throw, which lands in the catch below.
					String result = jsontwo.getString("message").substring(0, 1);

					if (result.equals("0")) {

						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");

					} else if (result.equals("1")) {

						// Parses the whole body again, not just one field, so the caller receives
						// the message key as well.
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

					// Reports the full message string unless it is exactly "1". For example, "12"
					// takes the success branch above but is still reported here.
					String resultCode = jsontwo.getString("message");
					if(!"1".equals(resultCode)){
						ResultProcessCode.resultCode(this.Tag+"_"+Action,
								resultCode);
					}

				}

			} else {

				// Any HTTP-level result other than data success is reported with the code "-1".
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
				ResultProcessCode.resultCode(this.Tag+"_"+Action,
						"-1");
			}

		} catch (Exception e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
			ResultProcessCode.resultCode(this.Tag+"_"+Action,
					"-2");
		}

		return showMsg;

	}

}
