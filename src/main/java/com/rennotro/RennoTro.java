/*
 * Runs POST requests off the caller's thread. executeVolleyPost queues a MyThread on the shared
 * pool. That thread calls doInBackground, which builds the full URL, logs timings and hands the
 * request to VolleyRequest.RequestPost. Results come back through the abstract onSuccess and
 * onFail, which subclasses implement. Both errors and timeouts go to onFail, so a subclass cannot
 * tell them apart by callback alone.
 */
package com.rennotro;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.yx.straightline.thread.MyThreadPool;
import com.yx.straightline.utils.TimeUtils;

import java.util.Map;

public abstract class RennoTro {
	
	
	public RennoTro() {
		
	}
	
	/**
	 * 所有的请求都放在这里，之后都是放在线程池中异步去执行
	 */
	public  void executeVolleyPost(Context context,String url,String tag,Map<String, String> params){

		// Each call queues a new task, so calling it twice sends two independent requests.
		MyThread myThread = new MyThread(context, url,  tag, params);
		MyThreadPool.getThreadPool().execute(myThread);
	}
	
	class MyThread extends Thread{
		private final Context context;
		private final String url;
		private final String tag;
		private final Map<String, String> params;

		public MyThread(Context c,String u,String t,Map<String, String> p){
			context = c;
			url = u;
			tag = t;
			params = p;
		}
		
		@Override
		public void run() {
			super.run();
			RennoTro.this.doInBackground(context, url, tag, params);
		}
	}
	
     /**
      * 在线程池中去请求
      */
	private void doInBackground(Context context,String url,String tag,Map<String, String> params) {  
		// For example, "login.action" becomes BASE_URL + "login.action?". Callers must pass only
		// the relative action path.
		url = CircleBaseUrl.BASE_URL+url+"?";
		EvvoVio.circleLog(tag, "请求的时间："+TimeUtils.LongToString(System.currentTimeMillis()));
	        // The tag travels with the request and also labels every log line for it.
	        VolleyRequest.RequestPost(context, url, tag, params, new VolleyInterface(context, VolleyListener.mListener, VolleyListener.mErrorListener) {  
	            @Override  
	            public void onMySuccess(String result) {  
	            	EvvoVio.circleLog(tag, "返回的结果:"+result);
	            	EvvoVio.circleLog(tag, "成功时返回的时间："+TimeUtils.LongToString(System.currentTimeMillis()));
	                RennoTro.this.onSuccess(result);
	            }  
	  
	            @Override  
	            public void onMyError(VolleyError error) {  
	            	EvvoVio.circleLog(tag, "失败时返回的时间："+TimeUtils.LongToString(System.currentTimeMillis()));
	                RennoTro.this.onFail(error);
	            }

				// A timeout is routed to the same onFail as any other error, with only the log
				// text differing.
				@Override
				public void onTimeOut(VolleyError error) {
					EvvoVio.circleLog(tag, "超时返回的时间："+TimeUtils.LongToString(System.currentTimeMillis()));
					RennoTro.this.onFail(error);
				}
	        });  
	}  
		
	
	
	// 加载成功返回	
	public abstract void onSuccess(String result);
	
	// 加载失败
	public abstract void onFail(VolleyError volleyError);
}
