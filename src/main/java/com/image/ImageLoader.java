package com.image;

import android.content.Context;
import android.net.Uri;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 用 Fresco 显示网址、本地文件或资源图片
 */
public class ImageLoader {
    private static ImageLoader instance;

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    public void loadUrl(Context context, SimpleDraweeView view, String url) {
        view.setImageURI(Uri.parse(url));
    }

    public void loadUrlWithSize(Context context, SimpleDraweeView view, String url, int width, int height) {
        loadUrl(context, view, url);
    }

    public void loadDrawable(SimpleDraweeView view, int resId) {
        view.setImageURI(Uri.parse("res:///" + resId));
    }

    public void loadDrawableWithSize(SimpleDraweeView view, int resId, int width, int height) {
        loadDrawable(view, resId);
    }

    public void displayImage(Context context, String url, SimpleDraweeView view) {
        loadUrl(context, view, url);
    }
}
