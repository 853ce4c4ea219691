/*
 * Loads one image from url through CircleGetImageInternet and hands the outcome to the subclass's
 * getSuccess or getFail.
 */
package com.normeno;

import android.content.Context;
import android.graphics.Bitmap;

import com.rennotro.CircleGetImageInternet;

/**
 *
 * 异步获取一个图片
 *
 * 由子类处理获取成功或失败的结果
 *
 */
public abstract class GetPictureThread {
	private String url;
	private Context context;
	
	public GetPictureThread(Context context, String url){
		this.context = context;
		this.url = url;
	}
	
	public void excute(){
		// url is passed as both of the last two arguments, and no reference to the loader is kept.
		// A null bitmap counts as a failure.
		new CircleGetImageInternet(context, url, url) {
			@Override
			public void onLoadSuccess(Bitmap result) {
				if(result!=null){
					GetPictureThread.this.getSuccess(result);
				}else{
					GetPictureThread.this.getFail();
				}
			}

			@Override
			public void onLoadFail(String error) {
				GetPictureThread.this.getFail();
			}
		};
	}
	
	public abstract void getSuccess(Bitmap bitmap);
	public abstract void getFail();
}
