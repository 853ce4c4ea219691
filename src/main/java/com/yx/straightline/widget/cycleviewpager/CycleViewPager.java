package com.yx.straightline.widget.cycleviewpager;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片轮播：布局里以 &lt;fragment&gt; 放置。循环时 views 比 items 多两张（首尾各补一张），
 * 翻到补位页时跳回对应的真实页；wheel 打开时每 time 毫秒翻一页。
 */
public class CycleViewPager extends Fragment {
    private BaseViewPager viewPager;
    private List<ImageView> views = new ArrayList<ImageView>();
    private List<BannerItem> items = new ArrayList<BannerItem>();
    private OnPageClickListener listener;
    private boolean cycle = false;
    private boolean wheel = false;
    private int time = 5000;
    private int currentPosition = 0;
    private CycleViewPagerHandler handler;

    public interface OnPageClickListener {
        void onPageClick(BannerItem info, int position, View view);
    }

    private final Runnable wheelRunnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() != null && wheel && views.size() > 1) {
                viewPager.setCurrentItem((currentPosition + 1) % views.size(), true);
                handler.postDelayed(this, time);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RelativeLayout root = new RelativeLayout(getActivity());
        viewPager = new BaseViewPager(getActivity());
        viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        root.addView(viewPager);
        handler = new CycleViewPagerHandler(getActivity());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (state == ViewPager.SCROLL_STATE_IDLE && cycle && views.size() > 2) {
                    if (currentPosition == 0) {
                        viewPager.setCurrentItem(views.size() - 2, false);
                    } else if (currentPosition == views.size() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                }
            }
        });
        return root;
    }

    public BaseViewPager getViewPager() {
        return viewPager;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean isCycle() {
        return cycle;
    }

    public boolean isClickEnabled() {
        return cycle;
    }

    public void setWheel(boolean wheel) {
        this.wheel = wheel;
    }

    public void setAutoPlay(boolean wheel) {
        setWheel(wheel);
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setInterval(int time) {
        setTime(time);
    }

    public void setData(List<ImageView> views, List<BannerItem> items, OnPageClickListener listener) {
        this.views = views;
        this.items = items;
        this.listener = listener;
        for (int i = 0; i < views.size(); i++) {
            final int index = cycle ? (i - 1 + items.size()) % items.size() : i;
            views.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (CycleViewPager.this.listener != null && index < CycleViewPager.this.items.size()) {
                        CycleViewPager.this.listener.onPageClick(CycleViewPager.this.items.get(index), index, v);
                    }
                }
            });
        }
        viewPager.setAdapter(new ViewAdapter());
        currentPosition = cycle && views.size() > 2 ? 1 : 0;
        viewPager.setCurrentItem(currentPosition, false);
    }

    /** 开始（或重新开始）轮播 */
    public void start() {
        if (handler == null) {
            return;
        }
        handler.removeCallbacks(wheelRunnable);
        if (wheel) {
            handler.postDelayed(wheelRunnable, time);
        }
    }

    public void refresh() {
        start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacks(wheelRunnable);
        }
    }

    private class ViewAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView v = views.get(position);
            if (v.getParent() != null) {
                ((ViewGroup) v.getParent()).removeView(v);
            }
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
