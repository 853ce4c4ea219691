package com.yx.straightline.widget;

/**
 * 网络在线状态的监听
 */
public class StateWidget {
	public interface OnStateListener {
		void onStateChanged(boolean isOnline);
	}
}
