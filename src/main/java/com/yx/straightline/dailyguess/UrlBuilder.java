package com.yx.straightline.dailyguess;

import android.content.Context;

import com.rennotro.CircleBaseUrl;

/**
 * 每日一猜活动与商品的网页地址（服务器地址取自设置）
 */
public class UrlBuilder {
    public static String buildUrl(Context context, String contentId) {
        return CircleBaseUrl.BASE_URL + "files/guessContent_" + contentId + ".html";
    }

    public static String buildProductUrl(Context context, String productId) {
        return CircleBaseUrl.BASE_URL + "files/guess_" + productId + ".html";
    }
}
