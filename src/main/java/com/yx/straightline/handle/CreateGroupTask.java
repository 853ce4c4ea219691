/*
 * Asks the server to create a group from a request string already prepared by the caller. It then
 * passes the server's parsed reply to the caller's Handler. doInBackground posts the string under
 * jsonList, and HandleData reads the reply's leading status digit. On "1" HandleData keeps the
 * parsed reply in jsonObjectSend, then posts a BasicShowMsgResponse to mHandler. mHandler sends
 * the caller's success code with that reply, or the fail code with error text.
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

@SuppressLint("HandlerLeak")
public class CreateGroupTask extends AsyncTask<Object, Void, Object>{
	private Handler handler;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private int success;
	private int fail;
	private String Tag="CreateGroupTask";
	/**
	 * Serialized request body from the caller, sent unchanged.
	 */
	private String  sendMessage;
	/**
	 * Parsed server reply, set by HandleData only on status "1" and read by mHandler when
	 * reporting success.
	 */
	private JSONObject jsonObjectSend;
	
	
	public CreateGroupTask(Handler handler,String sendMessage,int success, int fail){
		this.sendMessage = sendMessage;
		this.handler = handler;
		this.success = success;
		this.fail=fail;	
		Log.i(Tag, "发送时传入的参数:" + "sendMessage = " + sendMessage);
	}
	
	@Override
	protected void onPreExecute() {
		
		
	}

	@Override
	protected Object doInBackground(Object... params) {

		String url="createGroup.action";
		// Sent as given, so the caller must pass the complete request JSON string.
		hmParams.put("jsonList", sendMessage);										
		// This logged URL is only for reading logs; the request itself goes through executePost
		// with the map.
		Log.i(Tag, "访问连接:" + HandleHttper.BASE_URL+url+"?jsonList="+sendMessage);		
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);		
		BasicShowMsgResponse showMsg = HandleData(response);
		Log.i("CreateGroupTask", hmParams.toString() );	
		return showMsg;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	private HashMap<String, Object> getParams(){
		return hmParams;
	}

	/**
	 * Built on the thread that constructs the task, so that thread needs a Looper, and callbacks
	 * to handler start from there.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {        	
			case 1:
				BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;
				Message message=new Message();
				if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){		
					if (handler != null) {
						message.what = success;
						// HandleData set jsonObjectSend before posting this message, so the caller
						// receives the server's parsed reply.
						message.obj=jsonObjectSend;
						handler.sendMessage(message);
					}
				}else{
					if (handler != null) {
						message.what = fail;
						message.obj=responese.getMessage();
						handler.sendMessage(message);
					}
				}	
				break;
			}
		}
	};

	/**
	 * Uses the first character of message: "1" stores the parsed reply and succeeds, while 0, 2,
	 * 3, 4, 5 and 7 map to failure texts. Other leading characters, or a null body, leave showMsg
	 * as constructed. A non-success transport status or a parse error becomes a failure.
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response){	
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {	
			if(response.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
			{
				if(response.getMessage()!=null){
					JSONObject jsontwo = new JSONObject(response.getMessage());
					String result=jsontwo.getString("message").substring(0, 1);
					if(result.equals("0")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					}else if(result.equals("1")){
						Log.i(Tag, "返回的结果标记:"+result);
						jsonObjectSend=jsontwo;
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
					}else if(result.equals("2")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("参数错误");
					}else if(result.equals("3")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("插入数据库失败");
					}else if(result.equals("4")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("商城错误");
					}else if(result.equals("5")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("其他错误");
					}else if(result.equals("7")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("连接超时");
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
		// The caller is notified only through this post; onPostExecute does nothing with the
		// return value.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;				
		mHandler.sendMessage(msg);
		return showMsg;
	}
}
