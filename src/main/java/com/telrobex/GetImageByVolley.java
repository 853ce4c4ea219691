/*
 * Abstract one-shot image fetch: a subclass supplies onSuccess and onFail, constructs the object
 * with a URL, then calls loadImage. loadImage queues the request through Volley's ImageLoader on
 * the application's shared request queue and routes the outcome to one of the two callbacks.
 */
package com.telrobex;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.yx.straightline.ui.main.MainApplication;

public abstract class GetImageByVolley {
    private String url;
    private Context context;

    public GetImageByVolley(Context cont, String urlll) {
        context = cont;
        url = urlll;
    }

    public void loadImage() {
        // Each call builds a new ImageLoader and a new MessageBitmapCache instance.
        ImageLoader image = new ImageLoader(MainApplication.getHttpQueues(),new MessageBitmapCache());
        // Volley may first call onResponse immediately with no bitmap when the image is not
        // cached. That call is ignored, and the later callback decides success or failure.
        image.get(url, new ImageLoader.ImageListener() {
            /**
             * 当失败时调用
             * @param volleyError
             */
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only the error's toString text reaches the subclass.
                onFail(volleyError.toString());
            }

            /**
             * 当成功时调用
             * @param imageContainer
             * @param isImmediate
             */
            @Override
            public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                // A non-immediate response without a bitmap goes to onFail with a fixed message
                // instead of onSuccess.
                if (imageContainer.getBitmap() != null)
                    onSuccess(imageContainer.getBitmap());
                else if (!isImmediate)
                    onFail("获取的图像为空");
            }
        });
    }

    public abstract void onSuccess(Bitmap bitmap);
    public abstract void onFail(String error);
}
