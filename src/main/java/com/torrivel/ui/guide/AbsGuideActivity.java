/*
 * Base activity for guide screens: a subclass supplies the pages, the pager id, whether to show an
 * indicator and the selected and unselected dot bitmaps. onCreate builds a full-screen FrameLayout
 * holding a ViewPager fed by a GuidePagerAdapter, then overlays a GuidePageChangeListener that
 * acts both as the pager's page listener and as a view. If getGuideItems returns null, no content
 * view is set at all.
 */
package com.torrivel.ui.guide;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.List;

/**
 * 引导页
 */
public abstract class AbsGuideActivity extends FragmentActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<GuideItem> items = getGuideItems();

		if (items != null) {
			FrameLayout viewGroup = new FrameLayout(this);

			ViewPager viewPager = new ViewPager(this);
			// The pager is built in code rather than inflated, so it has no id unless the subclass
			// gives one here.
			viewPager.setId(getPagerId());
			viewGroup.addView(viewPager, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));

			setContentView(viewGroup);

			viewPager.setAdapter(new GuidePagerAdapter(this, items));

			GuidePageChangeListener listener = new GuidePageChangeListener(
					this, items, shouldShowIndicator(), getSelectedDot(),
					getUnselectedDot());
			viewPager.setOnPageChangeListener(listener);
			// FrameLayout stacks children in the order they are added, so the listener view drawn
			// here sits on top of the pager.
			viewGroup.addView(listener, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public abstract List<GuideItem> getGuideItems();

	/**
	 * 是否显示进度指示器
	 */
	public abstract boolean shouldShowIndicator();

	/**
	 * 进度指示器选中
	 */
	public abstract Bitmap getSelectedDot();

	/**
	 * 进度指示器未选中
	 */
	public abstract Bitmap getUnselectedDot();

	/**
	 * view pager id
	 */
	public abstract int getPagerId();

}
