package com.yx.straightline.utils;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;

/**
 * 头像文件的本地路径
 */
public class ImagePathUtil {

    public static String getHeadImagePath(String userId) {
        return MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".jpg";
    }
}
