/*
 * Fetches the recommended-group catalogue for a user, turns the reply into a list of category
 * Cards that each hold BaseCard entries, stores that list in the shared LruCache from
 * NickNameCache, and then tells the caller's Handler. getAllRecommendGroup saves the caller's
 * Handler and starts the request with myHandler as the reply target. myHandler gets 6 on success
 * or -6 on failure and answers the caller with 7 or -7. Because the instance is a lazily made
 * singleton, the caller Handler field holds only the most recent caller.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.cyvatix.CGetAllRecommendGroup;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.multichat.MyCard.BaseCard;
import com.yx.straightline.ui.msg.multichat.MyCard.Card;
import com.yx.straightline.utils.NickNameCache;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取所有的推荐群的信息
 * 
 */
public class GetAllRecommendGroupInfoList {

	private static GetAllRecommendGroupInfoList getAllRecommendGroupInfoList;
	private String Tag = "GetAllRecommendGroupInfoList";
	private ArrayList<Card> mCards;// 所有的推荐圈子列表
	private LruCache<String, Object> cardCache;
	/**
	 * Handler of the latest getAllRecommendGroup caller; replies 7 and -7 go only to it.
	 */
	private Handler handler;

	public static GetAllRecommendGroupInfoList getInstance() {
		if (getAllRecommendGroupInfoList == null) {
			getAllRecommendGroupInfoList = new GetAllRecommendGroupInfoList();
		}
		return getAllRecommendGroupInfoList;
	}

	private GetAllRecommendGroupInfoList() {
	}

	/**
	 * 通过用户id获取所有的推荐群信息
	 * 
	 * @param userId
	 */
	public void getAllRecommendGroup(Handler handler, String userId) {
		this.handler = handler;
		EvvoVio.circleLog(Tag, "获取所有的推荐群信息" + userId);
		CGetAllRecommendGroup cGetAllRecommendGroup = new CGetAllRecommendGroup(
				null, myHandler, userId, 6, -6);
		cGetAllRecommendGroup.excute();
	}

	/**
	 * Created with the no-argument Handler constructor when the singleton is built, so replies run
	 * on the Looper of the thread that first called getInstance.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 6:// 获取系统推荐群的信息成功
				// A fresh list is made for each reply, so cards from an earlier fetch never mix
				// with the new ones.
				mCards = new ArrayList<Card>();
				cardCache = NickNameCache.getInstance().getPhoneInfo();
				EvvoVio.circleLog(Tag, "获取推荐群信息成功" + msg.obj);
				// 将推荐群的信息放入cache中
				JSONObject obj = (JSONObject) msg.obj;
				JSONArray jsonArray = null;
				try {
					jsonArray = obj.getJSONArray("groupBaseInfoList");
					Card card = null;
					BaseCard mBaseCard = null;
					Log.i(Tag, "拉取的推荐群的个数：        " + jsonArray.length());
					// Each element of groupBaseInfoList becomes one category Card; only its Name
					// comes from the reply, and its other fields are set to empty text or 0.
					for (int i = 0; i < jsonArray.length(); i++) {
						card = new Card();
						JSONObject object = (JSONObject) jsonArray.get(i);
						card.setName(object.getString("Name"));
						card.setCount("");
						card.setGroupId("");
						card.setIntroduction("");
						card.setmDrawable(0);
						card.setIsEnjoy("");
						card.setMaxCount("");
						JSONArray jsonArray1 = object
								.getJSONArray("groupInfoList");
						Log.i(Tag,
								"拉取的" + object.getString("Name") + "的个数：        "
										+ jsonArray1.length());
						for (int j = 0; j < jsonArray1.length(); j++) {
							mBaseCard = new BaseCard();
							JSONObject object1 = (JSONObject) jsonArray1.get(j);
							// An empty GroupName is shown as "无", and an empty GroupRemark gives
							// an empty introduction.
							if (object1.getString("GroupName") == null) {
								mBaseCard.setName("无");
							} else {
								if (object1.getString("GroupName").equals("")) {
									mBaseCard.setName("无");
								} else {
									mBaseCard.setName(object1
											.getString("GroupName"));
								}
							}
							if (object1.getString("GroupRemark") == null) {
								mBaseCard.setIntroduction("");
							} else {
								if (object1.getString("GroupRemark")
										.equals("")) {
									mBaseCard.setIntroduction("");
								} else {
									mBaseCard.setIntroduction(object1
											.getString("GroupRemark"));
								}
							}
							mBaseCard.setCount(object1
									.getString("GroupMemberNum"));
							mBaseCard.setMaxCount(object1
									.getString("MaxNumAllowed"));
							mBaseCard.setGroupId(object1.getString("GroupId"));
							mBaseCard.setmDrawable(R.drawable.group_head3);
							// isEnjoy is "1" when DBManager.queryGroupInfo1 reports this group id
							// and "0" otherwise.
							if (DBManager.queryGroupInfo1(object1
									.getString("GroupId"))) {
								mBaseCard.setIsEnjoy("1");
							} else {
								mBaseCard.setIsEnjoy("0");
							}
							card.appendCard(mBaseCard);
						}
						mCards.add(card);
					}
					// With zero categories the cache is left untouched, so an earlier list stays
					// under the key. Otherwise the key is loginZXID plus "推荐群", e.g. "1001推荐群" for
					// user 1001.
					if (mCards.size() > 0) {
						if (cardCache.get(GlobalParams.loginZXID + "推荐群") != null) {// 根据用户id获取圈子;
							cardCache.remove(GlobalParams.loginZXID + "推荐群");// 根据用户id移除圈子
						}
						cardCache.put(GlobalParams.loginZXID + "推荐群", mCards);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(Tag, "json解析失败");
				}
				// Sent after the try block, so the caller gets 7 even when JSON parsing threw and
				// the cache was not updated.
				if (handler != null) {
					handler.sendEmptyMessage(7);
				}
				break;
			case -6:// 获取系统推荐群信息失败
				if (msg.obj != null) {
					EvvoVio.circleLog(Tag, "返回的错误码:" + msg.obj);
				}
				if (handler != null) {
					handler.sendEmptyMessage(-7);
				}
				break;
			default:
				break;
			}
		};
	};

}
