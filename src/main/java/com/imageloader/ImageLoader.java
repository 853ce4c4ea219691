package com.imageloader;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 基于 Fresco 的图片加载入口（单例）。
 */
public class ImageLoader {

    private static ImageLoader instance;

    private ImageLoader() {
    }

    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * 在 SimpleDraweeView 中显示本地资源图片（res:// 地址，由 Fresco 解码和缓存）。
     */
    public void display(SimpleDraweeView view, int resId) {
        if (view != null) {
            view.setActualImageResource(resId);
        }
    }
}
