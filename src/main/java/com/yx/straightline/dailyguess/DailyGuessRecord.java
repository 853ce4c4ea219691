package com.yx.straightline.dailyguess;

import org.json.JSONObject;

/**
 * 更多活动列表的一条：Type "0" 活动网页（ContentId 为内容 id），"1" 一期开奖（ContentId 为商品 id）
 */
public class DailyGuessRecord {
    private String type, contentId, title, phase, productId, productName, price, guessPrice, imgUrl, linkAddr,
            publishTime, rewardCoin, result;

    public DailyGuessRecord(JSONObject json) {
        type = json.optString("Type");
        contentId = json.optString("ContentId");
        title = json.optString("Title");
        phase = json.optString("Phase");
        productId = json.optString("ProductId");
        productName = json.optString("ProductName");
        price = json.optString("Price");
        guessPrice = json.optString("GuessPrice");
        imgUrl = json.optString("ImgUrl");
        linkAddr = json.optString("LinkAddr");
        publishTime = json.optString("PublishTime");
        rewardCoin = json.optString("RewardCoin");
        result = json.optString("Result");
    }

    public String getType() { return type; }
    public String getContentId() { return contentId; }
    public String getTitle() { return title; }
    public String getPhase() { return phase; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getPrice() { return price; }
    public String getGuessPrice() { return guessPrice; }
    public String getImgUrl() { return imgUrl; }
    public String getLinkAddr() { return linkAddr; }
    public String getPublishTime() { return publishTime; }
    public String getRewardCoin() { return rewardCoin; }
    public String getResult() { return result; }
}
