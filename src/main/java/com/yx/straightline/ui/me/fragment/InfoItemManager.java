package com.yx.straightline.ui.me.fragment;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我界面菜单、设置列表和轨迹同步频率列表的数据
 */
public class InfoItemManager {
    private static InfoItemManager instance;
    private final List<SettingItem> items = new ArrayList<SettingItem>();//我界面菜单
    private final List<SettingItem> settingItems = new ArrayList<SettingItem>();//设置列表
    private final List<SettingItem> frequencyItems = new ArrayList<SettingItem>();//同步频率

    public static synchronized InfoItemManager getInstance() {
        if (instance == null) {
            instance = new InfoItemManager();
        }
        return instance;
    }

    /**
     * 我界面的菜单，type 对应 FragmentOfMe 的点击处理
     */
    public List<SettingItem> getItems() {
        if (items.isEmpty()) {
            String[] titles = {"我的二维码", "百宝箱", "圆形商城", "每日一猜", "我的收藏", "设置"};
            for (int i = 0; i < titles.length; i++) {
                items.add(new SettingItem(i, i, i, titles[i]));
            }
        }
        return items;
    }

    /**
     * 设置列表，每次调用按缓存刷新轨迹同步的状态
     */
    public List<SettingItem> getSettingItems() {
        if (settingItems.isEmpty()) {
            String[] titles = {"账号与安全", "新消息通知", "轨迹同步", "意见反馈", "关于"};
            for (int i = 0; i < titles.length; i++) {
                settingItems.add(new SettingItem(i, i, i, titles[i]));
            }
        }
        String flag = PreferenceUtils.get(MainApplication.getInstance(), "trackswitch");//登录时服务器给出，0为开启
        settingItems.get(2).setValue("0".equals(flag) ? "已开启" : "已关闭");
        return settingItems;
    }

    /**
     * 同步频率列表，参数为1的一项被选中
     */
    public List<SettingItem> filter(int first, int second, int third) {
        if (frequencyItems.isEmpty()) {
            String[] titles = {"每5分钟", "每15分钟", "每30分钟"};
            for (int i = 0; i < titles.length; i++) {
                frequencyItems.add(new SettingItem(i, i, i, titles[i]));
            }
        }
        frequencyItems.get(0).setChecked(first == 1);
        frequencyItems.get(1).setChecked(second == 1);
        frequencyItems.get(2).setChecked(third == 1);
        return frequencyItems;
    }
}
