/*
 * Stores and looks up red-packet message records for group chats and one-to-one chats in two
 * SQLite tables, through the static writeDataBase handle inherited from DBManager. Each insert or
 * update runs inside its own transaction, logs the outcome and swallows any exception, so callers
 * get no signal of failure. Inserted rows are later found again by their time value, together with
 * groupId for group chats, which is why the update methods rewrite that time in place. The query
 * methods return an open cursor already moved to the first row, leaving closing it to the caller.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class RedPacketDBManager extends DBManager {
    private static String Tag = "RedPacketDBManager";

    /**
     * Only hands the context to DBManager's constructor; the static methods below use the
     * inherited writeDataBase and never touch an instance.
     */
    public RedPacketDBManager(Context mcontext) {
        super(mcontext);
    }
    /**
     * 插入群聊天信的红包
     */
    public static void insertGroupChatRedPacketMsgBean(GroupChatRedPacketMsgBean groupChatRedPacketMsgBean) {
        EvvoVio.circleLog(Tag, "插入群聊天信的红包信息");
        // Values bind by position: the leading null fills the table's first column, then groupId,
        // userIdA, remark, sendId and time fill the next five, so the table's column order must
        // match this list.
        String sql = "insert into groupChatRedPacketMessageTable values(null,?,?,?,?,?)";
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and endTransaction in the
            // finally block rolls the insert back.
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{groupChatRedPacketMsgBean.getGroupId(),
                    groupChatRedPacketMsgBean.getUserIdA(),
                    groupChatRedPacketMsgBean.getRemark(),
                    groupChatRedPacketMsgBean.getSendId(),
                    groupChatRedPacketMsgBean.getTime()});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatRedPacketMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatRedPacketMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 批量插入群聊天信的红包信息
     */
    public static void insertGroupChatRedPacketMsgBeanList(List<GroupChatRedPacketMsgBean>
                                                                   groupChatRedPacketMsgBeans) {
        EvvoVio.circleLog(Tag, "批量插入群聊天信的红包信息");
        String sql = "insert into groupChatRedPacketMessageTable values(null,?,?,?,?,?)";
        try {
            // The whole list shares one transaction: if the third of five rows fails, the two
            // already inserted are rolled back as well. An empty list opens and commits a
            // transaction that writes nothing.
            writeDataBase.beginTransaction();
            for (GroupChatRedPacketMsgBean groupChatRedPacketMsgBean : groupChatRedPacketMsgBeans) {
                writeDataBase.execSQL(sql, new String[]{groupChatRedPacketMsgBean.getGroupId(),
                        groupChatRedPacketMsgBean.getUserIdA(),
                        groupChatRedPacketMsgBean.getRemark(),
                        groupChatRedPacketMsgBean.getSendId(),
                        groupChatRedPacketMsgBean.getTime()});
            }
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatRedPacketMsgBeanList success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatRedPacketMsgBeanList failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 更新群聊天信的红包时间
     *
     * @param groupId groupId
     * @param oldTime oldTime
     * @param newTime newTime
     */
    public static void updateGroupChatRedPacketTime(String groupId, String oldTime, String
            newTime) {
        EvvoVio.circleLog(Tag, "更新索引表的时间");
        // Only rows matching both groupId and the old time change; with groupId "g1", oldTime
        // "100" and newTime "200", a row of group "g2" at time "100" is left alone. No match is
        // not an error and still logs success.
        String sql = "update groupChatRedPacketMessageTable set time=? where groupId = ? and time = ?";
        try {
            writeDataBase.beginTransaction();
            // Bind order follows the placeholders in the SQL: the new time first, then groupId,
            // then the old time.
            writeDataBase.execSQL(sql, new String[]{newTime, groupId, oldTime});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateGroupChatRedPacketTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateGroupChatRedPacketTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    
    /**
     * 查询群聊天信的红包信息
     */
    public static Cursor queryGroupChatRedPacketMsg(String groupId,String time) {
        String sql = "select * from groupChatRedPacketMessageTable where groupId = ? and time = ?";
        // The cursor is returned without being closed, so the caller owns it and must close it.
        // moveToFirst returns false on an empty result, which this method ignores, so the caller
        // should check getCount or the position before reading columns.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[]{groupId,time});
        cursor.moveToFirst();
        return cursor;
    }
  
//--------------------------------------------------------------------------------------------------

    /**
     * 插入单聊天信的红包
     */
    public static void insertOneChatRedPacketMsgBean(OneChatRedPacketMsgBean oneChatRedPacketMsgBean) {
        EvvoVio.circleLog(Tag, "插入单聊的红包信息");
        // One-to-one rows have no groupId, so four placeholders follow the null: userIdA, remark,
        // sendId and time.
        String sql = "insert into oneChatRedPacketMessageTable values(null,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{oneChatRedPacketMsgBean.getUserIdA(),
                    oneChatRedPacketMsgBean.getRemark(),
                    oneChatRedPacketMsgBean.getSendId(),
                    oneChatRedPacketMsgBean.getTime()});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatRedPacketMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatRedPacketMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 批量插入单聊天信的红包信息
     */
    public static void insertOneChatRedPacketMsgBeanList(List<OneChatRedPacketMsgBean>
                                                                   OneChatRedPacketMsgBeans) {
        EvvoVio.circleLog(Tag, "批量插入单聊的红包信息");
        String sql = "insert into oneChatRedPacketMessageTable values(null,?,?,?,?)";
        try {
            // As in the group version, one failing row rolls back every row in the list.
            writeDataBase.beginTransaction();
            for (OneChatRedPacketMsgBean oneChatRedPacketMsgBean : OneChatRedPacketMsgBeans) {
                writeDataBase.execSQL(sql, new String[]{oneChatRedPacketMsgBean.getUserIdA(),
                        oneChatRedPacketMsgBean.getRemark(),
                        oneChatRedPacketMsgBean.getSendId(),
                        oneChatRedPacketMsgBean.getTime()});
            }
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatRedPacketMsgBeanList success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatRedPacketMsgBeanList failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 更新单聊天信的红包时间
     *
     * @param oldTime oldTime
     * @param newTime newTime
     */
    public static void updateOneChatRedPacketTime(String oldTime, String
            newTime) {
        EvvoVio.circleLog(Tag, "更新索引表的时间");
        // The match is on time alone, across every one-to-one red-packet row: with oldTime "100"
        // and newTime "200", all rows stamped "100" change, whichever chat they belong to.
        String sql = "update oneChatRedPacketMessageTable set time=? where time = ?";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{newTime, oldTime});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateOneChatRedPacketTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateOneChatRedPacketTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 查询单聊天信的红包信息
     */
    public static Cursor queryOneChatRedPacketMsg(String time) {
        String sql = "select * from oneChatRedPacketMessageTable where time = ?";
        // Time is the only lookup key here, so rows from different chats that share the same time
        // all come back in one cursor. As with the group query, the caller must close it.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[]{time});
        cursor.moveToFirst();
        return cursor;
    }

}
