package com.yx.straightline.helper;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.IOException;

/**
 * 拍照文件：相机把照片写到 pictureFile，返回后由调用者裁剪
 */
public class FileHelper {
    public static File pictureFile;

    /** 相机照片所在的目录 */
    public static String getCameraPath() {
        return MainApplication.getInstance().IMAGEFILEPATH;
    }

    /** 在目录中新建一个以时间命名的 jpg 文件 */
    public static File createNewFile(String dir) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, System.currentTimeMillis() + ".jpg");
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return file;
    }
}
