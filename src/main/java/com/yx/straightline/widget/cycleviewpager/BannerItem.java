package com.yx.straightline.widget.cycleviewpager;

/**
 * 一条轮播图：标题、点击跳转的链接、图片地址
 */
public class BannerItem {
    private String title;
    private String url;
    private String imageUrl;

    public BannerItem(String title, String url, String imageUrl) {
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
