/*
 * Asks the server for a coin count and posts it to a Handler as a String. The request adds no
 * parameter of its own, so it sends only the map from CircleBaseMap. onSuccess or onFail hands off
 * to one of two helpers. One wraps coinCount with the caller's success code, the other wraps
 * resultCode with the fail code.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function 获取圆币数量
 *
 */
public class CGetCircleCoin extends RennoTro{

	private Map<String, String> params;
	private String resultCode;
	private static String Tag = "CGetCircleCoin";
	private String Action = CircleActions.GETMYCIRCLECOIN;
	private Context context;
	private Handler handler;
	private int success,fail;
	/**
	 * Overwritten from the coin key only when message is "1"; the failure helper never reads it.
	 */
	private String coinCount = "";
	
	public CGetCircleCoin(Context context,Handler handler,int success,int fail){
		this.context = context;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
		montageParams();
	}
	
	/**
	 * msg组装
	 */
	private void montageParams(){
		params = CircleBaseMap.getMap();
	}
	
	public void excute(){
		String tag = Tag + "_" + Action;
		this.executeVolleyPost(context, Action, tag, getParams());
	}

	private Map<String, String> getParams(){
		return params;
	}
	
	@Override
	public void onSuccess(String result) {
		if(result!=null){
			EvvoVio.circleLog(Tag, result);
			try {
				JSONObject origJson = new JSONObject(result);
				resultCode = origJson.getString("message");
				// Only the string "1" counts as success. coin is read with getString, so a numeric
				// JSON value still arrives as its text form.
				if("1".equals(resultCode)){
					coinCount = origJson.getString("coin");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// -2 flags a body that failed to parse or lacks message or coin.
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}else{
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}
	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		// A network error reports -1 without calling ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();
	}

	/**
	 * 发送成功的消息
	 */
	private void sendToSuccessMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = success;
			message.obj = coinCount;
			handler.sendMessage(message);
		}
	}
	
	/**
	 * 发送失败的消息
	 */
	private void sendToFailMessage(){
		if(handler!=null){
			Message message = Message.obtain();
			message.what = fail;
			message.obj = resultCode;
			handler.sendMessage(message);
		}
	}
	
}
