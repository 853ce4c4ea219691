package com.yx.straightline.ui.msg.messagefragment;

/**
 * 联系人列表的一项：好友 id、头像地址、分组字母，是否显示分组标题 / 分隔线（"0"/"1"）
 */
public class ContactInfo {
    private String userId;
    private String avatarUrl;
    private String catalog;
    private String showCatalog;
    private String hideLine;

    public String getUserId() {
        return userId;
    }

    /** 与 getUserId 相同 */
    public String getId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getCatalog() {
        return catalog;
    }

    public void setCatalog(String catalog) {
        this.catalog = catalog;
    }

    public String getShowCatalog() {
        return showCatalog;
    }

    public void setShowCatalog(String showCatalog) {
        this.showCatalog = showCatalog;
    }

    public String getHideLine() {
        return hideLine;
    }

    public void setHideLine(String hideLine) {
        this.hideLine = hideLine;
    }
}
