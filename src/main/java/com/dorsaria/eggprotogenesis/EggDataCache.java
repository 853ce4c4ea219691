package com.dorsaria.eggprotogenesis;

import java.util.ArrayList;
import java.util.List;

/** 砸金蛋页的数据：画廊图片地址和中奖广播 */
public class EggDataCache {

    private static EggDataCache instance;
    private final List<String> pressPages = new ArrayList<String>();
    private final List<String> notices = new ArrayList<String>();

    public static synchronized EggDataCache getInstance() {
        if (instance == null) {
            instance = new EggDataCache();
        }
        return instance;
    }

    public List<String> getPressPages() {
        return pressPages;
    }

    public List<String> getNotices() {
        return notices;
    }
}
