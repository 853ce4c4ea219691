/*
 * Puts emoji images into chat views and maps emoji numbers to display names, as a lazily created
 * singleton. Static emojis are indexes into ExpressionUtil.IMAGEID, decoded to Bitmaps through
 * LoadImage and cached in the ImageUtils memory cache. Animated ones come from two raw-resource
 * sets, DYNAMIC_IMAGEID and DYNAMIC_IMAGEID2, decoded to Movies and cached in MovieCache.
 * Out-of-range numbers are clamped rather than rejected, and most errors are logged instead of
 * thrown, so bad input usually yields the nearest valid emoji or just a log line.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Movie;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;

import com.evvovio.EvvoVio;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.utils.ExpressionUtil;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.MovieCache;

/**
 * 表情管理类
 */
public class ExpressionManager {
    private static ExpressionManager expressionManager;
    private String Tag = "ExpressionManager";

    private ExpressionManager() {
    }

    /**
     * Double-checked locking: the outer null check skips the lock once the instance exists, and
     * the inner one stops two threads that both saw null from each creating an instance.
     */
    public static ExpressionManager getInstance() {
        if (expressionManager == null) {
            synchronized (ExpressionManager.class) {
                if (expressionManager == null) {
                    expressionManager = new ExpressionManager();
                }
            }
        }

        return expressionManager;
    }

    /**
     * 显示聊天界面普通图片的表情
     *
     * @param context           上下文
     * @param iv_expression     ImageView
     * @param expressionNumbers 表情编号
     */
    public void showExpression(Context context, ImageView iv_expression, String expressionNumbers) {
        // This cache comes from ImageUtils and is not owned here, so keys carry the biaoqing
        // prefix to keep static emoji entries apart from other bitmaps in it.
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        int expressionNumber = 0;
        try {
            // A non-numeric string leaves expressionNumber at 0, so the first emoji is shown
            // instead of failing.
            expressionNumber = Integer.parseInt(expressionNumbers);
        } catch (Exception e) {
            e.printStackTrace();

        }

        // Clamps into 0 to IMAGEID.length - 1: with a table of 60 entries, for example, "75" shows
        // index 59 and "-3" shows index 0.
        if (expressionNumber >= ExpressionUtil.IMAGEID.length) {
            expressionNumber = ExpressionUtil.IMAGEID.length - 1;
        } else if (expressionNumber < 0) {
            expressionNumber = 0;
        }


        if (mMemoryCache.get("biaoqing" + expressionNumber) != null) {
            iv_expression.setImageBitmap(mMemoryCache.get("biaoqing" + expressionNumber));
        } else {
            // On a cache miss, the bitmap is cached only when the decode returned non-null, so a
            // failed decode is tried again on the next call instead of being remembered.
            Bitmap bitmap = LoadImage.convertToBitmapOriginal(context, expressionNumber, iv_expression, ExpressionUtil.IMAGEID);
            if (bitmap != null) {
                iv_expression.setImageBitmap(bitmap);
                mMemoryCache.put("biaoqing" + expressionNumber, bitmap);
            } else {
                EvvoVio.circleLog(Tag, "静态表情转换出错");
            }
        }
    }

