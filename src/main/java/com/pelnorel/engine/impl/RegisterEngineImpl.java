/*
 * Registers a user by POSTing the RegisterBean's fields as a UTF-8 form to saveRegisterInfo.action
 * under HandleHttper.BASE_URL. A 200 reply is parsed as JSON: its "message" field picks the
 * returned Chinese success or failure word, and its "zx_id" is stored in
 * GlobalParams.registerZXID. Each call builds its own DefaultHttpClient and releases it before
 * returning.
 */
package com.pelnorel.engine.impl;

import android.util.Log;

import com.pelnorel.GlobalParams;
import com.pelnorel.bean.RegisterBean;
import com.pelnorel.engine.RegisterEngine;
import com.yx.straightline.handle.HandleHttper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册实现
 *
 */
public class RegisterEngineImpl implements RegisterEngine{
	
	/**
	 * Rebuilt on each insertUser call; it keeps the last request's parameters until the next call.
	 */
	private List<NameValuePair> parms;
	/**
	 * Static, so one value is shared by all instances and overwritten on every call.
	 */
	private static String url = "";
	
	@Override
	public String insertUser(RegisterBean registerBean)
			throws ClientProtocolException, IOException {
		
		String statusString = "";
    	String message = "";
    	
    	HttpClient client = new DefaultHttpClient();
    	parms = new ArrayList<NameValuePair>();
    	url  = HandleHttper.BASE_URL+"saveRegisterInfo.action";
    	//新增请求参数
		parms.add(new BasicNameValuePair("username", registerBean.getUsername()));
		parms.add(new BasicNameValuePair("password", registerBean.getPassword()));
		parms.add(new BasicNameValuePair("imei", registerBean.getImei()));
		parms.add(new BasicNameValuePair("sim", registerBean.getSim()));
		parms.add(new BasicNameValuePair("nickname", registerBean.getNickname()));
		// Travels as an ordinary form field named httpRequest alongside the user data.
		parms.add(new BasicNameValuePair("httpRequest", "post"));
    	
		HttpPost httpPost = new HttpPost(url);
    	try {
    	httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
    	HttpResponse httpResponse = client.execute(httpPost);

    	// Only a non-200 reply clears GlobalParams.isInsert; the 200 path leaves it alone.
    	// The connection manager is shut down on every path.
    	if(httpResponse.getStatusLine().getStatusCode() == 200)
    	{
    		String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
        	Log.i("HttPost",strResult);
        	/*****解析数据*****/
    		if(strResult != null)
    		{
    			JSONObject jsonObject = null;
    			try
    			{
    				jsonObject = new JSONObject(strResult);
    				// message is read before zx_id, so if "message" is "1" but "zx_id" is absent,
    				// getString throws after statusString is set: the call still returns success
    				// and registerZXID keeps its old value.
    				statusString = jsonObject.getString("message");
    				GlobalParams.registerZXID = jsonObject.getString("zx_id");
    				
    			} catch (JSONException e)
    			{
    				e.printStackTrace();
    			}

    			// Only the exact string "1" counts as success; e.g. "0", or a body whose "message"
    			// key is missing (statusString stays ""), returns 失败.
    			if("1".equals(statusString))
    				message = "成功";
    			else
    				message = "失败";
    			
    		}
    	}else
    	{
    		GlobalParams.isInsert = false;
    		client.getConnectionManager().shutdown();
    		message = "失败";
    	}
    	// Exceptions from form encoding or execute skip this return and propagate after the
    	// finally block releases the client.
    	return message;
    	} finally {
    		client.getConnectionManager().shutdown();
    	}
	}
}
