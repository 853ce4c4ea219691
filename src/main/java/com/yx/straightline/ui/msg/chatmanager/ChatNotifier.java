package com.yx.straightline.ui.msg.chatmanager;

import com.yx.straightline.utils.AudioUtils;

import java.util.List;
import java.util.concurrent.Semaphore;

/**
 * 相册（SelectPictureActivity）把选中的图片交给打开着的新聊天界面：逐张调用监听，
 * 上一张交给发送线程（AudioUtils.RecorderHolder）之后才交下一张。
 */
public class ChatNotifier {
	private static ChatNotifier instance;
	private OnMessageListener listener;

	public static synchronized ChatNotifier getInstance() {
		if (instance == null) {
			instance = new ChatNotifier();
		}
		return instance;
	}

	public void setListener(OnMessageListener listener) {
		this.listener = listener;
	}

	/** 没有聊天界面在听时返回 false */
	public boolean notifyImages(List<String> paths) {
		OnMessageListener l = listener;
		if (l == null) {
			return false;
		}
		Semaphore semaphore = AudioUtils.RecorderHolder.getInstance(1).getSemaphore();
		for (String path : paths) {
			semaphore.acquireUninterruptibly();
			semaphore.release();
			l.onMessage(path);
		}
		return true;
	}
}
