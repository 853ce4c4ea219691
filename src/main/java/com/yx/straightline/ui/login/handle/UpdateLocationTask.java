/*
 * Sends the device's latitude, longitude and address, with the logged-in id, to the server's
 * insertMap.action endpoint on a background thread, then turns the JSON reply into a
 * BasicShowMsgResponse. The constructor stores the three values. doInBackground fills the
 * parameter map and posts it. HandleData maps the first character of the reply's "message" field
 * to a status, and on code "1" it also copies the address into GlobalParams.address. onPostExecute
 * leaves the returned result unused.
 */
package com.yx.straightline.ui.login.handle;

import android.os.AsyncTask;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLocationTask extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private String Tag = "UpdateLocationTask";
	private String latitude;
	private String longitude;
	private String address;
	
	public UpdateLocationTask(String latitude ,String longitude , String address){
		EvvoVio.circleLog(Tag, "UpdateLocationTask latitude:"+latitude+"  longitude:"+longitude+" address: "+address);
		this.latitude =latitude;
		this.longitude = longitude;
		this.address = address;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(Object... params) {
		EvvoVio.circleLog(Tag, "UpdateLocationTask doInBackground");
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse(); 
		try {
			hmParams.put("longitude", longitude);
			hmParams.put("latitude", latitude);
			hmParams.put("zx_id", GlobalParams.loginZXID);
			hmParams.put("address", address);
			hmParams.put("httpRequest", "post");
			String url = "insertMap.action";
			BaseHttpResponse response = HandleHttper.executePost(url,getParams(), null);
			showMsg =  HandleData(response);
		} catch (Exception e) {
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
			e.printStackTrace();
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
				// A null message, or a first character outside 0–5, returns showMsg with only the
				// defaults of a new BasicShowMsgResponse.
				if (response.getMessage() != null) {
					JSONObject json = new JSONObject(response.getMessage());
					String result = json.getString("message");
					// Only the first character decides, so a message such as "1ok" counts as code
					// 1.
					result = result.substring(0, 1);
					if (result.equals("1")) {
						showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
						GlobalParams.address = address;
						EvvoVio.circleLog(Tag, "更新后的地址为"+GlobalParams.address);
					} else if (result.equals("0")) {
						// Code 0 only sets extra to -101 and never calls setError, so the error
						// stays at the object's default.
						showMsg.setExtra(-101);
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
				}
			} else {
				showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
				showMsg.setMessage("服务器异常");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
			showMsg.setMessage("发生错误");
		}
		return showMsg;
	}

}
