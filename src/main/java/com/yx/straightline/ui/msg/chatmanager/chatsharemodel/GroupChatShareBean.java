package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

/**
 * 群聊链接分享，对应 groupChatShareTable 的一行（title 存在 shareTitle 列）。
 */
public class GroupChatShareBean {
    private String groupId;
    private String userId;
    private String userName;
    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String time;
    private String uniqueId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    // 分享行里的别名：getShareTitle 标题，getShareContent 内容
    public String getShareTitle() {
        return title;
    }

    public String getShareContent() {
        return content;
    }

}
