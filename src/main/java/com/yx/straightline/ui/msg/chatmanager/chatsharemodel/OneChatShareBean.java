package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

/**
 * 单聊链接分享，对应 oneChatShareTable 的一行（title 存在 shareTitle 列）。
 */
public class OneChatShareBean {
    private String userIdA;
    private String userIdB;
    private String title;
    private String content;
    private String shareUrl;
    private String imageUrl;
    private String time;
    private String uniqueId;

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
