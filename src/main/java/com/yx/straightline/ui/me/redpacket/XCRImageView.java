package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：把图片裁成 View 内切的圆显示。
 */
public class XCRImageView extends ImageView {

	private Path clipPath = new Path();

	public XCRImageView(Context context) {
		super(context);
	}

	public XCRImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XCRImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		clipPath.reset();
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
		canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
