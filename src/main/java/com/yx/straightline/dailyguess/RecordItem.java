package com.yx.straightline.dailyguess;

/**
 * 中奖记录一行（winnerRecordTable）
 */
public class RecordItem {
    private String date, productName, price, imgUrl, rewardCoin;

    public RecordItem(String date, String productName, String price, String imgUrl, String rewardCoin) {
        this.date = date;
        this.productName = productName;
        this.price = price;
        this.imgUrl = imgUrl;
        this.rewardCoin = rewardCoin;
    }

    public String getDate() { return date; }
    public String getProductName() { return productName; }
    public String getPrice() { return price; }
    public String getImgUrl() { return imgUrl; }
    public String getRewardCoin() { return rewardCoin; }
}
