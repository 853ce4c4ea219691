/*
 * Builds Volley string and image requests and adds them to the application's shared request queue.
 * Each method first cancels every queued request carrying the same tag, so only the latest request
 * per tag is kept. Callers pick tags to group requests that replace one another. The last string
 * request built is kept in the static stringRequest field.
 */
package com.rennotro;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.StringRequest;
import com.evvovio.EvvoVio;
import com.yx.straightline.ui.main.MainApplication;

import java.util.Map;

public class VolleyRequest {

    public static Context context;
    public static com.android.volley.toolbox.StringRequest stringRequest;

    /**
     * Synchronized on the class, like RequestPost, so the cancel, build and add steps of the two
     * string methods do not interleave.
     */
    public static synchronized void RequestGet(Context mContext, String url, String tag, VolleyInterface vif){
        MainApplication.getHttpQueues().cancelAll(tag);
        stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, vif.loadingListener(), vif.errorListener());
        stringRequest.setTag(tag);
        MainApplication.getHttpQueues().add(stringRequest);
    }

    public static synchronized void RequestPost(Context mContext, String url,final String tag, final Map<String,String> params, final VolleyInterface vif) {
        MainApplication.getHttpQueues().cancelAll(tag);
        stringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, vif.loadingListener(), vif.errorListener()) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return params;
            }
        };
        // The next setRetryPolicy call replaces this one, so only the custom policy below applies.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,1,1.0f));
        stringRequest.setRetryPolicy(new RetryPolicy() {
            @Override
            public int getCurrentTimeout() {
                return 10000;
            }

            @Override
            public int getCurrentRetryCount() {
                return 1;
            }

            // Rethrows, so Volley gives up after the first failure. The timeout is logged and the
            // error is then delivered once, to the error listener.
            @Override
            public void retry(VolleyError volleyError) throws VolleyError {
                EvvoVio.circleLog(tag,"请求超时:" + volleyError.toString());
                throw volleyError;
            }
        });
        stringRequest.setTag(tag);
        MainApplication.getHttpQueues().add(stringRequest);
    }


    /**
     * Not synchronized. A width and height of 0 mean Volley decodes the image at full size, and
     * RGB_565 uses 2 bytes per pixel, so a 200 x 200 image takes 80000 bytes.
     */
    public static void HeadImageRequest(Context mContext, String tag, String url, VolleyImageInterface viif) {
        MainApplication.getHttpQueues().cancelAll(tag);
        ImageRequest imageRequest = new ImageRequest(url, viif.successListener(), 0, 0, Bitmap.Config.RGB_565, viif.fialListener());

        imageRequest.setTag(tag);
        MainApplication.getHttpQueues().add(imageRequest);
    }
}
