package com.yx.straightline.entity;

/**
 * 一对一聊天的一条消息，对应 msg_info 表：line 为发送方（userIdA），bline 为接收方（userIdB），
 * type 为消息类型（dataType），time 为消息时间（date）。
 */
public class MessageInfo {
    private String line;
    private String bline;
    private String type;
    private String message;
    private String isReadOrSend;
    private String filePath;
    private String extraInfo;
    private String time;
    private String isPlay;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public String getBline() {
        return bline;
    }

    public void setBline(String bline) {
        this.bline = bline;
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

    public String getIsReadOrSend() {
        return isReadOrSend;
    }

    public void setIsReadOrSend(String isReadOrSend) {
        this.isReadOrSend = isReadOrSend;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }
}
