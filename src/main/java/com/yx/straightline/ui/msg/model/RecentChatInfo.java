package com.yx.straightline.ui.msg.model;

/**
 * 最近聊天列表的一项，对应 recent_chat 表：type "0" 单聊、其余为群；
 * reservedsecond 存群消息发送者的 id（reservedfirst 列）；messageType 为最后一条消息的类型。
 */
public class RecentChatInfo {
    private String userId;
    private String type;
    private String message;
    private String date;
    private String avate;
    private String quantity;
    private String username;
    private String reservedsecond;
    private String messageType;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAvate() {
        return avate;
    }

    public void setAvate(String avate) {
        this.avate = avate;
    }

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getReservedsecond() {
        return reservedsecond;
    }

    public void setReservedsecond(String reservedsecond) {
        this.reservedsecond = reservedsecond;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
