package com.yx.straightline.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.evvovio.EvvoVio;
import com.rennotro.MustChangedParams;
import com.yx.straightline.entity.BloodPressureRecord;
import com.yx.straightline.entity.BloodSugarRecord;
import com.yx.straightline.entity.CircleTeamInfo;
import com.yx.straightline.entity.CollectionMessageInfo;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.FriendRequest;
import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.entity.GlucoseInfo;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.entity.GuessWinnerInfo;
import com.yx.straightline.entity.LoginRecord;
import com.yx.straightline.entity.MessageInfo;
import com.yx.straightline.entity.Myinfo;
import com.yx.straightline.entity.PressureInfo;
import com.yx.straightline.entity.TempInfo;
import com.yx.straightline.entity.TemperatureRecord;
import com.yx.straightline.entity.UserProfile;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.main.SourceItem;
import com.yx.straightline.ui.me.redpacket.CircleCoinInfo;
import com.yx.straightline.ui.me.redpacket.OpenedRedPacketInfo;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.GroupChatTextMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.OneChatTextMsgBean;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地数据库的唯一入口。表结构在 DBSqliteHelper 中，每个登录用户一个数据库文件
 * （straightline_用户ID.db，未登录时为 straightline.db）。
 * 打开的 SQLiteDatabase 以 db、writeDataBase、database 三个名字给子类使用，三者是同一个对象。
 * 所有方法都是静态的；数据库还没打开时先用 MainApplication 打开。
 * 返回 Cursor 的方法都已移到第一行（有数据时），由调用者关闭。
 * 新写的 SQL 一律用参数传值。
 */
public class DBManager {

	private static final String TAG = "DBManager";

	public static final int DB_VERSION = MustChangedParams.DB_VERSION;

	/** 未登录（没有 USERID）时使用的数据库文件 */
	private static final String DEFAULT_DB_NAME = "straightline.db";

	protected static SQLiteDatabase db;
	protected static SQLiteDatabase writeDataBase;
	protected static SQLiteDatabase database;

	private static DBSqliteHelper helper;
	private static String openedName;
	private static Context appContext;

