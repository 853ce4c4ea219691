package com.yx.straightline.dailyguess;

/**
 * 中奖名单一行（daily_guess_winner_list）
 */
public class WinnerItem {
    private String productId, userId, nickName, avatar, guessPrice, time, rewardCoin;

    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getNickname() { return nickName; }
    public void setNickName(String nickName) { this.nickName = nickName; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getGuessPrice() { return guessPrice; }
    public void setGuessPrice(String guessPrice) { this.guessPrice = guessPrice; }
    public String getTime() { return time; }
    public void setTime(String time) { this.time = time; }
    public String getRewardCoin() { return rewardCoin; }
    public void setRewardCoin(String rewardCoin) { this.rewardCoin = rewardCoin; }
}
