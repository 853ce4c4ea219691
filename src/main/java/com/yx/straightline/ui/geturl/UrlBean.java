package com.yx.straightline.ui.geturl;

/**
 * 服务器下发的一个固定链接：标题、地址、类型（"2" 敲金蛋，"6" 圆梦0.1，"7" 我的客服，"8" 分享图片...）
 */
public class UrlBean {
    private String title;
    private String url;
    private String type;

    public UrlBean(String title, String url, String type) {
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getType() {
        return type;
    }
}
