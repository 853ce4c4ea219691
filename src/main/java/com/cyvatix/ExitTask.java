/*
 * Logs the device out on a background thread. It posts the stored REGISTERID push token and the
 * device type to the exit action through HandleHttper, then turns the reply into a
 * BasicShowMsgResponse. The outcome reaches the caller's Handler as what=1, relayed through an
 * inner Handler. onPostExecute does nothing with the returned value.
 */
package com.cyvatix;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ExitTask extends AsyncTask<Object, Void, Object>{
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Tag = "ExitTask";
	private String Action = CircleActions.EXITACTION;
	private Handler handler;
	public ExitTask(Handler mHandler){
		this.handler = mHandler;
	}

	/**
	 * Created when the task is constructed, so it posts to the looper of the constructing thread.
	 * It forwards only what=1 and drops the response object, so the caller sees the event but not
	 * the message text.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if(handler != null) handler.sendEmptyMessage(1);
				break;
			}
		}
	};
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Parameters are filled inside doInBackground, so the preference read happens on the
		// background thread.
		hmParams.put("deviceToken", PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID"));
		hmParams.put("deviceType", "1");//设备类型
		BaseHttpResponse basehttpresponse = HandleHttper.executePost(Action, getParams(), null);

		return HandleData(basehttpresponse);
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}
	private HashMap<String, Object> getParams() {
		return hmParams;
	}
	private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
		BasicShowMsgResponse basicshowmsgResponse = new BasicShowMsgResponse();
		if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
			if (baseHttpResponse.getMessage() != null) {
				try {

					JSONObject json = new JSONObject(baseHttpResponse.getMessage());
					if(json.length() < 0){
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						return basicshowmsgResponse;
					}
					// Only the first character of message picks the text. For example, a message
					// of "10" counts as success here but, not being exactly "1", is still passed
					// to ResultProcessCode below. A first character outside 0, 1, 2, 3 and 7
					// leaves error and message as the constructor set them.
					String result = json.getString("message").substring(0, 1);
					if ("1".equals(result)) {
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						basicshowmsgResponse.setMessage("退出成功");
					} else if ("0".equals(result)) {
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicshowmsgResponse.setMessage("用户没注册");
					} else if ("2".equals(result)) {
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicshowmsgResponse.setMessage("设备类型错误");
					}else if ("3".equals(result)) {
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicshowmsgResponse.setMessage("数据库错误");
					}else if ("7".equals(result)) {
						basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						basicshowmsgResponse.setMessage("异地登录");
					}
					String resultCode = json.getString("message");
					if (!"1".equals(resultCode)) {
						ResultProcessCode.resultCode(Tag + "_" + Action,
								resultCode);
					}
				} catch (JSONException e) {
					basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
					basicshowmsgResponse.setMessage("发生错误，请重试");
					e.printStackTrace();
					ResultProcessCode.resultCode(Tag + "_" + Action, "-2");
					// The early return skips the message below, so a JSON failure notifies the
					// caller's handler here.
					mHandler.sendMessage(mHandler.obtainMessage(1, basicshowmsgResponse));
					return basicshowmsgResponse;
				}
			}

		} else {
			// Any non-success status from HandleHttper lands here and is reported as -1.
			basicshowmsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			basicshowmsgResponse.setMessage("网络不畅通，请先检查网络");

			ResultProcessCode.resultCode(Tag + "_" + Action, "-1");

		}
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = basicshowmsgResponse;
		mHandler.sendMessage(msg);
		return basicshowmsgResponse;
	}
}
