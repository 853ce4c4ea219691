package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

/**
 * 表情面板里的一个表情：type 表情组 "1"/"2"/"3"，index 组内从 0 开始的序号，name 名字。
 */
public class ExpressItem {
    private final String type;
    private final int index;
    private final String name;

    public ExpressItem(String type, int index, String name) {
        this.type = type;
        this.index = index;
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }
}
