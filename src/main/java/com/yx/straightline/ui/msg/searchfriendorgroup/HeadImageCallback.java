package com.yx.straightline.ui.msg.searchfriendorgroup;

/**
 * 搜索用户的开始与结束（SearchFriendOrGroupActivity 显示、关闭等待框）
 */
public interface HeadImageCallback {
    void onStart();

    void onFinish();
}
