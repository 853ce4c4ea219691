/*
 * Lazily created singleton that owns a bitmap memory cache and a string LRU map, and loads a
 * game's icon into an ImageView. getGameAvater picks a source from the game's filepath. A path not
 * starting with "#" is looked up in the cache, then on disk, then in the database, and is
 * downloaded through GetGameAvatarByFilepath. A path starting with "#" is taken from the cache or
 * downloaded directly. Lookup failures set the default ic_game_avater drawable, while a null game
 * or an empty path only logs.
 */
package com.yx.straightline.imageutils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.telrobex.MessageBitmapCache;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GameInfo;
import com.yx.straightline.ui.me.handler.GetGameAvatarByFilepath;
import com.yx.straightline.utils.LoadImage;

import java.io.File;

/**
 * 单例获取gameavater图片
 * 图片缓存
 */
public class ImageUtils {

    private static ImageUtils imageUtils;
    /**
     * Created from MessageBitmapCache on the first getmMemoryCache call; getGameAvater calls that
     * accessor before any lookup.
     */
    private android.util.LruCache<String, Bitmap> mMemoryCache;
    private LruCache<String, String> hashMap;

    private ImageUtils() {

    }

    public static ImageUtils getInstance() {
        if (imageUtils == null) {
            imageUtils = new ImageUtils();
        }
        return imageUtils;
    }

    public android.util.LruCache<String, Bitmap> getmMemoryCache() {
        if (mMemoryCache == null) {
            mMemoryCache = new MessageBitmapCache().getCache();
        }
        return mMemoryCache;
    }

    public LruCache<String,String> GetKeyHashMap(){
        if(hashMap == null){
            // The support LruCache counts one per entry unless sizeOf is overridden, so this holds
            // up to 1,048,576 keys.
            hashMap = new LruCache<String,String>(1024*1024);
        }
        return hashMap;
    }

    /**
     * 获取游戏图标
     */
    public void getGameAvater(GameInfo mGame, Context context, ImageView game_avatar) {
        mMemoryCache = getInstance().getmMemoryCache();
        if (mGame != null) {
            // The non-empty check keeps substring(0, 1) below from failing on an empty path.
            if (mGame.getFilepath() != null && mGame.getFilepath().length() > 0) {
                //本地路径，直接去SD卡取
                if (!mGame.getFilepath().substring(0, 1).equals("#")) {
                    // Cache hits here are keyed by the full filepath.
                    if (mMemoryCache.get(mGame.getFilepath()) != null) {
                        game_avatar.setImageBitmap(mMemoryCache.get(mGame.getFilepath()));
                    } else {
                        //先去SD卡取，SD卡中不存在则查询数据库并下载
                        File pf = new File(mGame.getFilepath());
                        if (pf.exists()) {
                            Bitmap logo = LoadImage.convertToBitmap(mGame.getFilepath(), 300, 300);
                            if (logo != null) {
                                game_avatar.setImageBitmap(logo);
                                // The decoded bitmap is cached under the game's name, replacing
                                // any entry already held there.
                                if (mMemoryCache.get(mGame.getName()) != null) {
                                    mMemoryCache.remove(mGame.getName());
                                }
                                mMemoryCache.put(mGame.getName(), logo);
                            } else {
                                Log.i("LoadImage", "自定义图像转化错误");
                                game_avatar.setImageResource(R.drawable.ic_game_avater);
                            }
                        } else {
                            Log.i("LoadImage", "图片打开失败");
                            Cursor cursor = null;
                            try {
                                // On a hit, mGame's filepath is overwritten with the stored
                                // IntentPath, so both the downloader and the caller's object see
                                // that path afterwards.
                                cursor = DBManager.queryImageOrViceByLocalPath(mGame.getFilepath(), "0");
                                if (cursor.moveToFirst()) {
                                    mGame.setFilepath(cursor
                                            .getString(cursor
                                                    .getColumnIndex("IntentPath")));
                                    //去下载游戏图片
                                    GetGameAvatarByFilepath getGameAvatarByFilepath = new GetGameAvatarByFilepath(mGame, context, game_avatar);
                                    getGameAvatarByFilepath.getGameAvatar();
                                } else {
                                    Log.i("LoadImage", "数据库中游戏图片不存在");
                                    game_avatar.setImageResource(R.drawable.ic_game_avater);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.i("LoadImage", "查询数据库中游戏图片失败");
                                game_avatar.setImageResource(R.drawable.ic_game_avater);
                            } finally {
                                // Closed on every path, including when the query or the read
                                // throws.
                                if (cursor != null) {
                                    cursor.close();
                                }
                            }
                        }
                    }

                } else {
                    // Paths starting with "#" skip the disk check and go straight to the cache or
                    // a download.
                    if (mMemoryCache.get(mGame.getFilepath()) != null) {
                        game_avatar.setImageBitmap(mMemoryCache.get(mGame.getFilepath()));
                        // 图片如果缓存中有就存缓存中取
                    } else {
                        //缓存中没有则下载图片
                        GetGameAvatarByFilepath mAvatarFilepath = new GetGameAvatarByFilepath(mGame, context, game_avatar);
                        mAvatarFilepath.getGameAvatar();
                    }
                }
            } else {
                // A null or empty filepath leaves the ImageView as it was.
                Log.i("ImageUtils", "传入游戏图标地址有误");
            }

        } else {
            Log.i("ImageUtils", "传入游戏数据结构有误");
        }
    }

}
