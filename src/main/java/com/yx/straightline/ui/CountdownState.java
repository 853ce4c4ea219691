package com.yx.straightline.ui;

/**
 * 短信验证码倒计时的共享状态（秒），所有验证码界面共用。
 * 60 表示还没开始倒计时；倒计时中从 60 逐秒减到 1；结束后为 -1（读到负数的界面把它复位为 60）。
 */
public class CountdownState {

    public static int seconds = 60;
}
