/*
 * Lazily creates one five-thread fixed pool that every caller shares. Each call takes the lock on
 * ExecutorService.class before checking, so only one pool is ever created.
 */
package com.yx.straightline.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MyThreadPool {

	private static ExecutorService mExecutorService = null;

	public static ExecutorService getThreadPool() {
		synchronized (ExecutorService.class) {
			if (mExecutorService == null) {

				mExecutorService = Executors.newFixedThreadPool(5);				
			}
		}

		return mExecutorService;
	}

}
