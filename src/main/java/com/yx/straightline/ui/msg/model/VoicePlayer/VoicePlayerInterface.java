/*
 * Contract for voice bubbles: show/hide hooks, and initVoiceData binding chat id, player, path,
 * length and play state.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

import android.media.MediaPlayer;

public interface VoicePlayerInterface {
	void showorder();

	void hideorder();

	void initVoiceData(String chatId, MediaPlayer mediaPlayer,
			String filePath, String size, String isPlay,String date,String userId);

}
