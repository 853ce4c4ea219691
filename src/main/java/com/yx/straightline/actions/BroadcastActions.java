package com.yx.straightline.actions;

/**
 * 应用内广播的 action。一个广播发送和接收必须用同一个字符串，所以几个名字共用一个值：
 * 发送方用的是 BroadCastCount / ConnectionChangeReceiver 中的常量或字面量时，这里取同样的字符串。
 */
public class BroadcastActions {

    /* ---------- 一对一聊天（OneChatActivityNew）/ 客服聊天（CSChat） ---------- */
    /** 收到新消息：OneChatMessageLayer 发送的 BroadCastCount.UPDATE_ONECHAT_INDEXMSG */
    public static final String NEW_MESSAGE = "com.yx.straight.update_oneChat_indexMsg";
    public static final String MSG_RECEIVED = NEW_MESSAGE;
    /** 消息已发送/会话数据变化：各发送任务发送的 BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED */
    public static final String MESSAGE_STATE_CHANGED = "com.yx.straightline.recent_chat_data_changed";
    public static final String MSG_SENT = MESSAGE_STATE_CHANGED;
    /** 某个会话的消息有变化，extra "UserId" 为会话 id */
    public static final String USER_MESSAGES_CHANGED = "com.yx.straightline.user_messages_changed";
    public static final String MSG_STATUS_CHANGED = USER_MESSAGES_CHANGED;
    /** 发出了红包，extra "time" */
    public static final String RED_PACKET_SENT = "com.yx.straightline.red_packet_sent";
    /** 一对一聊天列表滚到了底部 */
    public static final String SCROLLED_TO_BOTTOM = "com.yx.straightline.one_chat_scrolled_to_bottom";
    /** 客服聊天列表刷新 */
    public static final String MSG_LIST_REFRESH = "com.yx.straightline.msg_list_refresh";

    /* ---------- 群聊（GroupChatActivityNew） ---------- */
    /** 收到群消息：GroupChatMessageLayer 发送的 BroadCastCount.UPDATE_GROUPCHAT_INDEXMSG */
    public static final String MESSAGE_PUSH = "com.yx.straight.update_groupChat_indexMsg";
    /** 会话数据变化：BroadCastCount.MESSAGEOFRECENTCHATDATACHANGED */
    public static final String MESSAGE_REFRESH = MESSAGE_STATE_CHANGED;
    /** 多选删除、转发后刷新 */
    public static final String MESSAGE_UPDATE = "com.yx.straightline.group_chat_message_update";
    /** 群成员变化，extra "UserId" 为群 id */
    public static final String MEMBER_CHANGED = "com.yx.straightline.group_chat_member_changed";
    /** 群聊列表滚到了底部 */
    public static final String SCROLL_TO_BOTTOM = "com.yx.straightline.group_chat_scroll_to_bottom";

    /* ---------- 好友 ---------- */
    /** 同意了好友申请：联系人列表等待的 ConnectionChangeReceiver.CONTACT_DATASET_CHANGED */
    public static final String FRIEND_ADDED = "com.yx.straightline.contact_change";

    /* ---------- 我 ---------- */
    public static final String ACTION_UPDATE_ME_LIST = "com.yx.straightline.ui.me.update_me_list";
    public static final String REFRESH_SETTINGS = "com.yx.straightline.ui.me.refresh_settings";
    public static final String ACTION_UPDATE_STATE_CHANGED = "com.yx.straightline.update_state_changed";

    /* ---------- 健康数据 ---------- */
    /** 添加了健康数据（AddMedicalDataActivity 发送，ShowDataActivity 接收） */
    public static final String ACTION_MEDICAL_DATA_UPDATE = "com.yx.straightline.medical_data_update";
    public static final String ACTION_DATA_CHANGED = ACTION_MEDICAL_DATA_UPDATE;

    /* ---------- 提醒计划 ---------- */
    /** 计划列表有变化（删除、保存后 PlanTaskActivity 重新加载） */
    public static final String PLAN_REFRESH_ACTION = "com.yx.straightline.plan_refresh";
    public static final String UPDATE_PLAN_TASK = PLAN_REFRESH_ACTION;
    /** 提醒时间到（应用在前台时），extra textMsg / filePath / time */
    public static final String REMIND_ACTION = "com.yx.straightline.remind";

    /* ---------- 敲金蛋 ---------- */
    /** 中奖页关闭后金蛋复原 */
    public static final String PRIZE_DIALOG_CLOSED = "com.dorsaria.prize_dialog_closed";
    public static final String EGG_RESTORE = PRIZE_DIALOG_CLOSED;
    /** 未中奖页关闭后金蛋重置 */
    public static final String NO_PRIZE_DIALOG_CLOSED = "com.dorsaria.no_prize_dialog_closed";
    public static final String EGG_RESET = NO_PRIZE_DIALOG_CLOSED;
}
