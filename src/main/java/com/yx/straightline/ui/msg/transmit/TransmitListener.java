package com.yx.straightline.ui.msg.transmit;

import com.yx.straightline.ui.msg.messagefragment.ContactInfo;

/**
 * 转发 / 分享时选中了一位好友
 */
public interface TransmitListener {
    void onContactSelected(ContactInfo contactInfo);
}
