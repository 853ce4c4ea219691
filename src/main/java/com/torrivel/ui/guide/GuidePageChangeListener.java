package com.torrivel.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * 引导页进度指示器：盖在页面上，在底部画出每页一个圆点，当前页用选中的圆点
 */
public class GuidePageChangeListener extends View implements ViewPager.OnPageChangeListener {
	private List<GuideItem> items;
	private boolean showIndicator;
	private Bitmap selectedDot;
	private Bitmap unselectedDot;
	private int current;

	public GuidePageChangeListener(Context context, List<GuideItem> items, boolean showIndicator,
			Bitmap selectedDot, Bitmap unselectedDot) {
		super(context);
		this.items = items;
		this.showIndicator = showIndicator;
		this.selectedDot = selectedDot;
		this.unselectedDot = unselectedDot;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!showIndicator || selectedDot == null || unselectedDot == null) {
			return;
		}
		int gap = unselectedDot.getWidth();
		int total = items.size() * unselectedDot.getWidth() + (items.size() - 1) * gap;
		int left = (getWidth() - total) / 2;
		int top = getHeight() - unselectedDot.getHeight() * 4;
		for (int i = 0; i < items.size(); i++) {
			canvas.drawBitmap(i == current ? selectedDot : unselectedDot, left, top, null);
			left += unselectedDot.getWidth() + gap;
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		current = position;
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
