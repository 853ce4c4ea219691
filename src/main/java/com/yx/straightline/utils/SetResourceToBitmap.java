/*
 * Puts drawable resources into ImageViews through the shared LruCache from ImageUtils, keyed by a
 * caller-chosen string. getBitmap caches the resource decoded at full size. setBitmapByCompress
 * first scales it to the view's layout size. Both methods use one cache, so a key holds whichever
 * bitmap was stored under it first.
 */
package com.yx.straightline.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yx.straightline.imageutils.ImageUtils;

import java.lang.ref.WeakReference;

public class SetResourceToBitmap {
    private static  SetResourceToBitmap setResourceToBitmap = null;
    private  SetResourceToBitmap(){

    }
    public static  SetResourceToBitmap getInstance(){
        if(setResourceToBitmap == null){
            setResourceToBitmap = new SetResourceToBitmap();
        }
        return setResourceToBitmap;
    }

    public void getBitmap(Context context, ImageView imageView, String key, int resouce){
        LruCache<String, Bitmap>    mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        // A cached bitmap is used only when a view is given. With a null view the resource is
        // decoded and cached again, which fills the cache without displaying anything.
        if(mMemoryCache.get(key)!=null && imageView != null){
            imageView.setImageBitmap(mMemoryCache.get(key));
        }else {
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resouce);
            if (bitmap != null) {
                mMemoryCache.put(key, bitmap);
                if (imageView != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
    public void setBitmapByCompress(Context context, ImageView imageView, String key, int resouce){
        LruCache<String, Bitmap>  mMemoryCache = ImageUtils.getInstance().getmMemoryCache();

        if (mMemoryCache.get(key) != null && imageView != null) {
            imageView.setImageBitmap(mMemoryCache.get(key));
        }
        else {
            // With a null view nothing is decoded or cached.
            if (imageView != null) {
                Bitmap bitmap = convertToBitmapOriginal(context, imageView, resouce);
                if (bitmap != null) {
                    mMemoryCache.put(key, bitmap);
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }
    private Bitmap convertToBitmapOriginal(Context context, ImageView imageView, int num){
        if(imageView == null){
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), num);
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        int viewWidth = para.width;
        int viewHeight = para.height;
        // A layout size of zero or less, such as the negative MATCH_PARENT or WRAP_CONTENT
        // constants, returns the unscaled bitmap.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }
        WeakReference<Bitmap> wr = new WeakReference<>(bitmap);
        Bitmap bitmap1 = null;
        try{
            // Scales to the exact layout size and does not keep the aspect ratio. For example, a
            // 400x300 resource in a 200x200 layout becomes 200x200. On an exception null is
            // returned, so the caller neither caches nor shows anything.
            bitmap1 = Bitmap.createScaledBitmap(bitmap, viewWidth, viewHeight, true);
        }catch (Exception e){
            bitmap1 = null;
        }
        return bitmap1;
    }
}
