package com.yx.straightline.ui.me.redpacket;

/**
 * 一个红包（收到的或自己发出的），对应 redpacket_info_table 表；
 * type 0 圈子币红包 1 中驰币红包 2 鲜花红包，isOpen "1" 已打开。
 */
public class RedPacketInfo {
    private String sender;
    private String receiver;
    private String coin;
    private String type;
    private String date;
    private String sendId;
    private String isOpen;
    private String extraInfo;

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getCoin() {
        return coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getIsOpen() {
        return isOpen;
    }

    public void setIsOpen(String isOpen) {
        this.isOpen = isOpen;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
