/*
 * Uploads every row of a caller-supplied Cursor as one batch of blood-sugar records and reports
 * the outcome to a caller's Handler. doInBackground turns each row into a JSON record, wraps them
 * with the user id and posts them under the jsonList field. HandleData maps the server reply to a
 * BasicShowMsgResponse and posts it to mHandler. mHandler then sends the caller's own success or
 * fail code. The caller owns the Cursor and picks both codes.
 */
package com.yx.straightline.handle;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchInsertSugerTask extends AsyncTask<Object, Void, Object>{
	private Handler handler;
	private Cursor c;
	private String userId;
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	/**
	 * Message.what values sent to handler on success and on failure; the caller chooses them, so
	 * one Handler can tell several tasks apart.
	 */
	private int success;
	private int fail;
	
	public BatchInsertSugerTask(Handler handler,Cursor c,String userId,int success, int fail){
		this.handler = handler;
		this.c = c;
		this.userId = userId;
		this.success=success;
		this.fail=fail;
	}
	
	@Override
	protected Object doInBackground(Object... params) {
		String url="batchInsertSugar.action";	
		JSONObject json = new JSONObject();
		BasicShowMsgResponse showMsg  = new BasicShowMsgResponse ();
		JSONArray array1 = new JSONArray();
		JSONObject json1;

		try {
			Log.i("cCount", "信息条数"+c.getCount());
			// The first row is read here because moveToNext below starts after the current row.
			// With an empty cursor moveToFirst is false, no record is added, and the request still
			// goes out with an empty sugarData array.
			if (c.moveToFirst()) {
				json1 = new JSONObject();
				json1.put("Sugar", c.getString(c.getColumnIndex("glucose")));
				json1.put("Remark",  c.getString(c.getColumnIndex("isAfterMeal")));
				// A null address is replaced by the placeholder text, so every record carries all
				// four keys: Sugar, Remark, Address and Time.
				if(c.getString(c.getColumnIndex("address")) != null){
					json1.put("Address", c.getString(c.getColumnIndex("address")));//血糖地址
				}else{
					json1.put("Address", "空");//血糖地址
				}
				json1.put("Time", c.getString(c.getColumnIndex("time")));
				array1.put(json1);		
			}		
			while (c.moveToNext()){
					json1 = new JSONObject();
					json1.put("Sugar", c.getString(c.getColumnIndex("glucose")));
					json1.put("Remark", c.getString(c.getColumnIndex("isAfterMeal")));
					if(c.getString(c.getColumnIndex("address")) != null){
						json1.put("Address", c.getString(c.getColumnIndex("address")));//血糖地址
					}else{
						json1.put("Address", "空");//血糖地址
					}
					json1.put("Time", c.getString(c.getColumnIndex("time")));
					array1.put(json1);					
			}
			// For two rows the body becomes {"id":userId,"sugarData":[{...},{...}]}, sent as one
			// string under jsonList.
			json.put("id", userId);
			json.put("sugarData", array1);

			JSONObject jsonObjectSend = json;	
			
			hmParams.put("jsonList", jsonObjectSend.toString());
			
			Log.i("BatchInsertTempInfoTask", getParams(hmParams).toString());
			// Blocking POST on the worker thread; the third argument is passed as null.
			BaseHttpResponse response = HandleHttper.executePost(url, getParams(hmParams), null);
			Log.i("BatchInsertSugerInfoTask","服务器返回"+response.getMessage().toString());
			
			// HandleData also posts its result to mHandler, so the caller is told from there and
			// not from onPostExecute.
			showMsg = HandleData(response);	
		} catch (Exception e) {
			// Failures while reading the cursor, building JSON or sending land here. The message
			// is posted to mHandler directly because HandleData either was not reached or did not
			// get to its own post.
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");  		
			e.printStackTrace();			
			Log.i("UpdateBirthTask", "异常"+showMsg.getMessage());
			mHandler.obtainMessage(1, showMsg).sendToTarget();
		}
		return showMsg;
	}
	
	/**
	 * Returns the given map unchanged.
	 */
	private HashMap<String, Object> getParams(HashMap<String, Object> params){
		return params;
	}	

	/**
	 * Created when the task is constructed, so that thread needs a Looper, and handleMessage runs
	 * there rather than on the worker thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;	
			Message message=new Message();			
			switch (msg.what){  
				case 1:
					// Success sends only the caller's success code; failure sends the fail code
					// with the readable error text as obj.
					if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){		
					
						if (handler != null) {
							message.what = success;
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
	 * Decides by the first character of the server's message field: for example {"message":"1..."}
	 * gives success and "3..." gives a database-insert failure. A leading character other than 0
	 * to 5 or 7 matches no branch and leaves showMsg as constructed, as does a null body. Any
	 * non-success transport status becomes a network error.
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
		// Posting here, before returning, is what delivers the result to the caller.
		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;				
		mHandler.sendMessage(msg);
		return showMsg;
	}
}
