package com.yx.straightline.utils;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.SelectPictureTotalActivity;

import java.io.File;
import java.io.IOException;

/**
 * 聊天界面取图片：拍照（requestCode 1，照片存到IMAGEFILEPATH）、打开相册选择、读取照片的旋转角度
 */
public class FileUtil {

    /**
     * 打开相机拍照，照片写到返回的路径（onActivityResult的requestCode为1）
     */
    public static String takePhoto(Activity activity) {
        File dir = new File(MainApplication.getInstance().IMAGEFILEPATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        try {
            activity.startActivityForResult(intent, 1);
        } catch (Exception e) {
            EvvoVio.circleLog("FileUtil", "打开相机失败：" + e);
        }
        return file.getAbsolutePath();
    }

    /**
     * 打开相册（按文件夹分组），选中的图片由SelectPictureActivity交给PreferenceConstant.selectPictureToChatActivity
     */
    public static void StartPickPictureTotalActivity(Activity activity, Intent intent) {
        intent.setClass(activity, SelectPictureTotalActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 照片的旋转角度（0/90/180/270）
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
