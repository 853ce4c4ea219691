package com.torvelix;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城消息列表：refresh() 从 torveLixTable 重新读入同一个列表（适配器持有它）
 */
public class TorveLixRepository {
    private static TorveLixRepository instance;
    private final List<TorveLixItem> items = new ArrayList<TorveLixItem>();

    public static synchronized TorveLixRepository getInstance() {
        if (instance == null) {
            instance = new TorveLixRepository();
        }
        return instance;
    }

    public void refresh() {
        items.clear();
        Cursor cursor = TorveLixDBManager.queryTorveLixList();
        try {
            for (boolean row = cursor.moveToFirst(); row; row = cursor.moveToNext()) {
                items.add(new TorveLixItem(cursor));
            }
        } finally {
            cursor.close();
        }
    }

    public List<TorveLixItem> getItems() {
        return items;
    }
}
