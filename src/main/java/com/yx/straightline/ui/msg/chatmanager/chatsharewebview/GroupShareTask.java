package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvatix.CSendMessageOfGroupChat;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import org.json.JSONObject;

/**
 * 群聊分享：把链接（标题 + 地址）作为一条文字消息发到群里。
 * 结果回给调用者 handler：what 为 successCode / failCode，obj 为 {groupId, uniqueId, 最近消息, 是否当前聊天}
 */
public class GroupShareTask {

    private Context context;
    private Handler handler;
    private String groupId;
    private String userId;
    private String recentMsg;
    private String text;
    private int successCode;
    private int failCode;

    public GroupShareTask(Context context, Handler handler, String groupId, String userId, String content,
                          String shareUrl, String title, String imageUrl, int successCode, int failCode) {
        this.context = context;
        this.handler = handler;
        this.groupId = groupId;
        this.userId = userId;
        this.recentMsg = "[链接]" + (title == null || title.length() == 0 ? content : title);
        this.text = recentMsg + "\n" + shareUrl;
        this.successCode = successCode;
        this.failCode = failCode;
    }

    public void start() {
        Handler resultHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String uniqueId = ((JSONObject) msg.obj).optString("uniqueId");
                // 正在该群里聊天时，聊天页面需要刷新
                String isCurrentChat = String.valueOf(groupId.equals(
                        PreferenceUtils.getString(MainApplication.getInstance(), "NowgroupId")));
                Message result = handler.obtainMessage(msg.what == 1 ? successCode : failCode);
                result.obj = new String[]{groupId, uniqueId, recentMsg, isCurrentChat};
                handler.sendMessage(result);
            }
        };
        new CSendMessageOfGroupChat(context, groupId, userId, text, resultHandler, "01").excute();
    }
}
