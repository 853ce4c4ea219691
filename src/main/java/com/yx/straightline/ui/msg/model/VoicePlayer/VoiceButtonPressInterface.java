/*
 * Callbacks for when voice playback starts, with its path, and ends.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

public interface VoiceButtonPressInterface {
	//开始播报语音，设置按钮为不可点击
	 void OnStartPlayVoice(String path);
	//结束播报语音，设置按钮为可点击
	 void OnCompletePlayerVoice();
	
}
