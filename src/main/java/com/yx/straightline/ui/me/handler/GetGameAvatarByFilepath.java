/*
 * Shows one game's icon in an ImageView and downloads it when needed. If the bitmap is cached,
 * getGameAvatar shows it at once. A path marked with "#" goes to GetGameAvaterThread on a static
 * four-thread pool, and any other path shows the ic_game_avater drawable. myHandler gets the
 * thread's 2 or 102 reply; on 2, addBitMapToCache loads the saved PNG, caches it under the game
 * name and displays it. The LruCache comes from the ImageUtils singleton, so entries cached by
 * GetAllGameAvatarByFilePath are reused here.
 */
package com.yx.straightline.ui.me.handler;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.yx.straightline.R;
import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetGameAvatarByFilepath {

    private GameInfo gameInfo;
    private Context context;
    private ImageView imageView;
    LruCache<String, Bitmap> mMemoryCache ;

    public GetGameAvatarByFilepath(GameInfo gameInfo, Context context, ImageView imageView) {
        this.gameInfo = gameInfo;
        this.context = context;
        this.imageView = imageView;
        mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
    }

    public void getGameAvatar() {
        if(gameInfo != null) {
            if(mMemoryCache.get(gameInfo.getName()) != null){
                if(imageView != null){
                    imageView.setImageBitmap(mMemoryCache.get(gameInfo.getName()));
                }
            } else if(gameInfo.getFilepath().startsWith("#")) {
                GetGameAvaterThread thread = new GetGameAvaterThread(myHandler, gameInfo.getName(), gameInfo.getFilepath(), 2 , 102);
                getThreadPool().execute(thread);
            } else {
                if(imageView != null){
                    imageView.setImageResource(R.drawable.ic_game_avater);
                }

                Log.i("GetGameAvatar", "游戏图标地址有误");
            }
        }
    }

    private Handler handler;

    /**
     * Bound to the looper of the thread that builds this loader, so the ImageView is only changed
     * on that thread.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2:
                    Log.i("GetAvatarFilePath", "图象下载成功   " + (String)msg.obj);
                    String name = (String)msg.obj;
                    addBitMapToCache(name);
                    break;
                // A failed download shows the same default drawable as a path without the "#"
                // marker.
                case 102:
                    if(imageView != null){
                        imageView.setImageResource(R.drawable.ic_game_avater);
                    }

                    Log.i("GetAvatarFilePath", "图象下载失败");
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * If decoding returns null, both the cache and the ImageView stay unchanged, so the view keeps
     * what it showed before.
     */
    private void addBitMapToCache(String key) {
        String path = MainApplication.getInstance().AVATARFILEPATH + File.separator + key + ".png";
        Bitmap bitmap = LoadImage.convertToBitmap(path, 300, 300);

        if (bitmap != null) { //将bitmap加入内存缓存
            if (mMemoryCache.get(key) != null) {
                mMemoryCache.remove(key);
            }
            mMemoryCache.put(key,bitmap);
            if(imageView != null){
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Static, so its threads outlive each loader instance.
     */
    private static ExecutorService mImageThreadPool = null;

    /**
     * The pool is shared by all loaders, so at most four threads are created.
     */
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
}
