package com.yx.straightline.ui.msg.verifyapplication;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache;
import com.yx.straightline.utils.UserPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 发给我的好友申请和加群申请（wait_reply_group_info 中 userIdB 为我的行），最新的在前。
 * 列表对象始终是同一个，页面的 adapter 持有它，reload 后 notifyDataSetChanged 即可
 */
public class ApplicationManager {
    private static ApplicationManager instance;
    private final List<ApplicationInfo> applications = new ArrayList<ApplicationInfo>();
    private boolean loaded;
    private int unreadCount;

    public static synchronized ApplicationManager getInstance() {
        if (instance == null) {
            instance = new ApplicationManager();
        }
        return instance;
    }

    public synchronized void reload() {
        applications.clear();
        unreadCount = 0;
        String me = UserPrefs.getInstance().getString(null, "USERID");
        Cursor cursor = DBManager.queryGroupAddOrApplicationInfo();
        try {
            if (cursor.moveToFirst()) {
                do {
                    String userIdA = cursor.getString(cursor.getColumnIndex("userIdA"));
                    if (!me.equals(cursor.getString(cursor.getColumnIndex("userIdB"))) || me.equals(userIdA)) {
                        continue;
                    }
                    ApplicationInfo info = new ApplicationInfo();
                    info.setUserId(userIdA);
                    info.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    info.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                    info.setNickName(cursor.getString(cursor.getColumnIndex("groupMemberAName")));
                    info.setHeadUrl(HeadImageCache.getInstance().getHeadUrl(userIdA));
                    info.setKind("oneFriend".equals(info.getGroupId()) ? "0" : "1");
                    info.setStatus(cursor.getString(cursor.getColumnIndex("isCompany")));
                    if ("0".equals(cursor.getString(cursor.getColumnIndex("isRead")))) {
                        unreadCount++;
                    }
                    applications.add(info);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        loaded = true;
    }

    public synchronized List<ApplicationInfo> getApplications() {
        if (!loaded) {
            reload();
        }
        return applications;
    }

    public int getApplicationCount() {
        return getApplications().size();
    }

    public synchronized int getUnreadCount() {
        getApplications();
        return unreadCount;
    }

    public synchronized void markAllRead() {
        DBManager.updateApplicationRead(UserPrefs.getInstance().getString(null, "USERID"));
        unreadCount = 0;
    }

    public synchronized ApplicationInfo findApplication(String groupId, String userId) {
        for (ApplicationInfo info : getApplications()) {
            if (info.getGroupId().equals(groupId) && info.getUserId().equals(userId)) {
                return info;
            }
        }
        return null;
    }

    public synchronized void updateApplication(ApplicationInfo info) {
        ApplicationInfo old = findApplication(info.getGroupId(), info.getUserId());
        if (old != null) {
            applications.set(applications.indexOf(old), info);
        }
    }

    public synchronized void removeApplication(String groupId, String userId) {
        ApplicationInfo old = findApplication(groupId, userId);
        if (old != null) {
            applications.remove(old);
        }
    }

    /** 下次取用时从数据库重读 */
    public synchronized void clearCache() {
        loaded = false;
    }

    public synchronized void release() {
        applications.clear();
        loaded = false;
    }
}
