/*
 * Defines the SQLite schema of the app's local database as CREATE TABLE strings and applies them
 * through SQLiteOpenHelper callbacks. A new file gets every table in onCreate. onOpen then reruns
 * the create-if-not-exists statements in createAddedTables on every writable open, so files made
 * before those tables existed gain them without a version bump. onUpgrade picks its steps from the
 * stored old version alone: 7, 8 and 9 get incremental steps handed to UpdataDB, and anything
 * below 7 drops the older tables and rebuilds them through onCreate. The version number comes from
 * DBManager.DB_VERSION, passed in the constructor.
 */
package com.yx.straightline.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * Each String field holds one complete CREATE TABLE statement that execSQL runs verbatim. Those
 * above the DBManager banner use plain create table and may only run on a file that lacks the
 * table. Those below use create table if not exists and can run any number of times without error.
 */
public class DBSqliteHelper extends SQLiteOpenHelper
{

	//体温数据表
	String temp_table = "create table temp_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null,"
			+ "tempData float not null,"
			+ "address text,"
			+"date long not null,"
			+"isSend text not null,"
			+"time text );";

	//血压心率数据表
	String pressure_table = "create table pressure_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null,"
			+ "highPressure integer not null,"
			+ "lowPressurer integer not null,"
			+ "heartRate integer not null,"
			+ "address text,"
			+"date long not null,"
			+"isSend text not null,"
			+"time text );";

	//饭前饭后昨晚瞬时血糖数据表
	String glucose_table = "create table glucose_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null,"
			+ "glucose float not null,"
			+ "isAfterMeal integer not null,"
			+ "address text,"
			+"date long not null,"
			+"isSend text not null,"
			+"time text );";
	//每日竞猜列表
	String daily_guess_list_table = "create table daily_guess_list_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "productId text not null,"
			+ "time text not null,"
			+ "phase text not null,"
			+ "type text not null,"
			+"isRead text not null,"
			+"info text,"
			+"filepath text);";

	//每日竞猜数据表
	String daily_guess_table = "create table daily_guess_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "phase text not null,"
			+ "startTime text not null,"
			+ "info text not null,"
			+ "maxPrice text not null,"
			+ "minPrice text not null,"
			+"guessPrice text,"
			+"iconFilepath text not null,"
			+"valid text not null,"
			+"productId text not null," 
			+"productName text not null);";
    
	
	/**
	 * The field is named after the table it creates. oldUpdata drops daily_guess_winners by that
	 * literal name, and updataDB7 passes this whole string to UpdataDB, so a change to the table
	 * name or columns here must be matched in both places.
	 */
	String daily_guess_winners = "create table daily_guess_winners("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "time text not null,"
			+ "productId text not null,"
			+ "nickName text not null,"
			+ "userId text not null,"
			+ "phase text not null,"
			+ "productModel text not null,"
			+ "productName text not null,"
			+"correctPrice text not null);";


	//缓存每日竞猜列表界面图片地址
	String daily_guess_image ="create table daily_guess_images("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "productId text not null,"
			+ "IntentPath text not null,"//下载后图片地址的 MD5 加密
			+ "localPath text);";      //图片本地路径
	
	//收藏消息内容数据库设计
	String collection_message_table = "create table collection_message_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null," 
			+ "userIdB text not null,"
			+ "userIdBName text not null,"
			+ "groupId text,"
			+ "message text not null,"
			+ "size text not null,"
			+ "filepath text not null,"
			+ "date text not null,"
			+ "type text not null,"
		    + "tx_voice_type text);";

	
	//个人信息数据库设计
	String myinfo_table = "create table my_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null,"
			+ "passWord text not null,"
			+ "nickName text not null,"
			+ "sex text not null,"
			+ "birthYear text not null,"
			+ "date text not null,"
			+"height text not null,"
			+"address text not null);";

	// 好友信息数据库设计
	String friend_table = "create table friend_info("
				+ "_id integer primary key AUTOINCREMENT,"
				+ "userId text not null," 
				+ "userName text not null,"
				+ "nickName text not null," 
				+ "remark text not null,"
				+ "attention text not null,"
				+ "avatarType text," 
				+ "avatar text," 
				+ "md5 text," 
				+ "sex text,"
				+ "age text);"; //年龄


	// 好友头像信息数据库设计
		String friend_avatar_table = "create table friend_avatar_info("
					+ "_id integer primary key AUTOINCREMENT,"
					+ "userId text not null," 
					+ "avatarType text not null,"
					+ "avatarFilePath text not null," 
					+ "md5 text );";
	
