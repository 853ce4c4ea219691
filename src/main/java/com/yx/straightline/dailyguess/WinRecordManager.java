package com.yx.straightline.dailyguess;

import android.database.Cursor;

import com.yx.straightline.dailyguess.DailyGuessDB.DailyGuessDB;

import java.util.ArrayList;
import java.util.List;

/**
 * 中奖记录：本地 winnerRecordTable 的内容（日期新的在前），列表对象始终是同一个
 */
public class WinRecordManager {
    private static WinRecordManager instance;
    private final List<RecordItem> records = new ArrayList<RecordItem>();

    public static synchronized WinRecordManager getInstance() {
        if (instance == null) {
            instance = new WinRecordManager();
        }
        return instance;
    }

    public List<RecordItem> getRecords() {
        return records;
    }

    public void refreshRecords() {
        records.clear();
        Cursor cursor = null;
        try {
            cursor = DailyGuessDB.queryWinningRecords();
            while (cursor.moveToNext()) {
                records.add(new RecordItem(cursor.getString(cursor.getColumnIndex("date")),
                        cursor.getString(cursor.getColumnIndex("productName")),
                        cursor.getString(cursor.getColumnIndex("price")),
                        cursor.getString(cursor.getColumnIndex("imgUrl")),
                        cursor.getString(cursor.getColumnIndex("rewardCoin"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
