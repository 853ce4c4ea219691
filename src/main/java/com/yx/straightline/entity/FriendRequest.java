package com.yx.straightline.entity;

/**
 * 本人发出的加好友 / 加群申请。insertFriendRequest 把它存入 wait_reply_group_info：
 * userId 为申请人，groupId（加好友时为 friendId）为对象，hostId 为群主。
 */
public class FriendRequest {
    private String userId;
    private String groupId;
    private String groupName;
    private String hostId;
    private String creatorId;
    private String nickName;
    private String showName;
    private String introduction;
    private String state;
    private String time;
    private String deleteFlag;
    private String friendId;
    private String friendName;
    private String senderName;
    private String chatType;
    private String messageType;
    private String content;
    private String readState;
    private String sendState;
    private String sendTime;
    private String remark;
    private String extra;
    private String image;
    private String imageType;
    private String imageUrl;
    private String userName;
    private String sex;
    private String age;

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

    public String getHostId() {
        return hostId;
    }

    public void setHostId(String hostId) {
        this.hostId = hostId;
    }

    public void setCreatorId(String creatorId) {
        this.creatorId = creatorId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDeleteFlag(String deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public String getFriendId() {
        return friendId;
    }

    public void setFriendId(String friendId) {
        this.friendId = friendId;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }

    public void setSendState(String sendState) {
        this.sendState = sendState;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setAge(String age) {
        this.age = age;
    }
}