	// 聊天信息数据库设计
	String chat_table = "create table chat_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null," 
			+ "date text not null);"; 
	
	// 最近聊天信息数据库设计
	String recently_chat_table = "create table recent_chat("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null," 
			+ "type text not null,"
			+ "message text not null," 
			+ "date text not null,"
			+ "avate text not null," 
			+ "quantity text not null,"
			+ "username text not null,"
			+ "reservedfirst text,"
			+ "messageType text);"; //0 文字 1 图片  2 语音
	
	// 消息数据库设计
	String msg_table = "create table msg_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "dataType text not null,"
			+ "message text not null," 
			+ "isReadOrSend text not null," 
			+ "filePath text not null,"
			+ "extraInfo text,"
			+ "date text not null,"
			+ "isPlay text);";   //isPlay 0 表示未播, 1 表示已播
	
	// 添加好友
	String add_friend_table = "create table add_friend_info("
				+ "_id integer primary key AUTOINCREMENT,"
				+ "userIdA text not null,"
				+ "userIdB text not null," 
				+ "type text not null,"
				+ "nickNameA text not null," 
				+ "nickNameB text not null, "
				+ "msg text, tag text);";  
	
	// 群信息数据库设计
	String group_table = "create table group_info("
				+ "_id integer primary key AUTOINCREMENT,"
				+ "groupId text not null,"
				+ "groupName text not null," 
				+ "groupMasterId text not null,"
				+ "groupType text not null," 
				+ "groupCreateTime text,"
				+ "groupAvatePath text,"
				+ "groupIntroduction text,"
				+ "groupDisturb text not null);";  
	
	// 群成员信息数据库设计
	String group_member = "create table group_member_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "groupMemberId text not null," 
			+ "groupMemberNichName text,"
			+ "managementRole text not null,"
			+ "isAddGroup text,"
			+"addGroupTime text," 
			+"memberAddress text," 
			+"sex text," 
			+"age text)";   //群成员所在地, 年龄 性别
	
	// 群聊信息数据库设计
	String group_msg_table = "create table group_msg_info("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"//发送者
			+ "userIdB text not null," 
			+ "dataType text not null,"
			+ "message text not null," 
			+ "isReadOrSend text not null," 
			+ "filePath text not null,"
			+ "extraInfo text,"
			+ "date text not null,"
			+ "isPlay text);";   //isPlay 0 表示未播, 1 表示已播
	
	// 待回复的群请求信息数据库设计
		String wait_reply_group_table = "create table wait_reply_group_info("
						+ "_id integer primary key AUTOINCREMENT,"
						+ "groupId text not null," 
						+ "userIdA text not null," 
						+ "userIdB text not null,"
						+ "groupName text," 
						+ "groupMemberAName text," 
						+ "groupMemberBName text,"
						+ "groupMasterId text not null," 
						+ "isCompany text not null,"
						+ "memberAdress text,"
						+ "time text,"
						+ "isRead text)";
	
	
	/**
	 * Every column besides _id is declared not null, so SQLite rejects an insert that omits
	 * userId, type, groupId, maxTime, minTime or num. The table is named groupChat_time_num, which
	 * is the literal oldUpdata drops.
	 */
	String groupChat_time_and_num = "create table groupChat_time_num("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text not null,"
			+ "type text not null,"
			+ "groupId text not null,"
			+ "maxTime text not null,"
			+ "minTime text not null,"
			+ "num text not null);"; 
	
	/***************************************************************************************************************/
		//与group_msg_info字段相同的临时群聊消息表
	    String group_msg_table_temp1 = "create table group_msg_info_temp1("
				+ "_id integer primary key AUTOINCREMENT,"
				+ "groupId text not null,"
				+ "userIdA text not null,"//发送者
				+ "userIdB text not null," 
				+ "dataType text not null,"
				+ "message text not null," 
				+ "isReadOrSend text not null," 
				+ "filePath text not null,"
				+ "extraInfo text,"
				+ "date text not null,"
				+ "isPlay text);";   //isPlay 0 表示未播, 1 表示已播
		
		/**
		 * This has the same column layout as group_msg_info and group_msg_info_temp1 but is a
		 * separate table. onCreate creates it and oldUpdata drops it by name, and it takes part in
		 * none of the upgrade steps for versions 7 to 9.
		 */
		String group_msg_table_temp2 = "create table group_msg_info_temp2("
				+ "_id integer primary key AUTOINCREMENT,"
				+ "groupId text not null,"
				+ "userIdA text not null,"//发送者
				+ "userIdB text not null," 
				+ "dataType text not null,"
				+ "message text not null," 
				+ "isReadOrSend text not null," 
				+ "filePath text not null,"
				+ "extraInfo text,"
				+ "date text not null,"
				+ "isPlay text);";   //isPlay 0 表示未播, 1 表示已播
	
