// Stand-in for Picasso's Transformation interface (com.squareup.picasso); only the members the app implements.
package com.squareup.picasso;

import android.graphics.Bitmap;

public interface Transformation {
    Bitmap transform(Bitmap source);

    String key();
}
