/*
 * Loads one chat's messages for the logged-in user from the local database into a single shared
 * list, and marks which messages should show a timestamp. The manager is one process-wide instance
 * made lazily by getInstance. initOneChatData clears the list and refills it in the same object,
 * so anyone holding the list from getIndexBeans sees the new contents.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OneChatDataManager {
    private String Tag = "OneChatDataManager";

    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private List<OneChatIndexBean> indexBeans;

    private static OneChatDataManager oneChatDataManager;

    /**
     * Two minutes in milliseconds (2 × 60 × 1000 = 120000); a message shows its time only when it
     * comes more than this long after the one before it.
     */
    private long timeSpane = 2 * 60 * 1000L;

    private OneChatDataManager() {
        EvvoVio.circleLog(Tag, "构造数据");
        indexBeans = new ArrayList<OneChatIndexBean>();
    }

    public static OneChatDataManager getInstance() {
        if (oneChatDataManager == null) {
            synchronized (OneChatDataManager.class) {
                if (oneChatDataManager == null) {
                    oneChatDataManager = new OneChatDataManager();
                }
            }
        }
        return oneChatDataManager;
    }

    /**
     * The rows come back in the order DBManager's query returns them, and each row is compared
     * with the row just before it. If an exception occurs, such as a time that won't parse, it is
     * printed and the list keeps only the entries built up to that point.
     */
    public void initOneChatData(String loginZxid) {
        if (indexBeans != null && indexBeans.size() > 0) {
            indexBeans.clear();
        }

        Cursor cursor = null;
        try {
            cursor = DBManager.queryOneChatIndexBean(loginZxid);
            if (cursor.moveToFirst()) {
                OneChatIndexBean oneChatIndexBean = new OneChatIndexBean();
                oneChatIndexBean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                oneChatIndexBean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                oneChatIndexBean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                oneChatIndexBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                oneChatIndexBean.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                //第一条数据一定要显示时间
                oneChatIndexBean.setTimeSpane(true);
                indexBeans.add(oneChatIndexBean);
                while (cursor.moveToNext()) {
                    OneChatIndexBean oneChatIndexBean1 = new OneChatIndexBean();
                    oneChatIndexBean1.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    oneChatIndexBean1.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    oneChatIndexBean1.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                    oneChatIndexBean1.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    oneChatIndexBean1.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                    // Steps back to read the previous row's time, and the moveToNext below returns
                    // to the current row so the loop's next moveToNext moves forward by one.
                    // Example: previous 10:00:00 and current 10:03:00 differ by 180000 ms, which
                    // is more than 120000, so the time shows; at 10:01:30 the gap is 90000 ms and
                    // the time is hidden.
                    if (cursor.moveToPrevious()) {
                        // The first 19 characters are exactly the "yyyy-MM-dd HH:mm:ss" part the
                        // formatter parses, and a time shorter than that throws.
                        String time = oneChatIndexBean1.getTime().substring(0, 19);
                        Date x = mSdf.parse(time);
                        String time1 = cursor.getString(cursor.getColumnIndex("time")).substring(0, 19);
                        Date y = mSdf.parse(time1);
                        if (x.getTime() - y.getTime() > timeSpane) {
                            oneChatIndexBean1.setTimeSpane(true);
                        } else {
                            oneChatIndexBean1.setTimeSpane(false);
                        }
                        cursor.moveToNext();
                    } else {
                        //第一条数据一定要显示时间
                        oneChatIndexBean1.setTimeSpane(true);
                    }
                    indexBeans.add(oneChatIndexBean1);
                }
            } else {
                EvvoVio.circleLog(Tag, "没有数据");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                // Closing happens in finally, so the cursor is released whether or not an error
                // occurred.
                cursor.close();
            }
        }
    }

    public List<OneChatIndexBean> getIndexBeans() {
        return indexBeans;
    }


}