	/***************************************************************************************************************/
	
	// EMOJI(心),(炸弹),(大拇指)的存储
	String voice_image_map ="create table voice_image_map_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "IntentPath text not null,"//下载后图片地址的 MD5 加密
			+ "localPath text not null,"   //图片本地路径
			+ "type text not null);";   //语音类型
	
	// 圈子群信息数据库设计
	String circle_team_map = "create table circle_team_msg_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "sender text not null,"//发送者
			+ "receiver text not null,"  //接受者
			+ "type text not null,"  //消息类型
			+ "title text not null,"  //消息标题
			+ "content text not null,"  //消息内容
			+ "filePath text not null,"  //显示图片地址
			+ "isReadOrSend text not null,"  //表示是否已读
			+ "date text not null);";  // 接受到消息的时间
	
	// 游戏信息数据库
	String game_map = "create table game_info_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "name text not null,"//名称
			+ "introduction text,"  //介绍
			+ "link text not null,"  //链接地址
			+ "filepath text not null,"  //节目地址
			+ "remark text not null);";  // 备注

    // 收到的红包信息的数据库
	String red_packet_map = "create table redpacket_info_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "sender text not null,"//发送者名称 ——userid
			+ "receiver text not null,"  //接收者名称——userid
			+ "coin text,"  //红包金额
			+ "type text not null,"  //红包类型 0：圈子币红包 1：中驰币红包 2：鲜花红包
			+ "date text not null,"  //红包到期日期
			+ "sendId text not null,"  //服务器端发送者消息id
			+ "iseffective text,"  //领取的红包是否有效
			+ "isOpen text,"  //是否已经打开
			+ "extraInfo text);";  // 备注
	
	//自己发送 被打开的红包信息的数据库
	String opened_redpacket_map = "create table opened_redpacket_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "sender text not null,"//发送者名称 ——userid
			+ "receiver text not null,"  //接收者名称——userid
			+ "groupId text,"  //群id
			+ "type text not null,"  //红包类型 0：圈子币红包 1：中驰币红包 2：鲜花红包
			+ "date text not null,"  //红包到期日期
			+ "sendId text not null,"  //服务器端发送者消息id
			+ "coin text not null,"  //红包金额
			+ "maxnum text not null,"  //红包个数
			+ "receivenum text not null);";  // 被点开的红包个数
	
	// 圈子币使用详情数据库
	//总币数， 发红包数量，抢红包数量
	String circlecoin_redpacket_map = "create table circlecoin_redpacket_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "totalcoin text,"//总币数
			+ "sendcoin text,"//发红包数量
			+ "sendcount text,"//发红包次数
			+ "receivecoin text,"//抢红包数量
			+ "receivecount text);";//抢红包次数
	
	
	
	/**
	*************************创建群消息分页集合*				 ********
	*groupId:群id																	***
	*userIdA:消息发送者																***
	*userIdB:消息接收者																***
    *messageType:消息类型：7.0群聊停留在剪切板 2：群聊红包  3：文字  4：群聊图片  5、群语音	***
	*isReadOrSend：I:接收   H:正在发送		判断是否发送成功								***
	*time：消息时间																	***
	*****************************************************************
	*****************************************************************
	*/
  	String groupChatMessageIndexTable = "create table groupChatMsg_indexTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"//发送者
			+ "userIdB text not null," 
			+ "messageType text not null,"
			+ "time text not null,"
			+ "isReadOrSend text not null" 
			+");";
  	
 
  	/**
	*************************群聊文本消息*						********
	*groupId:群id									 				***
	*userIdA:消息发送者  											***
	*userIdB:消息接收者 											***
	*message:消息 													***
	*filePath:文本预览图地址(如果有)							***
	*time:消息创建时间 												***
	*****************************************************************
	*****************************************************************
	*/
  	String groupChatTextMessageTable="create table groupChatTextMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "message text not null,"
			+ "filePath text not null,"
			+ "time text not null"
			+ ");";
  	

  	//群消息 红包消息
  	String groupChatRedPacketTable="create table groupChatRedPacketMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"
			+ "remark text,"
			+ "sendId text not null," 
			+ "time text not null"
			+ ");";
  	

