/*
 * Sends the device token to the server on a background thread and reports the outcome to a
 * caller's Handler. doInBackground packs the first three arguments and fixed fields into one JSON
 * string, stores it under "pushStr" and posts it through HandleHttper with the ONECHATTEXT action.
 * HandleData turns the reply's message code into a BasicShowMsgResponse and posts it to an
 * internal Handler. That Handler maps the result to what -2 or -102 and forwards it to the
 * caller's Handler. Because the internal Handler is built with no Looper argument, the constructor
 * must run on a thread that has a Looper.
 */
package com.cyvatix;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新设备号
 * 
 */
@SuppressLint("HandlerLeak")
public class UpdateDeviceTokenTask extends AsyncTask<Object, Void, Object> {
	private String Tag = "UpdateDeviceTokenTask";
	/**
	 * Serves as the request action and, joined to Tag, as the key reported to ResultProcessCode.
	 */
	private String Action =CircleActions.ONECHATTEXT;
	private Handler mHandler;
	private Handler handler;
	/**
	 * Filled by doInBackground and read by getParams; it only ever holds the single "pushStr"
	 * entry.
	 */
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	public UpdateDeviceTokenTask(Handler mHandler) {
		handler = mHandler;

		// Messages from HandleData, which runs on the worker thread, arrive here on the
		// constructing thread, so forwarding to the caller happens there.
		this.mHandler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 1:
					BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
					Message message = new Message();
					// Only an explicit failure status maps to -2; every other status, including
					// success, becomes -102.
					if (responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED) {
						message.what = -2;
					}
					else {
						message.what = -102;
					}
					if (handler != null) {
						handler.sendMessage(message);
					}
					break;
				}
				

			}
		};
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {

		JSONObject json = new JSONObject();
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			// At least three arguments are required; a shorter array throws
			// ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);
			json.put("DeviceToken", params[2]);
			json.put("Type", "00");
			json.put("DeviceType", "1");
			json.put("Uuid", "");
			hmParams.put("pushStr", json.toString());

			BaseHttpResponse response = HandleHttper.executePost(Action,getParams(),null);
			showMsg = HandleData(response);
		} catch (JSONException e) {
			// This path skips HandleData, so no message is posted to either Handler.
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
		}
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	// 拼写参数
	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	/**
	 ** 操作返回结果代码
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					// Only the first character picks the branch. For example, a message of "12" is
					// treated as "1", which is success.
					String result = jsontwo.getString("message").substring(0, 1);

					Log.i("UpdateDeviceTokenTask", "更新设备号返回的值：" + jsontwo);

					if (result.equals("0")) {// 该用户不存在
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					} else if (result.equals("1")) {// 成功
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					} else if (result.equals("2")) {// 参数错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {// 插入数据库失败
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {// 商城错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					} else if (result.equals("5")) {// 其他错误
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}
					// The full string is compared here, so "12" counts as success above but is
					// still reported as a non-"1" code.
					String resultCode = jsontwo.getString("message");
					if(!"1".equals(resultCode)){
						ResultProcessCode.resultCode(Tag +"_"+ Action, resultCode);
					}
				}

			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络不畅通，请先检查网络");
				// A transport-level failure is reported as "-1", and a JSON parse failure below as
				// "-2".
				ResultProcessCode.resultCode(Tag +"_"+Action, "-1");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			ResultProcessCode.resultCode(Tag +"_"+ Action, "-2");
		}
		
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		
		return showMsg;
	}
}
