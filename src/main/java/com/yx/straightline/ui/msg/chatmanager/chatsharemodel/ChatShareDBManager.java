/*
 * Stores and looks up link-share records for one-to-one and group chats in two tables,
 * oneChatShareTable and groupChatShareTable, through the static db handle inherited from
 * DBManager. Each insert method wraps its statements in one transaction and marks it successful
 * only after every row went in, then ends it in finally. The query methods return an open cursor
 * already moved to its first row, and the caller must close it. isOneChatShareTimeFree is the one
 * lookup that closes its own cursor.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class ChatShareDBManager extends DBManager {

    /**
     * The constructor only passes the context on to DBManager. Every other member is static and
     * works on the shared db field, which these methods never set themselves.
     */
    public ChatShareDBManager(Context context) {
        super(context);
    }

    /**
     *
     * 插入OneChatShareBean数据
     *
     * @param beanList
     */
    public static void insertOneChatShareList(List<OneChatShareBean> beanList) {

        // A null db turns the whole call into a no-op: nothing is written and nothing is reported.
        if (null != db) {
            try {
                db.beginTransaction();
                for (OneChatShareBean oneChatShareBean : beanList) {
                    // The leading null fills the first column. The eight placeholders bind, by
                    // position, userIdA, userIdB, title, content, shareUrl, imageUrl, time and
                    // uniqueId, so this statement relies on the table's column order matching that
                    // sequence.
                    db.execSQL("insert into oneChatShareTable values(null,?,?,?,?,?,?,?,?)",
                            new Object[]{oneChatShareBean.getUserIdA(), oneChatShareBean.getUserIdB(),oneChatShareBean.getTitle(),oneChatShareBean.getContent(),oneChatShareBean.getShareUrl(),oneChatShareBean.getImageUrl(),oneChatShareBean.getTime(),
                            oneChatShareBean.getUniqueId()
                            });
                }
                // Reached only if every insert in the loop returned; an exception on any row jumps
                // to catch, so the transaction ends without being marked successful. An empty list
                // skips the loop and still reaches this line.
                db.setTransactionSuccessful();
                EvvoVio.circleLog("ChatShareDBManager", "insertOneChatShareList success");
            } catch (Exception e) {
                EvvoVio.circleLog("ChatShareDBManager", "insertOneChatShareList failed");
                e.printStackTrace();
            } finally {
                // Runs on both paths, so the transaction begun above is ended even when an insert
                // throws.
                db.endTransaction();
            }
        }
    }



    /**
     *
     * 插入一条OneChatShareBean数据
     *
     * @param oneChatShareBean
     */
    public static void insertOneChatShare(OneChatShareBean oneChatShareBean) {

        if (null != db) {
            try {
                db.beginTransaction();

                db.execSQL("insert into oneChatShareTable values(null,?,?,?,?,?,?,?,?)",
                        new Object[]{oneChatShareBean.getUserIdA(), oneChatShareBean.getUserIdB(),oneChatShareBean.getTitle(),oneChatShareBean.getContent(),oneChatShareBean.getShareUrl(),oneChatShareBean.getImageUrl(),oneChatShareBean.getTime(),
                                oneChatShareBean.getUniqueId()
                        });

                db.setTransactionSuccessful();
                EvvoVio.circleLog("ChatShareDBManager", "insertOneChatShare success");
            } catch (Exception e) {
                EvvoVio.circleLog("ChatShareDBManager", "insertOneChatShare failed");
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }


    /**
     * 根据人物和时间来查询单聊分享的内容
     * @param time  时间
     * @param userIdA
     * @return
     */
    public static Cursor queryOneChatShareByUserAndTime(String time,String userIdA){

        // Both userIdA and time must match exactly as strings, and db is read without the null
        // check the inserts use.
        Cursor query = db.rawQuery("select * from oneChatShareTable where userIdA=? and time=?", new String[]{userIdA,time});
        // The returned cursor sits on its first row, or past the end when nothing matched, so
        // callers can read columns once they have checked for a row.
        query.moveToFirst();
        return query;

    }


    /**
     * 根据时间来锁定 单聊分享的内容
     * @param time  时间
     * @return
     */
    public static Cursor queryOneChatShareByTime(String time){

        Cursor query = db.rawQuery("select * from oneChatShareTable where time=?", new String[]{time});
        query.moveToFirst();
        return query;

    }



    /**
     * Returns false only when some one-chat share row has exactly this time. An empty result, and
     * any exception thrown while querying, both yield true.
     */
    public static boolean isOneChatShareTimeFree(String time) {
        Cursor query = null;
        try {

            query = queryOneChatShareByTime(time);
            // Calling moveToFirst again is how this method learns whether the cursor has any row
            // at all.
            if (query.moveToFirst()) {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (query != null) {
                query.close();
            }
        }
        return true;
    }





    /**
     *
     * 群聊分享数据插入
     *
     * @param beanList
     */
    public static void insertGroupChatShareList(List<GroupChatShareBean> beanList) {

        if (null != db) {
            try {
                db.beginTransaction();
                for (GroupChatShareBean groupChatShareBean : beanList) {
                    // After a null first column, the nine placeholders bind groupId, userId,
                    // userName, title, content, shareUrl, imageUrl, time and uniqueId in that
                    // order.
                    db.execSQL("insert into groupChatShareTable values(null,?,?,?,?,?,?,?,?,?)",
                            new Object[]{groupChatShareBean.getGroupId(), groupChatShareBean.getUserId(),groupChatShareBean.getUserName(),groupChatShareBean.getTitle(),groupChatShareBean.getContent(),
                                    groupChatShareBean.getShareUrl(),
                                    groupChatShareBean.getImageUrl(),
                                    groupChatShareBean.getTime(),
                                    groupChatShareBean.getUniqueId(),
                            });
                }
                db.setTransactionSuccessful();
                EvvoVio.circleLog("ChatShareDBManager", "insertGroupChatShareList success");
            } catch (Exception e) {
                EvvoVio.circleLog("ChatShareDBManager", "insertGroupChatShareList failed");
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }



    /**
     *
     * 群聊分享单条数据插入
     *
     * @param groupChatShareBean
     */
    public static void insertGroupChatShare(GroupChatShareBean groupChatShareBean) {

        if (null != db) {
            try {
                db.beginTransaction();
                db.execSQL("insert into groupChatShareTable values(null,?,?,?,?,?,?,?,?,?)",
                        new Object[]{groupChatShareBean.getGroupId(), groupChatShareBean.getUserId(),groupChatShareBean.getUserName(),groupChatShareBean.getTitle(),groupChatShareBean.getContent(),
                                groupChatShareBean.getShareUrl(),
                                groupChatShareBean.getImageUrl(),
                                groupChatShareBean.getTime(),
                                groupChatShareBean.getUniqueId(),
                        });
                db.setTransactionSuccessful();
                EvvoVio.circleLog("ChatShareDBManager", "insertGroupChatShare success");
            } catch (Exception e) {
                EvvoVio.circleLog("ChatShareDBManager", "insertGroupChatShare failed");
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }



    /**
     * 根据群和时间来锁定 群聊分享的内容
     * @param time  时间
     * @param groupId
     * @return
     */
    public static Cursor queryGroupChatShareByGroupAndTime(String time,String groupId){

        // Same contract as the one-chat lookups: an exact match on groupId and time, positioned at
        // its first row and left open for the caller.
        Cursor query = db.rawQuery("select * from groupChatShareTable where groupId=? and time=?", new String[]{groupId,time});
        query.moveToFirst();
        return query;

    }
}