  	//群聊图片消息
  	String groupChatImageMessageTable="create table groupChatImageMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "smallImagePath text not null,"
			+ "bigImagePath text not null,"
			+ "time text not null"
			+ ");";
  	
  	
  	//群消息语音消息 
  	String groupChatVoiceMessageTable="create table groupChatVoiceMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "voicePath text not null,"
			+ "voiceLength text not null,"
			+ "isPlay text not null,"
			+ "loadState text not null,"
			+ "time text not null"
			+ ");";
  	
  	
  	//群聊表情表
  	String groupChatExpressionTable="create table groupChatExpressionTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text not null,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "message text not null,"
			+ "type text not null," //表情类型
			+ "time text not null,"
			+ "extra text" //影片消息
			+ ");";
  	
  	/**
	*************************单聊建立消息索引*					 *******
	*userIdA:消息发送者  *											   **
	*userIdB:消息接收者 *											   **
	*messageType:消息类型：3：文字  4：图片  5、语音	6、表情      **
	*time：消息时间												   **
	*isReadOrSend：I:接收   H:正在发送     判断是否发送成功			**
	*****************************************************************
	*****************************************************************
	*/
  	String oneChatMessageIndexTable = "create table oneChatMsg_indexTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"//发送者
			+ "userIdB text not null," 
			+ "messageType text not null,"
			+ "time text not null,"
			+ "isReadOrSend text not null" 
			+");";
  	
 
  	/**
	*************************单聊文本消息*						********
	*userIdA:消息发送者  											***
	*userIdB:消息接收者 											***
	*message:消息 													***
	*filePath:文本预览图地址(如果有)							***
	*time:消息创建时间 												***
	*****************************************************************
	*****************************************************************
	*/
  	String oneChatTextMessageTable="create table oneChatTextMessageTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "message text not null,"
			+ "filePath text not null,"
			+ "time text not null"
			+ ");";
  	
  	//单聊红包消息
  	String oneChatRedPacketTable="create table oneChatRedPacketMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "remark text,"
			+ "sendId text not null," 
			+ "time text not null"
			+ ");";
  	
  	//单聊表情表
  	String oneChatExpressionTable="create table oneChatExpressionTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "message text not null,"
			+ "type text not null," //表情类型
			+ "time text not null,"
			+ "extra text" //影片消息
			+ ");";
  	
  //单聊图片消息
  	String oneChatImageMessageTable="create table oneChatImageMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "smallImagePath text not null,"
			+ "bigImagePath text not null,"
			+ "time text not null"
			+ ");";
  	
  
  	//单聊语音消息 
  	String oneChatVoiceMessageTable="create table oneChatVoiceMessageTable("
  			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text not null,"
			+ "userIdB text not null," 
			+ "voicePath text not null,"
			+ "voiceLength text not null,"
			+ "isPlay text not null,"
			+ "loadState text not null,"
			+ "time text not null"
			+ ");";

	/*************** 以下各表由 DBManager 的子类和 DBManager 使用，列名取自它们的 SQL ***************/

	//首页服务入口（DBManager.insertMainPageList / queryMainPageServices）
	String main_page_service_table = "create table if not exists main_page_service_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "name text,"
			+ "jumpUrl text,"
			+ "imgUrl text,"
			+ "orderNumber integer);";

	//每日一猜（活动列表版，DailyGuessDB）：期数
	String daily_guess_phase_table = "create table if not exists daily_guess_phase("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "phase text);";

	//每日一猜：商品
	String daily_guess_product_table = "create table if not exists daily_guess_product("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "phase text,"
			+ "productId text,"
			+ "productName text,"
			+ "price text,"
			+ "imgUrl text,"
			+ "linkAddr text,"
			+ "backStyle text,"
			+ "startTime text,"
			+ "endTime text,"
			+ "guessCount text,"
			+ "rewardCoin text,"
			+ "firstExtra text,"
			+ "secondExtra text,"
			+ "thirdExtra text);";

	//每日一猜：开奖信息
	String daily_guess_publish_table = "create table if not exists daily_guess_publish("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "phase text,"
			+ "productId text,"
			+ "productName text,"
			+ "linkAddr text,"
			+ "publishTime text,"
			+ "rewardCoin text,"
			+ "imgUrl text,"
			+ "backStyle text,"
			+ "price text,"
			+ "firstExtra text,"
			+ "secondExtra text,"
			+ "thirdExtra text);";

	//每日一猜：中奖名单（后两列 ShowRewardListActivity 按 time、rewardCoin 读取）
	String daily_guess_winner_list_table = "create table if not exists daily_guess_winner_list("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "productId text,"
			+ "userId text,"
			+ "nickName text,"
			+ "avatar text,"
			+ "guessPrice text,"
			+ "time text,"
			+ "rewardCoin text);";