	// 子类直接读取 db 等字段，第一次用到本类时若应用已启动就先打开数据库
	static {
		try {
			open(MainApplication.getInstance());
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "数据库打开失败：" + e);
		}
	}

	public DBManager(Context context) {
		initDataBase(context);
	}

	// =====================================================================
	// 打开数据库
	// =====================================================================

	/**
	 * 打开当前用户（偏好 USERID）的数据库；同一应用已打开同一个文件时什么都不做，
	 * 换了用户则关闭旧的再打开新的。
	 */
	public static void initDataBase(Context context) {
		open(context);
	}

	public static void initDatabase(Context context) {
		open(context);
	}

	public static void init(Context context) {
		open(context);
	}

	/** 离线启动时打开上次登录用户的数据库 */
	public static void initDataBaseOutLine(Context context) {
		open(context);
	}

	private static synchronized void open(Context context) {
		if (context == null) {
			return;
		}
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		String name = dbName(PreferenceUtils.getString(app, "USERID"));
		if (db != null && db.isOpen() && name.equals(openedName) && app == appContext) {
			return;
		}
		if (helper != null) {
			helper.close();
		}
		helper = new DBSqliteHelper(app, name);
		SQLiteDatabase opened = helper.getWritableDatabase();
		appContext = app;
		openedName = name;
		db = opened;
		writeDataBase = opened;
		database = opened;
		EvvoVio.circleLog(TAG, "打开数据库 " + name);
	}

	private static String dbName(String userId) {
		if (userId == null || userId.length() == 0) {
			return DEFAULT_DB_NAME;
		}
		return "straightline_" + userId.replaceAll("[^A-Za-z0-9_]", "_") + ".db";
	}

	private static SQLiteDatabase getDb() {
		if (db == null || !db.isOpen()) {
			open(MainApplication.getInstance());
		}
		return db;
	}

	/** 当前登录用户的 ID */
	private static String myId() {
		Context context = appContext != null ? appContext : MainApplication.getInstance();
		return context == null ? "" : PreferenceUtils.getString(context, "USERID");
	}

	// =====================================================================
	// 通用的小工具
	// =====================================================================

	/** NOT NULL 列用：null 存为空串 */
	private static String emptyIfNull(String value) {
		return value == null ? "" : value;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.length() == 0;
	}

	private static String[] args(String... values) {
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			result[i] = emptyIfNull(values[i]);
		}
		return result;
	}

	/** 执行一条写语句，失败只记日志 */
	private static boolean exec(String sql, Object... bindArgs) {
		SQLiteDatabase d = getDb();
		if (d == null) {
			return false;
		}
		try {
			d.execSQL(sql, bindArgs);
			return true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "执行失败 " + sql + "：" + e);
			return false;
		}
	}

	/** 查询并移到第一行 */
	private static Cursor query(String sql, String... selectionArgs) {
		Cursor cursor = getDb().rawQuery(sql, args(selectionArgs));
		cursor.moveToFirst();
		return cursor;
	}

	/** 第一行第一列的整数，没有数据或出错时为 0 */
	private static int queryInt(String sql, String... selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args(selectionArgs));
			return cursor.moveToFirst() ? cursor.getInt(0) : 0;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "查询失败 " + sql + "：" + e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 第一行第一列的字符串，没有数据或出错时为 null */
	private static String queryString(String sql, String... selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery(sql, args(selectionArgs));
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "查询失败 " + sql + "：" + e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	private static boolean exists(String sql, String... selectionArgs) {
		return queryInt(sql, selectionArgs) > 0;
	}

	/** 按条件更新，没有被更新的行时插入一行 */
	private static void upsert(SQLiteDatabase d, String table, ContentValues values, String where, String... whereArgs) {
		if (d.update(table, values, where, args(whereArgs)) == 0) {
			d.insertOrThrow(table, null, values);
		}
	}

	private static void sendResult(Handler handler, int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	// =====================================================================
	// 体温 temp_info / 血压 pressure_info / 血糖 glucose_info
	// date 列为毫秒数，isSend "1" 已上传 "0" 未上传
	// =====================================================================

	public static void insertTempInfoRecord(TempInfo info) {
		exec("insert into temp_info(userId,tempData,address,date,isSend,time) values(?,?,?,?,?,?)",
				emptyIfNull(info.getUserId()), info.getTempData(), info.getAddress(), info.getDate(), emptyIfNull(info.getIsSend()), info.getTime());
	}

	/** 没有网络时保存，time 为测量时间串，isSend 为 "0" */
	public static void insertTempInfoRecordOutLine(TempInfo info) {
		insertTempInfoRecord(info);
	}

	public static void insertTemperature(TemperatureRecord record) {
		exec("insert into temp_info(userId,tempData,address,date,isSend,time) values(?,?,?,?,?,?)",
				emptyIfNull(record.getUserId()), record.getTemperature(), record.getAddress(), record.getTime(),
				emptyIfNull(record.getUploadState()), record.getDate());
	}

	public static Cursor queryTempInfoRecord(String selection, String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor = getDb().query("temp_info", null, selection, selectionArgs, null, null, orderBy, limit);
		cursor.moveToFirst();
		return cursor;
	}

	public static Cursor queryTempInfoNotSend(String userId) {
		return query("select * from temp_info where userId=? and isSend='0' order by date asc", userId);
	}

	public static void updateTempInfoNotSend(String userId) {
		exec("update temp_info set isSend='1' where userId=? and isSend='0'", emptyIfNull(userId));
	}

	public static void insertPressureInfoRecord(PressureInfo info) {
		exec("insert into pressure_info(userId,highPressure,lowPressurer,heartRate,address,date,isSend,time) values(?,?,?,?,?,?,?,?)",
				emptyIfNull(info.getUserId()), info.getHighPressure(), info.getLowPressurer(), info.getHeartRate(),
				info.getAddress(), info.getDate(), emptyIfNull(info.getIsSend()), info.getTime());
	}

	public static void insertPressureInfoRecordOutLine(PressureInfo info) {
		insertPressureInfoRecord(info);
	}

	public static void insertBloodPressure(BloodPressureRecord record) {
		exec("insert into pressure_info(userId,highPressure,lowPressurer,heartRate,address,date,isSend,time) values(?,?,?,?,?,?,?,?)",
				emptyIfNull(record.getUserId()), record.getHighPressure(), record.getLowPressure(), record.getHeartRate(),
				record.getAddress(), record.getTime(), emptyIfNull(record.getUploadState()), record.getDate());
	}

	public static Cursor queryPressureInfoRecord(String selection, String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor = getDb().query("pressure_info", null, selection, selectionArgs, null, null, orderBy, limit);
		cursor.moveToFirst();
		return cursor;
	}

	public static Cursor queryPressureInfoNotSend(String userId) {
		return query("select * from pressure_info where userId=? and isSend='0' order by date asc", userId);
	}

	public static void updatePressureInfoNotSend(String userId) {
		exec("update pressure_info set isSend='1' where userId=? and isSend='0'", emptyIfNull(userId));
	}

	public static void insertGlucoseInfoRecord(GlucoseInfo info) {
		exec("insert into glucose_info(userId,glucose,isAfterMeal,address,date,isSend,time) values(?,?,?,?,?,?,?)",
				emptyIfNull(info.getUserId()), info.getGlucose(), info.getIsAfterMeal(), info.getAddress(), info.getDate(),
				emptyIfNull(info.getIsSend()), info.getTime());
	}

	public static void insertBloodSugar(BloodSugarRecord record) {
		exec("insert into glucose_info(userId,glucose,isAfterMeal,address,date,isSend,time) values(?,?,?,?,?,?,?)",
				emptyIfNull(record.getUserId()), record.getBloodSugar(), record.getMeasureType(), record.getAddress(),
				record.getTime(), emptyIfNull(record.getUploadState()), record.getDate());
	}

	public static Cursor queryGlucoseInfoRecord(String selection, String[] selectionArgs, String orderBy, String limit) {
		Cursor cursor = getDb().query("glucose_info", null, selection, selectionArgs, null, null, orderBy, limit);
		cursor.moveToFirst();
		return cursor;
	}

	public static Cursor queryGlucoseInfoNotSend(String userId) {
		return query("select * from glucose_info where userId=? and isSend='0' order by date asc", userId);
	}

	public static void updateGlucoseInfoNotSend(String userId) {
		exec("update glucose_info set isSend='1' where userId=? and isSend='0'", emptyIfNull(userId));
	}

	// =====================================================================
	// 每日一猜（聊天卡片版）：daily_guess_list_info 卡片（type "0" 商品 / "1" 中奖名单，isRead "0" 未读），
	// daily_guess_info 商品详情（guessPrice "0" 表示还没竞猜），daily_guess_images 商品图片，
	// daily_guess_winners 中奖名单
	// =====================================================================

	/** 保存一件竞猜商品：详情、图片，以及聊天列表里的商品卡片 */
	public static void insertGuessProduct(String productId, String productName, String phase, String startTime,
			String info, String maxPrice, String minPrice, List<String> images) {
		SQLiteDatabase d = getDb();
		if (d == null) {
			return;
		}
		String icon = images != null && images.size() > 0 ? images.get(0) : "";
		d.beginTransaction();
		try {
			d.execSQL("delete from daily_guess_info where productId=?", new Object[]{emptyIfNull(productId)});
			d.execSQL("insert into daily_guess_info(phase,startTime,info,maxPrice,minPrice,guessPrice,iconFilepath,valid,productId,productName)"
							+ " values(?,?,?,?,?,'0',?,'1',?,?)",
					new Object[]{emptyIfNull(phase), emptyIfNull(startTime), emptyIfNull(info), emptyIfNull(maxPrice), emptyIfNull(minPrice), emptyIfNull(icon), emptyIfNull(productId), emptyIfNull(productName)});
			d.execSQL("delete from daily_guess_images where productId=?", new Object[]{emptyIfNull(productId)});
			if (images != null) {
				for (String image : images) {
					d.execSQL("insert into daily_guess_images(productId,IntentPath,localPath) values(?,?,null)",
							new Object[]{emptyIfNull(productId), emptyIfNull(image)});
				}
			}
			d.execSQL("delete from daily_guess_list_info where productId=? and type='0'", new Object[]{emptyIfNull(productId)});
			d.execSQL("insert into daily_guess_list_info(productId,time,phase,type,isRead,info,filepath) values(?,?,?,'0','0',?,?)",
					new Object[]{emptyIfNull(productId), emptyIfNull(startTime), emptyIfNull(phase), info, icon});
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGuessProduct failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 保存一件商品的中奖名单，并在聊天列表里加一张中奖名单卡片 */
	public static void insertWinnerList(List<GuessWinnerInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null || list.size() == 0) {
			return;
		}
		d.beginTransaction();
		try {
			GuessWinnerInfo first = list.get(0);
			d.execSQL("delete from daily_guess_winners where productId=?", new Object[]{emptyIfNull(first.getProductId())});
			for (GuessWinnerInfo info : list) {
				d.execSQL("insert into daily_guess_winners(time,productId,nickName,userId,phase,productModel,productName,correctPrice)"
								+ " values(?,?,?,?,?,?,?,?)",
						new Object[]{emptyIfNull(info.getTime()), emptyIfNull(info.getProductId()), emptyIfNull(info.getNickname()), emptyIfNull(info.getUserId()),
								emptyIfNull(info.getPhase()), emptyIfNull(info.getProductModel()), emptyIfNull(info.getProductName()), emptyIfNull(info.getCorrectPrice())});
			}
			d.execSQL("delete from daily_guess_list_info where productId=? and type='1'", new Object[]{emptyIfNull(first.getProductId())});
			d.execSQL("insert into daily_guess_list_info(productId,time,phase,type,isRead,info,filepath) values(?,?,?,'1','0',?,null)",
					new Object[]{emptyIfNull(first.getProductId()), emptyIfNull(first.getTime()), emptyIfNull(first.getPhase()), first.getProductName()});
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertWinnerList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 聊天列表的卡片，按时间从旧到新（CursorAdapter 用，含 _id） */
	public static Cursor queryGuessCardList() {
		return query("select * from daily_guess_list_info order by time asc, _id asc");
	}

	/** 某一种卡片（"0" 竞猜商品，"1" 开奖消息） */
	public static Cursor queryGuessCardsByType(String type) {
		return query("select * from daily_guess_list_info where type=? order by time asc, _id asc", type);
	}

	public static boolean queryGuessProductisExist(String productId) {
		return exists("select count(*) from daily_guess_info where productId=?", productId);
	}

	public static Cursor queryOneProduct(String productId) {
		return query("select * from daily_guess_info where productId=?", productId);
	}

	public static Cursor queryOneProductImage(String productId) {
		return query("select * from daily_guess_images where productId=? order by _id asc", productId);
	}

	public static int queryUnReadGuessInfo() {
		return queryInt("select count(*) from daily_guess_list_info where isRead='0'");
	}

	public static void updateGuessNotRead() {
		exec("update daily_guess_list_info set isRead='1' where isRead='0'");
	}

	/** 某件商品的中奖名单，已在第一行；userId 为 "-1" 表示无人中奖 */
	public static Cursor queryWinnerList(String productId) {
		return query("select * from daily_guess_winners where productId=? order by _id asc", productId);
	}

	public static boolean queryWinnerListisExist(String productId) {
		return exists("select count(*) from daily_guess_winners where productId=?", productId);
	}

	/** 竞猜提交成功后记下自己的竞猜价 */
	public static void updateProductPrice(String productId, String guessPrice) {
		exec("update daily_guess_info set guessPrice=? where productId=?", guessPrice, emptyIfNull(productId));
	}

	// =====================================================================
	// 收藏 collection_message_info
	// =====================================================================

	/** 同一条消息（收藏人、对方、群、时间、类型都相同）已收藏的条数 */
	public static int chechUnique(CollectionMessageInfo info) {
		return queryInt("select count(*) from collection_message_info where userIdA=? and userIdB=? and ifnull(groupId,'')=? and date=? and type=?",
				info.getUserIdA(), info.getUserIdB(), info.getGroupId(), info.getDate(), info.getType());
	}

	public static void insertCollectionMessageInfo(CollectionMessageInfo info) {
		exec("insert into collection_message_info(userIdA,userIdB,userIdBName,groupId,message,size,filepath,date,type,tx_voice_type)"
						+ " values(?,?,?,?,?,?,?,?,?,?)",
				emptyIfNull(info.getUserIdA()), emptyIfNull(info.getUserIdB()), emptyIfNull(info.getUserIdBName()), info.getGroupId(), emptyIfNull(info.getMessage()),
				emptyIfNull(info.getSize()), emptyIfNull(info.getFilepath()), emptyIfNull(info.getDate()), emptyIfNull(info.getType()), info.getTx_voice_type());
	}

	/** 旧版收藏页：收藏人、对方、收藏消息的时间确定一条 */
	public static void deleteCollectionMessageInfo(String userIdA, String userIdB, String date) {
		exec("delete from collection_message_info where userIdA=? and userIdB=? and date=?", emptyIfNull(userIdA), emptyIfNull(userIdB), emptyIfNull(date));
	}

	/** 新版收藏页：targetId 为收藏消息的时间（date 列），type 为消息类型 */
	public static void deleteCollection(String userIdA, String targetId, String type) {
		exec("delete from collection_message_info where userIdA=? and date=? and type=?", emptyIfNull(userIdA), emptyIfNull(targetId), emptyIfNull(type));
	}

	public static Cursor queryCollectionMessageInfo(String userIdA) {
		return query("select * from collection_message_info where userIdA=? order by _id desc", userIdA);
	}

	public static Cursor queryCollections(String userIdA) {
		return queryCollectionMessageInfo(userIdA);
	}

	public static boolean queryCollectionExit(String filepath) {
		return exists("select count(*) from collection_message_info where filepath=?", filepath);
	}

	/** 图片下载完后把收藏里的网络地址换成本地路径 */
	public static void updateCollectionPath(String localPath, String intentPath) {
		exec("update collection_message_info set filepath=? where filepath=?", emptyIfNull(localPath), emptyIfNull(intentPath));
	}

	public static void updateCollectionImagePath(String localPath, String intentPath) {
		updateCollectionPath(localPath, intentPath);
	}

	/** 图片收藏的 size 列："1" 已有大图 / "0" 只有缩略图 */
	public static void updateCollectionState(String state, String filepath) {
		exec("update collection_message_info set size=? where filepath=?", emptyIfNull(state), emptyIfNull(filepath));
	}

	/** 群的最后一条消息（groupChatMsg_indexTable），已在第一行 */
	public static Cursor queryLastGroupMessage(String groupId) {
		return query("select * from groupChatMsg_indexTable where groupId=? order by time desc, _id desc limit 1", groupId);
	}

	// =====================================================================
	// 个人信息 my_info
	// =====================================================================

	public static void insertMyInfo(Myinfo info) {
		exec("insert into my_info(userId,passWord,nickName,sex,birthYear,date,height,address) values(?,?,?,?,?,?,?,?)",
				emptyIfNull(info.getUserId()), emptyIfNull(info.getPassWord()), emptyIfNull(info.getNickName()), emptyIfNull(info.getSex()),
				emptyIfNull(info.getBirthYear()), emptyIfNull(info.getDate()), emptyIfNull(info.getHeight()), emptyIfNull(info.getAddress()));
	}

	/** 新版注册页的个人资料，同样存入 my_info，注册当年存在 date 列 */
	public static void saveUserProfile(UserProfile profile) {
		exec("insert into my_info(userId,passWord,nickName,sex,birthYear,date,height,address) values(?,?,?,?,?,?,?,?)",
				emptyIfNull(profile.getUserId()), emptyIfNull(profile.getPassword()), emptyIfNull(profile.getNickname()), emptyIfNull(profile.getSex()),
				emptyIfNull(profile.getBirthYear()), emptyIfNull(profile.getCurrentYear()), emptyIfNull(profile.getHeight()), emptyIfNull(profile.getAddress()));
	}

	public static int queryMyInfoCount(String userId) {
		return queryInt("select count(*) from my_info where userId=?", userId);
	}

	/** 登录时只更新年龄（存在 birthYear 列，与 SetLoginData 插入时一致） */
	public static void updataMyInfo(String age, String userId) {
		exec("update my_info set birthYear=? where userId=?", emptyIfNull(age), emptyIfNull(userId));
	}

	public static Cursor queryUserInfo(String userId) {
		return query("select * from my_info where userId=?", userId);
	}

	// =====================================================================
	// 好友头像 friend_avatar_info：每个用户一行
	// =====================================================================

	private static void saveAvatar(SQLiteDatabase d, String userId, String avatarType, String avatarPath, String md5) {
		ContentValues values = new ContentValues();
		values.put("userId", emptyIfNull(userId));
		values.put("avatarType", emptyIfNull(avatarType));
		values.put("avatarFilePath", emptyIfNull(avatarPath));
		values.put("md5", md5);
		upsert(d, "friend_avatar_info", values, "userId=?", userId);
	}

	public static void insertFriendAvatar(FriendAvatarInfo info) {
		try {
			saveAvatar(getDb(), info.getUserId(), info.getAvatarType(), info.getAvatarPath(), info.getMd5());
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertFriendAvatar failed：" + e);
		}
	}

	public static void insertFriendAvatarList(ArrayList<FriendAvatarInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (FriendAvatarInfo info : list) {
				saveAvatar(d, info.getUserId(), info.getAvatarType(), info.getAvatarPath(), info.getMd5());
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertFriendAvatarList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 新版注册页给自己记下的默认头像：loginFlag 为头像类型，headNum 为头像编号 */
	public static void saveLoginRecord(LoginRecord record) {
		try {
			saveAvatar(getDb(), record.getUserId(), record.getLoginFlag(), record.getHeadNum(), record.getTimestamp());
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "saveLoginRecord failed：" + e);
		}
	}

	public static Cursor queryAvatar(String userId) {
		return query("select * from friend_avatar_info where userId=?", userId);
	}

	/** 头像图片保存到本地后记下路径 */
	public static void updateFriendAvatar(String userId, String avatarFilePath) {
		exec("update friend_avatar_info set avatarFilePath=? where userId=?", emptyIfNull(avatarFilePath), emptyIfNull(userId));
	}

	/** 记下头像的时间戳（md5 列） */
	public static void updateFriendAvatarTime(String userId, String time) {
		exec("update friend_avatar_info set md5=? where userId=?", time, emptyIfNull(userId));
	}

	// =====================================================================
	// 好友申请 / 群申请 wait_reply_group_info
	// userIdA 申请人，userIdB 被申请的人（加群时为群ID）；好友申请的 groupId 为 "oneFriend"；
	// groupMasterId 在好友申请里 "10" 表示别人申请我、"11" 表示我申请别人；isRead "0" 未读 "1" 已读
	// =====================================================================

	private static final String ONE_FRIEND = "oneFriend";

	/** 申请人的用户名、性别、年龄、头像不在申请表中，从好友表和头像表里补上（没有时为空串） */
	private static final String APPLY_COLUMNS = "w.*,"
			+ " ifnull((select f.userName from friend_info f where f.userId=w.userIdA limit 1),ifnull(w.groupMemberAName,'')) as userName,"
			+ " ifnull((select f.sex from friend_info f where f.userId=w.userIdA limit 1),'') as sex,"
			+ " ifnull((select f.age from friend_info f where f.userId=w.userIdA limit 1),'') as age,"
			+ " ifnull((select a.avatarType from friend_avatar_info a where a.userId=w.userIdA limit 1),'') as imageType,"
			+ " ifnull((select a.avatarFilePath from friend_avatar_info a where a.userId=w.userIdA limit 1),'') as imageUrl";

	private static void saveApplication(SQLiteDatabase d, GroupAddOrApplicationInfo info) {
		ContentValues values = new ContentValues();
		values.put("groupId", emptyIfNull(info.getGroupId()));
		values.put("userIdA", emptyIfNull(info.getUserIdA()));
		values.put("userIdB", emptyIfNull(info.getUserIdB()));
		values.put("groupName", info.getGroupName());
		values.put("groupMemberAName", info.getGroupMemberAName());
		values.put("groupMemberBName", info.getGroupMemberBName());
		values.put("groupMasterId", emptyIfNull(info.getGroupMasterId()));
		values.put("isCompany", emptyIfNull(info.getIsCompany()));
		values.put("memberAdress", info.getMemberAdress());
		values.put("time", info.getTime());
		values.put("isRead", info.getIsRead());
		upsert(d, "wait_reply_group_info", values, "groupId=? and userIdA=? and userIdB=?",
				info.getGroupId(), info.getUserIdA(), info.getUserIdB());
	}

	/** 同一申请（群、申请人、对象都相同）只保留一行 */
	public static void insertGroupAddOrApplicationInfo(GroupAddOrApplicationInfo info) {
		try {
			saveApplication(getDb(), info);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupAddOrApplicationInfo failed：" + e);
		}
	}

	public static void insertGroupAddOrApplicationInfoList(List<GroupAddOrApplicationInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GroupAddOrApplicationInfo info : list) {
				saveApplication(d, info);
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupAddOrApplicationInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 本人发出的加群（或加好友）申请 */
	public static void insertFriendRequest(FriendRequest request) {
		GroupAddOrApplicationInfo info = new GroupAddOrApplicationInfo();
		boolean toFriend = !isEmpty(request.getFriendId());
		info.setGroupId(toFriend ? ONE_FRIEND : request.getGroupId());
		info.setUserIdA(request.getUserId());
		info.setUserIdB(toFriend ? request.getFriendId() : request.getGroupId());
		info.setGroupName(request.getGroupName());
		info.setGroupMemberAName(request.getNickName());
		info.setGroupMemberBName(request.getShowName());
		info.setGroupMasterId(toFriend ? "11" : request.getHostId());
		info.setIsCompany("0");
		info.setMemberAdress("");
		info.setTime(request.getTime());
		info.setIsRead(isEmpty(request.getState()) ? "0" : request.getState());
		insertGroupAddOrApplicationInfo(info);
	}

	/** 删除 x 作为申请人的所有申请 */
	public static void deleteApplicationAndWaiteInfo(String userIdA) {
		exec("delete from wait_reply_group_info where userIdA=?", emptyIfNull(userIdA));
	}

	/** 删除发给 x 的所有申请 */
	public static void deleteApplicationAndWaiteInfoB(String userIdB) {
		exec("delete from wait_reply_group_info where userIdB=?", emptyIfNull(userIdB));
	}

	/** 申请人 userIdA 对 userIdB 的好友申请 */
	public static Cursor queryApplicationAndWaiteInfo(String userIdA, String userIdB) {
		return query("select * from wait_reply_group_info where groupId=? and userIdA=? and userIdB=?", ONE_FRIEND, userIdA, userIdB);
	}

	/** 发给 userIdB 的好友申请条数 */
	public static int queryApplicationCount(String userIdB) {
		return queryInt("select count(*) from wait_reply_group_info where groupId=? and userIdB=?", ONE_FRIEND, userIdB);
	}

	/** userIdA 发给 userIdB 的好友申请条数 */
	public static int queryApplicationCount1(String userIdA, String userIdB) {
		return queryInt("select count(*) from wait_reply_group_info where groupId=? and userIdA=? and userIdB=?", ONE_FRIEND, userIdA, userIdB);
	}

	/** 未读的好友申请和群申请条数 */
	public static int queryWaiteFriendAndGroup() {
		return queryInt("select count(*) from wait_reply_group_info where isRead='0'");
	}

	/** 发给 userIdB（我）的申请都标为已读（新版新的好友页） */
	public static void updateApplicationRead(String userIdB) {
		exec("update wait_reply_group_info set isRead='1' where userIdB=?", emptyIfNull(userIdB));
	}

	public static Cursor queryGroupAddOrApplicationInfo() {
		return query("select * from wait_reply_group_info order by _id desc");
	}

	public static Cursor queryGroupAddOrApplicationInfo(String groupId) {
		return query("select * from wait_reply_group_info where groupId=?", groupId);
	}

	/** 申请人 userIdA 对群 groupId 的申请，已在第一行 */
	public static Cursor queryGroupAddOrApplicationInfo(String groupId, String userIdA) {
		return query("select * from wait_reply_group_info where groupId=? and userIdA=?", groupId, userIdA);
	}

	public static void deleteGroupAddOrApplicationInfo(String groupId) {
		exec("delete from wait_reply_group_info where groupId=?", emptyIfNull(groupId));
	}

	public static void deleteGroupAddOrApplicationInfo(String groupId, String userIdA) {
		exec("delete from wait_reply_group_info where groupId=? and userIdA=?", emptyIfNull(groupId), emptyIfNull(userIdA));
	}

	/** 新版申请页：groupId（好友申请为 "oneFriend"）、申请人、被申请人确定一条，带申请人资料列 */
	public static Cursor queryApply(String groupId, String userIdA, String userIdB) {
		return query("select " + APPLY_COLUMNS + " from wait_reply_group_info w where w.groupId=? and w.userIdA=? and w.userIdB=?",
				groupId, userIdA, userIdB);
	}

	public static void deleteApply(String groupId, String userIdA, String userIdB) {
		exec("delete from wait_reply_group_info where groupId=? and userIdA=? and userIdB=?", emptyIfNull(groupId), emptyIfNull(userIdA), emptyIfNull(userIdB));
	}

	/** 申请人 userIdA 加群 groupId 的申请，带申请人资料列 */
	public static Cursor queryGroupApply(String groupId, String userIdA) {
		return query("select " + APPLY_COLUMNS + " from wait_reply_group_info w where w.groupId=? and w.userIdA=?", groupId, userIdA);
	}

	// =====================================================================
	// 好友 friend_info：每个 userId 一行
	// =====================================================================

	private static ContentValues friendValues(FriendInfo info) {
		ContentValues values = new ContentValues();
		values.put("userId", emptyIfNull(info.getLine()));
		values.put("userName", emptyIfNull(info.getUsername()));
		values.put("nickName", emptyIfNull(info.getNickname()));
		values.put("remark", emptyIfNull(info.getRemark()));
		values.put("attention", isEmpty(info.getAttention()) ? "0" : info.getAttention());
		values.put("avatarType", info.getImageType());
		values.put("avatar", info.getImageUrl());
		values.put("md5", info.getMd5() != null ? info.getMd5() : info.getAddress());
		values.put("sex", info.getSex());
		values.put("age", info.getAge());
		return values;
	}

	/** 已有该好友则更新，没有则插入 */
	public static void insertFriendInfo(FriendInfo info) {
		try {
			upsert(getDb(), "friend_info", friendValues(info), "userId=?", info.getLine());
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertFriendInfo failed：" + e);
		}
	}

	/** 调用者已确认好友表里没有此人，直接插入 */
	public static void insertFriendInfoNoCheck(FriendInfo info) {
		try {
			getDb().insertOrThrow("friend_info", null, friendValues(info));
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertFriendInfoNoCheck failed：" + e);
		}
	}

	public static void insertFriendInfoList(ArrayList<FriendInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (FriendInfo info : list) {
				upsert(d, "friend_info", friendValues(info), "userId=?", info.getLine());
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertFriendInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 删除好友（或群）时一并删掉它在最近聊天里的一项 */
	public static void deleteContact(String userId) {
		exec("delete from friend_info where userId=?", emptyIfNull(userId));
		exec("delete from recent_chat where userId=?", emptyIfNull(userId));
	}

	public static Boolean QueryContactInfoIsExist(String userId) {
		return exists("select count(*) from friend_info where userId=?", userId);
	}

	/** 好友数，"0" 表示不是好友 */
	public static String queryIsFriend(String userId) {
		return String.valueOf(queryInt("select count(*) from friend_info where userId=?", userId));
	}

	public static Cursor queryFriendInfo(String userId) {
		return query("select * from friend_info where userId=?", userId);
	}

	/** 已在第一行 */
	public static Cursor queryContactInfo(String userId) {
		return query("select * from friend_info where userId=?", userId);
	}

	public static Cursor getFriendCursor(String userId) {
		return query("select * from friend_info where userId=?", userId);
	}

	/** 所有好友，带头像路径列 avatarFilePath */
	public static Cursor queryContactInfoAll() {
		return query("select f.*, (select a.avatarFilePath from friend_avatar_info a where a.userId=f.userId limit 1) as avatarFilePath"
				+ " from friend_info f order by f._id asc");
	}

	/** 可以邀请进群 groupId 的好友（还不是该群成员的） */
	public static Cursor queryInviteByFriendTableAndGroupMemberTable(String groupId) {
		return query("select f.*, (select a.avatarFilePath from friend_avatar_info a where a.userId=f.userId limit 1) as avatarFilePath"
				+ " from friend_info f where f.userId not in (select m.groupMemberId from group_member_info m where m.groupId=?)"
				+ " order by f._id asc", groupId);
	}

	/** 健康关注页：所有好友及其关注状态 */
	public static Cursor getAttentionCursor() {
		return query("select * from friend_info order by _id asc");
	}

	/** 好友的显示名：备注、昵称、用户名依次取第一个非空的；不是好友时为空串 */
	public static String queryFriendName(String userId) {
		Cursor cursor = null;
		try {
			cursor = getDb().rawQuery("select remark,nickName,userName from friend_info where userId=?", args(userId));
			if (cursor.moveToFirst()) {
				for (int i = 0; i < 3; i++) {
					String name = cursor.getString(i);
					if (!isEmpty(name)) {
						return name;
					}
				}
			}
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "queryFriendName failed：" + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return "";
	}

	public static void updateFriendInfoAttention(String userId, String attention) {
		exec("update friend_info set attention=? where userId=?", emptyIfNull(attention), emptyIfNull(userId));
	}

	public static void updateFriendInfoRemark(String userId, String remark) {
		exec("update friend_info set remark=? where userId=?", emptyIfNull(remark), emptyIfNull(userId));
	}

	// =====================================================================
	// 最近聊天 recent_chat：每个会话（好友ID或群ID）一行，reservedfirst 为群消息发送者
	// 未读数从各消息表统计
	// =====================================================================

	public static void insertRecentChatInfo(RecentChatInfo info) {
		ContentValues values = new ContentValues();
		values.put("userId", emptyIfNull(info.getUserId()));
		values.put("type", emptyIfNull(info.getType()));
		values.put("message", emptyIfNull(info.getMessage()));
		values.put("date", emptyIfNull(info.getDate()));
		values.put("avate", emptyIfNull(info.getAvate()));
		values.put("quantity", isEmpty(info.getQuantity()) ? "0" : info.getQuantity());
		values.put("username", emptyIfNull(info.getUsername()));
		values.put("reservedfirst", info.getReservedsecond());
		values.put("messageType", info.getMessageType());
		try {
			upsert(getDb(), "recent_chat", values, "userId=?", info.getUserId());
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertRecentChatInfo failed：" + e);
		}
	}

	/** 所有会话，最新的在前 */
	public static Cursor queryRecentChatInfoAll() {
		return query("select * from recent_chat order by date desc, _id desc");
	}

	/** 好友发来的未读消息数（msg_info） */
	public static int queryUnReadMessageInfoOfOneFriend(String userId) {
		return queryInt("select count(*) from msg_info where userIdA=? and isReadOrSend='0'", userId);
	}

	/** 群里别人发的未读消息数（group_msg_info） */
	public static int queryUnReadMessageInfoOfOneGroup(String groupId) {
		return queryInt("select count(*) from group_msg_info where groupId=? and userIdA<>? and isReadOrSend='0'", groupId, myId());
	}

	/** 主界面“消息”标签的未读总数：好友、群、圆形团队、每日一猜 */
	public static int queryAllUnReadCount() {
		return queryInt("select count(*) from msg_info where isReadOrSend='0' and userIdA<>?", myId())
				+ queryInt("select count(*) from group_msg_info where isReadOrSend='0' and userIdA<>?", myId())
				+ queryUnReadMessageInfoOfCircle() + queryUnReadGuessInfo();
	}

	/** 圆形团队的未读消息数 */
	public static int queryUnReadMessageInfoOfCircle() {
		return queryInt("select count(*) from circle_team_msg_table where isReadOrSend='0'");
	}

	/** 新版会话列表（sessionChatTable）里某个会话的未读数清零 */
	public static void clearUnreadCount(String itemId) {
		exec("update sessionChatTable set unReadCount='0' where itemId=?", emptyIfNull(itemId));
	}

	// =====================================================================
	// 新版群聊：groupChatMsg_indexTable 消息索引、groupChatTextMessageTable 文本
	// 发送中的消息以本地时间 uniqueId 为 time，服务器回执后换成服务器时间
	// isReadOrSend：收到的 "0" 未读 "1" 已读；自己发的 "0" 发送中 "1" 成功 "2" 失败
	// =====================================================================

	private static void saveGroupChatIndex(SQLiteDatabase d, GroupChatIndexBean bean) {
		d.execSQL("insert into groupChatMsg_indexTable(groupId,userIdA,userIdB,messageType,time,isReadOrSend) values(?,?,?,?,?,?)",
				new Object[]{emptyIfNull(bean.getGroupId()), emptyIfNull(bean.getUserIdA()), emptyIfNull(bean.getUserIdB()), emptyIfNull(bean.getMessageType()),
						emptyIfNull(bean.getTime()), emptyIfNull(bean.getIsReadOrSend())});
	}

	private static void saveGroupChatText(SQLiteDatabase d, GroupChatTextMsgBean bean) {
		d.execSQL("insert into groupChatTextMessageTable(groupId,userIdA,userIdB,message,filePath,time) values(?,?,?,?,?,?)",
				new Object[]{emptyIfNull(bean.getGroupId()), emptyIfNull(bean.getUserIdA()), emptyIfNull(bean.getUserIdB()), emptyIfNull(bean.getMessage()),
						emptyIfNull(bean.getFilePath()), emptyIfNull(bean.getTime())});
	}

	public static void insertGroupChatIndexBean(GroupChatIndexBean bean) {
		try {
			saveGroupChatIndex(getDb(), bean);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupChatIndexBean failed：" + e);
		}
	}

	public static void insertGroupChatIndexBeanList(List<GroupChatIndexBean> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GroupChatIndexBean bean : list) {
				saveGroupChatIndex(d, bean);
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupChatIndexBeanList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	public static void insertGroupChatTextMsgBean(GroupChatTextMsgBean bean) {
		try {
			saveGroupChatText(getDb(), bean);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupChatTextMsgBean failed：" + e);
		}
	}

	public static void insertGroupChatTextMsgBeanList(List<GroupChatTextMsgBean> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GroupChatTextMsgBean bean : list) {
				saveGroupChatText(d, bean);
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupChatTextMsgBeanList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 该群在这个时间已有的消息条数，0 表示唯一 */
	public static int checkGroupChatIndexUniqueness(String groupId, String time) {
		return queryInt("select count(*) from groupChatMsg_indexTable where groupId=? and time=?", groupId, time);
	}

	public static String queryGroupChatIndexIsReadOrSendByTime(String time) {
		return queryString("select isReadOrSend from groupChatMsg_indexTable where time=? order by _id desc", time);
	}

	public static Cursor queryGroupChatTextMsg(String groupId, String time) {
		return query("select * from groupChatTextMessageTable where groupId=? and time=?", groupId, time);
	}

	public static Cursor queryMessageByTime(String groupId, String time) {
		return queryGroupChatTextMsg(groupId, time);
	}

	/** 发送回执：time 由本地时间换成服务器时间，并写入发送状态 */
	public static void updateGroupChatIndexTimeAndSendState(String groupId, String time, String newTime, String state) {
		exec("update groupChatMsg_indexTable set time=?,isReadOrSend=? where groupId=? and time=?", emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(groupId), emptyIfNull(time));
	}

	public static void updateGroupChatTextTime(String groupId, String time, String newTime) {
		exec("update groupChatTextMessageTable set time=? where groupId=? and time=?", emptyIfNull(newTime), emptyIfNull(groupId), emptyIfNull(time));
	}

	/** 群里别人发的未读消息标为已读，并把新版会话列表里该群的未读数清零 */
	public static void updateGroupChatIsReadOrSend(String groupId, String state) {
		exec("update groupChatMsg_indexTable set isReadOrSend=? where groupId=? and userIdA<>? and isReadOrSend='0'", emptyIfNull(state), emptyIfNull(groupId), emptyIfNull(myId()));
		clearUnreadCount(groupId);
	}

	public static void updateReadState(String groupId, String state) {
		updateGroupChatIsReadOrSend(groupId, state);
	}

	/** 离开新版群聊页：该群消息全部已读 */
	public static void clearMessages(String groupId, String userId) {
		exec("update groupChatMsg_indexTable set isReadOrSend='1' where groupId=? and userIdA<>? and isReadOrSend='0'", emptyIfNull(groupId), emptyIfNull(userId));
		clearUnreadCount(groupId);
	}

	/** 一个会话的最后一条消息（群或单聊），已在第一行 */
	public static Cursor queryLastMessage(String id) {
		return query("select messageType,time,userIdA,userIdB from ("
				+ "select messageType,time,userIdA,userIdB,_id from groupChatMsg_indexTable where groupId=?"
				+ " union all select messageType,time,userIdA,userIdB,_id from oneChatMsg_indexTable where userIdA=? or userIdB=?"
				+ ") order by time desc, _id desc limit 1", id, id, id);
	}

	// =====================================================================
	// 新版单聊：oneChatMsg_indexTable 消息索引、oneChatTextMessageTable 文本
	// =====================================================================

	public static void insertOneChatIndexBean(OneChatIndexBean bean) {
		exec("insert into oneChatMsg_indexTable(userIdA,userIdB,messageType,time,isReadOrSend) values(?,?,?,?,?)",
				emptyIfNull(bean.getUserIdA()), emptyIfNull(bean.getUserIdB()), emptyIfNull(bean.getMessageType()), emptyIfNull(bean.getTime()), emptyIfNull(bean.getIsReadOrSend()));
	}

	public static void insertOneChatTextMsgBean(OneChatTextMsgBean bean) {
		exec("insert into oneChatTextMessageTable(userIdA,userIdB,message,filePath,time) values(?,?,?,?,?)",
				emptyIfNull(bean.getUserIdA()), emptyIfNull(bean.getUserIdB()), emptyIfNull(bean.getMessage()), emptyIfNull(bean.getFilePath()), emptyIfNull(bean.getTime()));
	}

	public static int checkOneChatIndexUniqueness(String time) {
		return queryInt("select count(*) from oneChatMsg_indexTable where time=?", time);
	}

	/** 与 userId 的全部单聊消息，按时间从旧到新 */
	public static Cursor queryOneChatIndexBean(String userId) {
		return query("select * from oneChatMsg_indexTable where userIdA=? or userIdB=? order by time asc, _id asc", userId, userId);
	}

	public static String queryOneChatIndexIsReadOrSendByTime(String time) {
		return queryString("select isReadOrSend from oneChatMsg_indexTable where time=? order by _id desc", time);
	}

	public static Cursor queryOneChatTextMsg(String time) {
		return query("select * from oneChatTextMessageTable where time=?", time);
	}

	public static Cursor queryTextMessage(String time) {
		return queryOneChatTextMsg(time);
	}

	public static void updateOneChatIndexTimeAndSendState(String time, String newTime, String state) {
		exec("update oneChatMsg_indexTable set time=?,isReadOrSend=? where time=?", emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(time));
	}

	public static void updateOneChatTextTime(String time, String newTime) {
		exec("update oneChatTextMessageTable set time=? where time=?", emptyIfNull(newTime), emptyIfNull(time));
	}

	/** userId 发来的未读消息标为已读，并把新版会话列表里的未读数清零 */
	public static void updateOneChatIsReadOrSend(String userId, String state) {
		exec("update oneChatMsg_indexTable set isReadOrSend=? where userIdA=? and isReadOrSend='0'", emptyIfNull(state), emptyIfNull(userId));
		clearUnreadCount(userId);
	}

	/** 新版聊天界面看过了：索引表和旧的 msg_info 里 userId 发来的都已读（主界面未读数按 msg_info 计） */
	public static void markMessagesRead(String userId) {
		updateOneChatIsReadOrSend(userId, "1");
		updateAllMessage(userId);
	}

	// =====================================================================
	// 群消息分页记录 groupChat_time_num：每个群本地已有消息的最早/最晚时间和数量
	// =====================================================================

	public static void insertMinTime(String userId, String type, String groupId, String maxTime, String minTime, String num) {
		exec("insert into groupChat_time_num(userId,type,groupId,maxTime,minTime,num) values(?,?,?,?,?,?)",
				emptyIfNull(userId), emptyIfNull(type), emptyIfNull(groupId), emptyIfNull(maxTime), emptyIfNull(minTime), emptyIfNull(num));
	}

	public static Cursor queryGroupChatTimeAndNum(String groupId) {
		return query("select * from groupChat_time_num where groupId=? order by _id desc", groupId);
	}

	public static Cursor queryGroupMessageNumAndTime(String groupId) {
		return queryGroupChatTimeAndNum(groupId);
	}

	public static Cursor queryMaxTime(String groupId) {
		return queryGroupChatTimeAndNum(groupId);
	}

	public static void deleteGroupChatTimeNum(String groupId) {
		exec("delete from groupChat_time_num where groupId=?", emptyIfNull(groupId));
	}

	// =====================================================================
	// 群成员 group_member_info：每个群的每个成员一行
	// =====================================================================

	private static void saveGroupMember(SQLiteDatabase d, GroupMemberInfo info) {
		String name = !isEmpty(info.getGroupMemberNichName()) ? info.getGroupMemberNichName() : info.getNickName();
		ContentValues values = new ContentValues();
		values.put("groupId", emptyIfNull(info.getGroupId()));
		values.put("groupMemberId", emptyIfNull(info.getGroupMemberId()));
		values.put("groupMemberNichName", name);
		values.put("managementRole", emptyIfNull(info.getManagementRole()));
		values.put("isAddGroup", info.getIsAddGroup());
		values.put("addGroupTime", info.getAddGroupTime());
		values.put("memberAddress", info.getMemberAddress());
		values.put("sex", info.getSex());
		values.put("age", info.getAge());
		upsert(d, "group_member_info", values, "groupId=? and groupMemberId=?", info.getGroupId(), info.getGroupMemberId());
	}

	public static void insertGroupMemberInfo(GroupMemberInfo info) {
		try {
			saveGroupMember(getDb(), info);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupMemberInfo failed：" + e);
		}
	}

	/**
	 * 保存一批群成员，成功后 handler 收到 3，失败收到 103。
	 * flag "0" 表示这批是所涉及各群的完整成员名单，先删掉这些群原有的成员。
	 */
	public static void insertGroupMemberInfo(List<GroupMemberInfo> list, Handler handler, String flag) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			sendResult(handler, 103);
			return;
		}
		boolean ok = false;
		d.beginTransaction();
		try {
			if ("0".equals(flag)) {
				for (GroupMemberInfo info : list) {
					d.execSQL("delete from group_member_info where groupId=?", new Object[]{emptyIfNull(info.getGroupId())});
				}
			}
			for (GroupMemberInfo info : list) {
				saveGroupMember(d, info);
			}
			d.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupMemberInfo failed：" + e);
		} finally {
			d.endTransaction();
		}
		sendResult(handler, ok ? 3 : 103);
	}

	public static void insertGroupMembers(List<GroupMemberInfo> list, Handler handler, String flag) {
		insertGroupMemberInfo(list, handler, flag);
	}

	public static void saveGroupMembers(List<GroupMemberInfo> list, Handler handler, String flag) {
		insertGroupMemberInfo(list, handler, flag);
	}

	public static void deleteGroupMember(String groupId, String groupMemberId) {
		exec("delete from group_member_info where groupId=? and groupMemberId=?", emptyIfNull(groupId), emptyIfNull(groupMemberId));
	}

	public static void deleteGroupMemberList(String groupId) {
		exec("delete from group_member_info where groupId=?", emptyIfNull(groupId));
	}

	public static void deleteGroupMembers(String groupId) {
		deleteGroupMemberList(groupId);
	}

	public static Cursor queryGroupMemberInfo(String groupId) {
		return query("select * from group_member_info where groupId=? order by _id asc", groupId);
	}

	public static Cursor queryGroupMemberInfo(String groupId, String groupMemberId) {
		return query("select * from group_member_info where groupId=? and groupMemberId=?", groupId, groupMemberId);
	}

	public static Cursor queryGroupMembers(String groupId) {
		return queryGroupMemberInfo(groupId);
	}

	public static boolean queryGroupMemberInfo1(String groupId, String groupMemberId) {
		return exists("select count(*) from group_member_info where groupId=? and groupMemberId=?", groupId, groupMemberId);
	}

	/** 按角色查成员：managementRole "2" 群主，"1" 普通成员 */
	public static Cursor queryGroupMemberInfoOfManageOrMemberId(String groupId, String managementRole) {
		return query("select * from group_member_info where groupId=? and managementRole=? order by _id asc", groupId, managementRole);
	}

	/** 群昵称，没有时用好友名；都没有时为空串 */
	public static String queryGroupMemberName(String groupId, String groupMemberId) {
		String name = queryString("select groupMemberNichName from group_member_info where groupId=? and groupMemberId=?", groupId, groupMemberId);
		return !isEmpty(name) ? name : queryFriendName(groupMemberId);
	}

	public static void updateGroupmemberSex(String groupId, String groupMemberId, String sex, String age) {
		exec("update group_member_info set sex=?,age=? where groupId=? and groupMemberId=?", sex, age, emptyIfNull(groupId), emptyIfNull(groupMemberId));
	}

	// =====================================================================
	// 旧版群聊消息 group_msg_info
	// userIdA 发送者；收到的消息 userIdB 为本人，自己发的 userIdB 为群ID；date 为消息时间；isPlay 语音是否已播
	// =====================================================================

	private static void saveGroupMessage(SQLiteDatabase d, GroupMessageInfo info) {
		d.execSQL("insert into group_msg_info(groupId,userIdA,userIdB,dataType,message,isReadOrSend,filePath,extraInfo,date,isPlay)"
						+ " values(?,?,?,?,?,?,?,?,?,?)",
				new Object[]{emptyIfNull(info.getGroupId()), emptyIfNull(info.getUserIdA()), emptyIfNull(info.getUserIdB()), emptyIfNull(info.getDataType()),
						emptyIfNull(info.getMessage()), emptyIfNull(info.getIsReadOrSend()), emptyIfNull(info.getFilePath()), info.getExtraInfo(),
						emptyIfNull(info.getDate()), info.getIsPlay()});
	}

	/** 保存一条群消息，handler 不为空时成功收到 success、失败收到 fail */
	public static void insertGroupMessageInfo(GroupMessageInfo info, Handler handler, int success, int fail) {
		boolean ok = false;
		try {
			saveGroupMessage(getDb(), info);
			ok = true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupMessageInfo failed：" + e);
		}
		sendResult(handler, ok ? success : fail);
	}

	public static void insertGroupMessageInfoList(List<GroupMessageInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GroupMessageInfo info : list) {
				saveGroupMessage(d, info);
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupMessageInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 群的全部消息，按时间从旧到新（CursorAdapter 用，含 _id） */
	public static Cursor queryGroupChatMessageInfo(String groupId) {
		return query("select * from group_msg_info where groupId=? order by date asc, _id asc", groupId);
	}

	public static Cursor queryGroupMessageInfo(String groupId, String userIdA, String date) {
		return query("select * from group_msg_info where groupId=? and userIdA=? and date=?", groupId, userIdA, date);
	}

	public static boolean queryGroupMessageByTime1(String groupId, String date) {
		return exists("select count(*) from group_msg_info where groupId=? and date=?", groupId, date);
	}

	public static String queryGroupIsReadOrSendByTime(String date) {
		return queryString("select isReadOrSend from group_msg_info where date=? order by _id desc", date);
	}

	/** 本地已有这条语音时返回它的播放状态，没有时为 "0"（未播） */
	public static String queryGroupVoiceMessageState(String groupId, String date) {
		String state = queryString("select isPlay from group_msg_info where groupId=? and date=? and dataType='03'", groupId, date);
		return isEmpty(state) ? "0" : state;
	}

	public static String queryGroupVoiceDate(String groupId, String filePath, String userId) {
		return queryString("select date from group_msg_info where groupId=? and filePath=? and (userIdA=? or userIdB=?)",
				groupId, filePath, userId, userId);
	}

	public static String queryVoiceStatebyGroupId(String groupId, String filePath, String userId) {
		return queryString("select isPlay from group_msg_info where groupId=? and filePath=? and (userIdA=? or userIdB=?)",
				groupId, filePath, userId, userId);
	}

	/** 从 date 起（含）本人收到的、还没播放的语音，连续播放用 */
	public static Cursor queryAllGroupVoice(String groupId, String userId, String date) {
		return query("select * from group_msg_info where groupId=? and dataType='03' and userIdA<>? and ifnull(isPlay,'0')='0'"
				+ " and date>=? order by date asc, _id asc", groupId, userId, date);
	}

	/** 按文件路径更新语音播放状态（"0" 未播 "1" 已播 "2" 正在播） */
	public static void updataGroupVoiceStateByFilepath(String state, String filePath) {
		exec("update group_msg_info set isPlay=? where filePath=?", state, emptyIfNull(filePath));
	}

	/** 语音或图片下载完成后，把消息里的网络地址换成本地路径 */
	public static void updateGroupImageMessageWithGetImage(String groupId, String userIdA, String filePath, String date) {
		exec("update group_msg_info set filePath=? where groupId=? and userIdA=? and date=?", emptyIfNull(filePath), emptyIfNull(groupId), emptyIfNull(userIdA), emptyIfNull(date));
	}

	/** 发送回执：本地时间 uniqueId 换成服务器时间，写入发送状态（"1" 成功 "2" 失败） */
	public static void updateGroupMessageState(String uniqueId, String newTime, String state) {
		exec("update group_msg_info set date=?,isReadOrSend=? where date=? and userIdA=?", emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(uniqueId), emptyIfNull(myId()));
	}

	/** 红包消息的发送回执 */
	public static void updateGroupMessageState1(String uniqueId, String newTime, String state) {
		exec("update group_msg_info set date=?,isReadOrSend=? where date=? and userIdA=? and dataType='05'",
				emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(uniqueId), emptyIfNull(myId()));
	}

	/** 群里别人发的未读消息标为 state（已读为 "1"） */
	public static void updataGroupMessageInfo(String groupId, String state) {
		exec("update group_msg_info set isReadOrSend=? where groupId=? and userIdA<>? and isReadOrSend='0'", emptyIfNull(state), emptyIfNull(groupId), emptyIfNull(myId()));
	}

	public static void deleteGroupChatMessageList(String groupId) {
		exec("delete from group_msg_info where groupId=?", emptyIfNull(groupId));
	}

	public static void deleteGroupChatMessageByMemberId(String groupId, String userIdA) {
		exec("delete from group_msg_info where groupId=? and userIdA=?", emptyIfNull(groupId), emptyIfNull(userIdA));
	}

	/** 会话列表里删除一个群：删掉它的消息和最近聊天项 */
	public static void deleteGroupMessage(String groupId) {
		exec("delete from group_msg_info where groupId=?", emptyIfNull(groupId));
		exec("delete from recent_chat where userId=?", emptyIfNull(groupId));
	}

	/** 删掉该群早于分页记录里最早时间（groupChat_time_num.minTime）的消息 */
	public static void deleteGroupMessageByTime(String groupId) {
		exec("delete from group_msg_info where groupId=? and date<(select min(minTime) from groupChat_time_num where groupId=?)",
				emptyIfNull(groupId), emptyIfNull(groupId));
	}

	public static void deleteGroupMessageInfoByTimeAndNum(String groupId) {
		deleteGroupMessageByTime(groupId);
	}

	// =====================================================================
	// 群信息 group_info：每个群一行
	// =====================================================================

	private static void saveGroupInfo(SQLiteDatabase d, GroupInfo info) {
		ContentValues values = new ContentValues();
		values.put("groupId", emptyIfNull(info.getGroupId()));
		values.put("groupName", emptyIfNull(info.getGroupName()));
		values.put("groupMasterId", emptyIfNull(info.getGroupMasterId()));
		values.put("groupType", emptyIfNull(info.getGroupType()));
		values.put("groupCreateTime", info.getGroupCreateTime());
		values.put("groupAvatePath", info.getAvateFilePath());
		values.put("groupIntroduction", info.getGroupIntroduction());
		values.put("groupDisturb", isEmpty(info.getGroupDisturb()) ? "0" : info.getGroupDisturb());
		upsert(d, "group_info", values, "groupId=?", info.getGroupId());
	}

	/** 保存一个群，handler 不为空时成功收到 2、失败收到 102 */
	public static void insertGroupInfo(GroupInfo info, Handler handler) {
		boolean ok = false;
		try {
			saveGroupInfo(getDb(), info);
			ok = true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupInfo failed：" + e);
		}
		sendResult(handler, ok ? 2 : 102);
	}

	public static void insertGroupInfoList(List<GroupInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GroupInfo info : list) {
				saveGroupInfo(d, info);
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGroupInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	public static Cursor queryGroupInfo() {
		return query("select * from group_info order by _id asc");
	}

	/** 已在第一行 */
	public static Cursor queryGroupInfo(String groupId) {
		return query("select * from group_info where groupId=?", groupId);
	}

	/** userId 申请加入、还在等群主同意的群 groupId（wait_reply_group_info 的那一行，带 groupName）；已在第一行 */
	public static Cursor queryGroupInfo(String groupId, String userId) {
		return query("select * from wait_reply_group_info where groupId=? and userIdA=?", groupId, userId);
	}

	public static boolean queryGroupInfo1(String groupId) {
		return exists("select count(*) from group_info where groupId=?", groupId);
	}

	public static String queryGroupName(String groupId) {
		return emptyIfNull(queryString("select groupName from group_info where groupId=?", groupId));
	}

	public static void deleteGroupInfo(String groupId) {
		exec("delete from group_info where groupId=?", emptyIfNull(groupId));
	}

	/** type "0" 改群名称，其余改群简介 */
	public static void updateGroupInfoGroupNameORIntroduction(String groupId, String text, String type) {
		if ("0".equals(type)) {
			exec("update group_info set groupName=? where groupId=?", emptyIfNull(text), emptyIfNull(groupId));
		} else {
			exec("update group_info set groupIntroduction=? where groupId=?", text, emptyIfNull(groupId));
		}
	}

	public static void updateGroupInfo(String groupId, String text, String type) {
		updateGroupInfoGroupNameORIntroduction(groupId, text, type);
	}

	/** 免打扰："1" 开 "0" 关 */
	public static void updateGroupInfoDisturaState(String groupId, String disturb) {
		exec("update group_info set groupDisturb=? where groupId=?", emptyIfNull(disturb), emptyIfNull(groupId));
	}

	public static void updateGroupDisturb(String groupId, String disturb) {
		updateGroupInfoDisturaState(groupId, disturb);
	}

	// =====================================================================
	// 旧版单聊消息 msg_info
	// userIdA 发送者，userIdB 接收者，date 消息时间；收到的 isReadOrSend "0" 未读 "1" 已读，
	// 自己发的 "0" 发送中 "1" 成功 "2" 失败；isPlay 语音 "0" 未播 "1" 已播
	// =====================================================================

	private static void saveMessage(MessageInfo info) {
		exec("insert into msg_info(userIdA,userIdB,dataType,message,isReadOrSend,filePath,extraInfo,date,isPlay) values(?,?,?,?,?,?,?,?,?)",
				emptyIfNull(info.getLine()), emptyIfNull(info.getBline()), emptyIfNull(info.getType()), emptyIfNull(info.getMessage()), emptyIfNull(info.getIsReadOrSend()),
				emptyIfNull(info.getFilePath()), info.getExtraInfo(), emptyIfNull(info.getTime()), info.getIsPlay());
	}

	/** 自己发出的消息 */
	public static void insertMessage(MessageInfo info) {
		saveMessage(info);
	}

	/** 收到的消息（调用者已用 queryMessageByTimeAndUserId 去重） */
	public static void insertOneMessage(MessageInfo info) {
		saveMessage(info);
	}

	/** 同一发送者同一时间的消息条数 */
	public static int queryMessageByTimeAndUserId(MessageInfo info) {
		return queryInt("select count(*) from msg_info where userIdA=? and date=?", info.getLine(), info.getTime());
	}

	/** 与 userId 的全部消息，按时间从旧到新（CursorAdapter 用，含 _id） */
	public static Cursor QueryMessageInfo(String userId) {
		return query("select * from msg_info where userIdA=? or userIdB=? order by date asc, _id asc", userId, userId);
	}

	/** 与 userId 在 date 时刻的那条消息 */
	public static Cursor queryOneChatMessage(String userId, String date) {
		return query("select * from msg_info where (userIdA=? or userIdB=?) and date=?", userId, userId, date);
	}

	public static String queryIsReadOrSendByTime(String date) {
		return queryString("select isReadOrSend from msg_info where date=? order by _id desc", date);
	}

	public static String queryVoiceDate(String userId, String filePath) {
		return queryString("select date from msg_info where filePath=? and (userIdA=? or userIdB=?)", filePath, userId, userId);
	}

	public static String queryVoiceStateByUserId(String userId, String filePath) {
		return queryString("select isPlay from msg_info where filePath=? and (userIdA=? or userIdB=?)", filePath, userId, userId);
	}

	/** 从 date 起（含）同一好友发给 userId、还没播放的语音，连续播放用 */
	public static Cursor queryAllVoice(String userId, String date) {
		return query("select * from msg_info where dataType='03' and userIdB=? and ifnull(isPlay,'0')='0' and date>=?"
				+ " and userIdA=(select userIdA from msg_info where dataType='03' and userIdB=? and date=? limit 1)"
				+ " order by date asc, _id asc", userId, date, userId, date);
	}

	public static void updataVoiceStateByFilepath(String state, String filePath) {
		exec("update msg_info set isPlay=? where filePath=?", state, emptyIfNull(filePath));
	}

	/** 语音或图片下载完成后，把消息里的网络地址换成本地路径 */
	public static void updateImageWithMessageForGetImage(String userId, String filePath, String date) {
		exec("update msg_info set filePath=? where (userIdA=? or userIdB=?) and date=?", emptyIfNull(filePath), emptyIfNull(userId), emptyIfNull(userId), emptyIfNull(date));
	}

	/** userId 发来的消息全部已读 */
	public static void updateAllMessage(String userId) {
		exec("update msg_info set isReadOrSend='1' where userIdA=? and isReadOrSend='0'", emptyIfNull(userId));
	}

	/** 发送回执：本地时间 uniqueId 换成服务器时间，写入发送状态 */
	public static void updateMessageState(String uniqueId, String newTime, String state) {
		exec("update msg_info set date=?,isReadOrSend=? where date=? and userIdA=?", emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(uniqueId), emptyIfNull(myId()));
	}

	/** 发给 userIdB 的红包消息的发送回执 */
	public static void updateMessageState1(String uniqueId, String newTime, String state, String userIdB) {
		exec("update msg_info set date=?,isReadOrSend=? where date=? and userIdA=? and userIdB=? and dataType='05'",
				emptyIfNull(newTime), emptyIfNull(state), emptyIfNull(uniqueId), emptyIfNull(myId()), emptyIfNull(userIdB));
	}

	/** 会话列表里删除一个好友会话：删掉消息和最近聊天项 */
	public static void deleteMessage(String userId) {
		exec("delete from msg_info where userIdA=? or userIdB=?", emptyIfNull(userId), emptyIfNull(userId));
		exec("delete from recent_chat where userId=?", emptyIfNull(userId));
	}

	// =====================================================================
	// 语音、图片网络地址与本地文件的对应 voice_image_map_table
	// type "0" 图片 "1" 语音
	// =====================================================================

	private static void saveFilePath(String intentPath, String localPath, String type) {
		try {
			ContentValues values = new ContentValues();
			values.put("IntentPath", emptyIfNull(intentPath));
			values.put("localPath", emptyIfNull(localPath));
			values.put("type", emptyIfNull(type));
			upsert(getDb(), "voice_image_map_table", values, "IntentPath=? and type=?", intentPath, type);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "保存文件路径失败：" + e);
		}
	}

	public static void insertImageOrVice(String intentPath, String localPath, String type) {
		saveFilePath(intentPath, localPath, type);
	}

	public static void insertVoicePath(String intentPath, String localPath, String type) {
		saveFilePath(intentPath, localPath, type);
	}

	/** 游戏图标下载后记下本地路径 */
	public static void insertGameAvater(String intentPath, String localPath, String type) {
		saveFilePath(intentPath, localPath, type);
	}

	public static Cursor queryImageOrVice(String intentPath, String type) {
		return query("select * from voice_image_map_table where IntentPath=? and type=?", intentPath, type);
	}

	public static Cursor queryFileByUrl(String intentPath, String type) {
		return queryImageOrVice(intentPath, type);
	}

	public static Cursor queryImageOrViceByLocalPath(String localPath, String type) {
		return query("select * from voice_image_map_table where localPath=? and type=?", localPath, type);
	}

	// =====================================================================
	// 圆形团队消息 circle_team_msg_table
	// =====================================================================

	private static boolean saveCircleMessage(CircleTeamInfo info) {
		return exec("insert into circle_team_msg_table(sender,receiver,type,title,content,filePath,isReadOrSend,date) values(?,?,?,?,?,?,?,?)",
				emptyIfNull(info.getSender()), emptyIfNull(info.getReceiver()), emptyIfNull(info.getType()), emptyIfNull(info.getTitle()), emptyIfNull(info.getContent()),
				emptyIfNull(info.getFilePath()), emptyIfNull(info.getIsReadOrSend()), emptyIfNull(info.getDate()));
	}

	public static void insertCircleMessage(CircleTeamInfo info) {
		saveCircleMessage(info);
	}

	/** 保存后 handler 成功收到 55、失败收到 56 */
	public static void insertCircleMessage1(Handler handler, CircleTeamInfo info) {
		sendResult(handler, saveCircleMessage(info) ? 55 : 56);
	}

	/** 同一发送者同一时间的消息条数 */
	public static int queryCircleMessageByTime(CircleTeamInfo info) {
		return queryInt("select count(*) from circle_team_msg_table where sender=? and date=?", info.getSender(), info.getDate());
	}

	public static Cursor queryAllCircleMsg() {
		return query("select * from circle_team_msg_table order by date asc, _id asc");
	}

	/** 新版圆形团队页用的列名：publishTime 为消息时间，msgType 为消息类型，表中没有跳转地址和图片地址 */
	public static Cursor queryCircleTeamMessages() {
		return query("select *, date as publishTime, type as msgType, '' as jumpUrl, '' as imageUrl"
				+ " from circle_team_msg_table order by date asc, _id asc");
	}

	public static void updateCircleMsgState() {
		exec("update circle_team_msg_table set isReadOrSend='1' where isReadOrSend='0'");
	}

	public static void markCircleTeamMessagesRead() {
		updateCircleMsgState();
	}

	/** 会话列表里删除圆形团队会话 */
	public static void deleteCircleMessage(String sender) {
		exec("delete from circle_team_msg_table where sender=?", emptyIfNull(sender));
		exec("delete from recent_chat where userId=?", emptyIfNull(sender));
	}

	// =====================================================================
	// 游戏 game_info_table：每个游戏名一行
	// =====================================================================

	public static void insertGameInfoList(ArrayList<GameInfo> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			for (GameInfo info : list) {
				ContentValues values = new ContentValues();
				values.put("name", emptyIfNull(info.getName()));
				values.put("introduction", info.getIntroduction());
				values.put("link", emptyIfNull(info.getLink()));
				values.put("filepath", emptyIfNull(info.getFilepath()));
				values.put("remark", emptyIfNull(info.getRemark()));
				upsert(d, "game_info_table", values, "name=?", info.getName());
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertGameInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	public static Cursor getAllGame() {
		return query("select * from game_info_table order by _id asc");
	}

	public static String getGameRemark(String name) {
		return queryString("select remark from game_info_table where name=?", name);
	}

	/** 游戏图标下载后换成本地路径 */
	public static void updateGameAvatar(String name, String filepath) {
		exec("update game_info_table set filepath=? where name=?", emptyIfNull(filepath), emptyIfNull(name));
	}

	// =====================================================================
	// 红包 redpacket_info_table：每个 sendId 一行；iseffective 为空表示还没向服务器查过状态
	// =====================================================================

	private static void saveRedPacket(SQLiteDatabase d, RedPacketInfo info) {
		ContentValues values = new ContentValues();
		values.put("sender", emptyIfNull(info.getSender()));
		values.put("receiver", emptyIfNull(info.getReceiver()));
		values.put("coin", info.getCoin());
		values.put("type", emptyIfNull(info.getType()));
		values.put("date", emptyIfNull(info.getDate()));
		values.put("sendId", emptyIfNull(info.getSendId()));
		values.put("isOpen", info.getIsOpen());
		values.put("extraInfo", info.getExtraInfo());
		upsert(d, "redpacket_info_table", values, "sendId=?", info.getSendId());
	}

	public static void insertRedPacketInfo(RedPacketInfo info) {
		try {
			saveRedPacket(getDb(), info);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertRedPacketInfo failed：" + e);
		}
	}

	/** 保存一批红包，handler 成功收到 9、失败收到 -9 */
	public static void insertRedPacketInfoList(List<RedPacketInfo> list, Handler handler) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			sendResult(handler, -9);
			return;
		}
		boolean ok = false;
		d.beginTransaction();
		try {
			for (RedPacketInfo info : list) {
				saveRedPacket(d, info);
			}
			d.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertRedPacketInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
		sendResult(handler, ok ? 9 : -9);
	}

	public static Cursor queryRedPacketInfo(String sendId) {
		return query("select * from redpacket_info_table where sendId=?", sendId);
	}

	public static Cursor queryRedPacketInfoBySendId(String sendId) {
		return queryRedPacketInfo(sendId);
	}

	public static boolean queryRedPacketInfoExitBySendId(String sendId) {
		return exists("select count(*) from redpacket_info_table where sendId=?", sendId);
	}

	/** 某人在某时刻发的红包的 sendId */
	public static String queryRedPacketSendId(String sender, String date) {
		return queryString("select sendId from redpacket_info_table where sender=? and date=? order by _id desc", sender, date);
	}

	public static String queryRedPacketIsEffective(String sendId) {
		return queryString("select iseffective from redpacket_info_table where sendId=?", sendId);
	}

	public static String queryRedPacketIsOpen(String sendId) {
		return queryString("select isOpen from redpacket_info_table where sendId=?", sendId);
	}

	public static String queryRedPacketExtraInfo(String sendId) {
		return queryString("select extraInfo from redpacket_info_table where sendId=?", sendId);
	}

	public static String queryRedPacketSender(String sendId) {
		return queryString("select sender from redpacket_info_table where sendId=?", sendId);
	}

	public static void updateRedPacketIsEffective(String sendId, String isEffective) {
		exec("update redpacket_info_table set iseffective=? where sendId=?", isEffective, emptyIfNull(sendId));
	}

	public static void updateRedPacketIsOpen(String sendId, String isOpen) {
		exec("update redpacket_info_table set isOpen=? where sendId=?", isOpen, emptyIfNull(sendId));
	}

	/** 自己发出的红包，最新的在前 */
	public static Cursor queryAllSendRedPack1(String userId) {
		return query("select * from redpacket_info_table where sender=? order by date desc, _id desc", userId);
	}

	// =====================================================================
	// 被打开的红包 opened_redpacket_table：每次领取一行（sendId + 领取人）
	// =====================================================================

	private static void saveOpenedRedPacket(SQLiteDatabase d, OpenedRedPacketInfo info) {
		ContentValues values = new ContentValues();
		values.put("sender", emptyIfNull(info.getSender()));
		values.put("receiver", emptyIfNull(info.getReceiver()));
		values.put("groupId", info.getGroupId());
		values.put("type", emptyIfNull(info.getType()));
		values.put("date", emptyIfNull(info.getDate()));
		values.put("sendId", emptyIfNull(info.getSendId()));
		values.put("coin", emptyIfNull(info.getCoin()));
		values.put("maxnum", emptyIfNull(info.getMaxnum()));
		values.put("receivenum", emptyIfNull(info.getReceivenum()));
		upsert(d, "opened_redpacket_table", values, "sendId=? and receiver=?", info.getSendId(), info.getReceiver());
	}

	public static void insertOpenedRedPacketInfo(OpenedRedPacketInfo info) {
		try {
			saveOpenedRedPacket(getDb(), info);
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertOpenedRedPacketInfo failed：" + e);
		}
	}

	/** 保存一批领取记录，handler 成功收到 8、失败收到 -8 */
	public static void insertOpenedRedPacketInfoList(ArrayList<OpenedRedPacketInfo> list, Handler handler) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			sendResult(handler, -8);
			return;
		}
		boolean ok = false;
		d.beginTransaction();
		try {
			for (OpenedRedPacketInfo info : list) {
				saveOpenedRedPacket(d, info);
			}
			d.setTransactionSuccessful();
			ok = true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertOpenedRedPacketInfoList failed：" + e);
		} finally {
			d.endTransaction();
		}
		sendResult(handler, ok ? 8 : -8);
	}

	/** 自己领到的红包，最新的在前 */
	public static Cursor queryAllReceiveRedPacket(String userId) {
		return query("select * from opened_redpacket_table where receiver=? order by date desc, _id desc", userId);
	}

	/** 一个红包的全部领取记录，按时间从早到晚 */
	public static Cursor queryOpenedRedPacketBySendId(String sendId) {
		return query("select * from opened_redpacket_table where sendId=? order by date asc, _id asc", sendId);
	}

	/** 红包个数 */
	public static String queryRedPacketMaxCount(String sendId) {
		return queryString("select maxnum from opened_redpacket_table where sendId=? order by _id desc", sendId);
	}

	/** 已领取的个数（各条记录里最大的 receivenum） */
	public static String queryRedPacketReceiveCount(String sendId) {
		return queryString("select receivenum from opened_redpacket_table where sendId=? order by cast(receivenum as integer) desc", sendId);
	}

	// =====================================================================
	// 圆形币 circlecoin_redpacket_table：只有一行
	// =====================================================================

	private static boolean saveCoin(ContentValues values) {
		SQLiteDatabase d = getDb();
		if (d == null) {
			return false;
		}
		try {
			if (d.update("circlecoin_redpacket_table", values, null, null) == 0) {
				// 第一次保存：没给出的列记为 "0"
				String[] columns = {"totalcoin", "sendcoin", "sendcount", "receivecoin", "receivecount"};
				for (String column : columns) {
					if (!values.containsKey(column) || values.getAsString(column) == null) {
						values.put(column, "0");
					}
				}
				d.insertOrThrow("circlecoin_redpacket_table", null, values);
			}
			return true;
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "保存圆形币失败：" + e);
			return false;
		}
	}

	/** 保存红包收发统计，handler 成功收到 2、失败收到 -2 */
	public static void insertCoinInfo(CircleCoinInfo info, Handler handler) {
		ContentValues values = new ContentValues();
		values.put("totalcoin", info.getTotalcoin());
		values.put("sendcoin", info.getSendcoin());
		values.put("sendcount", info.getSendcount());
		values.put("receivecoin", info.getReceivecoin());
		values.put("receivecount", info.getReceivecount());
		sendResult(handler, saveCoin(values) ? 2 : -2);
	}

	/** 更新圆形币余额，handler 成功收到 2、失败收到 -2 */
	public static void updateCoinInfo(String coin, Handler handler) {
		ContentValues values = new ContentValues();
		values.put("totalcoin", coin);
		sendResult(handler, saveCoin(values) ? 2 : -2);
	}

	public static void saveMyCoin(String coin, Handler handler) {
		updateCoinInfo(coin, handler);
	}

	public static Cursor queryCoinInfo() {
		return query("select * from circlecoin_redpacket_table order by _id asc limit 1");
	}

	/** 圆形币余额，没有记录时为 "0" */
	public static String queryMyCoin() {
		String coin = queryString("select totalcoin from circlecoin_redpacket_table order by _id asc limit 1");
		return isEmpty(coin) ? "0" : coin;
	}

	// =====================================================================
	// 首页服务入口 main_page_service_table
	// =====================================================================

	public static void clearMainPageList() {
		exec("delete from main_page_service_table");
	}

	public static void insertMainPageList(List<SourceItem> list) {
		SQLiteDatabase d = getDb();
		if (d == null || list == null) {
			return;
		}
		d.beginTransaction();
		try {
			d.execSQL("delete from main_page_service_table");
			for (SourceItem item : list) {
				d.execSQL("insert into main_page_service_table(name,jumpUrl,imgUrl,orderNumber) values(?,?,?,?)",
						new Object[]{item.getName(), item.getJumpUrl(), item.getImgUrl(), item.getOrderNumber()});
			}
			d.setTransactionSuccessful();
		} catch (Exception e) {
			EvvoVio.circleLog(TAG, "insertMainPageList failed：" + e);
		} finally {
			d.endTransaction();
		}
	}

	/** 按 orderNumber 排好的服务入口 */
	public static Cursor queryMainPageServices() {
		return query("select * from main_page_service_table order by orderNumber asc, _id asc");
	}
}
