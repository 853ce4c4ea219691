package com.yx.straightline.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

/**
 * 聊天界面的后台发送线程
 */
public class AudioUtils {

	/**
	 * n 个线程、n 个许可：execute 先取一个许可（没有就等），任务做完调用 getSemaphore().release()
	 */
	public static class RecorderHolder {
		private static RecorderHolder instance;
		private final ExecutorService pool;
		private final Semaphore semaphore;

		private RecorderHolder(int n) {
			pool = Executors.newFixedThreadPool(n);
			semaphore = new Semaphore(n);
		}

		public static synchronized RecorderHolder getInstance(int n) {
			if (instance == null) {
				instance = new RecorderHolder(n);
			}
			return instance;
		}

		public void execute(Runnable runnable) {
			semaphore.acquireUninterruptibly();
			pool.execute(runnable);
		}

		public Semaphore getSemaphore() {
			return semaphore;
		}
	}
}
