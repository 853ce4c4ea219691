/*
 * Fetches an image on the shared thread pool through VolleyRequest.HeadImageRequest. The
 * constructor starts the fetch immediately, and subclasses receive the result through
 * onLoadSuccess or onLoadFail.
 */
package com.rennotro;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;
import com.yx.straightline.thread.MyThreadPool;

public abstract class CircleGetImageInternet {

	/**
	 * Work is queued during construction, so a subclass's own field initialisers may not have run
	 * yet when the callbacks fire.
	 */
	public CircleGetImageInternet(Context context,String tag, String url) {
		MyThread myThread = new MyThread(context, url, tag);
		MyThreadPool.getThreadPool().execute(myThread);
	}

	class MyThread extends Thread {
		private final Context context;
		private final String url;
		private final String tag;

		public MyThread(Context c,String u,String t) {
			context = c;
			url = u;
			tag = t;
		}

		@Override
		public void run() {
			super.run();
			CircleGetImageInternet.this.doInBackground(context, url, tag);
		}
	}

	/**
	 * 在线程池中去请求
	 */
	private void doInBackground(Context context, String url,String tag) {
		// The VolleyError is passed on as its toString text, so onLoadFail never receives the
		// error object itself.
		VolleyRequest.HeadImageRequest(context, tag, url, new VolleyImageInterface(context, VolleyListener.mImageListener, VolleyListener.mErrorListener) {  
        @Override  
        public void onSuccess(Bitmap bitmap) {    
        	CircleGetImageInternet.this.onLoadSuccess(bitmap);
        }
			@Override
			public void onFail(VolleyError error) {
				CircleGetImageInternet.this.onLoadFail(error.toString()); 
			}  
    	});

	}

	// 加载成功返回
	public abstract void onLoadSuccess(Bitmap result);

	// 加载失败
	public abstract void onLoadFail(String error);
}
