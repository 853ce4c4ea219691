package com.dalnetia.data;

/**
 * Shared constants: screen tags, handler message codes, broadcast action strings and message type
 * codes.
 */
public class FContent {
	public static final int A_ChatMainActivity = 0X102;//主界面标记
	public static final int A_ChatActivity = 0X103;//聊天界面标记
	public static final int A_ChatSet = 0X104;//聊天设置
	/**
	 * 256 and 257 are 0x100 and 0x101, so they stay apart from the screen tags 0x102 to 0x104.
	 */
	public static final int RECEIVE_TOKEN_MSG = 256;//token消息标记
	public static final int RECEIVE_PUSH_MSG = 257;//推送消息
	public static final String Broadcast_NEWS = "XINWENXINXI";//新闻广播
	public static final String Broadcast_TIWEN = "TIWENXINXI";//体温广播
	public static final String Broadcast_WENZI = "WEIZIXINXI";//文字广播
	public static final String Broadcast_XUETANG = "XUETANGXINXI";//血糖广播
	public static final String Broadcast_XUEYA = "XUEYAXINXI";//血压广播
	public static final String Broadcast_ADDFRIEND = "ADDFRIENDXINXI";//加好友广播
	public static final String Broadcast_DELFRIEND = "DELFRIENDXINXI";//删除好友
	public static final String Broadcast_ISADD = "ISADDXINXI";//是否添加
	public static final String ACL_ACTION = "add_chat_list.action";//添加到聊天列表
	public static final String CHANG_FINFO = "chang_friend_info.action";//修改好友信息
	public static final String CHANG_FLIST = "chang_friend_list.action";//修改好友列表
	/**
	 * Message type codes. The value 4 is not assigned.
	 */
	public static final int CHAT_MESSAGE_LG = 1;//文字消息标记
	public static final int CHAT_MESSAGE_VOICE = 2;//语音消息标记
	public static final int CHAT_MESSAGE_IMG = 3;//图片消息标记
	public static final int NEWS_MESSAGE = 5;//新闻消息标记
	public static final int MEDICAL_TEMPER_MESSAGE = 6;//体温数据标记
	public static final int MEDICAL_XUETANG_MESSAGE = 7;//血糖数据标记
	public static final int MEDICAL_XUEYA_MESSAGE = 8;//血压数据标记
	public static final int FRIEND_IS_MESSAGE = 9;//是否是好友消息标记
	public static final int ADD_FRIEND_MESSAGE = 10;//添加好友消息标记
}
