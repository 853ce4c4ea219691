package com.yx.straightline.ui.msg.view.newheadimage;

/**
 * 某个用户的头像地址更新了
 */
public interface HeadImageListener {
    void onHeadImageChanged(String userId, String url);
}
