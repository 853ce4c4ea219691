package com.yx.straightline.ui.msg.view.newheadimage;

import android.database.Cursor;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.ExpressionUtil;

import java.io.File;

/**
 * 头像地址：friend_avatar_info 中记下的本地文件或网址
 */
public class HeadImageCache {
    private static HeadImageCache instance;

    public static synchronized HeadImageCache getInstance() {
        if (instance == null) {
            instance = new HeadImageCache();
        }
        return instance;
    }

    /**
     * friend_avatar_info 中记下的头像地址（网址、本地文件或默认头像编号），没有记录时返回空串
     */
    public String getPath(String userId) {
        String path = "";
        Cursor cursor = DBManager.queryAvatar(userId);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String value = cursor.getString(cursor.getColumnIndex("avatarFilePath"));
                path = value == null ? "" : value;
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 本地文件返回 file:// 地址，默认头像编号返回其图片的 res:/// 地址，网址原样返回，没有记录时返回空串
     */
    public String getHeadUrl(String userId) {
        String path = getPath(userId);
        if (path.matches("\\d+")) {
            return "res:///" + ExpressionUtil.AVATEIMAGEID[Integer.parseInt(path)];
        }
        if (path.length() > 0 && !path.startsWith("http") && !path.startsWith("file:") && new File(path).exists()) {
            return "file://" + path;
        }
        return path.startsWith("http") || path.startsWith("file:") ? path : "";
    }
}
