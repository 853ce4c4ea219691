/*
 * Stores and reads image-message rows for group chats in groupChatImageMessageTable, using the
 * write database handle inherited from DBManager. Every method is static, so callers use the class
 * without creating an instance. The writers wrap their SQL in a transaction that commits only if
 * setTransactionSuccessful is reached, and they log and swallow any failure. The readers return a
 * cursor already moved to its first row; the caller owns it and must close it, as
 * LeftImageMessageModel.showImage does.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class GroupChatImageMsgDBManager extends DBManager {

    /**
     * Tag passed with every log message from this class.
     */
    private static String Tag = "GroupChatImageMsgDBManager";
    
    public GroupChatImageMsgDBManager(Context context) {
		super(context);
	}
    /**
     * 插入群聊天图片的信息
     * @param groupChatImageMsgBean javabean
     */
    public static void insertGroupChatImageMsgBean(GroupChatImageMsgBean groupChatImageMsgBean) {
        EvvoVio.circleLog(Tag, "插入群聊天的图片信息");
        // The leading null fills the first column and the six placeholders fill the rest in table
        // column order, so the argument array must stay in the order groupId, userIdA, userIdB,
        // small path, big path, time.
        String sql = "insert into groupChatImageMessageTable values(null,?,?,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            writeDataBase.execSQL(sql, new String[] {groupChatImageMsgBean.getGroupId(),groupChatImageMsgBean.getUserIdA(),
            		groupChatImageMsgBean.getUserIdB(), 
                    groupChatImageMsgBean.getSmallImagePath(), 
                    groupChatImageMsgBean.getBigImagePath(), 
                    groupChatImageMsgBean.getTime() });
            // Reached only when execSQL did not throw. endTransaction in finally then commits;
            // otherwise it rolls back, and the exception is only logged and printed, so the caller
            // never learns that the insert failed.
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatImageMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatImageMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 
     * @param groupChatImageMsgBeans 批量插入
     */
    public static void insertGroupChatImageMsgBeans(List<GroupChatImageMsgBean>  groupChatImageMsgBeans) {
        EvvoVio.circleLog(Tag, "插入群聊天的图片信息");
        String sql = "insert into groupChatImageMessageTable values(null,?,?,?,?,?,?)";
        try {
            writeDataBase.beginTransaction();
            // All rows share one transaction, so if any row throws, none of the list is kept. An
            // empty list commits nothing, and a null list throws inside the try and is logged.
            for (GroupChatImageMsgBean groupChatImageMsgBean:groupChatImageMsgBeans) {
            	writeDataBase.execSQL(sql, new String[] {groupChatImageMsgBean.getGroupId(),groupChatImageMsgBean.getUserIdA(),
            			groupChatImageMsgBean.getUserIdB(), 
            			groupChatImageMsgBean.getSmallImagePath(), 
            			groupChatImageMsgBean.getBigImagePath(), 
            			groupChatImageMsgBean.getTime() });
            	
            }
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "insertGroupChatImageMsgBean success");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "insertGroupChatImageMsgBean failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 查询一条群聊天图片信息
     * @param groupId 群id
     * @param time 时间
     * @return 已移到第一行的游标
     */
    public static Cursor queryGroupChatImageMsg(String groupId, String time) {
        String sql = "select * from groupChatImageMessageTable where groupId = ? and time = ?";
        // If no row matches, moveToFirst returns false but the empty cursor is still returned, so
        // callers must check it before reading columns.
        Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId, time });
        cursor.moveToFirst();
        return cursor;
    }
    /**
     * 更新一条图片的时间
     * @param groupId 群id
     * @param oldTime 旧时间
     * @param newTime 新的时间
     */
    public static void updateGroupChatImageTime(String groupId,String oldTime, String newTime) {
        EvvoVio.circleLog(Tag, "更新群聊天图片信息表的时间");
        // Changes every row of this group whose time equals oldTime; with no match the statement
        // still succeeds and changes nothing.
        String sql = "update groupChatImageMessageTable set time=? where groupId = ? and time = ?";
        try {
            writeDataBase.beginTransaction(); // 手动设置开始事务
            writeDataBase.execSQL(sql, new String[] {newTime, groupId, oldTime });
            writeDataBase.setTransactionSuccessful();
            EvvoVio.circleLog(Tag, "updateGroupChatImageTime success ");
        } catch (Exception e) {
            EvvoVio.circleLog(Tag, "updateGroupChatImageTime failed");
            e.printStackTrace();
        } finally {
            writeDataBase.endTransaction();
        }
    }
    /**
     * 查询一个群的所有图片信息，按时间升序
     * @param groupId 群id
     * @return 已移到第一行的游标
     */
    public static Cursor queryOneGroupChatAllImageMsg(String groupId) {
        String  sql = "select * from groupChatImageMessageTable where groupId = ? order by time asc";
        Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId});
        cursor.moveToFirst();
        return cursor;
    }

}
