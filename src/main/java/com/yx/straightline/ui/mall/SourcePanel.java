/*
 * A GridView that cannot scroll and is measured tall enough to show every item, for use inside a
 * scrolling parent.
 */
package com.yx.straightline.ui.mall;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不可滑动、展开显示全部内容的GridView
 */
public class SourcePanel extends GridView {
    public SourcePanel(Context context) {
        super(context);
    }

    public SourcePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SourcePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    // 拦截滑动事件
    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // Consuming every ACTION_MOVE here keeps drags from reaching the grid, while down and up
        // events still pass through so item taps work.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    // 按全部内容的高度测量
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size that MeasureSpec's 30 size bits can hold.
        // With AT_MOST, the grid measures all its rows up to that bound.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
