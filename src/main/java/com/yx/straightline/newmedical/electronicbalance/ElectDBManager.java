/*
 * Provides static helpers for the elecTable, using the shared db handle inherited from DBManager.
 * Inserts write eleven values from an ElectInfo inside a transaction. The query methods return
 * cursors already moved to their first row and leave closing them to the caller. isAbsentByTime
 * wraps queryByTime and closes its own cursor.
 */
package com.yx.straightline.newmedical.electronicbalance;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

/**
 * 测量脂肪秤信息对应表
 *
 */
public class ElectDBManager extends DBManager {

    public ElectDBManager(Context context) {
        super(context);
    }
    /**
     * 插入脂肪秤的信息
     *
     */
    public static void insertElectInfo(ElectInfo electInfo) {
        EvvoVio.circleLog("ElectDBManager", "插入脂肪秤的信息");
        // If db is null the insert is skipped without any log entry.
        if (null != db) {
            try {
                db.beginTransaction(); //开始事务
                // The values are positional, so their order must match the table's column order;
                // the leading null fills the first column.
                db.execSQL("insert into elecTable values(null,?,?,?,?,?,?,?,?,?,?,?)",
                        new Object[]{electInfo.getFirstValue(), electInfo.getSecondValue(),
                                electInfo.getThirdValue(), electInfo.getFourthValue(), electInfo.getFifthValue(),
                                electInfo.getSixthValue(), electInfo.getSeventhValue(), electInfo.getEighthValue(),
                                electInfo.getNinthValue(), electInfo.getTenthValue(), electInfo.getEleventhValue()});
                // Without this call, endTransaction in the finally block rolls back, so an
                // exception from execSQL discards the insert.
                db.setTransactionSuccessful(); //设置事务处理成功，不设置会自动回滚不提交
                EvvoVio.circleLog("ElectDBManager", "insertElectINfo success");
            } catch (Exception e) {
                EvvoVio.circleLog("ElectDBManager", "insertElectINfo failed");
                e.printStackTrace();
            } finally {
                db.endTransaction(); //处理完成
            }
        }
    }
    /**
     * 按时间查找数据
     *
     * @param time 时间
     * @return 符合数据要求的cursor
     */
    public static Cursor queryByTime(String time) {
        // The caller must close the returned cursor; its moveToFirst result is ignored, so an
        // empty result comes back as an empty cursor.
        String sql = "select * from elecTable where time = ?";
        Cursor cursor = db.rawQuery(sql, new String[]{time});
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 查询所有数据
     * @return cursor
     */
    public static Cursor queryAll() {
        String sql = "select * from elecTable";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 按时间正序查询数据，取500条
     * @return cursor
     */
    public static Cursor queryRecent() {
        // The newest 500 rows are taken, then returned in ascending time order.
        String sql = "select * from (select * from elecTable order by time desc limit 500 offset 0) order by time asc";
        Cursor cursor = db.rawQuery(sql, null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 按时间查找数据是否缺失
     *
     * @param time 时间
     * @return true表示缺失，false表示不缺失
     */
    public static boolean isAbsentByTime(String time) {
        // Returns false only when a row exists. An empty result or any exception from the query
        // counts as absent and returns true.
        Cursor cursor = null;
        try {
            cursor = queryByTime(time);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
        return true;
    }

}
