package com.ixrania.graphview.compatible;

import android.content.Context;
import android.view.MotionEvent;

/**
 * 缩放手势：交给系统的缩放检测（RealScaleGestureDetector），回调时传回本对象
 */
public class ScaleGestureDetector {
	private final RealScaleGestureDetector realScaleGestureDetector;

	public ScaleGestureDetector(Context context, SimpleOnScaleGestureListener listener) {
		realScaleGestureDetector = new RealScaleGestureDetector(context, this, listener);
	}

	public float getScaleFactor() {
		return realScaleGestureDetector.getScaleFactor();
	}

	public boolean isInProgress() {
		return realScaleGestureDetector.isInProgress();
	}

	public boolean onTouchEvent(MotionEvent event) {
		return realScaleGestureDetector.onTouchEvent(event);
	}

	public interface SimpleOnScaleGestureListener {
		boolean onScale(ScaleGestureDetector detector);
	}
}
