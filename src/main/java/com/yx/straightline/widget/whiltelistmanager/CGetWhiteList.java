/*
 * Fetches the white list from the server and replaces the locally stored list with it. The
 * constructor stores the context and the request map, then requestWhiteList posts through the
 * inherited executeVolleyPost. The response is handled by the onSuccess or onFail override. A
 * message of "1" sends the JSON to parseWhiteList, which rebuilds WhiteListDBManager's table;
 * every other outcome is recorded as an error code in resultCode.
 */
package com.yx.straightline.widget.whiltelistmanager;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.evvovio.EvvoVio;

/**
 * 拉白名单
 */
public class CGetWhiteList extends RennoTro {

	private String action = "whiteList.action";
	private String tag = "CGetWhiteList";
	/**
	 * Holds the latest outcome for logErrorCode: the server's message, -2 after a JSON error, or
	 * -1 for a null response or a failed request.
	 */
	private String resultCode;

	private Map<String, String> cache;
	
	private Context context ;
	
	
	public CGetWhiteList(Context context){
		this.context = context;
		initCache();;
	
		
	}

	
	/**
	 * 初始化缓存
	 */
	private void initCache()
	{
		cache = CircleBaseMap.getMap();
	}

	/**
	 * 请求白名单数据
	 */
	public void requestWhiteList()
	{
		// The key becomes "CGetWhiteList_whiteList.action", the same string used when reporting
		// codes to ResultProcessCode.
		String cacheKey = tag +"_"+ action;
		executeVolleyPost(context, action, cacheKey, getCache());
	}

	/**
	 * 获取缓存数据
	 */
	private Map<String, String> getCache()
	{
		return cache;
	}

	@Override
	public void onSuccess(String response)
	{
		if (null != response) {
			EvvoVio.circleLog(tag, response);
			try {
				JSONObject jsob = new JSONObject(response);
				// getString throws JSONException when message is absent, and the catch below turns
				// that into code -2.
				resultCode = jsob.getString("message");
				if ("1".equals(resultCode)) {
					parseWhiteList(jsob);
				} else {
					ResultProcessCode.resultCode(tag +"_"+ action, resultCode);
					logErrorCode();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(tag +"_"+ action, resultCode);
				logErrorCode();
			}
		} else {
			resultCode = "-1";
			ResultProcessCode.resultCode(tag +"_"+ action, resultCode);
			logErrorCode();
		}
	}

	@Override
	public void onFail(VolleyError volleyError)
	{
		// This code is only logged; unlike the failure paths in onSuccess, nothing is passed to
		// ResultProcessCode.
		resultCode = "-1";
		logErrorCode();
	}

	
	/**
	 * 解析白名单数据
	 */
	private void parseWhiteList(JSONObject jsob)
	{
		try {
			JSONArray blacklist = jsob.getJSONArray("whitelist");
			if (blacklist.length() > 0) {
				// Every entry is parsed before the table is cleared, so a missing name, url or
				// type aborts with the stored rows untouched.
				List<WhiteListItem> temp = new ArrayList<WhiteListItem>();
				for (int i = 0; i < blacklist.length(); i++) {
					JSONObject json = blacklist.getJSONObject(i);

					WhiteListItem item = new WhiteListItem();
					item.setName(json.getString("name"));
					item.setUrl(json.getString("url"));
					item.setType(json.getString("type"));
					temp.add(item);
				}
				WhiteListDBManager.clearWhiteList();
				WhiteListDBManager.insertWhiteList(temp);
				
				EvvoVio.circleLog(tag, "获取白名单成功");	
			} else {
				// An empty array leaves the existing rows in place rather than clearing them.
				EvvoVio.circleLog(tag, "白名单数据为空");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void logErrorCode()
	{
		EvvoVio.circleLog(tag, "错误码：" + resultCode);
	}
}
