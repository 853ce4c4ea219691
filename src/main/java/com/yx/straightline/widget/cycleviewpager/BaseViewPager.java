/*
 * Extends the support ViewPager with a switch that can stop it from taking over touch gestures for
 * paging, leaving its other behaviour unchanged.
 */
package com.yx.straightline.widget.cycleviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BaseViewPager extends ViewPager {
    private boolean scrollable = true;

    public BaseViewPager(Context context) {
        super(context);
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While scrolling is disabled this returns false, so the gesture stays with child views
        // instead of the pager.
        return this.scrollable && super.onInterceptTouchEvent(event);
    }
}
