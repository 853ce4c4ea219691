package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.widget.ImageView;

/**
 * 大图下载中的一张：显示它的 ImageView、下载地址和保存后的本地路径
 */
public class ChatImageBean {
    private ImageView imageView;
    private String url;
    private String localPath;

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }
}