	//每日一猜：竞猜历史
	String daily_guess_history_table = "create table if not exists dailyGuessHistorytable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "phase text,"
			+ "productId text,"
			+ "productName text,"
			+ "price text,"
			+ "guessPrice text,"
			+ "imgUrl text,"
			+ "linkAddr text,"
			+ "publishTime text,"
			+ "rewardCoin text,"
			+ "result text,"
			+ "firstExtra text,"
			+ "secondExtra text,"
			+ "thirdExtra text);";

	//每日一猜：中奖记录
	String winner_record_table = "create table if not exists winnerRecordTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "date text,"
			+ "productName text,"
			+ "price text,"
			+ "imgUrl text,"
			+ "rewardCoin text,"
			+ "firstExtra text,"
			+ "secondExtra text);";

	//静态链接（UrlDataBaseManager）
	String url_list_table = "create table if not exists urlListTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "title text,"
			+ "url text,"
			+ "type text,"
			+ "firstExtra text,"
			+ "secondExtra text);";

	//黑白名单（WhiteListDBManager）：第三个值是服务器给的 type，按 firstExtra 查询（"2" 白名单，"1" 黑名单）
	String white_list_table = "create table if not exists whileListTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "name text,"
			+ "url text,"
			+ "firstExtra text,"
			+ "secondExtra text);";

	//商城消息（TorveLixDBManager）
	String torvelix_table = "create table if not exists torveLixTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "type text,"
			+ "title text,"
			+ "url text,"
			+ "content text,"
			+ "time text,"
			+ "imageUrl text,"
			+ "extra text,"
			+ "isRead text);";

	//商城交易信息（TorveLixDBManager）
	String shop_info_table = "create table if not exists shopInfoTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "time text,"
			+ "payMoney text,"
			+ "payModel text,"
			+ "exchangeTime text,"
			+ "tradeOrder text,"
			+ "webUrl text,"
			+ "shopName text,"
			+ "remark text);";

	//官方公告（dranelia ShowContent / DraneLiaDBManager）
	String announcement_table = "create table if not exists announcementTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "title text,"
			+ "content text,"
			+ "url text,"
			+ "time text,"
			+ "isRead text);";

	//新版会话列表（SessionDBManage）
	String session_chat_table = "create table if not exists sessionChatTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "itemId text,"
			+ "userId text,"
			+ "itemType text,"
			+ "messageType text,"
			+ "message text,"
			+ "unReadCount text,"
			+ "time text,"
			+ "title text,"
			+ "icon text,"
			+ "extra text);";

	//消息置顶（MessageTopDBManager）
	String message_top_table = "create table if not exists messageTop("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text,"
			+ "showName text,"
			+ "extra text);";

	//单聊链接分享（ChatShareDBManager）
	String one_chat_share_table = "create table if not exists oneChatShareTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userIdA text,"
			+ "userIdB text,"
			+ "shareTitle text,"
			+ "content text,"
			+ "shareUrl text,"
			+ "imageUrl text,"
			+ "time text,"
			+ "uniqueId text);";

	//群聊链接分享（ChatShareDBManager）
	String group_chat_share_table = "create table if not exists groupChatShareTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "groupId text,"
			+ "userId text,"
			+ "userName text,"
			+ "shareTitle text,"
			+ "content text,"
			+ "shareUrl text,"
			+ "imageUrl text,"
			+ "time text,"
			+ "uniqueId text);";

	//体脂秤数据（ElectDBManager，十一个值依次如下）
	String elec_table = "create table if not exists elecTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "userId text,"
			+ "type text,"
			+ "time text,"
			+ "weight text,"
			+ "bmi text,"
			+ "fat text,"
			+ "water text,"
			+ "calorie text,"
			+ "muscle text,"
			+ "bone text,"
			+ "uploadState text);";

	//我的设备（MedicalDB）
	String my_devices_table = "create table if not exists my_devices_table("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "device text,"
			+ "sequence text,"
			+ "reserve text);";

	//提醒计划（PlanTaskDBManager）
	String plan_task_table = "create table if not exists planTaskTable("
			+ "_id integer primary key AUTOINCREMENT,"
			+ "time text,"
			+ "content text,"
			+ "cycle text,"
			+ "closedFlag text,"
			+ "filePath text,"
			+ "firstExtra text,"
			+ "secondExtra text);";

