/*
 * Maps a numeric face code to its picture or its bracketed name. Codes below 1001 are static faces
 * numbered from 1; codes 1001 to 2000 are the first dynamic set and codes from 2001 upward the
 * second. Static faces are decoded to bitmaps and kept in ImageUtils' shared LruCache. Dynamic
 * faces are decoded as Movie objects from raw resources and kept in MovieCache's LruCache, so
 * repeated codes skip decoding. Out-of-range codes are clamped to the nearest valid face rather
 * than rejected.
 */
package com.yx.straightline.ui.msg.model.ExpressionModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.utils.ExpressionUtil;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.MovieCache;

import java.io.IOException;
import java.io.InputStream;

public class ShowExpression {
    private static ShowExpression showExpression ;
    private String Tag = "ShowExpression";

    private ShowExpression(){}

    /**
     * Creates the single instance on first use and returns that same instance afterwards.
     */
    public static ShowExpression getInstance(){
        if(showExpression == null){
            showExpression = new ShowExpression() ;
        }
        return showExpression;
    }

    /**
     * Decodes a raw resource as an animated Movie and closes the stream in finally whether or not
     * decoding succeeds. Errors on close are ignored.
     */
    private static Movie decodeRawMovie(Context context, int resId) {
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return Movie.decodeStream(is);
        } finally {
            try { is.close(); } catch (IOException e) { }
        }
    }


    /**
     *
     * @param context 上下文
     * @param imageView 静态表情
     * @param gifView  动态表情
     * @param num  表情图片ID
     */
    public void expressionShow(Context context,ImageView imageView, GifView gifView,int num){

        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        android.support.v4.util.LruCache<String, Movie> movieLruCache = MovieCache.getInstance().getMovie();

        // Static codes are 1-based and clamped to the array. With 10 images, num 15 becomes 10
        // (index 9), and num 0 or below becomes 1 (index 0). Only imageView is used on this path,
        // and only gifView on the dynamic ones.
        if(num < 1001){
            if(num-1 >= ExpressionUtil.IMAGEID.length)
                num = ExpressionUtil.IMAGEID.length;
            else if(num-1 < 0)
                num = 1 ;
            // The cache key is "biaoqing" plus the zero-based array index. This bitmap cache is
            // separate from the Movie cache, so equal keys in the two caches do not collide.
            if (mMemoryCache.get("biaoqing" + (num-1)) != null) {
                imageView.setImageBitmap(mMemoryCache.get("biaoqing" + (num-1)));
            } else {
                Bitmap bitmap = LoadImage.convertToBitmapOriginal(context, num-1, imageView, ExpressionUtil.IMAGEID);

                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                    mMemoryCache.put("biaoqing" + (num-1), bitmap);
                } else {
                    EvvoVio.circleLog(Tag, "静态表情转换出错");
                }
            }

        }else if(num >= 1001 && num < 2001){
            // Only the upper bound needs clamping here, since num is at least 1001. With 30 faces,
            // num 1040 becomes 1030, which is index 29.
            if(num-1001 >= ExpressionUtil.DYNAMIC_IMAGEID.length)
                num =  ExpressionUtil.DYNAMIC_IMAGEID.length + 1001 - 1 ;
            if (movieLruCache.get("biaoqing" + (num - 1001)) != null) {
                gifView.setMovie(movieLruCache.get("biaoqing" + (num - 1001)));
            } else {
                Movie movie = decodeRawMovie(context, ExpressionUtil.DYNAMIC_IMAGEID[num-1001]);
                if (movie != null) {
                    gifView.setMovie(movie);
                    movieLruCache.put("biaoqing" + (num - 1001), movie);
                } else {
                    EvvoVio.circleLog(Tag, "第一套动态表情转换出错");
                }
            }
        }else if(num >= 2001){
            if(num-2001 >= ExpressionUtil.DYNAMIC_IMAGEID2.length)
                num =  ExpressionUtil.DYNAMIC_IMAGEID2.length + 2001 - 1 ;
            // The key uses num - 1001 while the array index uses num - 2001. For example, num 2005
            // reads index 4 under the key "biaoqing1004", kept apart from first-set keys while
            // that set has fewer than 1000 faces.
            if (movieLruCache.get("biaoqing" + (num - 1001)) != null) {
                gifView.setMovie(movieLruCache.get("biaoqing" + (num - 1001)));
            } else {
                Movie movie = decodeRawMovie(context, ExpressionUtil.DYNAMIC_IMAGEID2[num-2001]);
                if (movie != null) {
                    gifView.setMovie(movie);
                    movieLruCache.put("biaoqing" + (num - 1001), movie);
                } else {
                    EvvoVio.circleLog(Tag, "第二套动态表情转换出错");
                }
            }
        }

    }

    /**
     * 根据表情ID返回具体表情名称
     * @param count 表情ID
     * @return 具体表情
     */
    public String getExpressionName(int count){
        String string = "";
        // Applies the same ranges and clamping as expressionShow. Because the three branches cover
        // every int, the result is always a bracketed name.
        if(count < 1001){
            if(count-1 >= ExpressionUtil.IMAGEID.length)
                count = ExpressionUtil.IMAGEID.length;
            else if(count-1 < 0)
                count = 1 ;
            string = "[" + ExpressionUtil.NAME[count-1] + "]";
        }else if(count>=1001 && count<2001){
            if(count-1001 >= ExpressionUtil.DYNAMIC_IMAGEID.length)
                count =  ExpressionUtil.DYNAMIC_IMAGEID.length + 1001 - 1 ;
            string = "[" +  ExpressionUtil.DYNAMIC_NAME[count-1001] + "]";
        }else if(count >= 2001){
            if(count-2001 >= ExpressionUtil.DYNAMIC_IMAGEID2.length)
                count = ExpressionUtil.DYNAMIC_IMAGEID2.length + 2001 - 1 ;
            string = "[" +  ExpressionUtil.DYNAMIC_NAME2[count-2001] + "]";
        }
        return string;
    }

}
