/*
 * Stores and looks up emoji messages in two SQLite tables, groupChatExpressionTable for group
 * chats and oneChatExpressionTable for one-to-one chats. All of it goes through the static
 * writeDataBase inherited from DBManager. Each write method wraps its SQL in a transaction that
 * begins, executes, marks success and ends in finally. An exception therefore skips the success
 * mark and rolls the work back, and it is only logged, never thrown to the caller. The two query
 * methods return an open Cursor matched on time (and group id for groups), and the caller must
 * close it.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

/**
 *
 * 表情保存类
 */
public class ExpressionDBManager extends DBManager {

    private static String Tag = "ExpressionDBManager";

    /**
     * Every method below is static and uses the inherited writeDataBase, not this instance, so
     * they rely on that database being open before they are called.
     */
    public ExpressionDBManager(Context mContext) {
        super(mContext);
    }


    /**
     * 插入群聊的表情信息
     *
     * @param msgBean 群聊消息结构
     */
    public static void insertGroupChatExpressionMsgBean(GroupChatExpressionMsgBean msgBean) {
        EvvoVio.circleLog(Tag, "插入群聊的表情信息");
        // The leading null fills the table's first column, and the seven placeholders bind
        // groupId, userIdA, userIdB, message, type, time and extra in that order, so this order
        // must match the table's column order.
        String sql = "insert into groupChatExpressionTable values(null,?,?,?,?,?,?,?)";
        try {
            // If execSQL throws, setTransactionSuccessful is skipped and the endTransaction in
            // finally rolls the insert back; the exception is logged and swallowed, so a caller
            // cannot tell the insert failed.
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{msgBean.getGroupId(), msgBean.getUserIdA(),
                    msgBean.getUserIdB(), msgBean.getMessage(), msgBean.getType(),
                    msgBean.getTime(), msgBean.getExtra()});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatExpressionMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatExpressionMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 批量插入群消息表情
     */
    public static void insertGroupChatExpressionMsgBeanList(List<GroupChatExpressionMsgBean> msgBeanList) {
        EvvoVio.circleLog(Tag, "批量插入群聊天的表情信息");
        String sql = "insert into groupChatExpressionTable values(null,?,?,?,?,?,?,?)";
        try {
            // One transaction covers the whole list: a failure on any row rolls back every row
            // already inserted in this call. An empty list commits nothing, and a null list throws
            // at the loop, which is caught, logged and rolled back.
            writeDataBase.beginTransaction();

            for (GroupChatExpressionMsgBean msgBean : msgBeanList) {
                writeDataBase.execSQL(sql, new String[]{msgBean.getGroupId(),
                        msgBean.getUserIdA(), msgBean.getUserIdB(), msgBean.getMessage(),
                        msgBean.getType(), msgBean.getTime(), msgBean.getExtra()});
            }

            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatExpressionMsgBeanList success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatExpressionMsgBeanList failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 更新群聊表情索引表中的时间（即更新表中条目的时间）
     *
     * @param groupId 更新群id
     * @param time    原始时间
     * @param newTime 更新表情时间
     */
    public static void updateGroupChatExpressionTime(String groupId, String time, String newTime) {
        EvvoVio.circleLog(Tag, "更新索引表的时间");
        // Every group row with this groupId whose time equals the old value gets newTime; if none
        // match, nothing changes and success is still logged.
        String sql = "update groupChatExpressionTable set time=? where groupId = ? and time = ?";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{newTime, groupId, time});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateGroupChatExpressionTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateGroupChatExpressionTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 查询制定群，制定时间的聊天表情消息是否存在
     *
     * @param groupId 群id
     * @param time    表情时间
     */
    public static Cursor queryGroupChatExpressionMsg(String groupId, String time) {
        String sql = "select * from groupChatExpressionTable where groupId = ? and time = ?";
        // The returned Cursor is left open and placed on the first match, if any, and callers such
        // as LeftExpressionModel close it. If several rows share this groupId and time, the caller
        // sees the first.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[]{groupId, time});
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 插入单聊的表情信息
     *
     * @param msgBean 单聊消息结构
     */
    public static void insertOneChatExpressionMsgBean(OneChatExpressionBean msgBean) {
        EvvoVio.circleLog(Tag, "插入单聊的表情信息");
        // Six placeholders, one fewer than the group table because there is no groupId: userIdA,
        // userIdB, message, type, time and extra, after the leading null.
        String sql = "insert into oneChatExpressionTable values(null,?,?,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{msgBean.getUserIdA(), msgBean.getUserIdB(),
                    msgBean.getMessage(), msgBean.getType(), msgBean.getTime(), msgBean.getExtra()});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatExpressionMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatExpressionMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();

        }
    }

    /**
     * 批量插入单聊天的表情信息
     *
     * @param msgBeanList 批量单聊消息结构
     */
    public static void insertOneChatExpressionMsgBeanList(List<OneChatExpressionBean> msgBeanList) {
        EvvoVio.circleLog(Tag, "批量插入单聊的表情信息");
        String sql = "insert into oneChatExpressionTable values(null,?,?,?,?,?,?)";
        try {
            // Same all-or-nothing batch as the group version: any failing row rolls back the whole
            // list.
            writeDataBase.beginTransaction();

            for (OneChatExpressionBean msgBean : msgBeanList) {
                writeDataBase.execSQL(sql, new String[]{msgBean.getUserIdA(),
                        msgBean.getUserIdB(), msgBean.getMessage(),
                        msgBean.getType(), msgBean.getTime(), msgBean.getExtra()});
            }
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatExpressionMsgBeanList success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatExpressionMsgBeanList failed");

            e.printStackTrace();
        } finally {

            writeDataBase.endTransaction();
        }

    }

    /**
     * 更新聊天表情索引表中的时间（即更新表中条目的时间）
     *
     * @param time    原始时间
     * @param newTime 更新表情时间
     */
    public static void updateOneChatExpressionTime(String time, String newTime) {
        EvvoVio.circleLog(Tag, "更新索引表的时间");
        // Matches on time alone, so every one-to-one row in any conversation whose time equals the
        // old value is changed.
        String sql = "update oneChatExpressionTable set time=? where time = ?";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[]{newTime, time});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateOneChatExpressionTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateOneChatExpressionTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }

    /**
     * 查询聊天表情消息是否存在
     *
     * @param time 表情时间
     */
    public static Cursor queryOneChatExpressionMsg(String time) {
        String sql = "select * from oneChatExpressionTable where time = ?";
        // Time is the only key for one-to-one rows, so rows from different user pairs that share
        // the same time string all match; the caller must close the cursor.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[]{time});
        cursor.moveToFirst();
        return cursor;
    }
}
