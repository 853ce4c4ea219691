/*
 * Static helpers that read and write groupChatVoiceMessageTable through the inherited
 * writeDataBase handle. Each write runs inside its own transaction, logs success or failure, and
 * swallows any exception, so callers get no signal when a write fails. Rows are addressed by the
 * pair groupId and time. Query methods hand back an open cursor already moved to its first row,
 * and the caller must close it.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class GroupChatVoiceMsgDBManager extends DBManager {
	/**
	 * Tag passed to every EvvoVio.circleLog call in this class.
	 */
	private static String Tag = "GroupChatVoiceMsgDBManager";

	public GroupChatVoiceMsgDBManager(Context mcontext) {
		super(mcontext);
	}

	/**
	 * 插入一条群聊天的信息
	 */
	public static void insertGroupChatVoiceMsgBean(GroupChatVoiceMsgBean groupChatVoiceMsgBean) {
		EvvoVio.circleLog(Tag, "插入群聊天的语音信息");
		// The leading null lets the first column be filled automatically. The eight placeholders
		// follow the bean's field order, so the table's column order must match it.
		String sql = "insert into groupChatVoiceMessageTable values(null,?,?,?,?,?,?,?,?)";
		try {
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] {
					groupChatVoiceMsgBean.getGroupId(),
					groupChatVoiceMsgBean.getUserIdA(),
					groupChatVoiceMsgBean.getUserIdB(),
					groupChatVoiceMsgBean.getVoicePath(),
					groupChatVoiceMsgBean.getVoiceLength(),
					groupChatVoiceMsgBean.getIsPlay(),
					groupChatVoiceMsgBean.getLoadState(),
					groupChatVoiceMsgBean.getTime()
			});
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBean success");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBean failed");
			e.printStackTrace();
		} finally {
			// Commits only if setTransactionSuccessful was reached; otherwise the insert is rolled
			// back.
			writeDataBase.endTransaction();
		}
	}

	/**
	 * 插入一批群聊天的信息
	 */
	public static void insertGroupChatVoiceMsgBeans(List<GroupChatVoiceMsgBean> groupChatVoiceMsgBeans) {
		EvvoVio.circleLog(Tag, "插入群聊天的语音信息");
		String sql = "insert into groupChatVoiceMessageTable values(null,?,?,?,?,?,?,?,?)";
		try {
			// All rows share one transaction, so one failing row rolls back the whole batch. An
			// empty list commits nothing.
			writeDataBase.beginTransaction();  //手动设置开始事务
			for (GroupChatVoiceMsgBean groupChatVoiceMsgBean : groupChatVoiceMsgBeans) {
				writeDataBase.execSQL(sql, new String[] {
						groupChatVoiceMsgBean.getGroupId(),
						groupChatVoiceMsgBean.getUserIdA(),
						groupChatVoiceMsgBean.getUserIdB(),
						groupChatVoiceMsgBean.getVoicePath(),
						groupChatVoiceMsgBean.getVoiceLength(),
						groupChatVoiceMsgBean.getIsPlay(),
						groupChatVoiceMsgBean.getLoadState(),
						groupChatVoiceMsgBean.getTime()
				});
			}
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBeans success");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBeans failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/**
	 * 查询群聊天的语音信息
	 */
	public static Cursor queryGroupChatVoiceMsg(String groupId, String time) {
		String sql = "select * from groupChatVoiceMessageTable where groupId = ? and time = ?";
		// Returns every matching row, but callers such as getVoiceState read only the first.
		Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId, time });
		// The cursor is returned open; the caller owns it and must close it.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 查询群聊天的全部语音信息，已经按时间从小到大排列
	 */
	public static Cursor queryGroupChatVoiceMsgAll(String groupId) {
		// Sorted with SQLite's comparison of the stored time values.
		// ContinuousVoiceDataManager.getNextTime depends on this order.
		String order = " order by time asc";
		String sql = "select * from groupChatVoiceMessageTable where groupId = ?" + order;
		Cursor cursor = writeDataBase.rawQuery(sql, new String[] { groupId });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 更新群聊天语音信息表的时间
	 */
	public static void updateGroupChatVoiceTime(String groupId, String oldTime, String newTime) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的时间");
		// Changes every row of the group whose time equals oldTime. If two messages share that
		// time, both are moved to newTime.
		String sql = "update groupChatVoiceMessageTable set time=? where groupId = ? and time = ?";
		try {
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] {
					newTime,
					groupId,
					oldTime
			});
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateGroupChatVoiceTime success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateGroupChatVoiceTime failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/**
	 * 更新群聊天语音信息表的文件路径
	 */
	public static void updateGroupChatVoicePath(String groupId, String time, String voicePath, String loadState) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的文件地址");
		// Sets the file path and load state together in one statement, so the two never disagree
		// for a row.
		String sql = "update groupChatVoiceMessageTable set voicePath=?,loadState=? where groupId = ? and time = ?";
		try {
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] {
					voicePath,
					loadState,
					groupId,
					time
			});
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateGroupChatVoicePath success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateGroupChatVoicePath failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/**
	 * 更新群聊天语音信息表的文件未读标记
	 */
	public static void updateGroupChatVoicePlay(String groupId, String time, String isPlay) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的文件未读标记");
		// Like the other updates, a groupId and time pair that matches no row changes nothing and
		// still logs success.
		String sql = "update groupChatVoiceMessageTable set isPlay=? where groupId = ? and time = ?";
		try {
			writeDataBase.beginTransaction();
			writeDataBase.execSQL(sql, new String[] {
					isPlay,
					groupId,
					time
			});
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateGroupChatVoicePlay success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateGroupChatVoicePlay failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/**
	 * Returns the loadState of the first row matching groupId and time. It returns an empty string
	 * when no row matches or an exception is caught, and it always closes the cursor.
	 */
	public static String getVoiceState(String groupId, String time) {
		Cursor cur = null;
		String state = "";
		try {

			cur = queryGroupChatVoiceMsg(groupId, time);
			// The query already moved to the first row; calling this again serves as the check
			// that any row exists.
			if (cur.moveToFirst()) {
				state = cur.getString(cur.getColumnIndex("loadState"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return state;
	}
}
