package com.yx.straightline.ui.medical.history.timeselect;

/**
 * 轮资料列表的接口.
 */
public interface WheelAdapter {

    /**
     * 获取有的项数
     *
     * @return 项目数量
     */
    int getItemsCount();

    /**
     * 获取项<br>
     *
     * @param index 项索引
     * @return 返回的项
     */
    String getItem(int index);

    /**
     * 获取可能的最大项的长度<br>
     *
     * @return 项目长度尽可能地要大
     */
    int getMaximumLength();
}
