package com.yx.straightline.ui.msg.tools;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 相册缩略图加载：后台线程缩小读取本地图片，内存缓存，回到主线程回调
 */
public class NativeImageLoader {

    public interface NativeImageCallBack {
        void onImageLoader(Bitmap bitmap, String path);
    }

    private static NativeImageLoader instance;
    private final LruCache<String, Bitmap> mMemoryCache;
    private final ExecutorService mImageThreadPool = Executors.newFixedThreadPool(1);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private NativeImageLoader() {
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
    }

    public static synchronized NativeImageLoader getInstance() {
        if (instance == null) {
            instance = new NativeImageLoader();
        }
        return instance;
    }

    /**
     * 读取path的缩略图（不超过size×size），缓存中有则直接返回，否则返回null并在读取后回调
     */
    public Bitmap loadNativeImage(final String path, final int size, final NativeImageCallBack callBack) {
        Bitmap bitmap = mMemoryCache.get(path);
        if (bitmap != null) {
            return bitmap;
        }
        mImageThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap b = BitmapLoader.getBitmapFromFile(path, size, size);
                if (b != null) {
                    mMemoryCache.put(path, b);
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onImageLoader(b, path);
                    }
                });
            }
        });
        return null;
    }

    /**
     * 释放缓存
     */
    public void releaseCache() {
        mMemoryCache.evictAll();
    }
}
