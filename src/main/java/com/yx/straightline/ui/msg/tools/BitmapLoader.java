package com.yx.straightline.ui.msg.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 聊天图片的大小检查、按尺寸缩小读取、保存到本地
 */
public class BitmapLoader {

    /** 不需要压缩的最大文件大小 */
    private static final long MAX_SIZE = 200 * 1024;

    /**
     * 图片文件不超过规定大小时返回true（可以直接发送）
     */
    public static boolean verifyPictureSize(String path) {
        File file = new File(path);
        return file.exists() && file.length() <= MAX_SIZE;
    }

    /**
     * 等比缩小读取，宽高都不超过给定值的两倍
     */
    public static Bitmap getBitmapFromFile(String path, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width || opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 压缩保存到IMAGEFILEPATH，返回本地路径（失败返回null）
     */
    public static String saveBitmapToLocal(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        File dir = new File(MainApplication.getInstance().IMAGEFILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
