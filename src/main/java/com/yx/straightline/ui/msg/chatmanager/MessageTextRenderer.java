package com.yx.straightline.ui.msg.chatmanager;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

import com.klinker.android.link_builder.LinkBuilder;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.LinkClickManager;

/**
 * 文字消息行显示正文：按时间从单聊 / 群聊文字表读出消息，电话号码和网址做成可点的链接（LinkClickManager）。
 */
public class MessageTextRenderer {

    private static MessageTextRenderer instance;

    public static synchronized MessageTextRenderer getInstance() {
        if (instance == null) {
            instance = new MessageTextRenderer();
        }
        return instance;
    }

    public static MessageTextRenderer get() {
        return getInstance();
    }

    /** 单聊：userId 为发送者，time 为消息时间 */
    public void render(TextView textView, Context context, String userId, String time) {
        show(textView, DBManager.queryOneChatTextMsg(time));
    }

    /** 群聊 */
    public void render(TextView textView, Context context, String groupId, String userId, String time) {
        show(textView, DBManager.queryGroupChatTextMsg(groupId, time));
    }

    public void bindText(TextView textView, Context context, String userId, String time) {
        render(textView, context, userId, time);
    }

    public void bindText(TextView textView, Context context, String groupId, String userId, String time) {
        render(textView, context, groupId, userId, time);
    }

    private void show(TextView textView, Cursor cursor) {
        if (cursor == null) {
            return;
        }
        try {
            if (cursor.moveToFirst() && textView != null) {
                textView.setText(cursor.getString(cursor.getColumnIndex("message")));
                LinkBuilder.on(textView).addLinks(LinkClickManager.getInstance().getLinks()).build();
            }
        } finally {
            cursor.close();
        }
    }
}
