package com.yx.straightline.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滑到底部时通知加载更多；onLoadComplete 之前不再通知
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private LoadMoreListener listener;
    private boolean loading;

    public interface LoadMoreListener {
        void onLoadMore();
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setLoadMoreListen(LoadMoreListener listener) {
        this.listener = listener;
    }

    public void onLoadComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE && !loading && listener != null && getAdapter() != null
                && getLastVisiblePosition() == getAdapter().getCount() - 1) {
            loading = true;
            listener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
