package com.yx.straightline.ui.me.luckypan;

/**
 * 转盘停下后的回调：result 为中奖的格子序号，-1 表示摇奖失败
 */
public interface LuckyPanCallback {
    void onResult(int result);
}
