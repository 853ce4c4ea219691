package com.yx.straightline.entity;

/**
 * 每日一猜某一商品的一条中奖记录，对应 daily_guess_winners 表；无人中奖时 userId 为 "-1"。
 */
public class GuessWinnerInfo {
    private String productId;
    private String correctPrice;
    private String userId;
    private String nickname;
    private String time;
    private String productName;
    private String productModel;
    private String phase;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getCorrectPrice() {
        return correctPrice;
    }

    public void setCorrectPrice(String correctPrice) {
        this.correctPrice = correctPrice;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductModel() {
        return productModel;
    }

    public void setProductModel(String productModel) {
        this.productModel = productModel;
    }

    public String getPhase() {
        return phase;
    }

    public void setPhase(String phase) {
        this.phase = phase;
    }

    @Override
    public String toString() {
        return "GuessWinnerInfo{productId=" + productId + ", correctPrice=" + correctPrice + ", userId=" + userId + ", nickname=" + nickname + ", time=" + time + ", productName=" + productName + ", productModel=" + productModel + ", phase=" + phase + "}";
    }
}
