package com.yx.straightline.ui.msg.view.newheadimage;

import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;

/**
 * 各页面共用的回调登记处。这里只有转发 / 分享选择好友或群的两个回调：
 * 打开选择页的页面登记，选择页（TransmitActivity / TransmitGroupActivity）取出回调
 */
public class HeadImageManager {
    private static HeadImageManager instance;
    private TransmitListener transmitListener;
    private TransmitCallback transmitCallback;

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

    public void addTransmitListener(TransmitListener transmitListener) {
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
}
