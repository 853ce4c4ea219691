package com.telrobex;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存：Volley ImageLoader 用它缓存下载的图片，getCache() 也直接给本地图片用。
 * 每个实例有自己的缓存，按字节计，上限为可用内存的八分之一。
 */
public class MessageBitmapCache implements ImageLoader.ImageCache {

    private LruCache<String, Bitmap> cache;

    public MessageBitmapCache() {
        int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    public LruCache<String, Bitmap> getCache() {
        return cache;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
