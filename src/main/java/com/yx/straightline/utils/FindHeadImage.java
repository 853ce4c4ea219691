/*
 * Keeps one shared instance that records the context, image view and handler passed by the most
 * recent caller.
 */
package com.yx.straightline.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

public class FindHeadImage {
	private Context context;
	private ImageView imageView;
	private static FindHeadImage findHeadImage;
	private Handler handler;

	private FindHeadImage() {
	}

	/**
	 * Created lazily on the first call; later calls return the same object.
	 */
	public static FindHeadImage getInstance() {
		if (findHeadImage == null) {
			findHeadImage = new FindHeadImage();
		}
		return findHeadImage;
	}

	// 只保存调用方传入的对象，不做查询
	public void getHeadImage(Context context, String userId, ImageView imageView, Handler handler) {
		// Each call overwrites the references stored by the previous caller.
		this.handler = handler;
		this.context = context;
		this.imageView = imageView;
	}
}
