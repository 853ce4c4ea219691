/*
 * Registers a new account on a background thread and reports the outcome through a Handler the
 * caller supplies. The constructor stores the profile fields. doInBackground copies them into
 * hmParams and posts them with HandleHttper. HandleData maps the first character of the reply's
 * "message" to a BasicShowMsgResponse that carries the new "zx_id" on success. That object goes to
 * mHandler on the constructing thread, which forwards it as what 1 or -1. So the task must be
 * built on a Looper thread, and the caller reads the id from the forwarded message.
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

public class RegisterUserTask extends AsyncTask<Object, Void, Object> {
    
	private String userName, passWord ,nickName,sex,address,birthYear,height;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private Handler handler;

	private String Tag = "RegisterUserTask";
	private String Action = CircleActions.REGISTERACTION;
	// Forwards the parsed result to the caller's handler
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
			Message message = new Message();
			if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				message.what = 1;
				message.obj = responese;
			} else {
				message.what = -1;
				message.obj = responese;
			}
			handler.sendMessage(message);
		};
	};

	/**
	 * height comes before address in the argument list, which is the reverse of the field order
	 * above. Callers must pass them in this order or the values swap silently.
	 */
	public RegisterUserTask(Handler handler,String userName,
			String passWord,String nickName,String sex,String height,String address,String birthYear) {
		EvvoVio.circleLog(Tag, "RegisterUserTask userName:" + userName
				+ " nickName:" + nickName);
		this.userName = userName;
		this.passWord = passWord;
		this.nickName = nickName;
		this.sex = sex;
		this.address = address;
		this.birthYear = birthYear;
		this.height = height;
		this.handler = handler;
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		EvvoVio.circleLog(Tag, "RegisterUserTask doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

		try {
			hmParams.put("username",userName);
			hmParams.put("password", passWord);
			// HashMap accepts null values, so imei and sim are present as keys with no value.
			hmParams.put("imei", null);
			hmParams.put("sim", null);
			hmParams.put("sex",sex);
			hmParams.put("address",address);
			hmParams.put("height",height);
			hmParams.put("birthYear",birthYear);
			hmParams.put("nickname", nickName);
			hmParams.put("httpRequest","post");
			

			BaseHttpResponse response = HandleHttper.executePost(
					Action, getParams(), null);
			showMsg = HandleData(response);
			// String.valueOf prints "null" rather than throwing when no id was set.
			EvvoVio.circleLog(Tag, String.valueOf(showMsg.getExtra()));

		} catch (Exception e) {
			// Starts from a fresh object, so a failure here never carries a success status or an
			// id set by HandleData before the throw.
			showMsg = new BasicShowMsgResponse();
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

					String result = jsontwo.getString("message")
							.substring(0, 1);
					// Only a leading "1" succeeds, and it requires "zx_id". If that key is
					// missing, the JSONException catch turns the success into a failure. Codes 0
					// and 2 both mean a parameter error.
					if (result.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						showMsg.setExtra(jsontwo.getString("zx_id"));
					} else if (result.equals("0")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("2")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					} else if (result.equals("3")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					} else if (result.equals("4")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					}else if (result.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}
					
					String resultCode = jsontwo.getString("message");
					// Every code except exactly "1" is reported, including multi-character ones
					// such as "13" that took the success branch.
					if(!"1".equals(resultCode)){
						ResultProcessCode.resultCode(Tag+"_"+Action, resultCode);
					}
				}

			} else {
				// Transport failures are reported as "-1" and JSON failures as "-2", keeping them
				// apart from the server's codes.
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

		// Posted on each normal return. Exceptions thrown before this point, such as substring on
		// an empty "message", are posted by the catch in doInBackground instead.
		Message msg = mHandler.obtainMessage();
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}
}
