/*
 * Fetches the winner list of one guessing product and stores it locally instead of notifying a
 * caller. The product id given to the constructor is both sent as "product_id" and stamped on each
 * stored row. On a "1" result each winner becomes a GuessWinnerInfo row, the list is written
 * through DBManager, and a recent-chat entry announcing the list is inserted. Other codes go to
 * ResultProcessCode, and parse errors store nothing.
 */
package com.cyvatix;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GuessWinnerInfo;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.CommonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 得到中奖名单的信息
 * 
 * 
 */
public class CGetGuessRewardList extends RennoTro {

	private String Tag = "CGetProducInfoByTime";
	private String Action = CircleActions.GUESSREWARDLIST;
	private Map<String, String> params;// 访问服务器的参数
	private String resultCode;
	private String productId;

	public CGetGuessRewardList(String productId) {
		params = CircleBaseMap.getMap();
		this.productId = productId;
		params.put("product_id", productId);

	}

	public void excute() {
		String currTag = Tag + "_" + Action;
		executeVolleyPost(null, Action, currTag, getParams());
	}

	private Map<String, String> getParams() {
		return params;
	}

	@Override
	public void onFail(VolleyError error) {

	}

	@Override
	public void onSuccess(String response) {
		if (response != null) {
			EvvoVio.circleLog(Tag, response);
			try {
				JSONObject origJson = new JSONObject(response);
				resultCode = origJson.getString("message");
				if (resultCode.equals("1")) {
					List<GuessWinnerInfo> winnerInfoList = new ArrayList<GuessWinnerInfo>();
					// CorrectPrice, Time, ProductName, ProductModel and Phase come from the
					// top-level object and are copied onto every row. Only UserId and Nickname
					// vary per winner.
					String correctPrice = origJson.getString("CorrectPrice");
					JSONArray jsonArray = (JSONArray) origJson
							.get("guessProductWinnersList");
					// For example, three winners yield three rows. An empty array yields one
					// placeholder row whose user id and nickname are "-1", so the product's
					// correct price and phase are still stored.
					if (jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonIn = (JSONObject) jsonArray.get(i);
							GuessWinnerInfo guessWinnerInfo = new GuessWinnerInfo();
							guessWinnerInfo.setProductId(productId);
							guessWinnerInfo.setCorrectPrice(correctPrice);
							guessWinnerInfo.setUserId(jsonIn
									.getString("UserId"));
							guessWinnerInfo.setNickname(jsonIn
									.getString("Nickname"));
							guessWinnerInfo.setTime(origJson.getString("Time"));
							guessWinnerInfo.setProductName(origJson
									.getString("ProductName"));
							guessWinnerInfo.setProductModel(origJson
									.getString("ProductModel"));
							guessWinnerInfo.setPhase(origJson
									.getString("Phase"));
							winnerInfoList.add(guessWinnerInfo);
							EvvoVio.circleLog(Tag,
									guessWinnerInfo.toString()
											+ winnerInfoList.size());
						}
					} else {
						GuessWinnerInfo guessWinnerInfo = new GuessWinnerInfo();
						guessWinnerInfo.setTime(origJson.getString("Time"));
						guessWinnerInfo.setProductName(origJson
								.getString("ProductName"));
						guessWinnerInfo.setProductModel(origJson
								.getString("ProductModel"));
						guessWinnerInfo.setPhase(origJson.getString("Phase"));
						guessWinnerInfo.setProductId(productId);
						guessWinnerInfo.setCorrectPrice(correctPrice);
						guessWinnerInfo.setUserId("-1");
						guessWinnerInfo.setNickname("-1");
						winnerInfoList.add(guessWinnerInfo);
					}
					// Any missing key above throws JSONException before this point, so a partial
					// response stores neither the winners nor the chat entry.
					DBManager.insertWinnerList(winnerInfoList);

					// The announcement uses CommonUtil.GUESS as its user id and is dated with the
					// response's Time.
					RecentChatInfo recentChatInfo = new RecentChatInfo();
					recentChatInfo.setUserId(CommonUtil.GUESS);
					recentChatInfo.setType("0");
					recentChatInfo.setMessage("中奖名单公布啦");
					recentChatInfo.setDate(origJson.getString("Time"));
					recentChatInfo.setAvate("");
					recentChatInfo.setQuantity("0");
					recentChatInfo.setUsername("每日一猜");
					recentChatInfo.setMessageType("0");
					DBManager.insertRecentChatInfo(recentChatInfo);

				} else {
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
