package com.yx.straightline.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目的 ListView（放在滚动布局中时不折叠）
 */
public class ShowAllItemListView extends ListView {

    public ShowAllItemListView(Context context) {
        super(context);
    }

    public ShowAllItemListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShowAllItemListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
