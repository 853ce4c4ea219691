package com.yx.straightline.dailyguess;

/**
 * 更多活动列表请求的结果
 */
public interface GuessCallback {
    void onSuccess();

    void onFailure();
}
