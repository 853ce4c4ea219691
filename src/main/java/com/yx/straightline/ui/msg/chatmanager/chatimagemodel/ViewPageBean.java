package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

/**
 * 大图浏览的一页：小图、大图路径和消息时间
 */
public class ViewPageBean {
    private String smallImagePath;
    private String bigImagePath;
    private String time;

    public String getSmallImagePath() {
        return smallImagePath;
    }

    public void setSmallImagePath(String smallImagePath) {
        this.smallImagePath = smallImagePath;
    }

    public String getBigImagePath() {
        return bigImagePath;
    }

    public void setBigImagePath(String bigImagePath) {
        this.bigImagePath = bigImagePath;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
