package com.yx.straightline.dailyguess;

/**
 * 竞猜商品详情（daily_guess_product 一行）
 */
public class ProductItem {
    private String phase, productId, productName, price, imgUrl, startTime;

    public ProductItem(String phase, String productId, String productName, String price, String imgUrl,
                       String startTime) {
        this.phase = phase;
        this.productId = productId;
        this.productName = productName;
        this.price = price;
        this.imgUrl = imgUrl;
        this.startTime = startTime;
    }

    public String getPhase() { return phase; }
    public String getProductId() { return productId; }
    public String getProductName() { return productName; }
    public String getPrice() { return price; }
    public String getImgUrl() { return imgUrl; }
    public String getLinkAddr() { return ""; }
    public String getBackStyle() { return ""; }
    public String getStartTime() { return startTime; }
    public String getEndTime() { return ""; }
    public String getGuessCount() { return ""; }
    public String getRewardCoin() { return ""; }
}
