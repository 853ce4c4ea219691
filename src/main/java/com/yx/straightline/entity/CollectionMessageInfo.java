package com.yx.straightline.entity;

/**
 * 一条收藏的消息，对应 collection_message_info 表。
 */
public class CollectionMessageInfo {
    private String userIdA;
    private String userIdB;
    private String userIdBName;
    private String groupId;
    private String message;
    private String size;
    private String filepath;
    private String date;
    private String type;
    private String tx_voice_type;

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

    public String getUserIdBName() {
        return userIdBName;
    }

    public void setUserIdBName(String userIdBName) {
        this.userIdBName = userIdBName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTx_voice_type() {
        return tx_voice_type;
    }

    public void setTx_voice_type(String tx_voice_type) {
        this.tx_voice_type = tx_voice_type;
    }
}
