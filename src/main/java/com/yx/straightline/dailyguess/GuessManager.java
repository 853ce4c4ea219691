package com.yx.straightline.dailyguess;

import android.content.Context;

import com.android.volley.VolleyError;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 更多活动列表（guessActivityList.action）：内存中的一份列表，新拉到的条目按 Type+ContentId 去重并入；
 * 开奖条目的开奖信息与中奖名单存入本地库（ShowRewardListActivity 从库里读）
 */
public class GuessManager {
    private static GuessManager instance;
    private final List<DailyGuessRecord> records = new ArrayList<DailyGuessRecord>();
    private GuessCallback callback;
    /** 已有的最早一期，上拉时从它往前拉 */
    private String oldestPhase = "";

    public static synchronized GuessManager getInstance() {
        if (instance == null) {
            instance = new GuessManager();
        }
        return instance;
    }

    public List<DailyGuessRecord> getRecords() {
        return records;
    }

    public void setCallback(GuessCallback callback) {
        this.callback = callback;
    }

    /** 列表排好序后记下最早一期 */
    public void onRecordsLoaded() {
        for (DailyGuessRecord r : records) {
            try {
                if (oldestPhase.length() == 0 || Integer.parseInt(r.getPhase()) < Integer.parseInt(oldestPhase)) {
                    oldestPhase = r.getPhase();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    public void requestNewest(Context context) {
        request(context, "");
    }

    public void requestRefresh(Context context) {
        request(context, "");
    }

    public void requestMore(Context context) {
        request(context, oldestPhase);
    }

    private void request(Context context, String beforePhase) {
        Map<String, String> params = CircleBaseMap.getMap();
        params.put("phase", beforePhase);
        params.put("count", "10");
        new RennoTro() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (!"1".equals(json.getString("message"))) {
                        fail();
                        return;
                    }
                    JSONArray list = json.getJSONArray("activityList");
                    for (int i = 0; i < list.length(); i++) {
                        add(list.getJSONObject(i));
                    }
                    if (callback != null) {
                        callback.onSuccess();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    fail();
                }
            }

            @Override
            public void onFail(VolleyError volleyError) {
                fail();
            }
        }.executeVolleyPost(context, "guessActivityList.action", "GuessManager", params);
    }

    private void fail() {
        if (callback != null) {
            callback.onFailure();
        }
    }

    private void add(JSONObject json) throws Exception {
        DailyGuessRecord record = new DailyGuessRecord(json);
        for (DailyGuessRecord r : records) {
            if (r.getType().equals(record.getType()) && r.getContentId().equals(record.getContentId())) {
                return;
            }
        }
        records.add(record);
        if (!"1".equals(record.getType())) {
            return;
        }
        String productId = record.getContentId();
        if (!DailyGuessDB.isPublishExist(productId)) {
            RewardModel model = new RewardModel();
            model.setPhase(record.getPhase());
            model.setProductId(productId);
            model.setProductName(record.getProductName());
            model.setPrice(record.getPrice());
            model.setImgUrl(record.getImgUrl());
            model.setLinkAddr(record.getLinkAddr());
            model.setBackStyle(json.optString("BackStyle", "0"));
            model.setPublishTime(record.getPublishTime());
            model.setRewardCoin(record.getRewardCoin());
            List<RewardModel> publish = new ArrayList<RewardModel>();
            publish.add(model);
            DailyGuessDB.savePublishList(publish);
        }
        JSONArray winners = json.optJSONArray("Winners");
        if (winners != null && winners.length() > 0 && !DailyGuessDB.isWinnerListExist(productId)) {
            List<WinnerItem> items = new ArrayList<WinnerItem>();
            for (int i = 0; i < winners.length(); i++) {
                JSONObject w = winners.getJSONObject(i);
                WinnerItem item = new WinnerItem();
                item.setProductId(productId);
                item.setUserId(w.getString("UserId"));
                item.setNickName(w.getString("Nickname"));
                item.setAvatar(w.optString("Avatar"));
                item.setGuessPrice(w.optString("GuessPrice"));
                items.add(item);
            }
            DailyGuessDB.saveWinnerList(items);
        }
    }
}
