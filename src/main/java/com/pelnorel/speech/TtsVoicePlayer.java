package com.pelnorel.speech;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * VoicePlayer 的实现：用系统的 TextToSpeech 朗读提示与测量结果
 */
public class TtsVoicePlayer implements VoicePlayer, TextToSpeech.OnInitListener {

	private TextToSpeech tts;
	private boolean ready = false;
	private String pending;

	public TtsVoicePlayer(Context context) {
		tts = new TextToSpeech(context.getApplicationContext(), this);
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS && tts != null) {
			tts.setLanguage(Locale.CHINESE);
			ready = true;
			if (pending != null) {
				play(pending);
			}
		}
	}

	// 启动语音；引擎未就绪时先记下，就绪后再读
	@Override
	public void play(String text) {
		if (!ready) {
			pending = text;
			return;
		}
		pending = null;
		tts.speak(text, TextToSpeech.QUEUE_ADD, null, text);
	}

	@Override
	public void playUI(String text) {
		play(text);
	}

	@Override
	public void pause() {
		cancel();
	}

	@Override
	public void resume() {
	}

	@Override
	public void cancel() {
		pending = null;
		if (tts != null) {
			tts.stop();
		}
	}

	@Override
	public void destory() {
		cancel();
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
		ready = false;
	}
}
