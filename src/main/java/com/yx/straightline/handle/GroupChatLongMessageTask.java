/*
 * Pulls long group chat message content from an action path the caller supplies, and passes a
 * successful reply on to the caller's Handler. doInBackground takes four positional arguments:
 * time, url, group_id and group_member_id. HandleData builds the BasicShowMsgResponse and posts it
 * to mHandler while still on the background thread. mHandler runs on the looper of the thread that
 * built the task and forwards only successful responses to the caller, under what-code -29.
 * Failures are only logged.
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

public class GroupChatLongMessageTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;
	
	public GroupChatLongMessageTask(Handler handler){
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		hmParams.put("time", params[0]);
		// params[1] is the action path itself and is not sent as a form field, which is why it is
		// not put into hmParams.
		String url = (String) params[1];
		hmParams.put("group_id", params[2]);
		hmParams.put("group_member_id",params[3]);
		BaseHttpResponse response = HandleHttper.executePost(url,
				getParams(), null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
	
	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		JSONObject json;
		if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			if (response.getMessage() != null) {
				try {
					Log.i("groupLongMessageTask", response.getMessage());
					json = new JSONObject(response.getMessage());
					String result = json.getString("message").substring(0, 1);
					if (result.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						Log.i("groupLongMessageTask", "长文本消息拉取成功");
						// The whole raw JSON body becomes the message, so whoever receives it has
						// to parse it again.
						showMsg.setMessage(response.getMessage());
					} else {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						Log.i("groupLongMessageTask",
								"长文本消息拉取失败" + json.getString("message"));
					}
				} catch (JSONException e) {
					// On a JSON error the error code is not set here, so the response keeps
					// whatever state it was constructed with and is still posted below.
					e.printStackTrace();
					Log.i("groupLongMessageTask", "发生错误");
				}
			}
		} else {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("网络不畅通，请先检查网络");
		}
		// The post happens here instead of in onPostExecute, so the message is sent from the
		// background thread; it is still handled on mHandler's looper.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					Log.i("groupLongMessageTask", responese.getMessage());
					Message msg1 = new Message();
					// A fixed what-code that the caller's handler must match. The whole response
					// object, including the raw body, is the payload.
					msg1.what = -29;
					msg1.obj = responese;
					handler.sendMessage(msg1);
				} else {
					Log.i("groupLongMessageTask", "长文本服务器返回出现错误");
				}
				break;
			default:
				break;
			}
		};
	};

}
