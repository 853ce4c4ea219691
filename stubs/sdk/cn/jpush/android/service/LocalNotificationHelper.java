/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.service.LocalNotificationHelper: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.data.JPushLocalNotification;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LocalNotificationHelper {
    private static LocalNotificationHelper instance;
    private final Map<Long, JPushLocalNotification> notifications = new LinkedHashMap<Long, JPushLocalNotification>();

    public static synchronized LocalNotificationHelper getInstance(Context ctx) {
        if (instance == null) {
            instance = new LocalNotificationHelper();
        }
        return instance;
    }

    public synchronized void checkNotifications(Context ctx) {
    }

    public synchronized void addNotification(Context ctx, JPushLocalNotification n) {
        if (n != null) {
            notifications.put(n.getNotificationId(), n);
        }
    }

    public synchronized void removeNotification(Context ctx, long id) {
        notifications.remove(id);
    }

    public synchronized void clearNotifications(Context ctx) {
        notifications.clear();
    }
}

