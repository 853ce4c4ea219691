package com.yx.straightline.ui.msg.verifyapplication;

/**
 * 新的好友页的一条申请：kind "0" 加好友、"1" 加群；status "0" 待处理、"1" 已添加
 */
public class ApplicationInfo {
    private String userId;
    private String groupId;
    private String groupName;
    private String nickName;
    private String headUrl;
    private String kind;
    private String status;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return groupId + "_" + userId + "_" + status;
    }
}
