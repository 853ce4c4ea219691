package com.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

/**
 * 播报语音：有缓存的语音文件（fileBase 或 fileBase.wav）就播放文件，否则用系统语音合成读出 text。
 * 同一时间只播一段，stop() 停止。
 */
public class AlarmPlayer {
	private static AlarmPlayer instance;
	private MediaPlayer mediaPlayer;
	private TextToSpeech tts;
	private boolean playing;
	private VoicePlayListener listener;
	private long startedAt;

	public static synchronized AlarmPlayer getInstance() {
		if (instance == null) {
			instance = new AlarmPlayer();
		}
		return instance;
	}

	public static AlarmPlayer get() {
		return getInstance();
	}

	/** 开始、结束播报时通知 listener（null 取消） */
	public void setListener(VoicePlayListener listener) {
		this.listener = listener;
	}

	public void setPlayListener(VoicePlayListener listener) {
		setListener(listener);
	}

	/** 播放 fileBase 的语音或读出 text；playingView 播放时显示，loadingView 隐藏 */
	public void play(Context context, String fileBase, String text, ImageView playingView, ImageView loadingView,
			String groupId, String userId) {
		if (loadingView != null) {
			loadingView.setVisibility(android.view.View.GONE);
		}
		if (playingView != null) {
			playingView.setVisibility(android.view.View.VISIBLE);
		}
		start(context, fileBase, text, null, 0, 0);
	}

	/** 同上，结束时向 handler 发 doneWhat，出错时发 failWhat（obj 为这次播放的毫秒数，Long） */
	public void play(Context context, String fileBase, String text, Handler handler, int doneWhat, int failWhat) {
		start(context, fileBase, text, handler, doneWhat, failWhat);
	}

	private void start(Context context, String fileBase, final String text, final Handler handler, final int doneWhat,
			final int failWhat) {
		stop();
		File file = fileBase == null ? null : new File(fileBase);
		if (file != null && !file.exists()) {
			file = new File(fileBase + ".wav");
		}
		playing = true;
		startedAt = SystemClock.uptimeMillis();
		if (listener != null) {
			listener.onPlayStart();
		}
		if (file != null && file.exists()) {
			try {
				mediaPlayer = new MediaPlayer();
				mediaPlayer.setDataSource(file.getPath());
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						finished(handler, doneWhat);
					}
				});
				mediaPlayer.prepare();
				mediaPlayer.start();
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (text == null || text.length() == 0) {
			finished(handler, failWhat);
			return;
		}
		tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status == TextToSpeech.SUCCESS && tts != null) {
					tts.setLanguage(Locale.CHINA);
					// 读完（或出错）才算播完；回调不在主线程，转回主线程，已被 stop() 换掉的朗读不再报告
					final TextToSpeech speaking = tts;
					tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
						@Override
						public void onStart(String utteranceId) {
						}

						@Override
						public void onDone(String utteranceId) {
							spoken(speaking, handler, doneWhat);
						}

						@Override
						public void onError(String utteranceId) {
							spoken(speaking, handler, failWhat);
						}
					});
					HashMap<String, String> params = new HashMap<String, String>();
					params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "alarm");
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, params);
				} else {
					finished(handler, failWhat);
				}
			}
		});
	}

	private void spoken(final TextToSpeech speaking, final Handler handler, final int what) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (tts == speaking) {
					finished(handler, what);
				}
			}
		});
	}

	private void finished(Handler handler, int what) {
		playing = false;
		if (listener != null) {
			listener.onPlayEnd();
		}
		if (handler != null) {
			handler.sendMessage(handler.obtainMessage(what, SystemClock.uptimeMillis() - startedAt));
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public void stop() {
		playing = false;
		if (mediaPlayer != null) {
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (tts != null) {
			tts.stop();
			tts.shutdown();
			tts = null;
		}
	}
}
