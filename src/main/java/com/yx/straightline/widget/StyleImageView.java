package com.yx.straightline.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 头像控件：type 1 圆形，type 2 圆角矩形（圆角半径 dp），其他值按原样显示
 */
public class StyleImageView extends ImageView {
	private int type;
	private int radius;
	private Path clipPath = new Path();

	public StyleImageView(Context context) {
		super(context);
	}

	public StyleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setType(int type) {
		this.type = type;
		invalidate();
	}

	public void setRoundBorderRadius(int radius) {
		this.radius = radius;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		clipPath.reset();
		if (type == 1) {
			clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		} else if (type == 2) {
			float r = radius * getResources().getDisplayMetrics().density;
			clipPath.addRoundRect(new RectF(0, 0, w, h), r, r, Path.Direction.CW);
		} else {
			super.onDraw(canvas);
			return;
		}
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
