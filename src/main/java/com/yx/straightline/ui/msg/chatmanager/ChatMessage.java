package com.yx.straightline.ui.msg.chatmanager;

/**
 * 新版单聊行（Left/Right*ModelNew、分享行）绑定的消息：oneChatMsg_indexTable 的一行（OneChatIndexBean）。
 * 行里的几个名字指向同一字段：发送者 userIdA，是否显示时间 timeSpane，发送状态 isReadOrSend。
 */
public class ChatMessage extends OneChatIndexBean {

    // 发送者
    public String getUserId() { return getUserIdA(); }
    public String getChatId() { return getUserIdA(); }

    // 是否显示时间
    public boolean hasTime() { return isTimeSpane(); }
    public boolean isTimeShown() { return isTimeSpane(); }
    public boolean isShowTime() { return isTimeSpane(); }

    // 发送状态
    public String getSendState() { return getIsReadOrSend(); }
}
