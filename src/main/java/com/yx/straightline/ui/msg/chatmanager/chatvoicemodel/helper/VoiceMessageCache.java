package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.helper;

import android.database.Cursor;

import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgBean;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.GroupChatVoiceMsgDBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊的语音消息缓存：装入一个群的语音消息（按时间升序）。
 */
public class VoiceMessageCache {
    private static VoiceMessageCache instance;
    private final List<GroupChatVoiceMsgBean> list = new ArrayList<GroupChatVoiceMsgBean>();

    public static synchronized VoiceMessageCache getInstance() {
        if (instance == null) {
            instance = new VoiceMessageCache();
        }
        return instance;
    }

    public void loadForGroup(String groupId) {
        list.clear();
        Cursor cursor = GroupChatVoiceMsgDBManager.queryGroupChatVoiceMsgAll(groupId);
        if (cursor == null) {
            return;
        }
        for (boolean ok = cursor.moveToFirst(); ok; ok = cursor.moveToNext()) {
            GroupChatVoiceMsgBean bean = new GroupChatVoiceMsgBean();
            bean.setGroupId(groupId);
            bean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
            bean.setVoicePath(cursor.getString(cursor.getColumnIndex("voicePath")));
            bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
            list.add(bean);
        }
        cursor.close();
    }
}
