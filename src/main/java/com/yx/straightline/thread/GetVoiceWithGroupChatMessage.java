/*
 * Singleton that decides whether a group-chat voice message still needs a download. It checks the
 * database through DBManager.queryImageOrVice and a shared LruCache taken from NickNameCache. Only
 * when both miss does it submit a GetVoiceWithGroupChatMessageThread to its own five-thread pool
 * and mark the url in the cache. getInstance reloads the static cache reference on every call.
 */
package com.yx.straightline.thread;

import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.yx.straightline.db.DBManager;

import com.yx.straightline.utils.NickNameCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetVoiceWithGroupChatMessage {

	private ExecutorService mImageThreadPool = null;
	private static LruCache<String, String> imageFilePath;
	private static GetVoiceWithGroupChatMessage getVoiceWithGroupChatMessage;

	private GetVoiceWithGroupChatMessage() {

	}

	public static GetVoiceWithGroupChatMessage getInstance() {
		if (getVoiceWithGroupChatMessage == null) {
			getVoiceWithGroupChatMessage = new GetVoiceWithGroupChatMessage();
		}
		imageFilePath = NickNameCache.getInstance().getIamgeFilePath();
		return getVoiceWithGroupChatMessage;
	}

	public void getVoiceGroupChat(String gid, String uid, String unique, String image_url) {

		Cursor c = null;
		try {
			c = DBManager.queryImageOrVice(image_url, "1");
			if (c.moveToFirst()) {
				Log.i("GetVoice", "语音信息数据库中已经存在");
			} else {
				// The cache key drops the url's first character, for example "/v/a.wav" becomes
				// "v/a.wav"; the download thread gets that same shortened url.
				if (imageFilePath.get(image_url.substring(1)) == null) {
					GetVoiceWithGroupChatMessageThread getVoiceWithMessageThread = new GetVoiceWithGroupChatMessageThread(gid, uid,
							unique, image_url.substring(1), null, 0, 0);
					getThreadPool().execute(getVoiceWithMessageThread);
					// Marked right after submitting, so a repeat call for the same url is skipped
					// while the download runs. Nothing here removes the entry, so a failed
					// download is not retried while the entry stays cached.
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
			// Locks the same class object that MyThreadPool and GetVoiceWithOneChatMessage use for
			// their pools.
			synchronized (ExecutorService.class) {
				if (mImageThreadPool == null) {
					mImageThreadPool = Executors.newFixedThreadPool(5);
				}
			}
		}
		return mImageThreadPool;
	}
}
