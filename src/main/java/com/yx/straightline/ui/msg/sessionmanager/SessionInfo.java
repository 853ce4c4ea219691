package com.yx.straightline.ui.msg.sessionmanager;

/**
 * 新版会话列表（sessionChatTable）的一行；各聊天页用不同名字的 setter 写同一列
 */
public class SessionInfo {
    private String itemId;
    private String userId;
    private String itemType;
    private String messageType;
    private String message;
    private String unReadCount;
    private String time;
    private String title;
    private String icon;
    private String extra;

    /** 会话ID：好友ID或群ID */
    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }
    public void setSessionId(String itemId) { setItemId(itemId); }
    public void setGroupId(String itemId) { setItemId(itemId); }

    /** 最后一条消息的发送者 */
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    public void setOwnerId(String userId) { setUserId(userId); }

    /** 会话类型 */
    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }
    public void setSessionType(String itemType) { setItemType(itemType); }
    public void setIdentity(String itemType) { setItemType(itemType); }

    /** 最后一条消息的类型 */
    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    /** 最后一条消息 */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
    public void setContent(String message) { setMessage(message); }
    public void setLastMessage(String message) { setMessage(message); }

    /** 未读数 */
    public String getUnReadCount() {
        return unReadCount;
    }

    public void setUnReadCount(String unReadCount) {
        this.unReadCount = unReadCount;
    }
    public void setUnreadCount(String unReadCount) { setUnReadCount(unReadCount); }

    /** 最后一条消息的时间 */
    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
    public void setLastTime(String time) { setTime(time); }

    /** 显示名 */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setName(String title) { setTitle(title); }
    public void setNickName(String title) { setTitle(title); }
    public void setNickname(String title) { setTitle(title); }
    public void setRemark(String title) { setTitle(title); }

    /** 头像 */
    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
    public void setAvatar(String icon) { setIcon(icon); }
    public void setHeadImage(String icon) { setIcon(icon); }
    public void setHeadImageUrl(String icon) { setIcon(icon); }
    public void setPicUrl(String icon) { setIcon(icon); }

    /** 草稿等附加信息 */
    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
    public void setDraft(String extra) { setExtra(extra); }
}
