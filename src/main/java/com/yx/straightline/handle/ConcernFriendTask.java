/*
 * Sends a follow or attention push for a pair of users and, once the server accepts it, records
 * the new attention value for userId in the local database. doInBackground builds the push JSON
 * from three params and posts it, and HandleData reads the reply. onPostExecute then hands the
 * result to mHandler, which sends what 1 or -1 to the caller's Handler.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class ConcernFriendTask extends AsyncTask<Object, Void, Object>{
	private Handler handler;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String userId;
	/**
	 * Together with userId, written to the local friend record only after the server replies "1".
	 */
	private String attention;
	public ConcernFriendTask(Handler handler,String userId,String attention){
		this.handler = handler;
		this.userId=userId;
		this.attention=attention;
	}
	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json = new JSONObject();
		BasicShowMsgResponse showMsg  = new BasicShowMsgResponse ();
		try {
			// params must hold at least three values: params[0] and params[1] go to Aline and
			// Bline, and params[2] goes to Msg.
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);
			json.put("Type", "08");
			json.put("Msg", params[2]);
			json.put("HttpRequest", "post");
			// The whole push object is sent as one string under pushStr.
			hmParams.put("pushStr", json.toString());
			String url="push.action";
			BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
			showMsg = HandleData(response);			
		} catch (JSONException e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");  		
			e.printStackTrace();			
		}
		return showMsg;
	}

	/**
	 * Unlike the sibling tasks, the result reaches mHandler from onPostExecute, on the UI thread
	 * after doInBackground returns.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;				
		mHandler.sendMessage(msg);
	}

	private HashMap<String, Object> getParams(){
		return hmParams;
	}


	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Fixed codes for the caller: 1 with the response object on success, -1 with the error
			// text on failure.
			switch (msg.what){          
				case 1:
					BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;
					Message message = new Message();

					if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){		

						message.what = 1;
						message.obj=responese;

					}else{
					
						message.what = -1;
						message.obj=responese.getMessage();

					}
					handler.sendMessage(message);
					break;      	
			}   
		}
	};

	/**
	 * Compares the whole message field, not its first character: exactly "1" succeeds and exactly
	 * "0" fails. Anything else, for example "10", matches neither branch and leaves showMsg as
	 * constructed.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response){	
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {	
			if(response.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
			{
				if(response.getMessage()!=null){
					JSONObject jsontwo = new JSONObject(response.getMessage());
 					if(jsontwo.getString("message").equals("0")){
 						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("失败");
					}else if(jsontwo.getString("message").equals("1")){
						// The local change happens only after the server confirms, so a failed
						// push leaves the database as it was.
						DBManager.updateFriendInfoAttention(userId, attention);	
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);	
					}   			 			
 				}
			}else{
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("网络异常，请检查");	
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误"); 		
		}	
		return showMsg;
	}
}
