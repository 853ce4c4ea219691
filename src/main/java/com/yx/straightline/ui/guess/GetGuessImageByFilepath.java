/*
 * Shows a daily-guess image in an ImageView and uses a shared LruCache keyed by the given path. On
 * a cache hit the bitmap is set at once. On a miss, a GetImageThread runs on a static pool of 4
 * threads shared by all instances. That thread downloads from the path, saves a PNG named by a
 * number, and posts that number back to mHandler. The handler decodes the saved file at 300 by 400
 * through LoadImage, stores it under the original path and shows it. On failure it shows a
 * placeholder drawable.
 */
package com.yx.straightline.ui.guess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.yx.straightline.R;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 获取每日一猜的主页图片
 */

public class GetGuessImageByFilepath {


    /**
     * Serves both as the URL that GetImageThread downloads and as the cache key, so the same path
     * maps to the same cached bitmap.
     */
    private String filepath;
    private String Tag="GetGuessimage";

    /**
     * Taken from the ImageUtils singleton, so entries are shared with every other user of that
     * cache.
     */
    LruCache<String, Bitmap> mMemoryCache ;
    private ImageView imageView;
    private Context context;

    //线程池
    private static ExecutorService mImageThreadPool = null;


    public GetGuessImageByFilepath(String filepath2, ImageView imageView2, Context context)
    {
        this.filepath=filepath2;
        this.imageView=imageView2;
        this.context=context;
        mMemoryCache=ImageUtils.getInstance().getmMemoryCache();
    }

    public void getImageGuess()
    {
        if(mMemoryCache.get(filepath)!=null)
        {
            imageView.setImageBitmap(mMemoryCache.get(filepath));
        }else
        {
            // The codes 1 and -1 match the cases in mHandler below.
            GetImageThread mThread = new GetImageThread(mHandler, filepath, 1, -1);
            getThreadPool().execute(mThread);
        }
    }

    /**
     * Bound to the looper of the thread that builds this object, so messages from the pool thread
     * are handled there, and the ImageView is updated on that thread.
     */
    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what)
            {
                case -1:
                    // Nothing is cached on failure, so the next getImageGuess for this path tries
                    // the download again.
                    imageView.setImageResource(R.drawable.download_image_fail);
                    Log.i(Tag, "图片下载失败 写入缓存");
                    break;
                case 1:
                    //msg.obj为保存到本地的文件名
                    Log.i("GetGuessMainFilePath", "图象下载成功   "+String.valueOf(msg.obj));
                    Log.i(Tag, "图片下载成功 写入缓存");
                    // msg.obj is the Long file number, and String.valueOf turns it into the digits
                    // used in the saved file's name.
                    addBitMapToCache(String.valueOf(msg.obj));
                    break;
            }
        }
    };



    //获取线程池
    private ExecutorService getThreadPool()
    {
        if (mImageThreadPool == null)
        {
            // mImageThreadPool is a static field, so all instances share one pool of 4
            // threads created on the first download.
            synchronized (ExecutorService.class)
            {
                // The second check means that if two threads both pass the first check, only the
                // first one into the lock creates the pool.
                if (mImageThreadPool == null)
                {
                    // 用4个线程来下载图片
                    mImageThreadPool = Executors.newFixedThreadPool(4);
                }
            }
        }

        return mImageThreadPool;
    }

    private void addBitMapToCache(String fileName)
    {
        // Builds the same directory and name that GetImageThread wrote. The extra separator in
        // that writer's path resolves to the same file. If decoding returns null, nothing is
        // cached or shown, and no placeholder is set.
        Bitmap bitmap= LoadImage.convertToBitmap(MainApplication.getInstance().AVATARFILEPATH+ File.separator+fileName+".png", 300, 400);
        if(bitmap!=null)
        {
            // Replaces any bitmap already cached under this path with the fresh one.
            if(mMemoryCache.get(filepath)!=null)
                mMemoryCache.remove(filepath);

            mMemoryCache.put(filepath, bitmap);
            if(imageView!=null)
                imageView.setImageBitmap(bitmap);
        }
    }





}
