/*
 * Measures a grid RecyclerView at the size of its whole content so it can sit inside a scrolling
 * parent. onMeasure measures every adapter item in turn through measureChild. measureChild writes
 * each item's size plus margins into the shared childSize array. onMeasure then adds one item's
 * extent per row or column, and an EXACTLY spec overrides the totals.
 */
package com.yx.straightline.ui.mall;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

/**
 * 为GridView配置的LayoutManager
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    /**
     * Scratch buffer reused for every item: index 0 holds the width with horizontal margins and
     * index 1 the height with vertical margins. When measureChild gets no view or throws, the
     * previous item's values stay here and are counted again.
     */
    private int[] childSize = new int[2];

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    // 根据子项尺寸测量整体宽高
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        int modeWidth = MeasureSpec.getMode(widthSpec);
        int modeHeight = MeasureSpec.getMode(heightSpec);
        int sizeWidth = MeasureSpec.getSize(widthSpec);
        int sizeHeight = MeasureSpec.getSize(heightSpec);

        int width = 0;
        int height = 0;
        int childCount = getItemCount();
        int spanCount = getSpanCount();
        for (int i = 0; i < childCount; i++) {
            measureChild(recycler, i, MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(i, MeasureSpec.UNSPECIFIED), childSize);
            // 方向为0时按宽度累加
            if (getOrientation() == 0) {
                width = i % spanCount == 0 ? width + childSize[0] : width;
                height = i == 0 ? childSize[1] : height;
            } else {
                width = i == 0 ? childSize[0] : width;
                height = i % spanCount == 0 ? height + childSize[1] : height;
            }
        }

        // Only an EXACTLY spec replaces the computed size. AT_MOST and UNSPECIFIED keep the
        // content total without clamping it to the spec size, and an empty adapter gives 0.
        switch (modeWidth) {
            case MeasureSpec.EXACTLY:
                width = sizeWidth;
                break;
            default:
                break;
        }

        switch (modeHeight) {
            case MeasureSpec.EXACTLY:
                height = sizeHeight;
                break;
            default:
                break;
        }
        setMeasuredDimension(width, height);
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] size) {
        if (position < getItemCount()) {
            try {
                View view = recycler.getViewForPosition(position);
                if (view != null) {
                    RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec, getPaddingLeft() + getPaddingRight(), lp.width);
                    int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec, getPaddingTop() + getPaddingBottom(), lp.height);
                    view.measure(childWidthSpec, childHeightSpec);
                    size[0] = view.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
                    size[1] = view.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;
                    // Hands the measured view back to the recycler so layout can reuse it; any
                    // exception is printed and swallowed.
                    recycler.recycleView(view);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
