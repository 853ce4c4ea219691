/*
 * Persists one-to-one chat voice messages in oneChatVoiceMessageTable through the static
 * writeDataBase inherited from DBManager. It inserts single rows or batches, looks rows up by time
 * or by userIdA, and rewrites time, voicePath/loadState or isPlay on the rows matching a time.
 * Each write runs in its own transaction and only logs exceptions, so callers get no failure
 * signal. The time value is the key for the single-row lookup and for every update, and
 * getVoiceState wraps that lookup to return a row's loadState.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class OneChatVoiceMsgDBManager extends DBManager {
	private static String Tag = "GroupChatVoiceMsgDBManager";
	public OneChatVoiceMsgDBManager(Context mcontext) {
		super(mcontext);
	}

	/***
	 * 插入单聊天的语音信息
	 * @param oneChatVoiceMsgBean
	 */
	public static void insertOneChatVoiceMsgBean(OneChatVoiceMsgBean oneChatVoiceMsgBean) {
		EvvoVio.circleLog(Tag, "插入单聊天的语音信息");
		// The first column receives null and the seven placeholders take the bean values in the
		// order of the array below, so that order must match the table's column order.
		String sql_oneChatVoice = "insert into oneChatVoiceMessageTable values(null,?,?,?,?,?,?,?)";
		try {
			// The finally block ends the transaction in every case. The insert is kept only if
			// setTransactionSuccessful was reached; an exception rolls it back and is only logged.
			writeDataBase.beginTransaction();
			Object[] insets_oneChatVoice = { oneChatVoiceMsgBean.getUserIdA(), oneChatVoiceMsgBean.getUserIdB(), oneChatVoiceMsgBean.getVoicePath(),oneChatVoiceMsgBean.getVoiceLength(), oneChatVoiceMsgBean.getIsPlay(), oneChatVoiceMsgBean.getLoadState(), oneChatVoiceMsgBean.getTime() };
			writeDataBase.execSQL(sql_oneChatVoice, insets_oneChatVoice);
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBean success");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "insertGroupChatVoiceMsgBean failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/***
	 * 批量插入单聊天的语音信息
	 * @param oneChatVoiceMsgBeans
	 */
	public static void insertOneChatVoiceMsgBeans(List<OneChatVoiceMsgBean> oneChatVoiceMsgBeans) {
		EvvoVio.circleLog(Tag, "插入群聊天的语音信息");
		String sql_oneChatVoice = "insert into oneChatVoiceMessageTable values(null,?,?,?,?,?,?,?)";
		try {
			// The whole list shares one transaction, so one failing row drops every row of the
			// batch. An empty list commits nothing, and a null list fails at the loop and is
			// logged like any other error.
			writeDataBase.beginTransaction();
			for (OneChatVoiceMsgBean oneChatVoiceMsgBean : oneChatVoiceMsgBeans) {
				Object[] insets_oneChatVoice = { oneChatVoiceMsgBean.getUserIdA(), oneChatVoiceMsgBean.getUserIdB(), oneChatVoiceMsgBean.getVoicePath(),oneChatVoiceMsgBean.getVoiceLength(), oneChatVoiceMsgBean.getIsPlay(), oneChatVoiceMsgBean.getLoadState(), oneChatVoiceMsgBean.getTime() };
				writeDataBase.execSQL(sql_oneChatVoice, insets_oneChatVoice);
			}
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "insertOneChatVoiceMsgBeans success");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "insertOneChatVoiceMsgBeans failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/***
	 * 根据时间查找单聊天的语音信息
	 * @param time
	 */
	public static Cursor queryOneChatVoiceMsg(String time) {
		String sql = "select * from oneChatVoiceMessageTable where time = ?";
		String params[] = { time };
		// Matches on time alone, so every row with that time is returned. The cursor is left open
		// and positioned on the first row, and the caller must close it, as getVoiceState does.
		Cursor cursor = writeDataBase.rawQuery(sql, params);
		cursor.moveToFirst();
		return cursor;
	}

	/***
	 * 根据用户UserID查找单聊天语音信息，按时间升序
	 * @param participatorID
	 * @return
	 */
	public static Cursor queryOneChatVoiceMsgAll(String participatorID) {
		// Only rows whose userIdA equals the given id are returned, earliest first; the open
		// cursor is the caller's to close.
		String sql = "select * from oneChatVoiceMessageTable where userIdA = ? order by time asc";
		String params[] = { participatorID };
		Cursor cursor = writeDataBase.rawQuery(sql, params);
		cursor.moveToFirst();
		return cursor;
	}


	/***
	 * 更新单聊天语音信息的时间
	 * @param originalTime
	 * @param newTime
	 */
	public static void updateOneChatVoiceTime(String originalTime, String newTime) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的时间");
		// Every row whose time equals originalTime is changed; if none match, the transaction
		// still commits with no effect.
		String sql = "update oneChatVoiceMessageTable set time=? where time = ?";
		try {
			writeDataBase.beginTransaction();
			Object[] insets = { newTime, originalTime };
			writeDataBase.execSQL(sql, insets);
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateOneChatVoiceTime success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateOneChatVoiceTime failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}



	/***
	 * 更新单聊天语音信息的路径及下载状态
	 * @param originalTime
	 * @param newVoicePath
	 * @param loadState
	 */
	public static void  updateOneChatVoicePath(String originalTime, String newVoicePath,String loadState) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的文件地址");
		// RightVoiceMessageModel calls this with "1" and the new path after a download, or with
		// "2" and the old path after a failure. The row is found by its time only.
		String sql = "update oneChatVoiceMessageTable set voicePath=?,loadState=? where time = ?";
		try {
			writeDataBase.beginTransaction();
			Object[] insets = { newVoicePath,loadState,originalTime };
			writeDataBase.execSQL(sql, insets);
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateOneChatVoicePath success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateOneChatVoicePath failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}

	/***
	 * 更新单聊天语音信息的文件的未读标记
	 * @param originalTime
	 * @param isPlay
	 */
	public static void  updateOneChatVoicePlay(String originalTime, String isPlay) {
		EvvoVio.circleLog(Tag, "更新群聊天语音信息表的文件未读标记");
		// isPlay is stored as given, on all rows sharing originalTime.
		String sql = "update oneChatVoiceMessageTable set isPlay=? where time = ?";
		try {
			writeDataBase.beginTransaction();
			Object[] insets = { isPlay,originalTime };
			writeDataBase.execSQL(sql, insets);
			writeDataBase.setTransactionSuccessful();
			EvvoVio.circleLog(Tag, "updateOneChatVoicePlay success ");
		} catch (Exception e) {
			EvvoVio.circleLog(Tag, "updateOneChatVoicePlay failed");
			e.printStackTrace();
		} finally {
			writeDataBase.endTransaction();
		}
	}


	/***
	 * 返回当前语音的状态
	 * @param time
	 * @return
	 */
	public static String getVoiceState(String time){
		// An empty string is returned when no row has this time or the query throws, so callers
		// treat an empty result as not found.
		String loadState = "";
		Cursor cursor = null;
		try {
			cursor = OneChatVoiceMsgDBManager.queryOneChatVoiceMsg(time);
			// Only the first matching row's loadState is read; the finally block closes the cursor
			// on every path.
			if(cursor.moveToFirst()){
				loadState = cursor.getString(cursor.getColumnIndex("loadState"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor != null) cursor.close();
		}
		return loadState;
	}



}
