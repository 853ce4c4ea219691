package com.torrivel.ui.guide;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 引导页的一页：背景图和点击事件（最后一页用来进入应用）
 */
public class GuideItem {
	public Drawable drawable;
	public View.OnClickListener listener;
}
