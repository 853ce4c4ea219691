package com.media;

/**
 * AlarmPlayer 开始、结束播报时的回调（文字消息行用它切换播放图标）。
 */
public interface VoicePlayListener {
	void onPlayStart();

	void onPlayEnd();
}
