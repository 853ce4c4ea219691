package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import com.yx.straightline.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板当前显示的表情组（1 静态、2 动态、3 动态二）和它的表情列表，每页 8 个。
 * getExpressData 返回同一个列表，setExpressType 就地换内容，已拿到列表的 pager 刷新即可。
 */
public class ExpressSettings {

    public static final int PAGE_SIZE = 8;

    private static ExpressSettings instance;

    private final List<ExpressItem> expressData = new ArrayList<ExpressItem>();

    public static synchronized ExpressSettings getInstance() {
        if (instance == null) {
            instance = new ExpressSettings();
        }
        return instance;
    }

    public void setExpressType(int type) {
        String[] names;
        int count;
        if (type == 2) {
            names = ExpressionUtil.DYNAMIC_NAME;
            count = ExpressionUtil.STATIC_IMAGEID.length;
        } else if (type == 3) {
            names = ExpressionUtil.DYNAMIC_NAME2;
            count = ExpressionUtil.STATIC_IMAGEID2.length;
        } else {
            type = 1;
            names = ExpressionUtil.NAME;
            count = ExpressionUtil.IMAGEID.length;
        }
        expressData.clear();
        for (int i = 0; i < count; i++) {
            expressData.add(new ExpressItem(String.valueOf(type), i, names[i]));
        }
    }

    public List<ExpressItem> getExpressData() {
        return expressData;
    }

    public int getPageCount() {
        return (expressData.size() + PAGE_SIZE - 1) / PAGE_SIZE;
    }

    public void clearCache() {
        expressData.clear();
    }
}
