/*
 * Keeps the pinned-chat table, messageTop, keyed by group id, through static methods that share
 * the db handle inherited from DBManager. Pinning replaces any existing row for the id, a lookup
 * returns a cursor already moved to its first row, and unpinning deletes every row with that id.
 */
package com.yx.straightline.ui.msg.chatmanager.messagetop;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

public class MessageTopDBManager extends DBManager{
    public MessageTopDBManager(Context context) {
        super(context);
    }

    /**
     * 消息置顶的时候向表中插入该数据
     */
    public static void insertMessageTop(String groupId,String showName){
        // A null shared handle turns the call into a silent no-op.
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            // Deleting first, inside the same transaction, keeps one row per group id when a group
            // is pinned again. If the insert throws, setTransactionSuccessful is skipped and
            // endTransaction rolls back the delete as well.
            db.execSQL("delete from messageTop where groupId = ?",new Object[]{groupId});
            db.execSQL("insert into messageTop values(null,?,?,?)", new Object[]{
                    groupId,showName,""});
            db.setTransactionSuccessful();
            EvvoVio.circleLog("MessageTopDBManager", "insertMessageTop success");
        } catch (Exception e) {
            EvvoVio.circleLog("MessageTopDBManager", "insertMessageTop failed");
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    /**
     * 根据群id获取该数据是否置顶
     */
    public static Cursor getMessageTop(String groupId){
        // The caller owns the returned cursor and must close it. An unpinned group gives a cursor
        // with zero rows, where moveToFirst returns false.
        Cursor cursor = db.rawQuery("select * from messageTop where groupId=?", new String[]{groupId});
        cursor.moveToFirst();
        return  cursor;
    }

    /**
     * 从置顶消息表中删除该id
     */
    public static void deleteMessageTop(String groupIds){
        if (db == null) {
            return;
        }
        try {
            db.beginTransaction();
            // Deleting an id that has no row still commits and changes nothing.
            db.execSQL("delete from messageTop where groupId = ?",new Object[]{groupIds});
            db.setTransactionSuccessful();
            EvvoVio.circleLog("MessageTopDBManager", "deleteMessageTop success");
        } catch (Exception e) {
            EvvoVio.circleLog("MessageTopDBManager", "deleteMessageTop failed");
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }
}
