/*
 * Stores friend requests that other users sent to this user in the add_friend_info table, keyed by
 * the requester's userIdA. Inserts first call existsByUserId, which reads through queryByUserId
 * and closes the cursor. Each write runs in its own transaction on the static db handle inherited
 * from DBManager. Errors are printed and swallowed, so callers get no sign that a write failed.
 */
package com.yx.straightline.ui.msg.verifyapplication;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

public class OtherAddMeDataManager extends DBManager {

    public static String TAG = "OtherAddMeDataManager";

    public OtherAddMeDataManager(Context context) {
        super(context);
    }

    /**
     * 插入申请列表信息，已存在同一申请人时不插入
     */
    public static void insertAddFriendInfo(OtherAddMeBean other) {
        EvvoVio.circleLog(TAG,"\u63d2\u5165\u6dfb\u52a0\u597d\u53cb\u7684\u4fe1\u606f");
        // The duplicate check uses only userIdA, so a second request from the same user is
        // dropped, not merged. existsByUserId also returns false when its query throws, so an
        // error there lets the insert go ahead.
        if (!existsByUserId(other.getUserIdA())) {
            try {
                db.beginTransaction();
                // With no column list, the statement must supply every column. The first column
                // gets null and the seven bound values fill the rest in this order, so the table
                // must have exactly eight columns laid out this way.
                db.execSQL("insert into add_friend_info values(null,?,?,?,?,?,?,?)",
                        new Object[]{other.getUserIdA(), other.getUserIdB(), other.getNickName(), other.getHeadImage(), other.getMsg(),other.getTime(),other.getState()});
                // Marking success before endTransaction in the finally block commits the insert.
                // If execSQL throws, this line is skipped and endTransaction rolls the insert
                // back.
                db.setTransactionSuccessful();
                EvvoVio.circleLog(TAG,"insertOtherAddMeBean success");
            } catch (Exception e) {
                EvvoVio.circleLog(TAG,  "insertOtherAddMeBean failed");
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }else{
            EvvoVio.circleLog(TAG,  "\u7533\u8bf7\u4eba\u7684\u4fe1\u606f\u5b58\u5728");
        }
    }

    /**
     * 根据userIdA来得到信息
     * @return 游标
     */
    public static Cursor queryByUserId(String userIdA) {
        // The caller owns the returned cursor and must close it. moveToFirst puts it on the first
        // match so values can be read at once; with no match the cursor is simply empty.
        Cursor cursor = db.rawQuery("select * from add_friend_info where userIdA=?",
                new String[]{userIdA});
        cursor.moveToFirst();
        return cursor;
    }

    /**
     * 判断是否存在对应userIdA的信息
     * @return true：存在，false：不存在
     */
    public static boolean existsByUserId(String userIdA) {
        Cursor cursor = null;
        try {
            cursor = queryByUserId(userIdA);
            // moveToFirst returns true only if at least one row matched userIdA.
            if (cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     *
     * @param msg 修改备注
     * @param userIDA 通过userIDA进行修改
     */
    public static void updateMsg(String msg,String userIDA){
        try {
            db.beginTransaction();
            // Every row with this userIdA is updated. If no row matches, nothing changes and no
            // error is raised.
            db.execSQL("update add_friend_info set msg=? where userIdA=?",
                    new String[]{msg,userIDA});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static void deleteByUserId(String userIdA){
        try {
            db.beginTransaction();
            // Removes every row for userIdA. After this, a new request from that user can be
            // inserted again.
            db.execSQL("delete from add_friend_info where userIdA=?",
                    new String[]{userIdA});
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();

        }
    }

}
