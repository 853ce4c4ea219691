/*
 * A Handler that only stores the Context it was built with and overrides nothing.
 */
package com.yx.straightline.widget.cycleviewpager;

import android.content.Context;
import android.os.Handler;

public class CycleViewPagerHandler extends Handler {
    Context context;

    public CycleViewPagerHandler(Context context) {
        this.context = context;
    }
}
