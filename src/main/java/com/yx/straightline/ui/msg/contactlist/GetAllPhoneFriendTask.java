/*
 * Posts the caller's contact payload to the searchRegisteredUsers action in the background and
 * reports which contacts are registered. doInBackground puts the payload into hmParams and posts
 * it. HandleData then turns the first digit of the reply into a BasicShowMsgResponse and, on
 * success, stores the returned array in list. onPostExecute routes that response through
 * myHandler, which sends the caller's handler either success with list or fail with an error text.
 * Cancelling the task sends fail with a timeout text.
 */
package com.yx.straightline.ui.msg.contactlist;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetAllPhoneFriendTask extends AsyncTask<Object, Void, Object> {
	private Handler handler;
	private Object sendMessage;
	/**
	 * Message what codes that the caller chooses for the success and fail outcomes.
	 */
	private int success, fail;
	private final String Tag="GetAllPhoneFriendTask";
	/**
	 * HandleData fills this on the background thread and myHandler reads it later; it stays an
	 * empty array unless the reply code was 1.
	 */
	private  JSONArray list = new JSONArray();
	 /**
	  * Created with the task, so it binds to the constructing thread's Looper. onPostExecute posts
	  * to it, which adds one message hop before the caller's handler is notified.
	  */
	 private Handler myHandler = new Handler() {

	        public void handleMessage(Message msg) {
	        	 switch (msg.what) {
		            case 1:
		            	 BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;      

		            	Message message=new Message();
		            	if( responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
		            		if(handler !=null){
		            			message.what=success;
		            			message.obj=list;
		            			handler.sendMessage(message);
		            		}
		            	}else{
		            		if(handler !=null){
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
	 * sendMessage is sent in its toString() form under jsonList. If handler is null, the results
	 * are dropped.
	 */
	public GetAllPhoneFriendTask(Handler handler, Object sendMessage, int success, int fail){
		this.handler = handler;
		this.sendMessage=sendMessage;
		this.success=success;
		this.fail=fail;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if(handler !=null){
			Message msg = new Message();
			msg.what = this.fail;
			msg.obj ="请求超时";
			handler.sendMessage(msg);
		}
	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	
	}

	@Override
	protected Object doInBackground(Object... params) {
		// getParams returns this same map as the request body, so it must be filled before
		// executePost runs.
		hmParams.put("jsonList", sendMessage.toString());
		BasicShowMsgResponse showMsg = null;

		String url = "searchRegisteredUsers.action";
		Log.i(Tag,"获取手机联系人，访问地址：" +HandleHttper.BASE_URL+ url+"?jsonList="+sendMessage.toString());
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
		 showMsg = HandleData(response);
		
		return showMsg;
	}


	@Override
	protected void onPostExecute(Object o) {
		Message msg = myHandler.obtainMessage();

        msg.what = 1;
        msg.obj = o;
        myHandler.sendMessage(msg);
	}
	 private HashMap<String, Object> hmParams = new HashMap<String, Object>();

	 private HashMap<String, Object> getParams() {

	        return hmParams;
	    }
	 
	 /**
	  * Returns a response object on every path: a failed transport status or any exception becomes
	  * a failure carrying a message.
	  */
	 private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		 BasicShowMsgResponse showMsg =  new BasicShowMsgResponse();
		 
		 try {
			 	if(response != null){
			 		Log.i(Tag,"获取所有的通讯录好友：" +response.getError()+","+response.getMessage());
			 	}
				if(response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
					if(response.getMessage() != null){
						JSONObject jsontwo = new JSONObject(
								response.getMessage());
						//查询注册用户返回值
						//0：无记录
						//1：查询成功，后面跟着JSONArray：registeredUsersList
						//2：参数错误
						//3：插入数据库失败
						//4：商城错误 
						//5：其他错误
						//7：连接超时
						String result=jsontwo.getString("message").substring(0, 1);
						// Only the first character of the message field is checked, so "1..."
						// means success. A code outside the listed ones leaves showMsg's error and
						// message unset.
						if(result.equals("0")){//0：无记录
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("该用户不存在");
						}
						else if(result.equals("1")){//1：查询成功，后面跟着JSONArray：registeredUsersList，拿到已注册用户列表
							list= jsontwo.getJSONArray("registeredUsersList");
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						}else if(result.equals("2")){//参数错误
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("参数错误");
						}else if(result.equals("3")){//插入数据库失败
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("插入数据库失败");
						}else if(result.equals("4")){//商城错误
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("商城错误");
						}
						else if(result.equals("5")){//5：其他错误
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("其他错误");
						}
						else if(result.equals("7")){//7：连接超时
							showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
							showMsg.setMessage("连接超时");
						}
					}
				}else{
					showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
					showMsg.setMessage("网络异常，请检查");
				}
			} catch (Exception e) {
				e.printStackTrace();
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("发生错误");
			}
			return showMsg;
	 }
}
