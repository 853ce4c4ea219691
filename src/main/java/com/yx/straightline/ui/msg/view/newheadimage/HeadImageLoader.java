package com.yx.straightline.ui.msg.view.newheadimage;

import android.content.Context;
import android.content.Intent;

/**
 * 群成员变了以后刷新群头像：重读群头像地址，再通知显示这个群号的头像控件重新加载。
 */
public class HeadImageLoader {
    private static HeadImageLoader instance;

    public static synchronized HeadImageLoader getInstance() {
        if (instance == null) {
            instance = new HeadImageLoader();
        }
        return instance;
    }

    public void loadGroupHead(Context context, String groupId) {
        HeadImageCache2.getInstance().refresh(groupId);
        Intent intent = new Intent("HeadImageBroadCast");
        intent.putExtra("userId", groupId);
        intent.putExtra("url", HeadImageCache2.getInstance().getHeadUrl(context, groupId));
        context.sendBroadcast(intent);
    }

    public void loadHeadImage(Context context, String groupId) {
        loadGroupHead(context, groupId);
    }
}
