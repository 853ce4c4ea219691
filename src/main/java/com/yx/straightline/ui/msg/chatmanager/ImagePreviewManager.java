package com.yx.straightline.ui.msg.chatmanager;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;

/**
 * 聊天行里点头像：全屏对话框显示这个用户的头像大图，点一下关闭。
 */
public class ImagePreviewManager {

    private static ImagePreviewManager instance;

    public static synchronized ImagePreviewManager getInstance() {
        if (instance == null) {
            instance = new ImagePreviewManager();
        }
        return instance;
    }

    public static ImagePreviewManager get() {
        return getInstance();
    }

    /** userId：头像所属用户（NewHeadView 按用户 id 取头像） */
    public void show(Context context, String userId) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        NewHeadView headView = new NewHeadView(context);
        headView.setImage(userId);
        headView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(headView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.show();
    }

    public void showPreview(Context context, String userId) {
        show(context, userId);
    }

    public void preview(Context context, String userId) {
        show(context, userId);
    }
}
