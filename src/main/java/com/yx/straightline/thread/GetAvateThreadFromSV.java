/*
 * Decides for one user whether an avatar must be downloaded, by comparing the time saved in the
 * local avatar record with the time supplied, and if so hands a GetFriendAvatarThread to a
 * two-thread pool. For each call, getAvate builds its own MyHandler on the looper of the
 * instance's handler field, so results come back on that thread with that call's user id and time.
 * On code 1 the handler writes the new time to the database and reloads the saved PNG into the
 * shared LruCache; on code 101 it only logs. getInstance supplies the single instance that
 * getAvate is called on.
 */
package com.yx.straightline.thread;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.GetFriendAvatarThread;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 负责从服务器获取头像：
 * 1.本地数据库中没有该用户的头像记录
 * 2.从服务器那边获取的头像时间和本地保存的时间不一致
 */
public class GetAvateThreadFromSV {
    /**
     * Single shared instance, created on the first getInstance call.
     */
    private static GetAvateThreadFromSV getAvateThread;
    private ExecutorService mImageThreadPool = null;
    /**
     * Holds only the values of the latest getAvate call; each download's MyHandler keeps its own
     * copy.
     */
    private String time;
    private String userId;

    private GetAvateThreadFromSV() {
        
    }

    /**
     * Creates the instance on the first call; every later call returns the same object.
     */
    public static GetAvateThreadFromSV getInstance(){
        if(getAvateThread == null){
            getAvateThread = new GetAvateThreadFromSV();
        }
        return getAvateThread;
    }

    /**
     * Built with the looper of the thread that creates the instance; getAvate uses only its
     * looper, so every per-call handler delivers on that thread.
     */
    @SuppressLint("HandlerLeak")
    private MyHandler handler = new MyHandler(this);

    /**
     * Receives download results; the weak reference keeps the handler from holding its owner
     * alive.
     */
    static class MyHandler extends Handler{
        WeakReference<GetAvateThreadFromSV> getAvateThreadFromSVWeakReference;
        private String userId;
        private String time;
        public MyHandler(GetAvateThreadFromSV getAvateThreadFromSV){
            getAvateThreadFromSVWeakReference = new WeakReference<GetAvateThreadFromSV>(getAvateThreadFromSV);
        }
        /**
         * Used by getAvate: it keeps that call's user id and time, so a result updates the right
         * record even if getAvate runs again before the download ends.
         */
        MyHandler(GetAvateThreadFromSV getAvateThreadFromSV, Looper looper, String userId, String time){
            super(looper);
            getAvateThreadFromSVWeakReference = new WeakReference<GetAvateThreadFromSV>(getAvateThreadFromSV);
            this.userId = userId;
            this.time = time;
        }
        @Override
        public void handleMessage(Message msg) {
            GetAvateThreadFromSV getAvateThreadFromSV = getAvateThreadFromSVWeakReference.get();
            // 1 and 101 are the success and fail codes that getImage gives the download thread;
            // any other code is ignored.
            switch (msg.what) {
                case 1:
                    Log.i("GetAvateThread", "下载图片成功");
                    // The new time is saved only after a successful download, so after a failure
                    // the stored value still differs and the next call downloads again.
                    DBManager.updateFriendAvatarTime(userId, time);
                    getAvateThreadFromSV.addBitMapToCache(userId);
                    break;
                case 101:
                    Log.i("GetAvateThread", "下载图片失败");
                    break;
            }
        }
    }

    /**
     * 如果本地数据库中没有头像记录，或者服务器那边传过来的时间和本地数据库中的时间不一样，就去下载头像
     */
    public void getAvate(String userId, String path, String time) {
        // Example: stored "A" and time "B" starts a download; stored "B" or stored null does
        // nothing; no row at all starts a download.
        this.time = time;
        this.userId = userId;
        MyHandler handler = new MyHandler(this, this.handler.getLooper(), userId, time);
        Cursor cursor = null;
        try {
            cursor = DBManager.queryAvatar(userId);
            if (cursor.moveToFirst()) {
                Log.i("GetAvateThread", "查询头像的个数" + cursor.getCount());
                // The column named "md5" holds the value that is compared with the time argument.
                String odlerTime = cursor.getString(cursor.getColumnIndex("md5"));
                Log.i("GetAvateThread", odlerTime);
                if (odlerTime == null || odlerTime.equals(time)) {
                    Log.i("GetAvateThread", "自定义的头像没有变换");

                } else {
                    getImage(handler, userId, path);

                }
            } else {
                getImage(handler, userId, path);
            }

        } catch (Exception e) {
            // Any exception, including one from the query, is only printed, and no download is
            // started.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Creates a fixed pool of two threads once, so at most two avatar downloads run at the same
     * time and the rest wait in its queue.
     */
    private ExecutorService getThreadPool() {

        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(2);
                }
            }
        }

        return mImageThreadPool;
    }

    private void getImage(Handler handler, String userId, String path) {
        // 1 and 101 are the codes that MyHandler.handleMessage switches on.
        GetFriendAvatarThread thread = new GetFriendAvatarThread(handler, userId, path, 1, 101);

        getThreadPool().execute(thread);

    }

    /**
     * Reads AVATARFILEPATH/<userId>.png through LoadImage.convertToBitmap with 300 and 300, then
     * stores it under the user id, replacing any older bitmap. If that returns null, the cache is
     * left as it was.
     */
    private void addBitMapToCache(String userId) {
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        String path = MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png";
        Bitmap bitmap = LoadImage.convertToBitmap(path, 300, 300);
        if (bitmap != null) {

            if (mMemoryCache.get(userId) != null) {
                mMemoryCache.remove(userId);
            }
            mMemoryCache.put(userId, bitmap);
        }
    }
}
