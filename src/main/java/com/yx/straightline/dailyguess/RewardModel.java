package com.yx.straightline.dailyguess;

import java.io.Serializable;

/**
 * 一期开奖信息（daily_guess_publish 一行），随 Intent 传给 ShowRewardListActivity
 */
public class RewardModel implements Serializable {
    private String phase, price, productName, productId, imgUrl, linkAddr, backStyle, publishTime, rewardCoin;

    public String getPhase() { return phase; }
    public void setPhase(String phase) { this.phase = phase; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getImgUrl() { return imgUrl; }
    public void setImgUrl(String imgUrl) { this.imgUrl = imgUrl; }
    public String getLinkAddr() { return linkAddr; }
    public void setLinkAddr(String linkAddr) { this.linkAddr = linkAddr; }
    public String getBackStyle() { return backStyle; }
    public void setBackStyle(String backStyle) { this.backStyle = backStyle; }
    public String getPublishTime() { return publishTime; }
    public void setPublishTime(String publishTime) { this.publishTime = publishTime; }
    public String getRewardCoin() { return rewardCoin; }
    public void setRewardCoin(String rewardCoin) { this.rewardCoin = rewardCoin; }

    /** 商品价格（正确价格） */
    public String getProductPrice() { return price; }
    public String getImageUrl() { return imgUrl; }
    /** 卡片背景序号 "0"-"8" */
    public String getBackgroundIndex() { return backStyle; }
    /** 本期奖池 */
    public String getRewardPool() { return rewardCoin; }
}
