/*
 * Uploads a user's avatar image and passes the outcome to a caller's Handler. doInBackground
 * builds POST parameters from params, an image type plus either a file path to encode or data sent
 * unchanged, and posts them to "updateImage.action". HandleData parses the reply and, on success,
 * saves the returned image time in the database. HandleData or the catch in doInBackground posts
 * the result to mHandler. mHandler then gives the caller what 1 with the time string or what -1
 * with the failed response.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.utils.BitmapUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class UpdateAvatarTask  extends AsyncTask<Object, Void, Object>{
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    
    private Handler handler;
    private String userId;
    /**
     * The server's "img_time", set only on result code "1" and sent to the caller as the success
     * payload.
     */
    private String time;
    
	/** 构造函数 */
	public UpdateAvatarTask(Handler handler,String userId) {
		Log.i("UpdateAvatarTask", "UpdateAvatarTask userId is " + userId);
		this.userId = userId;
        this.handler = handler;
	}
	@Override
	protected void onPreExecute() {
		
	}

	/**
	 * params[0] is the image type and params[1] its data; a missing element throws inside the try,
	 * and the catch turns that into a failure message.
	 */
	@Override
	protected Object doInBackground(Object... params) {
		Log.i("UpdateAvatarTask", "UpdateAvatarTask img_type is " + params[0] + " zx_id is " + userId);
		String url = "updateImage.action";
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try{
			// Type "1" means params[1] is a file path that gets read and Base64-encoded; any other
			// type sends params[1] unchanged.
			if(params[0].equals("1"))
			{
				String data1 = (String)params[1];
				Log.i("UpdateAvatarTask", "data1 is " + data1);
				String data = BitmapUtil.encodeBase64File(data1);
				hmParams.put("zx_id",userId);
				hmParams.put("img_type",params[0]);  
				hmParams.put("img_data",data);		
			}
			else
			{
				hmParams.put("zx_id",userId);
				hmParams.put("img_type",params[0]);  
				hmParams.put("img_data",params[1]);	
			}	
			BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
			showMsg = HandleData(response);
		}catch(Exception e){
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
			mHandler.obtainMessage(1, showMsg).sendToTarget();
		}		
		return showMsg;
	}
	
	/**
	 * Left empty because the outcome reaches the caller only through mHandler.
	 */
	@Override
	protected void onPostExecute(Object result) {

	}
	
	private HashMap<String, Object> getParams() {
		return this.hmParams;
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: {
				Log.i("UpdateAvatarTask", "接收到返回的数据");
				BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
				Message message = new Message();
				if (responese.getError() != HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
					message.what = -1;
					message.obj = responese;
				} else {
					Log.i("UpdateAvatarTask", "发送返回的数据");
					message.what = 1;
					// Success carries the time string, not the response object.
					message.obj = time;
				}
				if (handler != null) {
					handler.sendMessage(message);
				}
				break;
			}
			default:
				break;
			}
		}
	};

    /**
     * Decides the outcome from the first character of "message": "1" stores img_time in time and
     * in the friend record, while 0 and 2 to 5 set failure texts. A code with no branch sets no
     * error. The result is posted to mHandler as well as returned.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
				if (response.getMessage() != null) {
					JSONObject jsontwo = new JSONObject(response.getMessage());
					Log.i("UpdateAvatarTask", "更新图像返回的效果：" + jsontwo);
					//处理返回消息
					String result = jsontwo.getString("message").substring(0,1);
					if(result.equals("0")){
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
						showMsg.setMessage("该用户不存在");
					}else if(result.equals("1")){
						Log.i("UpdateAvatarTask", "服务器返回的数据" + jsontwo.toString());
						time = jsontwo.getString("img_time");
                        DBManager.updateFriendAvatarTime(userId,time);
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

		Message msg = mHandler.obtainMessage();
		msg.what = 1;
		msg.obj = showMsg;
		mHandler.sendMessage(msg);
		return showMsg;
	}
}
