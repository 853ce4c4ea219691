package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

/**
 * 一对一聊天的图片消息（oneChatImageMessageTable 一行）：路径以 "#" 开头的是待下载的网址
 */
public class OneChatImageBean {
    private String userIdA;
    private String userIdB;
    private String smallImagePath;
    private String bigImagePath;
    private String time;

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
