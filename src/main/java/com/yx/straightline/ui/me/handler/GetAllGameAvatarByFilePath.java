/*
 * Loads the icons for a list of games into the shared LruCache and sends message 101 to the
 * caller's handler once the count of resolved entries reaches the list size. getAllGameAvatar
 * counts an entry at once if it is already cached or if its path lacks the leading "#". An entry
 * whose path has the "#" goes to a GetGameAvaterThread on a four-thread pool that is created when
 * first needed. Each download replies to myHandler with 2 or 102, and both replies count the
 * entry. On 2, the saved PNG is also decoded into the cache.
 */
package com.yx.straightline.ui.me.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;

import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetAllGameAvatarByFilePath {

    private Context context;
    private Handler handler;
    private ArrayList<GameInfo> list;
    /**
     * Count of entries resolved so far, whether cached, skipped for a path without "#", downloaded
     * or failed; it is not reset anywhere here.
     */
    private int i = 0;
    private int j = 0;
    private String name;

    private Bitmap bitmap;
    LruCache<String, Bitmap> mMemoryCache ;

    public GetAllGameAvatarByFilePath(ArrayList<GameInfo> list, Handler handler, Context context) {
        this.list = list;
        this.handler = handler;
        this.context = context;
        mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
    }

    /**
     * A null or empty list sends nothing, since the loop never runs. With three entries where one
     * is cached, one lacks "#" and one downloads, i reaches 2 in the loop and the download reply
     * raises it to 3, which sends 101.
     */
    public void getAllGameAvatar() {
        if(list != null){
            for(GameInfo info : list){
                if(mMemoryCache.get(info.getName()) != null){
                    i++;

                    if(i >= list.size()){
                        if(handler != null){
                            Log.i("ddddddd", "图片下载完成   " + i + "       " + list.size());
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        Log.i("ddddddd", "图片未下载完   " + i + "       " + list.size());
                    }
                    continue;
                }
                // A leading "#" marks a remote icon URL, as built by GetAllGameInfoList; the
                // download thread strips that character before requesting it.
                if(info.getFilepath().startsWith("#")){
                    GetGameAvaterThread thread = new GetGameAvaterThread(myHandler, info.getName(), info.getFilepath(), 2 , 102);
                    getThreadPool().execute(thread);
                } else {
                    i++;

                    if(i >= list.size()){
                        if(handler != null){
                            Log.i("ddddddd", "图片下载完成   " + i + "       " + list.size());
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        Log.i("ddddddd", "图片未下载完   " + i + "       " + list.size());
                    }
                    Log.i("GetGameAvatar", "游戏图标地址有误");
                }
            }
        }
    }

    /**
     * The no-argument constructor binds this handler to the looper of the thread that creates the
     * object. Replies from pool threads are therefore handled one at a time on that thread and
     * cannot interleave with the loop if it runs there too.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    i++;

                    // The reply that completes the count also shuts the pool down; tasks already
                    // queued still finish, and a later getAllGameAvatar call would create a new
                    // pool.
                    if(i >= list.size()){
                        shutdownThreadPool();
                        if(handler != null){
                            Log.i("ddddddd", "图片下载完成   " + i + "       " + list.size());
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        Log.i("ddddddd", "图片未下载完   " + i + "       " + list.size());
                    }
                    Log.i("GetAvatarFilePath", "图象下载成功   " + (String)msg.obj);
                    String name = (String)msg.obj;
                    // obj carries the game name, which serves both as the cache key and as the PNG
                    // file name.
                    addBitMapToCache(name);
                    break;
                case 102:
                    i++;

                    if(i >= list.size()){
                        shutdownThreadPool();
                        if(handler != null){
                            Log.i("ddddddd", "图片下载完成   " + i + "       " + list.size());
                            handler.sendEmptyMessage(101);
                        }
                    } else {
                        Log.i("ddddddd", "图片未下载完   " + i + "       " + list.size());
                    }
                    Log.i("GetAvatarFilePath", "图象下载失败");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Decodes the file written by the download thread at AVATARFILEPATH/name.png, passing 300 and
     * 300 to LoadImage.convertToBitmap; a null result leaves the cache unchanged.
     */
    private void addBitMapToCache(String key) {
        String path = MainApplication.getInstance().AVATARFILEPATH + File.separator + key + ".png";
        Bitmap bitmap = LoadImage.convertToBitmap(path, 300, 300);

        if (bitmap != null) { //将bitmap加入内存缓存
            if (mMemoryCache.get(key) != null) {
                mMemoryCache.remove(key);
            }
            mMemoryCache.put(key,bitmap);
        }
    }

    private ExecutorService mImageThreadPool = null;

    private ExecutorService getThreadPool() {
        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    mImageThreadPool = Executors.newFixedThreadPool(4);
                }
            }
        }
        return mImageThreadPool;
    }

    private void shutdownThreadPool() {
        if (mImageThreadPool != null) {
            mImageThreadPool.shutdown();
            mImageThreadPool = null;
        }
    }

}
