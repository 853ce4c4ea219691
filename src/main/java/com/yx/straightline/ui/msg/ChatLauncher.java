package com.yx.straightline.ui.msg;

import android.content.Context;
import android.content.Intent;

import com.yx.straightline.ui.main.MainActivity;

/**
 * 删除好友之后（NewUpdataOtherInfo）：关掉与该好友有关的页面，回到主界面的消息列表
 */
public class ChatLauncher {
    private static ChatLauncher instance;

    public static synchronized ChatLauncher getInstance() {
        if (instance == null) {
            instance = new ChatLauncher();
        }
        return instance;
    }

    public void start(Context context, String userId) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
