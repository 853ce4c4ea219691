package com.cyvatix;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取每日一猜竞猜商品的详情（productInfoIsGuess.action，参数 product_id）。
 * 返回：message, ProductName, Phase, StartTime, Info（商品介绍，HTML）, MaxPrice, MinPrice,
 * ImgList（商品图片地址数组，第一张作列表卡片的图）。
 * 存入数据库（商品详情、图片、每日一猜列表里的竞猜卡片），并在最近聊天里加一条每日一猜消息。
 * 没有 context 和 handler，结果只进数据库。
 */
public class CGetProductById extends RennoTro {

	private String Tag = "CGetProductById";
	private String Action = CircleActions.GUESSPRODUCTBYID;
	private Map<String, String> params;
	private String resultCode;
	private String productId;

	public CGetProductById(String productId) {
		this.productId = productId;
		params = CircleBaseMap.getMap();
		params.put("product_id", productId);
	}

	public void excute() {
		String currTag = Tag + "_" + Action;
		executeVolleyPost(null, Action, currTag, params);
	}

	@Override
	public void onSuccess(String response) {
		if (response == null) {
			return;
		}
		EvvoVio.circleLog(Tag, response);
		try {
			JSONObject origJson = new JSONObject(response);
			resultCode = origJson.getString("message");
			if (!"1".equals(resultCode)) {
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				return;
			}
			// 推送和列表拉取可能同时要求同一个商品，已存过的不再存
			if (DBManager.queryGuessProductisExist(productId)) {
				return;
			}
			List<String> images = new ArrayList<String>();
			JSONArray imgList = origJson.getJSONArray("ImgList");
			for (int i = 0; i < imgList.length(); i++) {
				images.add(imgList.getString(i));
			}
			String productName = origJson.getString("ProductName");
			String startTime = origJson.getString("StartTime");
			DBManager.insertGuessProduct(productId, productName, origJson.getString("Phase"), startTime,
					origJson.getString("Info"), origJson.getString("MaxPrice"),
					origJson.getString("MinPrice"), images);

			// 最近聊天里每日一猜一行显示新商品
			RecentChatInfo recentChatInfo = new RecentChatInfo();
			recentChatInfo.setUserId(CommonUtil.GUESS);
			recentChatInfo.setType("0");
			recentChatInfo.setMessage("今日竞猜：" + productName);
			recentChatInfo.setDate(startTime);
			recentChatInfo.setAvate("");
			recentChatInfo.setQuantity("0");
			recentChatInfo.setUsername("每日一猜");
			recentChatInfo.setMessageType("0");
			DBManager.insertRecentChatInfo(recentChatInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag, error.toString());
	}
}
