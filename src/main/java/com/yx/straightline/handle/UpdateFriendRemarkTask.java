/*
 * Asks the server to change a friend's remark through a push request and, if the server accepts,
 * stores the remark locally. doInBackground wraps params in a JSON string of type "06" and posts
 * it as "pushStr" to "push.action". HandleData maps the reply to a BasicShowMsgResponse.
 * onPostExecute posts that result to mHandler, which forwards it to the caller's handler as what 1
 * or -1, with the response as obj in both cases.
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
public class UpdateFriendRemarkTask  extends AsyncTask<Object, Void, Object>{
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    
    private Handler handler;
    private String userId;
    /**
     * Written locally on success; the server instead receives params[2], which is passed
     * separately.
     */
    private String remark;
    
	/** 构造函数 */
	public UpdateFriendRemarkTask(Handler handler,String userId,String remark) {
		this.userId = userId;
		this.remark = remark;
        this.handler = handler;
		
	}
	@Override
	protected void onPreExecute() {
		
	}

	/**
	 * Expects three params that fill Aline, Bline and Msg; fewer than three throws out of this
	 * method, since only JSONException is caught.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		JSONObject json= new JSONObject();
		try {
			json.put("Aline", params[0]);
			json.put("Bline", params[1]);	
			json.put("Type", "06");
			json.put("Msg", params[2]);
			json.put("HttpRequest", "post");
			hmParams.put("pushStr",json.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = "push.action";
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
		return HandleData(response);
	}
	
	/**
	 * Runs on the UI thread after doInBackground and routes the result through mHandler, so
	 * HandleData itself posts nothing.
	 */
	@Override
	protected void onPostExecute(Object result) {
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = result;
		mHandler.sendMessage(msg);
	}
	
	private HashMap<String, Object> getParams() {
		return this.hmParams;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = 1;
					message.obj = responese;
				} else {
					message.what = -1;
					message.obj = responese;
				}
				// handler is used without a null check, so the caller must supply one.
				handler.sendMessage(message);
				break;
			}
			default:
				break;
			}
		}
	};

    /**
     * Uses the same mapping from the first character of "message", except that code 0 reads as an
     * unregistered user. On "1" it writes the remark given to the constructor for userId. A code
     * with no branch sets no error.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					
					//处理返回消息
					String result = jsontwo.getString("message").substring(0,1);
					if(result.equals("0")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("用户名未注册");
					}else if(result.equals("1")){
						DBManager.updateFriendInfoRemark(userId, remark);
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
					}
				}
			} else {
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
