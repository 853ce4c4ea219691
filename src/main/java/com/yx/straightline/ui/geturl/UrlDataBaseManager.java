/*
 * Replaces and reads the rows of urlListTable through the static database handle inherited from
 * DBManager. Each row stores a link's title, url and type, and rows are looked up by type.
 */
package com.yx.straightline.ui.geturl;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

/**
 * 对geturl的数据库表的操作
 */
public class UrlDataBaseManager extends DBManager {

    private static String TAG = "UrlDataBaseManager";

    public UrlDataBaseManager(Context context) {
        super(context);
    }

    /**
     * 清空表后插入链接列表
     */
    public static void insertUrlBeans(List<UrlBean> urls) {
        EvvoVio.circleLog(TAG, "插入静态连接成功");
        try {
            // The delete and the inserts share one transaction. If any insert throws,
            // setTransactionSuccessful is skipped and endTransaction rolls back, so the old rows
            // remain instead of an empty or partial table. An empty list just clears the table.
            db.beginTransaction();
            db.execSQL("delete from urlListTable");
            for (UrlBean url : urls) {
                // The first column is passed as null and the last two are always written as empty
                // strings. The number of values must match the table's six columns.
                db.execSQL("insert into urlListTable values(null,?,?,?,?,?)",
                        new String[]{url.getTitle(), url.getUrl(), url.getType(), "", ""});
            }
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "insertHtmlUrlBeans success");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "insertHtmlUrlBeans failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static Cursor queryByType(String Type) {
        // The result of moveToFirst is ignored, so when no row has this type the caller gets an
        // empty cursor and must check it before reading. The caller also owns the cursor and must
        // close it.
        Cursor content = db.rawQuery("select * from urlListTable where type = ?",
                new String[]{Type});
        content.moveToFirst();
        return content;
    }
}
