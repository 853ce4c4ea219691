package com.yx.straightline.ui.main;

/**
 * 首页服务入口的一项，存于 main_page_service_table：
 * 服务器给出 Desc/Link/Index，页面读取 name/jumpUrl/orderNumber，它们是同一字段。
 * flag "1" 表示补齐一行用的空白项。
 */
public class SourceItem {
    private String name;
    private String jumpUrl;
    private String imgUrl;
    private int orderNumber;
    private String flag;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String name) {
        this.name = name;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public void setLink(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public int getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setIndex(int orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    @Override
    public String toString() {
        return "SourceItem{name=" + name + ", jumpUrl=" + jumpUrl + ", imgUrl=" + imgUrl + ", orderNumber=" + orderNumber + ", flag=" + flag + "}";
    }
}
