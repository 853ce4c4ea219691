package com.pelnorel.speech;

/**
 * destory keeps this spelling, so implementations must override it under that name.
 */
public interface VoicePlayer {

	// 启动语音
	void play(String text);

	// 界面交互
	void playUI(String text);

	// 暂停
	void pause();

	// 恢复
	void resume();

	// 停止
	void cancel();

	// 释放占用资源
	void destory();

}
