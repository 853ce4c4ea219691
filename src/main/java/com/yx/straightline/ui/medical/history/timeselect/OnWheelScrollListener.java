package com.yx.straightline.ui.medical.history.timeselect;

/**
 * 摇轮刷新的监听器接口
 */
public interface OnWheelScrollListener {

    /**
     * 摇轮屏幕滚动时的回调方法. <br>
     *
     * @param wheel 摇轮
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 摇轮屏幕完成滚动时的<br>
     *
     * @param wheel 摇轮
     */
    void onScrollingFinished(WheelView wheel);

}
