package com.yx.straightline.ui.msg.view.newheadimage;

import com.yx.straightline.ui.msg.searchfriendorgroup.HeadImageCallback;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.verifyapplication.ApplicationListener;
import com.yx.straightline.ui.msg.verifyapplication.HeadActionListener;

/**
 * 各页面共用的回调登记处。这里只有转发 / 分享选择好友或群的两个回调：
 * 打开选择页的页面登记，选择页（TransmitActivity / TransmitGroupActivity）取出回调
 */
public class HeadImageManager {
    private static HeadImageManager instance;
    private TransmitListener transmitListener;
    private TransmitCallback transmitCallback;
    private ApplicationListener applicationListener;
    private HeadActionListener headActionListener;
    private HeadImageCallback callback;
    private HeadImageListener headImageListener;

    public static synchronized HeadImageManager getInstance() {
        if (instance == null) {
            instance = new HeadImageManager();
        }
        return instance;
    }

    public TransmitListener getTransmitListener() {
        return transmitListener;
    }

    public void setTransmitListener(TransmitListener transmitListener) {
        this.transmitListener = transmitListener;
    }

    public void setContactListener(TransmitListener transmitListener) {
        setTransmitListener(transmitListener);
    }

    public TransmitListener getTransmitContactListener() {
        return transmitListener;
    }

    public TransmitCallback getTransmitCallback() {
        return transmitCallback;
    }

    public void setTransmitCallback(TransmitCallback transmitCallback) {
        this.transmitCallback = transmitCallback;
    }

    public void setGroupListener(TransmitCallback transmitCallback) {
        setTransmitCallback(transmitCallback);
    }

    public void setOnTransmitCallback(TransmitCallback transmitCallback) {
        setTransmitCallback(transmitCallback);
    }

    public TransmitCallback getTransmitGroupListener() {
        return transmitCallback;
    }

    /* 新的好友页：行上的操作、申请处理的结果 */
    public ApplicationListener getApplicationListener() {
        return applicationListener;
    }

    public void setApplicationListener(ApplicationListener applicationListener) {
        this.applicationListener = applicationListener;
    }

    public HeadActionListener getHeadActionListener() {
        return headActionListener;
    }

    public void setHeadActionListener(HeadActionListener headActionListener) {
        this.headActionListener = headActionListener;
    }

    public void setListener(HeadActionListener headActionListener) {
        setHeadActionListener(headActionListener);
    }

    /* 搜索用户的开始与结束（UserInfoOpener） */
    public HeadImageCallback getCallback() {
        return callback;
    }

    public void setCallback(HeadImageCallback callback) {
        this.callback = callback;
    }

    /* 头像地址更新（NewShowOtherInfo 点头像时清掉） */
    public void setListener(HeadImageListener headImageListener) {
        this.headImageListener = headImageListener;
    }

    /* 商城登录（FxService）：商城会话就是登录时服务器给的 sessionId */
    public void loginShop(com.yx.straightline.ui.mall.LoginCallback loginCallback) {
        String sessionId = com.yx.straightline.utils.PreferenceUtils.getString(
                com.yx.straightline.ui.main.MainApplication.getInstance(), "sessionId");
        if (sessionId != null && sessionId.length() > 0) {
            loginCallback.onSuccess(sessionId);
        } else {
            loginCallback.onFailure("未登录");
        }
    }
}
