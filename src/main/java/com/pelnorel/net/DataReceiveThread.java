/*
 * Sends one reading or setting to the server as a GET request, choosing the endpoint from a type
 * code: "1" for age, "2" for temperature, "3" for three phone numbers packed in temp_data. The
 * reply must be JSON with a "list" entry; the outcome is returned as a Chinese success or failure
 * word and also written to the shared GlobalParams.isInsert flag. run wraps insert and discards
 * its result and exceptions.
 */
package com.pelnorel.net;

import com.pelnorel.GlobalParams;
import com.yx.straightline.handle.HandleHttper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DataReceiveThread {

	/**
	 * Static, so if type is none of "1", "2" or "3", insert does not reassign it and reuses the
	 * URL left by the previous call from any instance, or "" before the first.
	 */
	private static String url = "";
	private String zx_id;
	private String temp_data;
	private String type;
	
	public DataReceiveThread(String zx_id, String temp_data, String type)
	{
		this.zx_id = zx_id;
		this.temp_data = temp_data;
		this.type = type;
	}
	
	/**
	 * Builds the query URL, sends it and maps the reply; a body without a "list" key makes get
	 * throw JSONException to the caller.
	 */
	public String insert()
			throws ClientProtocolException, IOException, JSONException
	{
		String message = "";
    	String statusString = "";
    	HttpClient client = new DefaultHttpClient();
    	try {
    	
    	if("1".equals(type))
    		//设置评估年龄
    		url  = HandleHttper.BASE_URL+"select_age.action?zx_id="+encode(zx_id)+"&age="+encode(temp_data);
    	else if("2".equals(type))
    		//插入耳温数据
    		url  = HandleHttper.BASE_URL+"insertTemperature.action?zx_id="+encode(zx_id)+"&temp_data="+encode(temp_data);
    	else if("3".equals(type))
    	{
    		//上传电话
    		String[] strings = temp_data.split("\\,", -1);
    		// temp_data holds up to three comma-separated numbers, e.g. "a,b,c"; missing or empty
    		// parts are sent empty. Values are URL-encoded in the query.
    		url  = HandleHttper.BASE_URL+"tel_update.action?zx_id="+encode(zx_id)+"&tel_one="+encode(part(strings, 0))+
    				"&tel_two="+encode(part(strings, 1))+"&tel_three="+encode(part(strings, 2));
    	}
		
		//提交get请求
    	HttpGet httpGet = new HttpGet(url);
    	//参数设置utf-8编码
    	httpGet.addHeader("charset", "UTF-8"); 
    	httpGet.addHeader("Accept", "text/json");
    	httpGet.addHeader("Content-Type", "text/html");   
    	
    	HttpResponse httpResponse = client.execute(httpGet);  
		if(httpResponse.getStatusLine().getStatusCode() == 200)
		{
			String strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			/*****解析json数据*****/
			if(strResult != null)
			{
				JSONObject jsonObject = new JSONObject(strResult);
				statusString =  jsonObject.get("list").toString();
				
				// The "list" value is compared as JSON text, so only a one-element array holding
				// 成功 succeeds; e.g. [] or ["成功","x"] set isInsert false and return 失败.
				if("[\"成功\"]".equals(statusString))
				{
					GlobalParams.isInsert = true;
					message = "成功";
				}else
				{
					GlobalParams.isInsert = false;
					message = "失败";
				}
			}
		 }else
		 {
			 GlobalParams.isInsert = false;
			 
			 client.getConnectionManager().shutdown();
			 message = "失败";
		 }
		return message;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * String.valueOf turns a null argument into the text "null" before encoding, so a null zx_id
	 * is sent as that word; spaces become "+", e.g. "a b" gives "a+b".
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Pads short splits: for "123,456" index 2 yields "", so tel_three is sent empty.
	 */
	private static String part(String[] parts, int i) {
		return i < parts.length ? parts[i] : "";
	}
	
	/**
	 * The class extends nothing, so run executes the request on the caller's thread; a
	 * JSONException is dropped silently and I/O errors are only printed.
	 */
	public void run()
	{
		try {
			insert();
		} catch (JSONException e) {
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getType() {
		return type;
	}

	/**
	 * Setters change only what the next insert sends; a request already in progress is unaffected.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getZx_id() {
		return zx_id;
	}

	public void setZx_id(String zx_id) {
		this.zx_id = zx_id;
	}

	public String getTemp_data() {
		return temp_data;
	}

	public void setTemp_data(String temp_data) {
		this.temp_data = temp_data;
	}
}
