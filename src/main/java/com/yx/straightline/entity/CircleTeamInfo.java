package com.yx.straightline.entity;

/**
 * 圆形团队（系统账号）发来的一条消息，对应 circle_team_msg_table 表；isReadOrSend "0" 未读 / "1" 已读。
 */
public class CircleTeamInfo {
    private String sender;
    private String receiver;
    private String type;
    private String title;
    private String content;
    private String filePath;
    private String isReadOrSend;
    private String date;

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getIsReadOrSend() {
        return isReadOrSend;
    }

    public void setIsReadOrSend(String isReadOrSend) {
        this.isReadOrSend = isReadOrSend;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
