package com.yx.straightline.ui.me.fragment;

import android.content.Context;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 资料列表（昵称、性别、身高、年龄），每次调用按缓存刷新
 */
public class InfoItemProvider {
    private static InfoItemProvider instance;
    private final List<InfoItem> items = new ArrayList<InfoItem>();

    public static synchronized InfoItemProvider getInstance() {
        if (instance == null) {
            instance = new InfoItemProvider();
        }
        return instance;
    }

    public List<InfoItem> getItems() {
        Context context = MainApplication.getInstance();
        String sex = PreferenceUtils.get(context, "SEX");
        String height = PreferenceUtils.get(context, "HEIGHT");
        String age = PreferenceUtils.get(context, "AGE");
        items.clear();
        items.add(new InfoItem(0, "昵称", PreferenceUtils.get(context, "nickName")));
        items.add(new InfoItem(1, "性别", "0".equals(sex) ? "男" : "1".equals(sex) ? "女" : ""));
        items.add(new InfoItem(2, "身高", empty(height) ? "" : height + "cm"));
        items.add(new InfoItem(3, "年龄", empty(age) ? "" : age + "岁"));
        return items;
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }
}
