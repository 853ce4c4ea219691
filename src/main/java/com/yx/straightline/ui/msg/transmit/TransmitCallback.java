package com.yx.straightline.ui.msg.transmit;

import com.yx.straightline.entity.GroupInfo;

/**
 * 转发 / 分享时选中了一个群
 */
public interface TransmitCallback {
    void onGroupSelected(GroupInfo group);
}
