/*
 * Static helpers over sessionChatTable, the table that stores the recent-session list. They use a
 * static db field inherited from DBManager. Each write runs in its own transaction and logs and
 * swallows any exception, so callers never see a failure. The queries return open cursors already
 * moved to the first row, and the caller owns and must close each cursor. Both insert methods
 * write positional values, so their argument order has to match the table's column order.
 */
package com.yx.straightline.ui.msg.sessionmanager;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

/**
 * Desc :存储最近会话的数据库表
 */

public class SessionDBManage extends DBManager {

    private static String TAG = "SessionDBManage";

    /**
     * Only forwards the context to DBManager; none of the static methods below use this instance.
     */
    public SessionDBManage(Context context) {
        super(context);
    }

    /**
     * 插入数据
     *
     * @param item 会话对象
     */
    public static void insertSession(SessionInfo item) {
        EvvoVio.circleLog(TAG, "插入会话列表信息");
        try {
            db.beginTransaction();
            // With no column list, the first column receives null and the ten placeholders fill
            // the remaining columns in table order. A table with a different column count makes
            // this statement throw, and the error is caught and logged below.
            db.execSQL("insert into sessionChatTable values(" + "null" + ","
                            + "?" + "," + "?" + "," + "?" + ","
                            + "?" + "," + "?" + "," + "?" + ","
                            + "?"
                            + "," + "?" + "," + "?" + "," + "?" + ")",
                    new String[]{item.getItemId(), item.getUserId(), item.getItemType(), item.getMessageType(),
                            item.getMessage(), item.getUnReadCount(), item.getTime(), item.getTitle(),
                            item.getIcon(), item.getExtra()});
            // Reached only when execSQL did not throw; endTransaction in finally then commits, and
            // otherwise it rolls the insert back.
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "insertSession success");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "insertSession failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 插入会话的集合
     *
     * @param itemList 会话的集合
     */
    public static void insertSessions(List<SessionInfo> itemList) {
        EvvoVio.circleLog(TAG, "插入群聊天的图片信息");
        try {
            db.beginTransaction();

            // The whole list shares one transaction, so one failing row rolls back every row
            // inserted before it. An empty list commits nothing, and a null list throws inside the
            // try, where it is caught and logged.
            for (SessionInfo item : itemList) {
                db.execSQL(
                        "insert into sessionChatTable values(" + "null" + "," + "?" + "," + "?" + "," + "?"
                                + "," + "?" + "," + "?" + "," + "?" + "," + "?" + "," + "?" + ","
                                + "?"
                                + "," + "?" + ")",
                        new String[]{item.getItemId(), item.getUserId(), item.getItemType(),
                                item.getMessageType(), item.getMessage(), item.getUnReadCount(), item.getTime(),
                                item.getTitle(), item.getIcon(), item.getExtra()});
            }

            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "sessionChatTable success");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "sessionChatTable failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询所有的最近会话
     *
     * @return 所有最近会话
     */
    public static Cursor querySessions() {
        // moveToFirst lets the caller read the newest row at once; on an empty table it returns
        // false, so callers must check the count before reading.
        Cursor cursor = db.rawQuery("select * from sessionChatTable order by time desc", null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 根据会话的id去查询会话的信息
     *
     * @param itemId 会话的id
     * @return 查询到的最近会话的结果
     */
    public static Cursor querySessionById(String itemId) {
        Cursor cursor = null;
        // beginTransaction sits outside the try, so a failure there propagates to the caller
        // instead of being logged.
        db.beginTransaction();
        try {
            cursor = db.rawQuery(
                    "select * from sessionChatTable where itemId = ?",
                    new String[]{itemId});
            // When rawQuery throws, the cursor stays null and null is returned, so callers must
            // handle a null result.
            cursor.moveToFirst();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * 查询类型为1、2、3的会话
     *
     * @return 查询到的最近会话的结果
     */
    public static Cursor queryActiveSessions() {
        // Filters by text equality against three itemType codes; rows with any other itemType are
        // left out.
        Cursor cursor = db.rawQuery(
                "select * from sessionChatTable where itemType = '1' or itemType = '2' or itemType = '3'",
                null);
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 根据会话的id去查询该会话是否在本地存在
     *
     * @param itemId 会话的id
     * @return 这个会话是否被删除掉了
     */
    public static boolean isSessionMissing(String itemId) {
        Cursor cursor = null;
        try {
            cursor = querySessionById(itemId);
            // A missing itemId gives no first row, so the method returns true. A null cursor from
            // a failed query throws here and also counts as missing, and the finally block closes
            // any cursor that was opened.
            if (cursor.moveToFirst()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 根据会话的id更新最近会话的信息
     *
     * @param itemId      会话的id
     * @param message     会话的内容
     * @param userId      会话的发送方的id
     * @param time        会话的时间
     * @param messageType 会话的消息的类型
     */
    public static void updateSessionMessageAndTime(String itemId, String message, String userId, String time,
                                                   String messageType) {
        EvvoVio.circleLog(TAG, "更新会话的时间和内容");
        try {
            db.beginTransaction();

            // Parameters bind in the order message, time, messageType, userId, itemId. An itemId
            // that matches no row changes nothing and raises no error, and unReadCount is left
            // unchanged.
            db.execSQL("update sessionChatTable set message=?,time=?,messageType=?,userId=? where itemId = ?",
                    new String[]{message, time, messageType, userId, itemId});

            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "updateSessionMessageAndTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "updateSessionMessageAndTime failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 更新会话表
     *
     * @param sessionInfo 新的表记录
     */
    public static void updateSession(SessionInfo sessionInfo) {
        try {
            db.beginTransaction();
            // Same as updateSessionMessageAndTime plus unReadCount; title, icon, extra and
            // itemType keep their stored values.
            db.execSQL("update sessionChatTable set message=?,time=?,messageType=?,userId=?,unReadCount=? where itemId = ?",
                    new String[]{sessionInfo.getMessage(), sessionInfo.getTime(),
                            sessionInfo.getMessageType(), sessionInfo.getUserId(), sessionInfo.getUnReadCount(),
                            sessionInfo.getItemId()});
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "updateSessionMessageAndTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "updateSessionMessageAndTime failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据会话的id更新未读的个数
     *
     * @param itemId      会话的id
     * @param unReadCount 未读的个数
     */
    public static void updateUnReadCount(String itemId, String unReadCount) {
        EvvoVio.circleLog(TAG, "更新未读的个数");
        try {
            db.beginTransaction();

            // The count arrives as a string and is bound as text, so callers convert numbers
            // before calling.
            db.execSQL(
                    "update sessionChatTable set unReadCount=? where itemId = ?",
                    new String[]{unReadCount, itemId});

            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "updateUnReadCount success ");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "updateUnReadCount failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 根据id删除会话
     *
     * @param itemId 需要删除的id值
     */
    public static void deleteSession(String itemId) {
        EvvoVio.circleLog(TAG, "删除最近会话");
        try {
            db.beginTransaction();
            // Removes every row with this itemId; an unknown id deletes nothing and still commits.
            db.execSQL("delete from sessionChatTable where itemId = ?",
                    new String[]{itemId});
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG, "deleteSessionItem success ");
        } catch (Exception e) {
            EvvoVio.circleLog(TAG, "deleteSessionItem failed");
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
