package com.yx.straightline.ui.msg.chatmanager;

/**
 * 群聊消息索引，对应 groupChatMsg_indexTable 的一行：单聊索引的字段（messageType "01" 文字 "02" 图片 "03" 语音
 * "04" 表情 "05" 红包，isReadOrSend 为已读/发送状态，timeSpane 只在列表中使用，表示该条是否显示时间）加上 groupId。
 */
public class GroupChatIndexBean extends OneChatIndexBean {
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    @Override
    public String toString() {
        return "GroupChatIndexBean{groupId=" + groupId + ", " + super.toString().substring("OneChatIndexBean{".length());
    }
}
