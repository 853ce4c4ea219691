package com.yx.straightline.ui.msg.chatmanager;

/**
 * 单聊消息索引，对应 oneChatMsg_indexTable 的一行，GroupChatIndexBean 在此之上加 groupId。
 */
public class OneChatIndexBean {
    private String userIdA;
    private String userIdB;
    private String messageType;
    private String time;
    private String isReadOrSend;
    private boolean timeSpane;

    public String getUserIdA() {
        return userIdA;
    }

    public void setUserIdA(String userIdA) {
        this.userIdA = userIdA;
    }

    public String getUserIdB() {
        return userIdB;
    }

    public void setUserIdB(String userIdB) {
        this.userIdB = userIdB;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsReadOrSend() {
        return isReadOrSend;
    }

    public void setIsReadOrSend(String isReadOrSend) {
        this.isReadOrSend = isReadOrSend;
    }

    public boolean isTimeSpane() {
        return timeSpane;
    }

    public void setTimeSpane(boolean timeSpane) {
        this.timeSpane = timeSpane;
    }

    @Override
    public String toString() {
        return "OneChatIndexBean{userIdA=" + userIdA + ", userIdB=" + userIdB + ", messageType=" + messageType + ", time=" + time + ", isReadOrSend=" + isReadOrSend + ", timeSpane=" + timeSpane + "}";
    }
}
