/*
 * Resolves bitmaps for avatar, group-head and chat-image ImageViews. It checks the shared
 * in-memory LruCache from ImageUtils first, then the avatar or image tables through DBManager, and
 * then files on disk or bundled drawables. The avatar and group paths tag the ImageView with the
 * user or room ID, and setBitmapToImageView only draws while that tag still matches, so a view
 * retagged in the meantime is not overwritten. Decoded bitmaps are scaled to the view's
 * layout-params width and height and stored back in the cache under the user ID, a "moRenN"
 * default key, "group_headN" or the chat path. A chat image whose key starts with "#" and has no
 * local record is downloaded, saved, recorded, cached and announced by broadcast.
 */
package com.yx.straightline.utils;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normeno.GetPictureThread;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.lang.ref.WeakReference;

public class LoadImage {
    private static String Tag = LoadImage.class.getSimpleName();

    /**
     * 加载头像的方法
     *
     * @return 参数为空时返回null，没有头像记录时返回"1"，网络头像返回其地址，其余返回"0"
     */

    public static String GetImageFromLruCache(Context context, ImageView avatar, String userID) {
        String avatarType = null;
        if (avatar != null) {
            if (userID != null) {
                // Tagging before any lookup lets setBitmapToImageView drop a result meant for a
                // previous user if the view has been reused for someone else.
                avatar.setTag(userID);
                LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                // Maps a user ID to its default-picture key, such as "moRen3", so a user known to
                // use a built-in avatar skips the database query on later calls.
                android.support.v4.util.LruCache<String, String> allKeyHashMap = ImageUtils.getInstance().GetKeyHashMap();
                Bitmap myAvatar = mMemoryCache.get(userID);
                String moRenMap = allKeyHashMap.get(userID);
                // Lookup order is the bitmap cached under the user ID, then the bitmap cached
                // under the user's default key, then the database record.
                if (myAvatar != null) {
                    setBitmapToImageView(avatar, userID, myAvatar);
                } else if (moRenMap != null) {
                    myAvatar = mMemoryCache.get(moRenMap);
                    if (myAvatar != null) {
                        setBitmapToImageView(avatar, userID, myAvatar);
                    } else {
                        // The default key is known but its bitmap has been evicted, so it is
                        // rebuilt from the drawable array and cached again.
                        getBitmapOfDeafultPicture(context, moRenMap, avatar, userID);
                    }
                } else {
                    // A custom avatar is read from AVATARFILEPATH/<userID>.png; the stored path
                    // column is only checked for length and for starting with "http".
                    String picturePath = MainApplication.getInstance().AVATARFILEPATH + File.separator + userID + ".png";
                    Cursor avatarCursor = null;
                    try {
                        avatarCursor = DBManager.queryAvatar(userID);
                        if (avatarCursor.moveToFirst()) {
                            String str = avatarCursor.getString(avatarCursor.getColumnIndex("avatarType"));
                            EvvoVio.circleLog(Tag, "头像类型：" + str);
                            // Type "2" is a built-in avatar whose index sits in the avatarFilePath
                            // column. For example, "3" becomes key "moRen3" and is remembered in
                            // the key map; a non-numeric value falls back to index 0.
                            if ("2".equals(str)) {
                                int indexImage = 0;
                                try {
                                    indexImage = Integer.parseInt(avatarCursor.getString(avatarCursor.getColumnIndex("avatarFilePath")));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                allKeyHashMap.put(userID, "moRen" + indexImage);
                                getBitmapOfDeafultPicture(context, "moRen" + indexImage, avatar, userID);
                            } else {
                                avatarType = avatarCursor.getString(avatarCursor.getColumnIndex("avatarFilePath"));
                                // A path of five characters or fewer counts as missing and shows
                                // default picture 0.
                                if (avatarType != null && avatarType.length() > 5) {
                                    // For a network avatar the default picture is drawn as a
                                    // placeholder and the URL is handed back for the caller to
                                    // fetch; nothing is cached here.
                                    if ("http".equals(avatarType.substring(0, 4))) {
                                        getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                                        return avatarType;
                                    } else {
                                        File pictureFile = new File(picturePath);
                                        if (pictureFile.exists()) {
                                            Bitmap bitmap = convertToBitmapOriginal(picturePath, avatar);
                                            if (bitmap != null) {
                                                setBitmapToImageView(avatar, userID, bitmap);
                                                if (mMemoryCache.get(userID) != null) {
                                                    mMemoryCache.remove(userID);
                                                }
                                                // Caching under the user ID makes the first lookup
                                                // hit on the next call.
                                                mMemoryCache.put(userID, bitmap);
                                            } else {
                                                EvvoVio.circleLog(Tag, "自定义图像转化错误");
                                                getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                                            }
                                        } else {
                                            EvvoVio.circleLog(Tag, "图片打开失败");
                                            getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                                        }
                                    }
                                } else {
                                    EvvoVio.circleLog(Tag, "图片打开失败");
                                    getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                                }
                            }
                        } else {
                            // The cursor is still closed by the finally block before "1" is
                            // returned.
                            getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                            return "1";
                        }
                    } catch (Exception e) {
                        // Any failure in the query or the decoding falls back to default picture
                        // 0, and the method still returns "0".
                        e.printStackTrace();
                        getBitmapOfDeafultPicture(context, "moRen0", avatar, userID);
                    } finally {
                        if (avatarCursor != null) {
                            avatarCursor.close();
                        }
                    }
                }
                // Reached after cache hits and after every file or default path except the two
                // early returns.
                avatarType = "0";
            }
        }
        return avatarType;
    }

    /**
     * The bitmap is discarded if the view's tag is no longer this ID, for example after a list row
     * was rebound to another user.
     */
    private static void setBitmapToImageView(ImageView avatar, String userID, Bitmap myAvatar) {
        if (userID.equals(avatar.getTag())) {
            avatar.setImageBitmap(myAvatar);
        }
    }

    /**
     * Draws a built-in avatar from a key like "moRen2". The characters after the five-character
     * prefix give the index into ExpressionUtil.AVATEIMAGEID, and an unparsable suffix gives index
     * 0.
     */
    public static void getBitmapOfDeafultPicture(Context context, String moRenMap, ImageView avatar, String userID) {
        if (avatar != null) {
            if (userID != null) {
                if (moRenMap != null) {
                    avatar.setTag(userID);
                    LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                    int ImageIndex = 0;
                    try {
                        // For example, "moRen12".substring(5) is "12".
                        ImageIndex = Integer.parseInt(moRenMap.substring(5));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Bitmap fInBitmap = mMemoryCache.get(moRenMap);
                    if (fInBitmap != null) {
                        setBitmapToImageView(avatar, userID, fInBitmap);
                    } else {
                        Bitmap bitmap = convertToBitmapOriginal(context, ImageIndex, avatar, ExpressionUtil.AVATEIMAGEID);
                        if (bitmap != null) {
                            setBitmapToImageView(avatar, userID, bitmap);
                            // Cached under the default key rather than the user ID, so one scaled
                            // copy serves every user with that default.
                            mMemoryCache.put(moRenMap, bitmap);
                        } else {
                            EvvoVio.circleLog(Tag, "默认图像转化错误");
                        }
                    }
                }
            }
        }
    }

    /**
     * 群头像默认图片1
     * 群头像默认图片2
     * 群头像默认图片3
     *
     * @param context
     * @param moRenMap
     * @param avatar
     * @param roomId
     */
    public static void getBitmapOfGroupHead(Context context, String moRenMap, ImageView avatar, String roomId) {
        // Only "1", "2" and "3" pick distinct drawables; any other value keeps group_head1 but is
        // cached under "group_head" plus that value.
        if (avatar != null) {
            if (roomId != null) {
                if (moRenMap != null) {
                    avatar.setTag(roomId);
                    int fImageID = R.drawable.group_head1;
                    if ("1".equals(moRenMap)) {
                        fImageID = R.drawable.group_head1;
                    } else if ("2".equals(moRenMap)) {
                        fImageID = R.drawable.group_head2;
                    } else if ("3".equals(moRenMap)) {
                        fImageID = R.drawable.group_head3;
                    }
                    LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                    Bitmap fInBitmap = mMemoryCache.get("group_head" + moRenMap);
                    if (fInBitmap != null) {
                        setBitmapToImageView(avatar, roomId, fInBitmap);
                    } else {
                        // The resource is decoded at full size and then scaled to this view's
                        // layout size, and the copy is shared under the "group_head" key. Later
                        // views of any size therefore get the size of the view that first missed
                        // the cache.
                        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), fImageID);
                        ViewGroup.LayoutParams fLayoutParams = avatar.getLayoutParams();
                        int w = fLayoutParams.width;
                        int h = fLayoutParams.height;
                        bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
                        if (bitmap != null) {
                            mMemoryCache.put("group_head" + moRenMap, bitmap);
                            setBitmapToImageView(avatar, roomId, bitmap);
                        } else {
                            EvvoVio.circleLog(Tag, "群的默认图像转化错误");
                            avatar.setImageResource(R.drawable.group_head2);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when the image is shown, 1 on failure and 2 when a download was started. The cache
     * key is localPath exactly as passed.
     */
    public static int LoadImageOfChatFromLruCache(Context context, String localPath, ImageView img) {
        int result = 0;
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        Bitmap fInBitmap = mMemoryCache.get(localPath);
        EvvoVio.circleLog(Tag, "缓存地址：" + localPath);
        if (fInBitmap != null) {// 缓冲区中存在
            EvvoVio.circleLog(Tag, "图片缓存中存在");
            img.setImageBitmap(fInBitmap);
        } else {// 缓冲区中没有
            // A leading "#" marks a remote image ID, which is looked up with type "0" to find a
            // saved local copy. localPath must be non-empty, or substring throws before the try
            // block.
            if ("#".equals(localPath.substring(0, 1))) {
                Cursor imageAndViceCursor = null;
                try {
                    imageAndViceCursor = DBManager.queryImageOrVice(localPath, "0");
                    if (imageAndViceCursor.moveToFirst()) {
                        String filePath = imageAndViceCursor.getString(imageAndViceCursor.getColumnIndex("localPath"));
                        EvvoVio.circleLog(Tag, "本地地址" + filePath);
                        File pictureFile = new File(filePath);
                        if (pictureFile.exists()) {
                            Bitmap bm = convertToBitmapOriginal(filePath, img);
                            if (bm != null) {
                                img.setImageBitmap(bm);
                                mMemoryCache.put(localPath, bm);
                            } else {
                                EvvoVio.circleLog(Tag, "图像压缩失败");
                                img.setImageResource(R.drawable.download_image_fail);
                                result = 1;
                            }
                        } else {
                            EvvoVio.circleLog(Tag, "图像打开失败");
                            img.setImageResource(R.drawable.download_image_fail);
                            result = 1;
                        }
                    } else {
                        // With no local record the image is downloaded by its ID without the "#".
                        // The view is not updated here; the broadcast sent after saving signals
                        // success.
                        getChatImage(context, localPath.substring(1));
                        result = 2;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    img.setImageResource(R.drawable.download_image_fail);
                    result = 1;
                } finally {
                    if (imageAndViceCursor != null) {
                        imageAndViceCursor.close();
                    }
                }
            } else {
                // Otherwise localPath is a plain file path, and failures return 1 without changing
                // the view.
                File pictureFile = new File(localPath);
                if (pictureFile.exists()) {
                    Bitmap bm = convertToBitmapOriginal(localPath, img);
                    if (bm != null) {
                        img.setImageBitmap(bm);
                        mMemoryCache.put(localPath, bm);
                    } else {
                        result = 1;
                    }
                } else {
                    result = 1;
                }
            }
        }
        return result;
    }

    /**
     * The first decode reads only outWidth and outHeight. The sample size is the truncated larger
     * source-to-target ratio; for example, 1000x800 into 200x200 gives max(5.0, 4.0) = 5.
     */
    public static Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为true，只读取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, opts);
        // 缩放的比例
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0;
        float scaleHeight = 0;
        // An image already within w by h keeps scale 0, which the decoder treats as a sample size
        // of 1.
        if (width > w || height > h) {
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(decoded);
        Bitmap outBitmap = null;
        try {
            // The result is stretched to exactly w by h, so the aspect ratio is not kept. A failed
            // decode leaves decoded null, which makes this call throw and the method return null.
            outBitmap = Bitmap.createScaledBitmap(decoded, w, h, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * Decodes at full resolution in RGB_565 and returns a copy at the size reported by the bounds
     * pass. Returns null when the file cannot be decoded.
     */
    public static Bitmap convertToBitmapOriginal(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, opts);
        // 图片原始尺寸
        int outWidth = opts.outWidth;
        int outHeight = opts.outHeight;
        opts.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(path, opts);
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(decoded);
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createScaledBitmap(decoded, outWidth, outHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * The target size comes from the view's layout params, which must be positive pixel sizes.
     * MATCH_PARENT or WRAP_CONTENT are negative, so scaling throws and null is returned.
     */
    public static Bitmap convertToBitmapOriginal(String path, ImageView image) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, opts);
        // 按控件尺寸缩放
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        int outWidth = lp.width;
        int outHeight = lp.height;
        opts.inJustDecodeBounds = false;
        BitmapFactory.decodeFile(path, opts);
        Bitmap decoded = BitmapFactory.decodeFile(path, opts);
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(decoded);
        Bitmap outBitmap = null;
        try {
            outBitmap = Bitmap.createScaledBitmap(decoded, outWidth, outHeight, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return outBitmap;
    }

    /**
     * Returns null when image is null. imageIndex must be a valid index into AVATEIMAGEID,
     * otherwise the out-of-bounds exception reaches the caller.
     */
    public static Bitmap convertToBitmapOriginal(Context context, int imageIndex, ImageView image, int[] AVATEIMAGEID) {
        Bitmap outBitmap = null;
        if (image == null) {
            return outBitmap;
        }
        outBitmap = BitmapFactory.decodeResource(context.getResources(), AVATEIMAGEID[imageIndex]);
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        int w = lp.width;
        int h = lp.height;
        Bitmap decoded = outBitmap;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(decoded);
        outBitmap = null;
        try {
            // A scaling failure, such as a non-positive layout size, is swallowed and leaves null.
            outBitmap = Bitmap.createScaledBitmap(decoded, w, h, true);
        } catch (Exception e) {
        }
        return outBitmap;
    }

    /**
     * 根据图像索引获取图像
     *
     * @param context
     * @param localPath
     */
    private static void getChatImage(final Context context, final String localPath) {
        // On getSuccess the bitmap is saved as a PNG named by the current milliseconds under
        // IMAGEFILEPATH. It is then cached under "#" plus the ID and recorded in DBManager against
        // the saved path with type "0", so the next LoadImageOfChatFromLruCache call finds it in
        // the cache or on disk.
        new GetPictureThread(context, localPath) {
            @Override
            public void getSuccess(Bitmap bp) {
                if (bp != null) {
                    long now_time = System.currentTimeMillis();
                    String imageName = String.valueOf(now_time) + ".png";
                    String saveImagePath = MainApplication.getInstance().IMAGEFILEPATH + File.separator + imageName;
                    if (BitmapUtil.saveChatBitmap2file(bp, saveImagePath)) {
                        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                        // 将Bitmap存入缓存
                        mMemoryCache.put("#" + localPath, bp);
                        EvvoVio.circleLog(Tag, "加入到缓存中的地址:#" + localPath);
                        DBManager.insertImageOrVice("#" + localPath, saveImagePath, "0");
                        // Listeners for "image_download_success_big" are expected to redraw, since
                        // the ImageView was not touched by this download.
                        Intent intent = new Intent("image_download_success_big");
                        context.sendBroadcast(intent);
                    } else {
                        EvvoVio.circleLog(Tag, "图像保存失败");
                    }
                } else {
                    EvvoVio.circleLog(Tag, "图像下载失败");
                }
            }

            @Override
            public void getFail() {
                EvvoVio.circleLog(Tag, "图像下载失败");
            }
        }.excute();
    }
}
