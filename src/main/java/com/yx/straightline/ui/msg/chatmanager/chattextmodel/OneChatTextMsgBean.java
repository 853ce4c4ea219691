package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

/**
 * 单聊文本消息，对应 oneChatTextMessageTable 的一行。
 */
public class OneChatTextMsgBean {
    private String userIdA;
    private String userIdB;
    private String message;
    private String filePath;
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