    /**
     * 显示聊天界面gifview的动态表情
     * @param dynmicType 1或者2
     */
    public void showExpression(Context context, GifView iv_expression, String expressionNumbers, String dynmicType) {
        android.support.v4.util.LruCache<String, Movie> movieLruCache = MovieCache.getInstance().getMovie();
        int expressionNumber = 0;
        try {
            expressionNumber = Integer.parseInt(expressionNumbers);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing type just logs and returns, while a non-numeric type throws
        // NumberFormatException into the outer catch below.
        if (dynmicType == null) {
            EvvoVio.circleLog(Tag, "动态表情保存错误");
            return;
        }
        try {
            int type = Integer.parseInt(dynmicType);
            switch (type) {
                case 1: {
                    // Each animated set is clamped against its own table length, because the two
                    // sets can differ in size.
                    if (expressionNumber >= ExpressionUtil.DYNAMIC_IMAGEID.length) {
                        expressionNumber = ExpressionUtil.DYNAMIC_IMAGEID.length - 1;
                    } else if (expressionNumber < 0) {
                        expressionNumber = 0;
                    }
                    // The prefixes dynicone and dynictwo keep the two sets apart in the shared
                    // Movie cache, since both number their emojis from 0.
                    if (movieLruCache.get("dynicone" + expressionNumber) != null) {
                        iv_expression.setMovie(movieLruCache.get("dynicone" + expressionNumber));
                    } else {
                        // The raw stream is closed in finally even if decodeStream throws; an
                        // IOException from close lands in the outer catch and is only logged.
                        InputStream is = context.getResources().openRawResource(ExpressionUtil.DYNAMIC_IMAGEID[expressionNumber]);
                        Movie movie;
                        try {
                            movie = Movie.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        if (movie != null) {
                            iv_expression.setMovie(movie);
                            movieLruCache.put("dynicone" + expressionNumber, movie);
                        } else {
                            EvvoVio.circleLog(Tag, "第一套动态表情转换出错");
                        }
                    }
                }
                break;
                case 2: {

                    if (expressionNumber >= ExpressionUtil.DYNAMIC_IMAGEID2.length) {
                        expressionNumber = ExpressionUtil.DYNAMIC_IMAGEID2.length - 1;
                    } else if (expressionNumber < 0) {
                        expressionNumber = 0;
                    }

                    if (movieLruCache.get("dynictwo" + expressionNumber) != null) {
                        iv_expression.setMovie(movieLruCache.get("dynictwo" + expressionNumber));
                    } else {
                        InputStream is = context.getResources().openRawResource(ExpressionUtil.DYNAMIC_IMAGEID2[expressionNumber]);
                        Movie movie;
                        try {
                            movie = Movie.decodeStream(is);
                        } finally {
                            is.close();
                        }
                        if (movie != null) {
                            iv_expression.setMovie(movie);
                            movieLruCache.put("dynictwo" + expressionNumber, movie);
                        } else {
                            EvvoVio.circleLog(Tag, "第二套动态表情转换出错");
                        }
                    }
                }
                break;
                // Any type other than 1 or 2 calls no setMovie, so the GifView keeps whatever
                // movie it already had.
                default:
                    EvvoVio.circleLog(Tag, "动态表情保存错误");
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "动态表情保存错误,异常");

        }


    }


    /**
     * 根据表情编号获取表情名字
     */
    public String getExpressionName(int position) {
        // Positions here are 1-based and split by offset: below 1001 is the static set, 1001 to
        // 2000 the first animated set, and 2001 and up the second. For example, 1005 gives
        // DYNAMIC_NAME[4] and 2001 gives DYNAMIC_NAME2[0], each wrapped in square brackets.
        String name = "";
        try {
            if (position < 1001) { // 小于第一套表情
                // Clamps to 1 to IMAGEID.length, so 0 or a negative position yields the first
                // name. The bound comes from IMAGEID, so indexing NAME works only if NAME is at
                // least that long.
                if ((position - 1) >= ExpressionUtil.IMAGEID.length) {
                    position = ExpressionUtil.IMAGEID.length;
                } else if (position - 1 < 0) {
                    position = 1;
                }
                name = "[" + ExpressionUtil.NAME[position - 1] + "]";
            } else if (position >= 1001 && position < 2001) {
                // Only the upper bound needs clamping, since the enclosing range already makes
                // position - 1001 at least 0.
                if ((position - 1001) >= ExpressionUtil.DYNAMIC_IMAGEID.length) {
                    position = 1001 + ExpressionUtil.DYNAMIC_IMAGEID.length - 1;
                }
                name = "[" + ExpressionUtil.DYNAMIC_NAME[position - 1001] + "]";
            } else if (position >= 2001) {
                if ((position - 2001) >= ExpressionUtil.DYNAMIC_IMAGEID2.length) {
                    position = 2001 + ExpressionUtil.DYNAMIC_IMAGEID2.length - 1;
                }
                name = "[" + ExpressionUtil.DYNAMIC_NAME2[position - 2001] + "]";
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any index failure, such as a name array shorter than its image table, falls back to
            // this fixed name instead of propagating.
            name = "[圆宝宝]";
            EvvoVio.circleLog(Tag, "获取表情名字失败，传递的编号错误");
        }
        return name;
    }
}
