/*
 * Static SQLite access for planTaskTable through the inherited db handle. Rows are inserted
 * positionally and afterwards addressed by the firstExtra/secondExtra pair, which callers fill
 * with a plan's hours and mins. Writes run in a transaction that commits only if execSQL returns,
 * and failures are logged rather than thrown. Queries returning a Cursor leave closing it to the
 * caller.
 */
package com.yx.straightline.newmedical.remindtime;

import android.content.Context;
import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

/**
 * 本地计划数据库管理类
 */
public class PlanTaskDBManager extends DBManager {

	private static String logTag = "PlanTaskDBManager";

	public PlanTaskDBManager(Context context) {
		super(context);
	}

	/**
	 * 插入定时计划数据
	 */
	public static void insertPlanTask(PlanTask planTask) {
		// Values go in column order: auto id, time, content, cycle, flag, filePath, hours, mins.
		// The update statement below shows these are time, content, cycle, closedFlag, filePath,
		// firstExtra and secondExtra.
		EvvoVio.circleLog(logTag, "插入定时计划");
		try {
			db.beginTransaction();
			db.execSQL("insert into planTaskTable values(null,?,?,?,?,?,?,?)",
					new String[] { planTask.getTime(),
                            planTask.getContent(), planTask.getCycle(), planTask.getFlag(),
							planTask.getFilePath(), planTask.getHours(),
							planTask.getMins() });
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "insertRemindTimeBean success");
		} catch (Exception e) {
			EvvoVio.circleLog(logTag, "insertRemindTimeBean failed");
			e.printStackTrace();
		} finally {
			// Without setTransactionSuccessful having run, endTransaction rolls the insert back,
			// so a failed insert leaves the table unchanged.
			db.endTransaction();
		}
	}

	public static Cursor queryAllPlanTasks() {
		String sql = "select * from planTaskTable";
		Cursor cursor = db.rawQuery(sql, null);
		// The cursor is returned positioned on the first row, or past the end when the table is
		// empty. The caller must close it.
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 返回计划的数目
	 */
	public static int countPlanTasks() {
		int count = 0;
		Cursor cursor = null;
		try {
			cursor = queryAllPlanTasks();
			// An empty table or any error leaves count at 0.
			if (cursor.moveToFirst()) {
				count = cursor.getCount();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}

	/**
	 * 获取最新添加的计划记录
	 */
	public static Cursor queryLatestPlanTask() {
		// The highest _id is taken as the newest row, which assumes ids only grow.
		String sql = "select * from planTaskTable order by _id desc limit 1 Offset 0";
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 根据time属性来判断间隔闹钟时间是否冲突
	 * 
	 * @return true,时间不冲突(即不存在这样的闹钟时间),false,时间已存在
	 */
	public static boolean isTimeFree(String time) {
		// True means no row stores exactly this time string. A query error also yields true.
		String sql = "select * from planTaskTable where time = ?";
		Cursor cursor = null;
		boolean ret = true;
		try {
			cursor = db.rawQuery(sql, new String[] { time });
			if (cursor.moveToFirst()) {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 根据extra1,extra2的组合来判断时间是否冲突
	 * 
	 * @return true,时间不重复
	 */
	public static boolean isExtraFree(String extra1, String extra2) {
		// Same check keyed on the hours/mins pair. For example, "08" and "30" return false if a
		// plan at 08:30 already exists. On error it returns true.
		String sql = "select * from planTaskTable where firstExtra = ? and secondExtra = ?";
		Cursor cursor = null;
		boolean ret = true;
		try {
			cursor = db.rawQuery(sql, new String[] { extra1, extra2 });
			if (cursor.moveToFirst()) {
				ret = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return ret;
	}

	/**
	 * 更新计划标签
	 */
	public static void updatePlanTaskFlag(String flag, String extra1,
			String extra2) {
		EvvoVio.circleLog(logTag, "更新计划的标签");
		try {
			db.beginTransaction();
			// Changes every row matching the pair. Because rows are found by the pair and not by
			// _id, duplicate pairs would all be updated or deleted together.
			db.execSQL(
					"update planTaskTable set closedFlag=? where firstExtra = ? and secondExtra = ?",
					new String[] { flag, extra1, extra2 });
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "updatePlanTaskFlag success ");
		} catch (Exception e) {
			EvvoVio.circleLog(logTag, "updatePlanTaskFlag failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 删除计划
	 */
	public static void deletePlanTask(String extra1, String extra2) {
		EvvoVio.circleLog(logTag, "更新计划的标签");
		try {
			db.beginTransaction();
			db.execSQL(
					"delete from planTaskTable where firstExtra = ? and secondExtra = ?",
					new String[] { extra1, extra2 });
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "deletePlanTask success ");
		} catch (Exception e) {
			EvvoVio.circleLog(logTag, "deletePlanTask failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 根据两个标签值来查询数据表中的记录
	 */
	public static Cursor queryPlanTask(String firstExtra, String secondExtra) {
		String sql = "select * from planTaskTable where firstExtra = ? and secondExtra = ?";
		// Unlike the count helpers, this does not close the cursor. It returns it on the first
		// match, if any.
		Cursor cursor = db.rawQuery(sql, new String[] { firstExtra, secondExtra });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * 更新计划记录
	 */
	public static void updatePlanTask(PlanTask planTask, String oldExtra1,
			String oldExtra2) {
		EvvoVio.circleLog(logTag, "更新计划的标签");
		try {
			db.beginTransaction();
			db.execSQL(
					"update planTaskTable set time=?,content=?,cycle=?,closedFlag=?,filePath=?,firstExtra=?,secondExtra=? where firstExtra = ? and secondExtra = ?",
					new String[] { planTask.getTime(), planTask.getContent(),
							planTask.getCycle(), planTask.getFlag(), planTask.getFilePath(), planTask.getHours(),planTask.getMins(),oldExtra1,oldExtra2 });
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "updatePlanTaskFlag success ");
		} catch (Exception e) {
			EvvoVio.circleLog(logTag, "updatePlanTaskFlag failed");
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

}
