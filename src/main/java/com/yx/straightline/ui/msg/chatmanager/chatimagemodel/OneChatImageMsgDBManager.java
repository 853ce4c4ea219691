/*
 * Stores and reads image-message rows for one-to-one chats in oneChatImageMessageTable, keyed by
 * sender and receiver ids rather than by a group id. The static writers run in a transaction that
 * commits only when setTransactionSuccessful is reached, and they log and swallow any failure. The
 * static readers return a cursor already moved to its first row, which the caller must close.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class OneChatImageMsgDBManager extends DBManager {

    private static String Tag = "OneChatImageMsgDBManager";
    
    public OneChatImageMsgDBManager(Context context) {
		super(context);
	}
    /**
     * 插入私聊图片的信息
     * @param oneChatImageBean javabean
     */
    public static void insertOneChatImageMsgBean(OneChatImageBean oneChatImageBean) {
        EvvoVio.circleLog(Tag, "插入群聊天的图片信息");
        // The leading null fills the first column and the five placeholders fill the rest in table
        // order: userIdA, userIdB, small path, big path, time.
        String sql = "insert into oneChatImageMessageTable values(null,?,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[] {oneChatImageBean.getUserIdA(),
            		oneChatImageBean.getUserIdB(), 
                    oneChatImageBean.getSmallImagePath(), 
                    oneChatImageBean.getBigImagePath(), 
                    oneChatImageBean.getTime()});
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatImageMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatImageMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 
     * @param oneChatImageBeans 批量插入
     */
    public static void insertOneChatImageMsgBeans(List<OneChatImageBean>  oneChatImageBeans) {
        EvvoVio.circleLog(Tag, "插入群聊天的图片信息");
        String sql = "insert into oneChatImageMessageTable values(null,?,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            // One transaction covers the whole list, so a failure on any row also discards every
            // row inserted before it in this call.
            for (OneChatImageBean oneChatImageBean:oneChatImageBeans) {
            	writeDataBase.execSQL(sql, new String[] {oneChatImageBean.getUserIdA(),
            			oneChatImageBean.getUserIdB(), 
            			oneChatImageBean.getSmallImagePath(), 
            			oneChatImageBean.getBigImagePath(), 
            			oneChatImageBean.getTime()});
            	
            }
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertOneChatImageMsgBeans success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertOneChatImageMsgBeans failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 查询一条私聊图片信息
     * @param userIdA 发送方id
     * @param time 时间
     * @return 已移到第一行的游标
     */
    public static Cursor queryOneChatImageMsg(String userIdA, String time) {
        String sql = "select * from oneChatImageMessageTable where userIdA = ? and time = ?";
        // Matches only on sender id and time, so the receiver id plays no part. When nothing
        // matches, the cursor is still returned after moveToFirst has returned false.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[] { userIdA, time });
        cursor.moveToFirst();
        return cursor;
    }
    /**
     * 更新一条图片的时间
     * @param oldTime 旧时间
     * @param newTime 新的时间
     */
    public static void updateOneChatImageTime(String oldTime, String newTime) {
        EvvoVio.circleLog(Tag, "更新群聊天图片信息表的时间");
        // No user id appears in the where clause, so every row whose time equals oldTime is
        // changed, whichever chat it belongs to.
        String sql = "update oneChatImageMessageTable set time=? where time = ?";
        try {
            writeDataBase.beginTransaction(); // 手动设置开始事务
            writeDataBase.execSQL(sql, new String[] {newTime, oldTime });
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateOneChatImageTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateOneChatImageTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 查询与某用户相关的所有私聊图片信息，按时间升序
     * @param userId 用户id
     * @return 已移到第一行的游标
     */
    public static Cursor queryOneChatAllImageMsg(String userId) {
        // The same id is bound to both placeholders, so the result holds images the user sent and
        // received across all of their one-to-one chats, in ascending time order.
        String  sql = "select * from oneChatImageMessageTable where userIdA = ? or userIdB = ? order by time asc";
        Cursor cursor = writeDataBase.rawQuery(sql, new String[] { userId,userId});
        cursor.moveToFirst();
        return cursor;
    }

}
