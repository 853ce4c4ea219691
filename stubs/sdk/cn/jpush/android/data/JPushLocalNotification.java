/*
 * Stand-in for the JPush SDK internal class cn.jpush.android.data.JPushLocalNotification: only the members the first commit's cn/jpush parts call.
 */
package cn.jpush.android.data;

import java.io.Serializable;

public class JPushLocalNotification implements Serializable {
    private long notificationId;

    public long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(long id) {
        notificationId = id;
    }
}

