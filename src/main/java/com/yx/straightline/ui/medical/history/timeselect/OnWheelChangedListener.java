package com.yx.straightline.ui.medical.history.timeselect;

/**
 * 滚轮改变时的监听器接口.
 */
public interface OnWheelChangedListener {

    /**
     * 当前元素的改变时调用Callback <br>
     *
     * @param wheel    摇轮
     * @param oldValue 旧值
     * @param newValue 新值
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
