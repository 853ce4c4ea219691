package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

/**
 * 群聊文本消息，对应 groupChatTextMessageTable 的一行；filePath 为预览图地址（没有时为空串）。
 */
public class GroupChatTextMsgBean {
    private String groupId;
    private String userIdA;
    private String userIdB;
    private String message;
    private String filePath;
    private String time;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
