/*
 * Holds the fields of one voice message (two user ids, file path, length, play flag, load state
 * and time) as plain strings with a getter and setter for each.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

public class OneChatVoiceMsgBean {
    private String userIdA;
    private String userIdB;
    private String voicePath;
    /**
     * Kept as a string like every other field; nothing here parses or checks it, so callers
     * convert it themselves.
     */
    private String voiceLength;
    private String isPlay;
    private String loadState;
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

    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public String getVoiceLength() {
        return voiceLength;
    }

    public void setVoiceLength(String voiceLength) {
        this.voiceLength = voiceLength;
    }

    public String getIsPlay() {
        return isPlay;
    }

    public void setIsPlay(String isPlay) {
        this.isPlay = isPlay;
    }

    public String getLoadState() {
        return loadState;
    }

    public void setLoadState(String loadState) {
        this.loadState = loadState;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * Each value is wrapped in single quotes, so a null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "OneChatVoiceMsgBean{" +
                "userIdA='" + userIdA + '\'' +
                ", userIdB='" + userIdB + '\'' +
                ", voicePath='" + voicePath + '\'' +
                ", voiceLength='" + voiceLength + '\'' +
                ", isPlay='" + isPlay + '\'' +
                ", loadState='" + loadState + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
