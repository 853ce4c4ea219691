/*
 * Fetches long chat text from a caller-given endpoint, sending one time value, and hands
 * successful replies to the caller's Handler as message 11. The worker thread posts, and
 * HandleData checks the reply's leading status digit and posts a BasicShowMsgResponse to mHandler.
 * mHandler forwards only successes; failures are logged and the caller is never told.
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

public class ChatLongMessageTask extends AsyncTask<Object, Void, Object>{
	private Handler handler;
	private HashMap<String, Object> hmParams = new HashMap<String,Object>();
	public ChatLongMessageTask(Handler handler) {
		this.handler = handler;
	}

	@Override
	protected void onPreExecute() {
		
	}

	@Override
	protected Object doInBackground(Object... params) {
		// Expects params[0] as the value for "time" and params[1] as the endpoint path string
		// given to executePost.
		hmParams.put("time", params[0]);
		String url = (String)params[1];
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
		return HandleData(response);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	private HashMap<String, Object> getParams(){
		return hmParams;
	}

	/**
	 * Success needs the message field to start with "1"; the whole raw body, not just that field,
	 * then becomes showMsg's message. A JSONException is only logged, so showMsg keeps its
	 * constructed state.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response){	
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		if(response.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){ 				    		
			if(response.getMessage()!=null){
				try {					
					Log.i("ChatLongMessageTasl", response.getMessage());
					JSONObject json = new JSONObject(response.getMessage());
					if(json.getString("message").substring(0, 1).equals("1")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						Log.i("Chatlongmessagetask", "长文本消息拉取成功");
						showMsg.setMessage(response.getMessage());
					}else{
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						Log.i("Chatlongmessagetask", "长文本消息拉取失败"+json.getString("message"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Log.i("Chatlongmessagetask", "发生错误");
				}
			}
		}else{
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("网络不畅通，请先检查网络");	
		}
		// Sent whatever the outcome; mHandler decides whether the caller is told.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;				
		mHandler.sendMessage(msg);
		return showMsg;
	}
	/**
	 * Created with the constructing thread's Looper. Only successes reach handler, as what 11 with
	 * the full response object; handler is assumed non-null here.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;	
			super.handleMessage(msg);
			switch (msg.what){  
				case 1:
					if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
						Log.i("Chatlongmessagetask", responese.getMessage());
						Message msg1 = new Message();
						msg1.what=11;
						msg1.obj = responese;
						handler.sendMessage(msg1);
					}else{
						Log.i("Chatlongmessagetask", "长文本服务器返回出现错误");
					}
					break;
			}   
		}
	};
}
