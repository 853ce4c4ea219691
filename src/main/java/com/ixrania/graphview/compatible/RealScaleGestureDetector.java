/*
 * Adapts the platform ScaleGestureDetector to this package's own ScaleGestureDetector type. Each
 * platform onScale event goes to the supplied listener, which receives the package's detector
 * instead of the platform one, and the listener's boolean result is returned unchanged.
 */
package com.ixrania.graphview.compatible;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("NewApi")
public class RealScaleGestureDetector extends android.view.ScaleGestureDetector {
	public RealScaleGestureDetector(Context context, final ScaleGestureDetector fakeScaleGestureDetector, final ScaleGestureDetector.SimpleOnScaleGestureListener fakeListener) {
		// just wrap everything
		super(context, new android.view.ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(android.view.ScaleGestureDetector detector) {
				return fakeListener.onScale(fakeScaleGestureDetector);
			}
		});
	}
}
