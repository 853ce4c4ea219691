/*
 * Fetches the current count for one product, caches it and notifies the app by broadcast. The
 * constructor adds product_id to the base map and excute posts it. When message is "1", onSuccess
 * stores the num field in GlobalParams.getNumCache() under the product id and sends an
 * UPDATE_GUESS_NUM broadcast through MainApplication.
 */
package com.cyvatix;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.ui.main.MainApplication;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CProductCurrentNum extends RennoTro{

	private String Tag = "CProductCurrentNum";
	private String Action = CircleActions.GETPRODUCTCURRENTINFO;

	/**
	 * Initialized at declaration so the map exists before the constructor puts product_id into it.
	 */
	private Map<String, String> params = CircleBaseMap.getMap();
	private String productId;
	private String resultCode;
	
	public CProductCurrentNum(String productId){
		this.productId = productId;
		params.put("product_id", productId);		
	}
	 
	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject jsonObjects = new JSONObject(response);
				resultCode = jsonObjects.getString("message");
				if(resultCode.equals("1")){
					// The cache is written before the broadcast is sent, so receivers that read it
					// on that broadcast see the new value.
					GlobalParams.getNumCache().put(productId, jsonObjects.getString("num"));
					Intent intent = new Intent(BroadCastCount.UPDATE_GUESS_NUM);
					MainApplication.getInstance().sendBroadcast(intent);
				} else {
					ResultProcessCode.resultCode(Tag+"_"+Action, resultCode);
				}
			} catch (JSONException e) { 
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFail(VolleyError error) {

	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(null, Action, tag, getParams());		
	}
	
	/**
	 * 获取上传参数拼接信息
	 * @return
	 */
	private Map<String, String> getParams() {
		return params;
	}

}
