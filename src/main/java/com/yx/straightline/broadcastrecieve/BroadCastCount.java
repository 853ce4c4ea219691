/*
 * Holds the action strings that tag the app's broadcast Intents, so that senders and receivers
 * match on the same text. For example, ManagGroupChatMessage sends STARTSAVEGROUPMESSAGESERVICE
 * and ReceiveStartServiceBroadcast filters on it. The fields are public static but not final, so
 * any code can reassign one. A sender and a receiver then agree only if both read the field after
 * that change.
 */
package com.yx.straightline.broadcastrecieve;

public class BroadCastCount {
	
	/**
	 *	离线好友请求通知的广播
	 */
	public static String APPLICATIONANDWAITEDATACHANGED="com.yx.straightline.application_waite_data_changed";

	/**
	 * 群信息群成员表
	 */
	public static String MESSAGEOFGROUPINFOCHANGEDDELDTE="com.yx.straightline.groupinfo_groupmemberinfo_data_changed_delete";//delete
	/**
	 * Receivers compare actions by exact string equality, so the full value decides a match, not
	 * the field name or the trailing add/delete/update note.
	 */
	public static String MESSAGEOFGROUPINFOCHANGEDADD="com.yx.straightline.groupinfo_groupmemberinfo_data_changed_add";//add
	public static String MESSAGEOFGROUPMEMBERINFO="com.yx.straightline.groupmemberinfo_data_changed";//update
	/**
	 * 好友信息改变的广播
	 */
	public static String MESSAGEOFFRIENDINFOCHANGED="com.yx.straightline.friend_info_data_changed";
	/**
	 * 最近聊天消息改变的广播
	 */
	public static String MESSAGEOFRECENTCHATDATACHANGED="com.yx.straightline.recent_chat_data_changed";
	/**
	 * 开始存储群消息的广播
	 */
	public static String STARTSAVEGROUPMESSAGESERVICE="com.yx.straightline.start_save_group_message_service";
	/**
	 * 获取离线群组消息
	 */
	public static String GETUNREADCHATMESSAGRE="com.yx.straightline.get_unRead_group_chat_message";
	/**
	 * 自己发送消息
	 */
	public static String MYSENDMESSAGETOGROUP="com.yx.straightline.my_send_message_to_group";
	/**
	 * 语音收藏
	 */
	public static String VOICECOLLECTION="com.yx.straight.voice_collection";
	/**
	 * 文本语音结束
	 */
	public static String TEXT_VOICE_END="com.yx.straight.text_voice_end";
	/**
	 * The version, guess-count, index-message and wait-message actions below have no comment here;
	 * the only contract they carry is their exact string value.
	 */
	public static String UPDATE_VERSION_CODE="com.yx.straight.update_version_code";
	public static String FORCE_UPDATE_VERSION_CODE="com.yx.straight.force_update_version_code";
	public static String UPDATE_GUESS_NUM="com.yx.straight.update_guess_num";
	public static String UPDATE_GROUPCHAT_INDEXMSG="com.yx.straight.update_groupChat_indexMsg";
	public static String UPDATE_ONECHAT_INDEXMSG="com.yx.straight.update_oneChat_indexMsg";
	public static String WAITMSGCHANGED="com.yx.straight.waitmsgchanged";
}
