package com.yx.straightline.ui.msg.verifyapplication;

/**
 * 新的好友页一行上的操作：同意、点击、长按
 */
public interface ApplicationListener {
    void onAccept(ApplicationInfo applyInfo);

    void onItemClick(ApplicationInfo applyInfo);

    void onItemLongClick(ApplicationInfo applyInfo);
}
