package com.yx.straightline.widget.whiltelistmanager;

/**
 * 黑白名单的一项：名称、地址、类型（"2" 白名单，"1" 黑名单）
 */
public class WhiteListItem {
    private String name;
    private String url;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
