package com.yx.straightline.ui.msg.view.newheadimage;

import android.content.Context;
import android.database.Cursor;

import com.yx.straightline.db.DBManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 群头像地址（group_info.groupAvatePath），按群号记在内存里。
 */
public class HeadImageCache2 {
    private static HeadImageCache2 instance;
    private final Map<String, String> urls = new HashMap<String, String>();

    public static synchronized HeadImageCache2 getInstance() {
        if (instance == null) {
            instance = new HeadImageCache2();
        }
        return instance;
    }

    /** 还没记下时从库里读 */
    public void load(String groupId) {
        if (!urls.containsKey(groupId)) {
            refresh(groupId);
        }
    }

    /** 重新从库里读 */
    public void refresh(String groupId) {
        String path = null;
        Cursor c = DBManager.queryGroupInfo(groupId);
        if (c != null) {
            if (c.moveToFirst()) {
                path = c.getString(c.getColumnIndex("groupAvatePath"));
            }
            c.close();
        }
        urls.put(groupId, path != null && path.length() > 0 ? path : null);
    }

    /** 没有群头像时为 null */
    public String getHeadUrl(Context context, String groupId) {
        load(groupId);
        return urls.get(groupId);
    }
}
