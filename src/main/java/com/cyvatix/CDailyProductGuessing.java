/*
 * Submits a guessed price for one product and reports the result through a toast, the local
 * database and broadcasts. A reply of "1" shows a toast and stores the guess for the product
 * through DBManager. Any other code broadcasts "ADMITPRICEFAIL". An empty or unparseable reply, or
 * a network error, broadcasts "CHECKNETWORK".
 */
package com.cyvatix;

import android.content.Context;
import android.content.Intent;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title : CDailyProductGuessing.java
 * @package : com.cyvatix
 * @description: 每日一猜提交价格
 */
public class CDailyProductGuessing extends RennoTro {

	private String Tag = "CDailyProductGuessing";

	private String Action = CircleActions.GUESSPRODUCTPRICE;

	/**
	 * Used only to send the failure broadcasts, so it must be non-null whenever a request can
	 * fail.
	 */
	private Context context;

	private Map<String, String> params;

	private String guessPrice, productId, resultCode;

	public CDailyProductGuessing(Context context, String guessPrice, String productId) {
		this.guessPrice = guessPrice;
		this.productId = productId;
		this.context = context;
		params = CircleBaseMap.getMap();
		this.params.put("price", this.guessPrice);
		this.params.put("product_id", this.productId);
	}

	@Override
	public void onSuccess(String response) {
		// An empty body is treated the same as a missing one and leads to the network broadcast.
		if (response != null && !"".equals(response)) {
			EvvoVio.circleLog(Tag, response);
			JSONObject JsonResult;
			try {
				JsonResult = new JSONObject(response);
				resultCode = JsonResult.getString("message");

				if (resultCode.equals("1")) {
					EvvoVio.circleToast("ss", "每日一猜提交价格成功。");
					DBManager.updateProductPrice(productId, guessPrice);
				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					Intent intent = new Intent("ADMITPRICEFAIL");
					context.sendBroadcast(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Intent intent = new Intent("CHECKNETWORK");
				context.sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent("CHECKNETWORK");
			context.sendBroadcast(intent);
		}

	}

	@Override
	public void onFail(VolleyError volleyError) {
		EvvoVio.circleLog(Tag, "返回为空");
		Intent intent = new Intent("CHECKNETWORK");
		context.sendBroadcast(intent);
	}

	public void excute() {
		String tag = Tag + "_" + Action;
		executeVolleyPost(null, Action, tag, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}

}
