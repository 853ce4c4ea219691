package com.yx.straightline.ui.mall;

/**
 * 商城登录的结果：成功时 msg 为商城的 sessionId，失败时为原因
 */
public interface LoginCallback {
    void onSuccess(String msg);

    void onFailure(String msg);
}
