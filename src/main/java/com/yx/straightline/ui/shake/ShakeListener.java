package com.yx.straightline.ui.shake;

/**
 * 摇一摇的动画播完：开始寻找惊喜
 */
public interface ShakeListener {
    void onShake();
}
