/*
 * Requests a code from the server for the given user name on a background thread, and hands it to
 * a Handler the caller supplies. The flow matches the other tasks here: doInBackground posts with
 * HandleHttper, HandleData parses the reply and posts the result to mHandler, and mHandler
 * forwards it from the constructing thread. Success is forwarded as what 2, so the caller can
 * receive this task's result and a user-name check on one handler and tell them apart.
 */
package com.yx.straightline.ui.login.handle;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.rennotro.CircleActions;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetCodeTask extends AsyncTask<Object, Void, Object> {
    
	private String line;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;


	private String Tag = "CheckUserNameTask";
	private String Action = CircleActions.GETCODEACTION;

	// Forwards the parsed result to the caller's handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
			Message message = new Message();
			if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				message.what = 2;
				message.obj = responese;
			} else {
				message.what = -1;
				message.obj = responese;
			}
			handler.sendMessage(message);
		};
	};

	public GetCodeTask(Handler handler,String line) {
		this.line = line;
		this.handler = handler;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		EvvoVio.circleLog(Tag, "GetCodeTask doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		try {
			hmParams.put("username", line);

			BaseHttpResponse response = HandleHttper.executePost(
					Action, getParams(), null);
			showMsg = HandleData(response);

		} catch (Exception e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
			Message msg = mHandler.obtainMessage();
			msg.obj = showMsg;
			mHandler.sendMessage(msg);
		}

		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {

			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {

				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());

					// Only a leading "1" counts as success. Every other first character, including
					// ones the server may never send, becomes the generic failure.
					String result = jsontwo.getString("message").substring(0, 1);
					if (result.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						EvvoVio.circleLog("注册验证码", "注册验证码为***");
						// The code is carried back in extra and is not written to the log. If
						// "code" is missing, getString throws JSONException, and the catch below
						// turns the success status just set into a failure.
						showMsg.setExtra(jsontwo.getString("code"));
					} else  {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其它错误");
					} 
					
					String resultCode = jsontwo.getString("message");
					// The full string is reported unless it is exactly "1", so failures and
					// multi-character codes such as "10" are passed to ResultProcessCode.
					if(!"1".equals(resultCode)){
						ResultProcessCode.resultCode(Tag+"_"+Action, resultCode);
					}
				}

			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
				ResultProcessCode.resultCode(Tag+"_"+Action, "-1");
			}

		}catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			ResultProcessCode.resultCode(Tag+"_"+Action, "-2");
		}

		// The only post on a normal return. The catch in doInBackground covers exceptions thrown
		// before this point, such as an empty "message".
		Message msg = mHandler.obtainMessage();
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}
}
