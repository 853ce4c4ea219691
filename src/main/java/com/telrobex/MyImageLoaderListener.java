/*
 * Adapts a target ImageView and two resource ids into a Volley ImageListener. The listener sets
 * the bitmap or a fallback image on the view, then notifies the subclass through onMySuccess or
 * onMyError.
 */
package com.telrobex;

import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

public abstract class MyImageLoaderListener {
    public ImageView iv;
    /**
     * A value of 0 means no image is set for that case.
     */
    public int defaultImageResId;
    public int errorImageResId;

    public MyImageLoaderListener(ImageView imageView, int defaultImageResId, int errorImageResId) {
        this.iv = imageView;
        this.defaultImageResId = defaultImageResId;
        this.errorImageResId = errorImageResId;
    }

    public ImageLoader.ImageListener getImageListener() {
        return new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // onMySuccess runs on every onResponse, including Volley's immediate callback
                // without a bitmap, so it can fire twice for one load.
                if (response.getBitmap() != null) {
                    iv.setImageBitmap(response.getBitmap());
                } else if (defaultImageResId != 0) {
                    iv.setImageResource(defaultImageResId);
                }
                onMySuccess();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // With errorImageResId 0, the view keeps whatever it already showed, such as the
                // default image, before onMyError is called.
                if (errorImageResId != 0) {
                    iv.setImageResource(errorImageResId);
                }
                onMyError(error);
            }
        };
    }

    public abstract void onMySuccess();
    public abstract void onMyError(VolleyError error);
}
