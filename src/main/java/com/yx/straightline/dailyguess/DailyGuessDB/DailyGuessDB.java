/*
 * Local SQLite storage for the daily guess feature, built on the static db handle inherited from
 * DBManager, covering phases, products, draw results, winner lists, guess history and winning
 * records. Save methods insert a whole list inside one transaction, and existence checks run a
 * keyed query and test whether it returned a row. Query methods either map one row into a model or
 * hand back an open Cursor that the caller must close. Saving draw results or winner lists also
 * sends a broadcast so other screens can refresh from the tables.
 */
package com.yx.straightline.dailyguess.DailyGuessDB;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;

import com.evvovio.EvvoVio;
import com.yx.straightline.dailyguess.DailyGuessRecord;
import com.yx.straightline.dailyguess.ProductItem;
import com.yx.straightline.dailyguess.RewardModel;
import com.yx.straightline.dailyguess.WinnerItem;
import com.yx.straightline.dailyguess.RecordItem;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;

import java.util.ArrayList;
import java.util.List;

public class DailyGuessDB extends DBManager {
	private static String logTag = "DailyGuessDB";

	public DailyGuessDB(Context context) {
		super(context);
	}

	// 判断数据库中是否不存在该期数
	public static boolean isPhaseNotExist(String phaseNumber) {
		Cursor cursor = null;
		boolean result = true;
		try {
			cursor = db.rawQuery("select * from daily_guess_phase where phase = ?",
					new String[] { phaseNumber });
			if (cursor.moveToFirst()) {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 保存期数列表到数据库中
	public static void savePhaseList(List<String> list) {
		EvvoVio.circleLog(logTag, "存入期数列表");
		if (db != null) {
			try {
				db.beginTransaction();
				EvvoVio.circleLog(logTag, "存入期数列表成功");
				for (String phaseNo : list) {
					// The leading null goes to the first column. This relies on the table having
					// exactly two columns, in this order.
					db.execSQL(
							"insert into daily_guess_phase values(null,?)",
							new String[] { phaseNo });
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	}
	
	/**
	 * Reads every stored phase, sorted by the phase column. An empty table gives an empty list
	 * rather than null.
	 */
	public static List<String> getPhaseList() {
		List<String> phaseList = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select * from daily_guess_phase order by phase",null);
		try {
			while (cursor.moveToNext()) {
				String phaseNumber = cursor.getString(cursor.getColumnIndex("phase"));
				phaseList.add(phaseNumber);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return phaseList;
	}

	// 从数据库获取某期数的商品信息是否存在
	public static boolean hasProductInPhase(String phaseId) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.rawQuery("select * from daily_guess_product where phase = ?",
					new String[] { phaseId });
			if (cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 批量插入商品信息
	public static void saveProductList(List<ProductItem> list) {
		EvvoVio.circleLog(logTag, "插入商品信息到本地数据库");
		try {
			db.beginTransaction();
			for (int i = 0; i < list.size(); i++) {
				ProductItem product = list.get(i);
				db.execSQL("insert into daily_guess_product values(null,?,?,?,?,?,?,?,?,?,?,?,null,null,null)",
						new Object[]{product.getPhase(),product.getProductId(),product.getProductName(),product.getPrice(),product.getImgUrl(),product.getLinkAddr(),product.getBackStyle(),product.getStartTime(),product.getEndTime(),product.getGuessCount(),product.getRewardCoin()});
			}
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "插入商品信息成功");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}
	
		// 录入表--录入开奖信息
		public static void savePublishList(List<RewardModel> list) {
			EvvoVio.circleLog(logTag, "录入开奖信息到本地数据库");
			try {
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					RewardModel rewardModel = list.get(i);
					db.execSQL("insert into daily_guess_publish values(null,?,?,?,?,?,?,?,?,?,null,null,null)",
							new Object[]{rewardModel.getPhase(),rewardModel.getProductId(),rewardModel.getProductName(),rewardModel.getLinkAddr(),rewardModel.getPublishTime(),rewardModel.getRewardCoin(),rewardModel.getImgUrl(),rewardModel.getBackStyle(),rewardModel.getPrice()});
				}
				db.setTransactionSuccessful();
				EvvoVio.circleLog(logTag, "插入开奖信息成功");
				// The broadcast goes out only when every insert succeeded, since any SQLException
				// skips straight to the catch.
				Intent intent = new Intent("UPDATE_GUESS_RECORD_LIST");
				MainApplication.getInstance().sendBroadcast(intent);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	
	// 通过id查找已经发布的对应商品，生成PublishCard元素对象
		public static RewardModel getPublishByProductId(String productId) {
			Cursor cursor = null;
			RewardModel rewardModel = new RewardModel();
			try {
				cursor = db.rawQuery("select * from daily_guess_publish where productId = ?",
						new String[] { productId });
				if (cursor.moveToFirst()) {
					rewardModel.setPhase(cursor.getString(cursor.getColumnIndex("phase")));
					rewardModel.setPrice(cursor.getString(cursor.getColumnIndex("price")));
					rewardModel.setProductName(cursor.getString(cursor.getColumnIndex("productName")));
					rewardModel.setProductId(cursor.getString(cursor.getColumnIndex("productId")));
					rewardModel.setImgUrl(cursor.getString(cursor.getColumnIndex("imgUrl")));
					rewardModel.setLinkAddr(cursor.getString(cursor.getColumnIndex("linkAddr")));
					rewardModel.setBackStyle(cursor.getString(cursor.getColumnIndex("backStyle")));
					rewardModel.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
					rewardModel.setRewardCoin(cursor.getString(cursor.getColumnIndex("rewardCoin")));
					EvvoVio.circleLog(logTag, "根据id生成对应的publishCard成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			return rewardModel;
		}
		
		// 录入表--录入中奖名单信息
		public static void saveWinnerList(List<WinnerItem> list) {
			EvvoVio.circleLog(logTag, "录入中奖名单到本地数据库");
			try {
				db.beginTransaction();
				for (int i = 0; i < list.size(); i++) {
					WinnerItem item = list.get(i);
					db.execSQL("insert into daily_guess_winner_list values(null,?,?,?,?,?,null,null)",
							new Object[]{item.getProductId(),item.getUserId(),item.getNickname(),item.getAvatar(),item.getGuessPrice()});
				}
				db.setTransactionSuccessful();
				EvvoVio.circleLog(logTag, "插入插入中奖名单");
				Intent intent = new Intent("update_winner_list");
				MainApplication.getInstance().sendBroadcast(intent);
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}

	// 从数据库获取已经发布的商品对应的发布信息是否存在
	public static boolean isPublishExist(String productId) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.rawQuery("select * from daily_guess_publish where productId = ?",
					new String[] { productId });
			EvvoVio.circleLog(logTag, cursor.getCount() + "");
			if (cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		EvvoVio.circleLog(logTag, result + "");
		return result;
	}
	
	// 从数据库获取已经发布的商品对应中奖名单信息是否存在
	public static boolean isWinnerListExist(String productId) {
		Cursor cursor = null;
		boolean result = false;
		try {
			cursor = db.rawQuery("select * from daily_guess_winner_list where productId = ?",
					new String[] { productId });
			if (cursor.moveToFirst()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	// 判断开奖时间是否存在
			public static boolean isPublishTimeExist(String publishTime) {
				Cursor cursor = null;
				boolean result = false;
				try {
					cursor = db.rawQuery("select * from daily_guess_publish where publishTime = ?",
							new String[] { publishTime });
					if (cursor.moveToFirst()) {
						result = true;
					}
					EvvoVio.circleLog("isPublishTimeExist", result + "");
				} catch (Exception e) {
					result = false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return result;
			}
			
			// 判断商品ID是否存在于开奖信息中
			public static boolean isProductIdInPublish(String productId) {
				Cursor cursor = null;
				boolean result = false;
				try {
					cursor = db.rawQuery("select * from daily_guess_publish where productId = ?",
							new String[] { productId });
					if (cursor.moveToFirst()) {
						result = true;
					}
					EvvoVio.circleLog("isProductIdExistInReward", result + "");
				} catch (Exception e) {
					result = false;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				return result;
			}
			

	// 查找publish表中的数据---通过cursor---生成一个光标
	public static Cursor getPublishCursor() {
		Cursor cursor = db.rawQuery(
				"select*from daily_guess_publish order by publishTime", null);
		EvvoVio.circleLog(logTag, cursor.getCount() + "");
		return cursor;
	}
	
	// 查找product表中的数据---通过phase排序
	public static Cursor getProductCursor() {
		Cursor cursor = db.rawQuery(
				"select*from daily_guess_product order by phase", null);
		EvvoVio.circleLog(logTag, cursor.getCount() + "");
		return cursor;
	}

	// 查找中奖用户具体信息表中的数据---通过productId生成一个光标
	public static Cursor getWinnerListByProductId(String productId) {
		Cursor cursor = db.rawQuery(
				"select*from daily_guess_winner_list where productId = ?",
				new String[] { productId });
		EvvoVio.circleLog(logTag, cursor.getCount() + "");
		return cursor;
	}

	// 历史记录-----------------------------------------------------------------------------------
	public static Cursor getHistoryByProductId(String productId) {
		Cursor cursor = db.rawQuery(
				"select*from dailyGuessHistorytable where productId = ?",
				new String[] { productId });
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Newest phase first, cursor already on the first row when one exists. The caller closes it.
	 */
	public static Cursor getHistoryCursorByPhase() {
		Cursor cursor = db.rawQuery(
				"select * from dailyGuessHistorytable order by phase desc", null);
		cursor.moveToFirst();
		return cursor;
	}

	public static Cursor getHistoryCursorByPublishTime() {
		Cursor cursor = db.rawQuery(
				"select * from dailyGuessHistorytable order by publishTime ", null);
		cursor.moveToFirst();
		return cursor;
	}

	/**
	 * No catch here: if the delete throws, endTransaction rolls back and the exception reaches the
	 * caller.
	 */
	public static void clearHistory() {
		db.beginTransaction();
		try {
			db.execSQL("delete from dailyGuessHistorytable ");
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	/**
	 * Returns the string "1" when a history row exists for productId, and "0" when none does or
	 * the query throws. It reuses getHistoryByProductId and closes that cursor itself.
	 */
	public static String isHistoryExist(String productId) {
		Cursor cursor = null;
		String result = "0";
		try {
			cursor = getHistoryByProductId(productId);
			if (cursor.moveToFirst()) {
				result = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	
	/**
	 * Each record fills thirteen positional columns: ten model fields followed by three empty
	 * strings, not nulls.
	 */
	public static void saveHistoryList(List<DailyGuessRecord> list) {
		EvvoVio.circleLog(logTag, "批量插入历史记录");
		try {
			db.beginTransaction();
			for (DailyGuessRecord model : list) {
				db.execSQL("insert into dailyGuessHistorytable values(null,?,?,?,?,?,?,?,?,?,?,?,?,?)",
						new Object[] { model.getPhase(), model.getProductId(), model.getProductName(),
								model.getPrice(), model.getGuessPrice(), model.getImgUrl(), model.getLinkAddr(),
								model.getPublishTime(), model.getRewardCoin(), model.getResult(), "","","" });
			}
			db.setTransactionSuccessful();
			EvvoVio.circleLog(logTag, "批量插入历史记录成功");
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	// 中奖记录-----------------------------------------------------------------------------------
		public static void saveWinnerRecordList(List<RecordItem> list) {
			EvvoVio.circleLog(logTag, "批量插入中奖记录");
			try {
				db.beginTransaction();
				for (RecordItem item : list) {
					db.execSQL("insert into winnerRecordTable values(null,?,?,?,?,?,?,?)",
							new Object[] { item.getDate(), item.getProductName(), item.getPrice(),
									item.getImgUrl(), item.getRewardCoin(), "", "" });
				}
				db.setTransactionSuccessful();
				EvvoVio.circleLog(logTag, "批量插入中奖记录成功");
			} catch (SQLException e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
	/**
	 * Exact match on the date string, with the cursor already on its first row. The caller closes
	 * it.
	 */
	public static Cursor getWinnerRecordByDate(String date) {
		Cursor cursor = db.rawQuery(
				"select*from winnerRecordTable where date = ?",
				new String[] { date });
		cursor.moveToFirst();
		return cursor;
	}
	
	/**
	 * Newest date first, already moved to the first row, and the caller must close it.
	 */
	public static Cursor getWinnerRecordCursor() {
		Cursor cursor = db.rawQuery(
				"select*from winnerRecordTable order by date desc", null);
		cursor.moveToFirst();
		return cursor;
	}

	// 判断某日期的中奖记录是否存在
	public static String isWinnerRecordExist(String date) {
		Cursor cursor = null;
		String result = "0";
		try {
			cursor = getWinnerRecordByDate(date);
			if (cursor.moveToFirst()) {
				result = "1";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}

	// 某期商品的中奖名单（ShowRewardListActivity），调用者关闭光标
	public static Cursor queryWinnerList(String productId) {
		// Only these five columns are selected, so getColumnIndex on any other column of this
		// cursor returns -1.
		return db.rawQuery("select productId, userId, nickName, time, rewardCoin from daily_guess_winner_list where productId = ? order by _id",
				new String[] { productId });
	}

	// 中奖记录，日期新的在前（未移动位置），调用者关闭光标
	public static Cursor queryWinningRecords() {
		// Same query as getWinnerRecordCursor, but the cursor is left before the first row, so a
		// plain moveToNext loop reads every record.
		return db.rawQuery("select * from winnerRecordTable order by date desc", null);
	}

	// 某期的开奖信息，没有时为 null
	public static RewardModel getRewardModel(String productId) {
		// Runs two queries. The existence check turns "no row" into null, which
		// getPublishByProductId alone never returns.
		return isPublishExist(productId) ? getPublishByProductId(productId) : null;
	}

	// 商品详情是否已存
	public static boolean hasProductDetail(String productId) {
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select _id from daily_guess_product where productId = ?", new String[] { productId });
			return cursor.moveToFirst();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
