package com.yx.straightline.dailyguess;

/**
 * 每日一猜活动列表的“开奖”页：已收到的开奖卡片（type "1"），点击进入中奖名单
 */
public class WinnerFragment extends GuessFragment {

    public WinnerFragment() {
        super("1");
    }
}