	/**
	 * DBName is chosen by the caller, so each file name passed in gets its own copy of this
	 * schema. The null factory makes the framework use its default cursors, and nothing is opened
	 * until getReadableDatabase or getWritableDatabase is first called.
	 */
	public DBSqliteHelper(Context context, String DBName)
	{
		// SQLiteOpenHelper compares DBManager.DB_VERSION with the version stored in the file. A
		// new file leads to onCreate and a lower stored version leads to onUpgrade, so raising the
		// constant is what triggers the migration steps below.
		super(context, DBName, null, DBManager.DB_VERSION);
	}

	/**
	 * SQLiteOpenHelper calls this once, for a file with no schema yet, inside a transaction. If
	 * any statement throws, the whole creation is rolled back and no version is recorded.
	 * oldUpdata also calls this method directly after its drops.
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// The statements from here through the one-to-one chat tables use plain create table, so
		// each would fail with a table-already-exists error if its table were present. That is why
		// oldUpdata must drop every one of them before calling this method.
		db.execSQL(temp_table);
		db.execSQL(pressure_table);
		db.execSQL(glucose_table);
		db.execSQL(daily_guess_list_table);
		db.execSQL(daily_guess_table);
		db.execSQL(daily_guess_winners);
		db.execSQL(daily_guess_image);
		db.execSQL(collection_message_table);    //收藏
		db.execSQL(myinfo_table);           //个人信息
		db.execSQL(friend_table);         //好友信息
		db.execSQL(friend_avatar_table);  //好友头像信息
		db.execSQL(chat_table);           //聊天信息
		db.execSQL(recently_chat_table);  //最近聊天信息
		db.execSQL(msg_table);            //消息信息
		db.execSQL(add_friend_table);     //添加好友
		db.execSQL(group_table);          //添加群信息
		db.execSQL(group_member);  //添加群成员信息
		db.execSQL(group_msg_table);     //添加群聊信息
		db.execSQL(wait_reply_group_table);
		
		// No statement here references another table, so the order of these execSQL calls carries
		// no dependency between tables.
		db.execSQL(groupChat_time_and_num);
		
		/*******************************/
		db.execSQL(group_msg_table_temp1);     //添加群聊信息
		db.execSQL(group_msg_table_temp2);     //添加群聊信息
		/******************************/
		
		db.execSQL(voice_image_map);     //添加新表voice_image_map_table
		db.execSQL(circle_team_map);     //添加新表circle_team_msg_table
		db.execSQL(game_map);            //添加新表game_info_table
		db.execSQL(red_packet_map);            //添加新表redpacket_info_table
		db.execSQL(opened_redpacket_map);            //添加新表opened_redpacket_table
		db.execSQL(circlecoin_redpacket_map);            //添加新表circlecoin_redpacket_table
		// Group chat messages are split into an index table holding sender, receiver, messageType,
		// time and send state, plus one content table for each message kind, all created in this
		// block.
		db.execSQL(groupChatMessageIndexTable);//添加消息索引表
		db.execSQL(groupChatTextMessageTable);//添加文本消息循表
		db.execSQL(groupChatRedPacketTable);//添加红包消息循表
		db.execSQL(groupChatExpressionTable);//添加表情消息循表
		db.execSQL(groupChatImageMessageTable);//添加群聊图片消息
		db.execSQL(groupChatVoiceMessageTable);//添加群聊语音消息
		
		// The one-to-one chat tables mirror the group layout without groupId: one index table plus
		// text, red packet, expression, image and voice tables.
		db.execSQL(oneChatMessageIndexTable);//单聊消息索引表
		db.execSQL(oneChatTextMessageTable);//单聊文本消息表
		db.execSQL(oneChatRedPacketTable);//单聊红包消息表
		db.execSQL(oneChatExpressionTable);//单聊表情消息表
		db.execSQL(oneChatImageMessageTable);//单聊图片消息表
		db.execSQL(oneChatVoiceMessageTable);//单聊语音消息表

