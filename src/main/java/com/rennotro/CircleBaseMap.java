/*
 * Builds the id and access_token pair shared by requests, reading both values from stored
 * preferences.
 */
package com.rennotro;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.HashMap;
import java.util.Map;

public class CircleBaseMap {

	/**
	 * 设置请求http的之前共用的值
	 * 
	 * @return
	 */
	public static Map<String, String> getMap() {
		// userid and access_token must
		Map<String, String> mhasp = new HashMap<String, String>();
		mhasp.put("id", PreferenceUtils.getString(MainApplication.getInstance(), "USERID"));
		String accessToken = PreferenceUtils.getString(MainApplication.getInstance(), "access_token");
		// A null or empty token becomes "0", so the access_token key always carries a non-empty
		// value.
		if(accessToken == null || "".equals(accessToken)){
			accessToken = "0";
		}
		mhasp.put("access_token", accessToken); //must params
		return mhasp;
	}
}
