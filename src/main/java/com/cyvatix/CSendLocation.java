/*
 * Reports the device's latitude, longitude and address to the server as a POST, and stores the
 * address in GlobalParams.address once the reply's message field is "1". The constructor builds
 * the request map a single time, so excute() only sends what was captured at construction. Replies
 * come back through onSuccess or onFail, and both only log failures. onSuccess also passes server
 * codes, JSON parse errors (-2) and null replies (-1) to ResultProcessCode.
 */
package com.cyvatix;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送位置信息异步任务
 * @说明
 * 1.调用excute()方法执行异步
 *
 */
public class CSendLocation extends RennoTro {


	private String Tag = "CSendLocation";

	// 动作
	private String Action = CircleActions.LOCATIONINSERTMAP;
	// 上下文
	private Context context;
	//地址
	private String address;
	// 经度
	private String longitude;
	// 纬度
	private String latitude;
	//请求参数
	private Map<String, String> params;

	// 返回码
	private String resultCode;

	/**
	 * 描述：
	 * 含参数的构造器，
	 * 			发送位置长经纬度和地址信息，
	 * 			执行连接服务器之前的准备工作
	 *
	 */
	public CSendLocation(Context context, String latitude,String longitude,
						 String address) {
		this.context = context;
		this.latitude = latitude;
		this.longitude = longitude;
		this.address = address;
		// montageParams reads the fields assigned above, so it must run last;
		// GlobalParams.loginZXID is captured now, not when excute() runs.
		montageParams();
	}

	/**
	 * 拼接请求参数
	 */
	private void montageParams() {
		// 参数封装
		params = CircleBaseMap.getMap();
		params.put("longitude", longitude);
		params.put("latitude",  latitude);
		//我的注册ID
		params.put("zx_id", GlobalParams.loginZXID);
		params.put("address", address);
		// 请求方式
		params.put("httpRequest", "post");
	}

	/**
	 * 描述：执行异步任务
	 */
	public void excute() {
		// 日志名称+动作
		String tag = Tag + "_" + Action;
		// 动作不为空
		if (!"".equals(Action)) {
			// Action is fixed to LOCATIONINSERTMAP, so this guard only skips the request if that
			// constant is empty.
			executeVolleyPost(context, Action, tag, getParams());
		}
	}

	/**
	 * 描述：获取参数
	 *
	 * @return Map<String, String>
	 */
	private Map<String, String> getParams() {
		return params;
	}

	/**
	 * 描述： 执行成功,回掉此方法
	 *
	 * @param result
	 *            String
	 */
	@Override
	public void onSuccess(String result) {
		if (result != null) {
			EvvoVio.circleLog(Tag, result);
			// 此处解析json
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				// A reply without a "message" key throws JSONException here and ends in the -2
				// branch below.
				resultCode = json.getString("message");
				// 1成功
				if ("1".equals(resultCode)) {
					sendToSuccessMessage();
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				// 解析json异常
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);

				sendToFailMessage();
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);

			sendToFailMessage();
		}
	}

	private void sendToSuccessMessage() {
		// Only a confirmed upload overwrites the app-wide address.
		GlobalParams.address = address;
		EvvoVio.circleLog(Tag, "回复成功");

	}

	/**
	 * 描述： 输出失败的返回码
	 */
	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag, "返回的错误码:" + resultCode);

	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, volleyError.toString());
		// A network error reports -1 like a null reply but, unlike onSuccess, does not pass the
		// code to ResultProcessCode.
		resultCode = "-1";
		sendToFailMessage();

	}

}
