package com.yx.straightline.ui.me.fragment;

/**
 * 资料列表中的一项：标题和当前的值
 */
public class InfoItem {
    private int type;//0昵称 1性别 2身高 3年龄
    private int action;
    private String title;
    private String value;

    public InfoItem(int type, String title, String value) {
        this.type = type;
        this.action = type;
        this.title = title;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public int getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
