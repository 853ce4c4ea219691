/*
 * Posts a username and password to the action named by CircleActions.UPDATEPSWACTION off the main
 * thread and reports the outcome to the Handler the caller supplies. HandleData maps the first
 * character of the reply's "message" field to a BasicShowMsgResponse and logs codes other than "1"
 * through ResultProcessCode. It then posts the response to the internal mHandler. mHandler
 * forwards a new Message to the caller's handler, with what set to 1 on success and -1 otherwise.
 * The exception path in doInBackground also posts to mHandler, so the caller's handler gets a
 * message on both paths.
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

public class UpdatePSWTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Tag = "UpdatePSWTask";
	private String Action = CircleActions.UPDATEPSWACTION;
	private String userName;
	private String passWord;
	/**
	 * The caller's handler receives what 1 or -1, with obj holding the BasicShowMsgResponse.
	 */
	private Handler handler;
	public UpdatePSWTask(Handler handler,String userName ,String passWord){
		EvvoVio.circleLog(Tag, "UpdatePSWTask  userName:"+userName);
		this.userName =userName;
		this.passWord = passWord;
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		EvvoVio.circleLog(Tag, "UpdatePSWTask doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse(); 
		try {
			hmParams.put("username", userName);
			hmParams.put("password", passWord);
			BaseHttpResponse response = HandleHttper.executePost(Action,getParams(), null);
			showMsg =  HandleData(response);
		} catch (Exception e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
			// HandleData posts only at its end, so this catch has to post when an exception stops
			// it before that point.
			Message msg =  mHandler.obtainMessage();
			msg.obj = showMsg;
			mHandler.sendMessage(msg);
		}
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		
	}
	
	private HashMap<String, Object> getParams(){
		return hmParams;
	}
	
	private BasicShowMsgResponse HandleData(
			BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {	
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {	
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					String result =  jsontwo.getString("message");
					// Only the first character is compared, so "1ok" reports success here.
					result = result.substring(0, 1);
					if (result.equals("1")) { 
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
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
					} else if (result.equals("5")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}
					// This reads the full "message" string, not its first character, so a reply
					// such as "1x" gives success above yet is still passed to ResultProcessCode
					// here.
					String resultCode = jsontwo.getString("message");
					if (!"1".equals(resultCode)) { //unsucess
						ResultProcessCode.resultCode(Tag + "_" + Action ,  resultCode );
					}
				} 
			} else { 
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
				// "-1" marks a non-success HTTP status, and "-2" below marks a reply that could
				// not be parsed as JSON.
				ResultProcessCode.resultCode(Tag + "_" + Action ,  "-1");
			}
		} catch (JSONException e) { 
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			ResultProcessCode.resultCode(Tag + "_" + Action ,  "-2"); 
		}
		// Posting hands the response from the background thread to the thread that mHandler is
		// bound to.
		Message msg =  mHandler.obtainMessage();
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}
	/**
	 * Created by a field initializer with the no-argument Handler constructor, so it binds to the
	 * Looper of the thread that constructs the task.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj; 
			Message message = new Message();
			if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) { //success
				message.what = 1;
				message.obj = responese;
			} else { // fail
				message.what = -1;
				message.obj = responese;
			}
			handler.sendMessage(message);
		}
	};

}
