package com.yx.straightline.ui.msg.chatmanager;

import com.yx.straightline.db.DBManager;

import java.util.List;

/**
 * 新版聊天界面的消息列表：群聊按 GroupChatDataManager 读 groupChatMsg_indexTable（最近的一批，下拉再多读），
 * 一对一（客服聊天）把还在发送中的消息标为失败。
 */
public class ChatStatusManager {

    private static ChatStatusManager instance;

    public static synchronized ChatStatusManager getInstance() {
        if (instance == null) {
            instance = new ChatStatusManager();
        }
        return instance;
    }

    public void loadMessages(String groupId) {
        GroupChatDataManager.getInstance().initGroupChatData(groupId);
    }

    /** 下拉时再多读 num 条 */
    public void loadMessages(String groupId, int num) {
        GroupChatDataManager.getInstance().initGroupChatData(groupId, num);
    }

    public List<GroupChatIndexBean> getMessageList() {
        return GroupChatDataManager.getInstance().getIndexBeans();
    }

    /** 下拉读完后停在新读入的最后一条（与旧群聊界面一样：数量 + 1） */
    public int getLastPosition() {
        return GroupChatDataManager.getInstance().getCount() + 1;
    }

    /** 最后一条消息，没有时 null */
    public GroupChatIndexBean getLastRecord() {
        List<GroupChatIndexBean> list = getMessageList();
        return list == null || list.isEmpty() ? null : list.get(list.size() - 1);
    }

    /** 发给 userId 的还在发送中（"0"）的消息标为发送失败（"2"） */
    public void updateFailedStatus(String userId) {
        for (OneChatIndexBean bean : OneChatDataManager.getInstance().getIndexBeans()) {
            if (userId.equals(bean.getUserIdB()) && "0".equals(bean.getIsReadOrSend())) {
                DBManager.updateOneChatIndexTimeAndSendState(bean.getTime(), bean.getTime(), "2");
                bean.setIsReadOrSend("2");
            }
        }
    }
}
