package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 一对一聊天的语音消息缓存：VoiceCache 装入和某位好友往来的语音消息（按时间升序）。
 */
public class VoiceModelManager {

    public static class VoiceCache {

        private static VoiceCache instance;

        private final List<OneChatVoiceMsgBean> list = new ArrayList<OneChatVoiceMsgBean>();

        public static synchronized VoiceCache getInstance() {
            if (instance == null) {
                instance = new VoiceCache();
            }
            return instance;
        }

        public void load(String userId) {
            list.clear();
            Cursor cursor = OneChatVoiceMsgDBManager.queryOneChatVoiceMsgAll(userId);
            try {
                for (boolean ok = cursor.getCount() > 0; ok; ok = cursor.moveToNext()) {
                    OneChatVoiceMsgBean bean = new OneChatVoiceMsgBean();
                    bean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    bean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    bean.setVoicePath(cursor.getString(cursor.getColumnIndex("voicePath")));
                    bean.setVoiceLength(cursor.getString(cursor.getColumnIndex("voiceLength")));
                    bean.setIsPlay(cursor.getString(cursor.getColumnIndex("isPlay")));
                    bean.setLoadState(cursor.getString(cursor.getColumnIndex("loadState")));
                    bean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    list.add(bean);
                }
            } finally {
                cursor.close();
            }
        }

        public List<OneChatVoiceMsgBean> getList() {
            return list;
        }
    }
}
