package com.yx.straightline.ui.msg.chatmanager;

/**
 * 群聊消息索引，对应 groupChatMsg_indexTable 的一行：messageType "01" 文字 "02" 图片 "03" 语音
 * "04" 表情 "05" 红包，isReadOrSend 为已读/发送状态。timeSpane 只在列表中使用，表示该条是否显示时间。
 */
public class GroupChatIndexBean {
    private String groupId;
    private String userIdA;
    private String userIdB;
    private String messageType;
    private String time;
    private String isReadOrSend;
    private boolean timeSpane;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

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
        return "GroupChatIndexBean{groupId=" + groupId + ", userIdA=" + userIdA + ", userIdB=" + userIdB + ", messageType=" + messageType + ", time=" + time + ", isReadOrSend=" + isReadOrSend + ", timeSpane=" + timeSpane + "}";
    }
}
