/*
 * Singleton that decides whether a one-to-one chat voice message still needs a download. It
 * queries DBManager.queryImageOrVice and the shared LruCache from NickNameCache, which is captured
 * once in the constructor. On a double miss it runs a GetVoiceWithOneChatMessageThread on a
 * private five-thread pool and records the url in the cache so repeat calls are skipped.
 */
package com.yx.straightline.thread;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.utils.NickNameCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetVoiceWithOneChatMessage {

	private ExecutorService mImageThreadPool = null;
	private LruCache<String, String> imageFilePath;
	private static GetVoiceWithOneChatMessage getVoiceWithOneChatMessage;

	private GetVoiceWithOneChatMessage() {
		imageFilePath = NickNameCache.getInstance().getIamgeFilePath();

	}

	public static GetVoiceWithOneChatMessage getInstance() {
		if (getVoiceWithOneChatMessage == null) {
			getVoiceWithOneChatMessage = new GetVoiceWithOneChatMessage();
		}
		return getVoiceWithOneChatMessage;
	}

	public void getVoice(String id, String unique, String image_url) {

		Cursor c = null;
		try {
			c = DBManager.queryImageOrVice(image_url, "1");
			if (c.moveToFirst()) {
				Log.i("语音", "已经存在");
			} else {
				// Both the cache key and the url passed to the thread drop the first character of
				// image_url.
				if (imageFilePath.get(image_url.substring(1)) == null) {
					GetVoiceWithOneChatMessageThread getVoiceWithMessageThread = new GetVoiceWithOneChatMessageThread(id, unique,
							image_url.substring(1), null, 0, 0);
					getThreadPool().execute(getVoiceWithMessageThread);
					// The entry stays after the download finishes or fails, since nothing here
					// removes it, so the same url is not fetched again through this path.
					imageFilePath.put(image_url.substring(1), image_url.substring(1));
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null)
				c.close();
		}
	}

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
