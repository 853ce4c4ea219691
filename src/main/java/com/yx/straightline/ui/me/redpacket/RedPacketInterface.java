/*
 * Callbacks for the three outcomes of opening a red packet: success, failure, cancel.
 */
package com.yx.straightline.ui.me.redpacket;

/**
 * 拆红包接口
 */
public interface RedPacketInterface {
    void OnOpenRedPacketSuccess();

    void OnOpenRedPacketFail();

    void OnOpenRedPacketCancel();
}
