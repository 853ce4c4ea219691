package com.yx.straightline.ui.msg.view;

/**
 * 搜索到的用户头像地址：用户id和图片url
 */
public class HeadImageUrlModel {
    private String userId;
    private String url;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
