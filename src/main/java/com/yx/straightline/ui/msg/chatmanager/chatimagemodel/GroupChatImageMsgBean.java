package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

/**
 * 群聊的图片消息（groupChatImageMessageTable 一行）：路径以 "#" 开头的是待下载的网址
 */
public class GroupChatImageMsgBean {
    private String groupId;
    private String userIdA;
    private String userIdB;
    private String smallImagePath;
    private String bigImagePath;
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

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
