/*
 * Keeps one shared instance that strips the first character from a voice path and hands the rest
 * to a GetVoiceWithGroupMessageThread1 task on a lazily created pool of five threads. The task
 * reports back straight to the caller's Handler: what 1 carries the saved file path, and what -1
 * carries an error text.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetVoiceWithGroupChatMessage1 {

	private Context context;
	private ExecutorService mImageThreadPool = null;
	private static GetVoiceWithGroupChatMessage1 getVoiceWithGroupChatMessage;
	private static LruCache<String, String> imageFilePath;
	private Handler myHandler;

	private GetVoiceWithGroupChatMessage1() {

	}

	public static GetVoiceWithGroupChatMessage1 getInstance() {
		if (getVoiceWithGroupChatMessage == null) {
			getVoiceWithGroupChatMessage = new GetVoiceWithGroupChatMessage1();
		}
		return getVoiceWithGroupChatMessage;
	}

	/**
	 * Each call overwrites the handler and context held by the shared instance. The leading
	 * character is dropped, so "&abc" is fetched as "abc". A null or empty path throws at the log
	 * line, outside the try.
	 */
	public void getVoiceGroupChat1(Handler myhandler, Context context,
			String path) {
		this.myHandler = myhandler;
		this.context = context;
		Log.i("DDDDD", path.substring(1));
		try {
			GetVoiceWithGroupMessageThread1 getVoiceWithGroupMessageThread = new GetVoiceWithGroupMessageThread1(
					myHandler, context, path.substring(1));
			getThreadPool().execute(getVoiceWithGroupMessageThread);

		} catch (Exception e) {
			Log.i("DDDDD", "GetVoiceWithGroupChatMessage error");
			e.printStackTrace();
		}

	}

	/**
	 * Turns what 1 into an empty message on myHandler, which drops msg.obj. Passes a what -1
	 * message on as it is.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 加载成功
				myHandler.sendEmptyMessage(1);
				break;
			case -1:// 加载失败
				myHandler.sendMessage(msg);
				break;
			}
		}
	};

	/**
	 * Creates the fixed pool of five threads on first use and reuses it afterwards. Any sixth
	 * concurrent download waits in the pool's queue.
	 */
	private ExecutorService getThreadPool() {
		if (mImageThreadPool == null) {
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(5);
				}
			}
		}
		return mImageThreadPool;
	}

}
