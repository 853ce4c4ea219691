package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.yx.straightline.ui.msg.model.ExpressionModel.FaceAdapter;

import java.util.List;

/**
 * 表情面板的翻页：每页一个 4 列的 GridView（FaceAdapter），点中的表情交给 ExpressItemListener，翻页交给 PageSelectListener。
 */
public class ExpressPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

    public interface PageSelectListener {
        void onPageChanged(int position);
    }

    public interface ExpressItemListener {
        void onExpressClick(ExpressItem expressItem);
    }

    private final Context context;
    private final List<ExpressItem> data;
    private PageSelectListener pageSelectListener;
    private ExpressItemListener expressItemListener;

    public ExpressPagerAdapter(Context context, List<ExpressItem> data) {
        this.context = context;
        this.data = data;
    }

    public void setPageSelectListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public void setExpressItemListener(ExpressItemListener expressItemListener) {
        this.expressItemListener = expressItemListener;
    }

    /** 表情组换了以后重画 */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (data.size() + ExpressSettings.PAGE_SIZE - 1) / ExpressSettings.PAGE_SIZE;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        final int start = position * ExpressSettings.PAGE_SIZE;
        int count = Math.min(ExpressSettings.PAGE_SIZE, data.size() - start);
        int faceType = data.isEmpty() ? 0 : Integer.parseInt(data.get(0).getType()) - 1;
        GridView grid = new GridView(context);
        grid.setNumColumns(4);
        grid.setAdapter(new FaceAdapter(context, count, start, faceType));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (expressItemListener != null && start + pos < data.size()) {
                    expressItemListener.onExpressClick(data.get(start + pos));
                }
            }
        });
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void onPageSelected(int position) {
        if (pageSelectListener != null) {
            pageSelectListener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
