/*
 * Wraps Volley so a caller can fetch a JSON object or load an image into an ImageView with one
 * call. Both public methods take their queue from getRequestQueue, which builds it lazily from the
 * application context on first use. JSON results reach the caller only as Handler messages whose
 * what field is the success or fail code the caller passed in, so the receiving Handler must
 * switch on those same codes.
 */
package com.yx.straightline.volleyTools;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.yx.straightline.R;

import org.json.JSONObject;

/**
 * Static helpers that issue Volley requests. All calls share one request queue, and results
 * come back on the main thread.
 */
public class VolleyTools {
    private static String Tag = "VolleyTools";
    /**
     * Replaced by a new instance on every loadImageVolley call; the ImageCache made in that call
     * reads and writes whichever instance this field holds when Volley calls it.
     */
    private static LruCache<String, Bitmap> lruCache;//volley缓存
    private static RequestQueue sharedQueue;

    /**
     * synchronized so two threads that both see null cannot each build a queue; the application
     * context keeps the long-lived queue from holding on to an Activity.
     */
    private static synchronized RequestQueue getRequestQueue(Context context) {
        if (sharedQueue == null) {
            sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return sharedQueue;
    }

    /**
     * 异步请求JSONObject对象的Volley封装 volley有自己的默认的线程池,不需要开启线程池
     *
     * @param context 上下文
     * @param handler 通信对象
     * @param url     请求服务器路径
     * @param success 成功时发送的消息what
     * @param fail    失败时的消息what
     */
    public static void getJSONVolley(final Context context, final Handler handler, String url, final int success, final int fail) {
        // One queue is shared by all calls and lives for the whole process.
        RequestQueue requestQueue = getRequestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url,
                null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // obtainMessage returns a pooled Message already targeted at this handler; obj
                // carries the parsed JSONObject.
                Message message = handler.obtainMessage();
                message.what = success;
                message.obj = response;
                handler.sendMessage(message);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(Tag, "volley返回出错");
                // The failure message has no obj and the VolleyError is only logged, so the
                // receiver learns that the request failed but not why.
                Message message = handler.obtainMessage();
                message.what = fail;
                handler.sendMessage(message);
            }
        });
        requestQueue.add(request);
    }


    /**
     * 下载图片工具类
     * @param context
     * @param url  请求服务器路径
     * @param imageView  控件
     */
    public static void loadImageVolley(Context context, String url, ImageView imageView) {
        RequestQueue queue = getRequestQueue(context);
        // With the default sizeOf each bitmap counts as one, so this holds at most 20 bitmaps and
        // evicts the least recently used beyond that.
        lruCache = new LruCache<String, Bitmap>(20);
        ImageLoader.ImageCache imageCache = new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return lruCache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                lruCache.put(url, bitmap);
            }
        };
        ImageLoader imageLoader = new ImageLoader(queue, imageCache);
        // The listener shows the first drawable while loading, the second if the request fails,
        // and the fetched bitmap on success.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.dowmload_image, R.drawable.download_image_fail);
        imageLoader.get(url, listener);
    }


}