		// This runs last so the later tables also exist on a brand-new file. SQLiteOpenHelper then
		// calls onOpen on the same open, which runs these statements a second time, and their if
		// not exists clause makes that second run do nothing.
		createAddedTables(db);
	}

	/**
	 * 后加的各表都是 create table if not exists，打开数据库时也执行一遍，
	 * 这样在加表之前就已建好的数据库文件也会有这些表。
	 */
	@Override
	public void onOpen(SQLiteDatabase db)
	{
		super.onOpen(db);
		// getReadableDatabase can return a read-only connection when the file cannot be opened for
		// writing, and a create statement would throw on it. So the added tables are only ensured
		// on writable opens, and a read-only open sees whatever tables the file already has.
		if (!db.isReadOnly()) {
			createAddedTables(db);
		}
	}

	/**
	 * Every statement here must keep create table if not exists. This method runs from onCreate
	 * and again from onOpen on every writable open, so a plain create table would already throw on
	 * its second run during the very first open of a new file.
	 */
	private void createAddedTables(SQLiteDatabase db)
	{
		// None of these statements references another table, so their order does not matter. A
		// table appended to this list reaches both fresh and existing files without any change to
		// DB_VERSION.
		db.execSQL(main_page_service_table);
		db.execSQL(daily_guess_phase_table);
		db.execSQL(daily_guess_product_table);
		db.execSQL(daily_guess_publish_table);
		db.execSQL(daily_guess_winner_list_table);
		db.execSQL(daily_guess_history_table);
		db.execSQL(winner_record_table);
		db.execSQL(url_list_table);
		db.execSQL(white_list_table);
		db.execSQL(torvelix_table);
		db.execSQL(shop_info_table);
		db.execSQL(announcement_table);
		db.execSQL(session_chat_table);
		db.execSQL(message_top_table);
		db.execSQL(one_chat_share_table);
		db.execSQL(group_chat_share_table);
		db.execSQL(elec_table);
		db.execSQL(my_devices_table);
		db.execSQL(plan_task_table);
	}

	/**
	 * SQLiteOpenHelper calls this inside a transaction when the stored version is lower than
	 * DB_VERSION. Only oldVersion decides the branch; newVersion is not read. For example, a file
	 * at version 8 takes the second branch: the preference is set, then updataDB9 and updataDB8
	 * run. A file at version 5 goes to oldUpdata. A stored version above 9 matches no branch, so
	 * onOpen's if-not-exists tables are the only change it gets.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// The steps accumulate as the version gets older: version 9 runs one step, 8 runs two and
		// 7 runs three. Each branch starts with updataDB9 and ends with the oldest step for that
		// version.
		if (9 == oldVersion) {
			// Every upgrading branch, oldUpdata included, writes the literal key
			// isAutomaticallyLogin with value 1 through PreferenceUtils before touching the
			// schema. This key is a plain string, not one of the PreferenceConstant keys.
			PreferenceUtils.setString(MainApplication.getInstance(), "isAutomaticallyLogin", "1");
			updataDB9(db);
		} else if (8 == oldVersion) {
			PreferenceUtils.setString(MainApplication.getInstance(), "isAutomaticallyLogin", "1");
			updataDB9(db);
			// Here the step for version 9 runs before the step for version 8, the reverse of
			// version order. Keep this order in mind when adding a step, since each later call
			// works on the schema the earlier calls left behind.
			updataDB8(db);
		} else if (7 == oldVersion) {
			PreferenceUtils.setString(MainApplication.getInstance(), "isAutomaticallyLogin", "1");
			updataDB9(db);
			updataDB8(db);
			// updataDB7 runs last and hands whole create statements to UpdataDB. By the time it
			// runs, the recent_chat and daily_guess_info steps have already been issued.
			updataDB7(db);
		} else if (oldVersion < 7) {
			// There is no migration below version 7. oldUpdata discards every table onCreate makes
			// directly, together with its rows, and then builds them again.
			oldUpdata(db);
		}
	}
	
	
	/**
	 * 9版本升级
	 * 升级最近聊天消息表选择消息类型messageType
	 * @param db
	 */
	private void updataDB9(SQLiteDatabase db) {
		// A fresh file gets messageType from recently_chat_table, and this call is what gives
		// files upgraded from version 7, 8 or 9 the same column. The literal here and the column
		// in that statement must therefore keep the same name.
		UpdataDB.getmInstance().insertTable(db, "recent_chat", "messageType");
	}
	
	/**
	 * 8版本升级
	 * 升级每日一猜竞猜表加产品名称字段productName
	 * @param db
	 */
	private void updataDB8(SQLiteDatabase db) {
		// The same pattern applies to daily_guess_info: daily_guess_table already declares
		// productName not null for new files, and this call names that column for files coming
		// from version 7 or 8.
		UpdataDB.getmInstance().insertTable(db, "daily_guess_info", "productName");
	}
	
	/**
	 * 7版本的升级 
	 * 新增每日一猜4张表 （升级版）
	 * 游戏表新增字段 ：备注
	 * 升级新增三张红包的数据库
	 * @param db 
	 */
	private void updataDB7(SQLiteDatabase db) {
		// These steps pass the same create strings that onCreate uses, not table names, so
		// UpdataDB receives exactly the definition a new file would get. Editing one of these
		// fields changes both the fresh-install path and the version-7 path.
		UpdataDB.getmInstance().updataDBOfNewTable(db, daily_guess_list_table);
		UpdataDB.getmInstance().updataDBOfNewTable(db, daily_guess_table);
		UpdataDB.getmInstance().updataDBOfNewTable(db, daily_guess_winners);
		UpdataDB.getmInstance().updataDBOfNewTable(db, daily_guess_image);
		// game_info_table is handled by column name rather than by create string. game_map
		// declares remark not null, and that is the definition a new file gets.
		UpdataDB.getmInstance().insertTable(db, "game_info_table", "remark");
		// The three red packet tables follow, again passed as full create strings. A file at
		// version 7 reaches them only through the third branch of onUpgrade.
		UpdataDB.getmInstance().updataDBOfNewTable(db, red_packet_map);
		UpdataDB.getmInstance().updataDBOfNewTable(db, opened_redpacket_map);
		UpdataDB.getmInstance().updataDBOfNewTable(db, circlecoin_redpacket_map);
	}
	
	/**
	 * 7版本以前 不升级
	 * 删除所有表，并创建新表
	 * @param db 
	 */
	private void oldUpdata(SQLiteDatabase db) {
		// 数据库升级，删除所有表，创建新的表
		PreferenceUtils.setString(MainApplication.getInstance(), "isAutomaticallyLogin", "1");
		// Tables are dropped by literal name, so each string must equal the name inside the
		// matching create statement. If one differed, the old table would survive and onCreate's
		// plain create table for it would fail. The if exists clause keeps a drop from failing
		// when that table was never created.
		db.execSQL("drop table if exists " + "temp_info");
		db.execSQL("drop table if exists " + "pressure_info");
		db.execSQL("drop table if exists " + "glucose_info");
		db.execSQL("drop table if exists " + "daily_guess_list_info");
        db.execSQL("drop table if exists " + "daily_guess_info");
		db.execSQL("drop table if exists " + "daily_guess_winners");
		db.execSQL("drop table if exists " + "daily_guess_images");
		db.execSQL("drop table if exists " + "collection_message_info");
		db.execSQL("drop table if exists " + "my_info"); 
		db.execSQL("drop table if exists " + "friend_info"); 
		db.execSQL("drop table if exists " + "friend_avatar_info"); 
		db.execSQL("drop table if exists " + "chat_info"); 
		db.execSQL("drop table if exists " + "recent_chat"); 
		db.execSQL("drop table if exists " + "msg_info");
		db.execSQL("drop table if exists " + "add_friend_info");
		db.execSQL("drop table if exists " + "group_info");
		db.execSQL("drop table if exists " + "group_member_info");
		db.execSQL("drop table if exists " + "group_msg_info");
		
		db.execSQL("drop table if exists " + "wait_reply_group_info");
		
		db.execSQL("drop table if exists " + "groupChat_time_num");
		/*********************/
		db.execSQL("drop table if exists " + "group_msg_info_temp1");
		db.execSQL("drop table if exists " + "group_msg_info_temp2");
		/*********************/
		
		db.execSQL("drop table if exists " + "voice_image_map_table");
		db.execSQL("drop table if exists " + "circle_team_msg_table");
		db.execSQL("drop table if exists " + "game_info_table");
		db.execSQL("drop table if exists " + "redpacket_info_table");
		db.execSQL("drop table if exists " + "opened_redpacket_table");
		db.execSQL("drop table if exists " + "circlecoin_redpacket_table");
		db.execSQL("drop table if exists " + "groupChatMsg_indexTable");
		db.execSQL("drop table if exists " + "groupChatTextMessageTable");
		db.execSQL("drop table if exists " + "groupChatRedPacketMessageTable");
		db.execSQL("drop table if exists " + "groupChatExpressionTable");
		db.execSQL("drop table if exists " + "groupChatImageMessageTable");
		db.execSQL("drop table if exists " + "groupChatVoiceMessageTable");
		db.execSQL("drop table if exists " + "oneChatMsg_indexTable");
		db.execSQL("drop table if exists " + "oneChatTextMessageTable");
		db.execSQL("drop table if exists " + "oneChatRedPacketMessageTable");
		db.execSQL("drop table if exists " + "oneChatExpressionTable");
		db.execSQL("drop table if exists " + "oneChatImageMessageTable");
		db.execSQL("drop table if exists " + "oneChatVoiceMessageTable");
		
		
		// This rebuilds every table dropped above. The tables from createAddedTables are not in
		// that drop list, and since their statements use if not exists, onCreate leaves them and
		// their rows as they are.
		onCreate(db);
		
	}
}
