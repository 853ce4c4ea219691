package com.yx.straightline.ui.msg.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 头像/聊天图片加载完成后交给Handler的数据：用户id、图片路径、图片、要显示的ImageView
 */
public class HeadImageModel {
    private String userId;
    private String imagePath;
    private Bitmap bitmap;
    private ImageView imageView;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        this.imageView = imageView;
    }
}
