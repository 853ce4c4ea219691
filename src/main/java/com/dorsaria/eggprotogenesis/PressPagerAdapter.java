package com.dorsaria.eggprotogenesis;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.rennotro.CircleGetImageInternet;

import java.util.List;

/** 画廊：每页一张网络图片，进度条显示翻到第几页 */
public class PressPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    private final Context context;
    private final List<String> pages;
    private final ProgressBar progressBar;

    public PressPagerAdapter(Context context, List<String> pages, ProgressBar progressBar) {
        this.context = context;
        this.pages = pages;
        this.progressBar = progressBar;
        progressBar.setMax(pages.size());
        progressBar.setProgress(pages.isEmpty() ? 0 : 1);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        container.addView(image);
        new CircleGetImageInternet(context, "PressPagerAdapter", pages.get(position)) {
            @Override
            public void onLoadSuccess(Bitmap result) {
                image.setImageBitmap(result);
            }

            @Override
            public void onLoadFail(String error) {
            }
        };
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        progressBar.setProgress(position + 1);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
