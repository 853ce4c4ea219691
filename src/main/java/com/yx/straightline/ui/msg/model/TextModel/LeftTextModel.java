/*
 * Renders an incoming text-message bubble that can read its text aloud. The text is synthesized to
 * a PCM file, converted to WAV and played through a MediaPlayer passed in by the caller. The
 * two-argument constructor inflates the layout and wires the click handlers in init().
 * initTextData or initData must then run before any tap: showView computes the shared file base
 * path, creates the synthesizer and sets the canPlay/needLoad flags from what exists on disk.
 * Bubbles coordinate through broadcasts, registered on attach and unregistered on detach, so a
 * bubble returns to idle when another one starts playing.
 */
package com.yx.straightline.ui.msg.model.TextModel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.pcm2wav.Pcm2WavManager;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.TextMessageDetailActivity;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.TimeUtils;
import com.yx.straightline.widget.MyListView;

import java.io.File;
import java.io.IOException;

public class LeftTextModel extends LinearLayout implements TextModelInterFace {

	private final static String Tag = "LeftTextModel";
	private String userId;
	private String date;
	private String text;
	private String sex;
	private String playText;
	private String groupId;

	/**
	 * Playback state: 0 idle, 1 synthesis running (set in the VoiceDownloadListener constructor),
	 * 2 playing (set once start() returns).
	 */
	private int state = 0;
	/**
	 * canPlay is true when the WAV exists. needLoad is true when neither file exists. Both false
	 * means only the PCM exists, so a tap converts it instead of synthesizing.
	 */
	private boolean canPlay = false;
	private boolean needLoad = false;
	private TextView tv_message, line;
	private ImageView iv_voice, iv_down;
	private AnimationDrawable mVoiceAnimation;

	public static String VOICE_WAV_POSTFIX = ".wav";
	public static String VOICE_PCM_POSTFIX = ".pcm";
	private SpeechSynthesizer speechSynthesizer;
	private String VOICEFILEPATH;
	private MediaPlayer mediaPlayer;
	private String filePath;
	private Context context;
	private MyListView mMsgListView;
	private NotifyDataSetChangedRecieve recieve;

	/**
	 * Double-tap tracking: a tap counter plus the times of the first and second taps, compared
	 * against timeSpan in milliseconds.
	 */
	private int count = 0;
	private long firstClick = 0;
	private long lastClick = 0;
	private int timeSpan = 2000;

	public LeftTextModel(Context context) {
		super(context);
		this.context = context;
	}

	public LeftTextModel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Only this constructor inflates left_msg_layout and calls init(); the other two leave the
	 * child views unset.
	 */
	public LeftTextModel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.left_msg_layout, this,
				true);
		// density converts dp values to pixels in showView; with density 2.0, the 110dp divider
		// becomes 220px.
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		init();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A new receiver is registered on every attach and removed on detach, so a detached view
		// receives no playback broadcasts.
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.yx.straight.playmytext");
		filter.addAction(BroadCastCount.TEXT_VOICE_END);
		filter.addAction("con.yx.straightline.groupChat_voice_player");
		context.registerReceiver(recieve, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		context.unregisterReceiver(recieve);
	}

	DisplayMetrics dm;
	float density;

	void init() {
		RelativeLayout rl_msg_container = (RelativeLayout) findViewById(R.id.rl_msg_container);
		LinearLayout ll_text_container = (LinearLayout) findViewById(R.id.li_voice);
		tv_message = (TextView) findViewById(R.id.tv_message);
		line = (TextView) findViewById(R.id.line);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		iv_voice.setTag(filePath);
		iv_down = (ImageView) findViewById(R.id.iv_down);
		rl_msg_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trace: a tap at t=0 stores firstClick. A second tap at t=1500 is under 2000, so
				// counters clear and the detail screen opens. A second tap at t=3000 instead sets
				// count back to 1 and makes 3000 the new first tap.
				count++;
				if (count == 1) {
					firstClick = System.currentTimeMillis();
				} else if (count == 2) {
					lastClick = System.currentTimeMillis();
					if (lastClick - firstClick < timeSpan) { // 判断是否是连续两次操作
						clear();
						Intent textIntent = new Intent(context,
								TextMessageDetailActivity.class);
						textIntent.putExtra("message", text);
						context.startActivity(textIntent);
					} else {
						count = 1;
						firstClick = lastClick;
					}
				}
			}
		});
		ll_text_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.i(Tag, "播报文字的的地址:" + filePath);
				// The tap action is chosen from the flags: play or stop if the WAV exists,
				// otherwise synthesize or convert.
				if (canPlay) {
					if (state == 0) {
						// 开始播放
						Log.i("voice", "onItemClick 开始播放");
						playerSound(filePath + VOICE_WAV_POSTFIX, mediaPlayer);
					} else if (state == 1) {
						Log.i("voice", "状态为..." + state);
					} else if (state == 2) {
						// 停止播放
						state = 0;
						if (mVoiceAnimation != null) {
							mVoiceAnimation.stop();
						}
						iv_voice.clearAnimation();
						iv_voice.setImageResource(R.drawable.text_voice_static);
						if (mediaPlayer != null) {
							mediaPlayer.pause();
						}
					}
				} else {
					// 未下载
					if (needLoad) {
						// 开始下载
						Log.i(Tag, "onItemClick 开始下载 ");
						// Synthesis writes the PCM file. The listener, created with Play=true,
						// converts it and starts playback in onCompleted.
						speechSynthesizer.synthesizeToUri(playText,
								filePath + VOICE_PCM_POSTFIX,
								new VoiceDownloadListener(filePath, true,
										mediaPlayer));
					} else {
						// 开始解析
						try {
							Log.i("voice", "onItemClick 开始解析 ");
							// Conversion runs synchronously on the click thread. If it throws,
							// canPlay stays false, so the next tap tries the conversion again.
							Pcm2WavManager.convertAudioFiles(filePath
									+ VOICE_PCM_POSTFIX, filePath
									+ VOICE_WAV_POSTFIX);
							canPlay = true;
							playerSound(filePath + VOICE_WAV_POSTFIX,
									mediaPlayer);
						} catch (Exception e) {
							Log.i("voice", "onItemClick 解析失败 ");
							e.printStackTrace();
						}
					}

				}
			}
		});
		rl_msg_container.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// Returning true consumes the long press, so the click listener does not also
				// fire. The broadcast carries the sender, time and text of this message.
				Intent intent = new Intent("com.yx.straight.collectiontext");
				intent.putExtra("userId", userId);
				intent.putExtra("time", date);
				intent.putExtra("message", text);
				context.sendBroadcast(intent);
				return true;
			}
		});
	}

	@Override
	public void initTextData(String groupId, MediaPlayer mediaPlayer,
			String userId, String date, String text, String sex) {
		this.groupId = groupId;
		this.userId = userId;
		this.date = date;
		this.text = text;
		this.sex = sex;

		// A null player leaves the previously stored player in place.
		if (mediaPlayer != null) {
			this.mediaPlayer = mediaPlayer;
		} else {
			Log.i(Tag, "mediaPlayer为空");
		}
		showView();
	}

	public void initData(String groupId, MediaPlayer mediaPlayer,
			String userId, String date, String text, String sex,
			MyListView mMsgListView) {
		// Stores the list view, then runs the same setup as initTextData.
		this.mMsgListView = mMsgListView;
		initTextData(groupId, mediaPlayer, userId, date, text, sex);
	}

	void showView() {
		// Both audio files share this base path, which is built from the message time or the user
		// id and a hash of the text. For example, base ".../voice/<millis>" gives "<millis>.pcm"
		// and "<millis>.wav".
		if (date != null && !"".equals(date)) {
			filePath = MainApplication.getInstance().VOICEFILEPATH
					+ File.separator + TimeUtils.StringToLong(date);
		} else {
			filePath = MainApplication.getInstance().VOICEFILEPATH
					+ File.separator + "text" + userId + "_" + String.valueOf(text).hashCode();
		}
		// Because filePath is computed above, an empty or null text still hashes its original
		// value, e.g. String.valueOf(null) is "null". Only then is the placeholder substituted for
		// display and speech.
		if (text == null || "".equals(text)) {
			text = "发生错误";
			playText = "发生错误";
		} else {
			// The unit is spelled out in words so the synthesizer reads it; both lowercase
			// spellings of the trailing letter are covered.
			playText = text.replace("mmol/L", "毫摩尔每升").replace("mmol/l",
					"毫摩尔每升");
		}

		tv_message.setText(text);
		int voiceType = getTextVoiceType(sex);
		// Texts longer than five characters get a divider spanning the message width. Shorter ones
		// get a fixed 110dp divider aligned to the voice container.
		if (text.length() > 5) {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, (int) (1 * density));
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.tv_message);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.tv_message);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_message);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins((int) (3 * density),
					(int) (10 * density), (int) (3 * density),
					(int) (5 * density));
			line.setLayoutParams(layoutParams);
		} else {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					(int) (110 * density), (int) (1 * density));
			layoutParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.li_voice);
			layoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.li_voice);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.tv_message);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			layoutParams.setMargins((int) (10 * density),
					(int) (10 * density), (int) (10 * density),
					(int) (5 * density));
			line.setLayoutParams(layoutParams);
		}
		// This directory is created if absent and passed to the synthesizer as tts_audio_path.
		// mkdir creates only the last path segment.
		VOICEFILEPATH = context.getFilesDir() + File.separator + "voice";
		File voiceFile = new File(VOICEFILEPATH);
		if (!voiceFile.exists()) {
			voiceFile.mkdir();
		}
		// 初始化语音合成参数
		speechSynthesizer = SpeechSynthesizer.createSynthesizer(context, null);
		// A new synthesizer is created and configured on every showView call, before the file
		// flags are computed.
		setSpeechSynthesizerParam1(voiceType);
		File fileWav = new File(filePath + VOICE_WAV_POSTFIX);
		File filePcm = new File(filePath + VOICE_PCM_POSTFIX);
		// The flags come only from disk: WAV present means playable; otherwise PCM present means
		// convert and PCM absent means synthesize.
		if (!fileWav.exists()) {
			// wav文件不存在
			canPlay = false;
			if (!filePcm.exists()) {
				// 需要开始下载
				needLoad = true;
			} else {
				// 需要开始解析
				needLoad = false;
			}
		} else {
			// wav文件存在
			canPlay = true;
		}
	}

	/**
	 * Returns 1 only for "1"; null, empty, "0" and any other value give 0.
	 */
	private int getTextVoiceType(String sex) {
		int n = 0;
		if (sex == null
				|| "".equals(sex)) {
			return n;
		} else {
			if (sex.equals("0")) {
				n = 0;
			} else if (sex.equals("1")) {
				n = 1;
			} else {
				n = 0;
			}
		}
		return n;
	}

	private void clear() {
		count = 0;
		firstClick = 0;
		lastClick = 0;
	}

	/**
	 * 语音播放参数设置
	 * 
	 * @param number
	 */

	private void setSpeechSynthesizerParam1(int number) {
		// getTextVoiceType returns only 0 or 1, so calls from showView take only the first two
		// cases.
		switch (number) {
		case 0:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyu");
			break;
		case 1:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyan");
			break;
		case 2:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyu");
			break;
		case 3:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyan");
			break;
		case 4:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyu");
			break;
		case 5:
			speechSynthesizer.setParameter("voice_name",
					"xiaoyan");
			break;
		case 6:
			speechSynthesizer.setParameter("voice_name",
					"henry");
			break;
		case 7:
			speechSynthesizer.setParameter("voice_name",
					"Catherine");
			break;
		default:
			break;
		}

		// audio_format pcm matches the .pcm file that Pcm2WavManager later converts into the .wav
		// played here.
		speechSynthesizer.setParameter("sample_rate", "10000");
		Log.i("voice", VOICEFILEPATH);
		speechSynthesizer.setParameter("speed", "10");
		speechSynthesizer.setParameter("pitch", "50");
		speechSynthesizer.setParameter("volume", "80");
		speechSynthesizer.setParameter("stream_type", "3");
		speechSynthesizer.setParameter("request_audio_focus", "true");
		speechSynthesizer.setParameter("audio_format", "pcm");
		speechSynthesizer.setParameter("tts_audio_path",
				VOICEFILEPATH);
	}

	/**
	 * Tracks one synthesis request. The constructor marks the bubble busy and spins iv_down;
	 * onCompleted clears the spinner and, on success, converts and optionally plays the result.
	 */
	class VoiceDownloadListener implements SynthesizerListener {
		private String fileName;
		final Animation sendingAnim;
		private Boolean Play;
		private MediaPlayer mediaPlayer;

		public VoiceDownloadListener(String fileName, Boolean Play,
				MediaPlayer mediaPlayer) {
			// state is set here, at construction, so taps arriving during synthesis fall into the
			// state==1 branch.
			state = 1;
			this.fileName = fileName;
			sendingAnim = AnimationUtils.loadAnimation(context,
					R.anim.rotate);
			LinearInterpolator lin = new LinearInterpolator();
			sendingAnim.setInterpolator(lin);
			this.Play = Play;
			this.mediaPlayer = mediaPlayer;
			if (iv_down != null) {
				iv_down.clearAnimation();
				iv_down.setVisibility(View.VISIBLE);
				iv_down.startAnimation(sendingAnim);
			}
		}

		@Override
		public void onSpeakResumed() {

		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		}

		@Override
		public void onSpeakPaused() {

		}

		@Override
		public void onSpeakBegin() {

		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {

		}

		@Override
		public void onCompleted(SpeechError error) {
			try {
				if (error != null) {
					// A synthesis error is turned into an IOException so it shares the catch block
					// with conversion failures.
					throw new IOException(error.getErrorDescription());
				}
				// On success the flags are set before conversion runs. If conversion then throws,
				// the catch block reverts them.
				state = 0;
				needLoad = false;
				canPlay = true;
				iv_down.clearAnimation();
				iv_down.setVisibility(View.INVISIBLE);
				Pcm2WavManager.convertAudioFiles(fileName + VOICE_PCM_POSTFIX,
						fileName + VOICE_WAV_POSTFIX);
				if (Play) {
					playerSound(fileName + VOICE_WAV_POSTFIX, mediaPlayer);
				}
			} catch (Exception e) {
				// If synthesis fails or conversion throws, the flags fall back to "needs synthesis" so the next tap
				// synthesizes again.
				canPlay = false;
				needLoad = true;
				state = 0;
				iv_down.clearAnimation();
				iv_down.setVisibility(View.INVISIBLE);
				Log.i("voice", "文件解析错误 ");
				e.printStackTrace();
			}
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String arg3) {

		}

	}

	/**
	 * 开始播放
	 * 
	 * @param fileName
	 * @param mediaPlayer
	 */
	private void playerSound(String fileName, MediaPlayer mediaPlayer) {
		try {
			// The shared player is reset, which cuts off whatever any bubble was playing.
			// prepare() blocks until the file is ready.
			// 重置mediaplayer
			mediaPlayer.reset();

			// 设置音源
			mediaPlayer.setDataSource(fileName);

			// 播放之前进行缓冲
			mediaPlayer.prepare();

			// 播放
			mediaPlayer.start();
			state = 2;
			// After playback starts, the clip PlayVoice reports as current gets state "1" in the
			// database. The single-chat table is used when groupId is "oneChat" and the group
			// table otherwise; with no groupId, nothing is updated.
			String nowVoicePath = PlayVoice.getInstance()
					.getNowPlayerVoice();
			if (nowVoicePath != null && !"".equals(nowVoicePath)) {
				if (groupId != null && !"".equals(groupId)) {
					Log.i(Tag, "群ID为   " + groupId);
					if (groupId.equals("oneChat")) {
						// 修改单人语音
						DBManager.updataVoiceStateByFilepath("1",
								getIntentVoicePath(nowVoicePath));
					} else {
						// 修改群语音状态
						DBManager.updataGroupVoiceStateByFilepath("1",
								getIntentVoicePath(nowVoicePath));
					}
				} else {
					Log.i(Tag, "群ID为空");
				}
			}

			// Announces this bubble's base path. Receiving bubbles whose filePath differs reset to
			// idle, while this bubble ignores its own path.
			Intent intent1 = new Intent("com.yx.straight.playmytext");
			intent1.putExtra("path", filePath);

			context.sendBroadcast(intent1);

			if (mVoiceAnimation != null) {
				mVoiceAnimation.stop();
			}
			// The animated icon is shown only if the player reports it is playing.
			if (mediaPlayer.isPlaying()) {
				iv_voice.setImageResource(R.anim.text_voice_new);
				mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
				mVoiceAnimation.start();
			}
			mediaPlayer
					.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// On completion the bubble returns to idle and broadcasts the end of
							// text playback.
							state = 0;
							mVoiceAnimation.stop();
							iv_voice.setImageResource(R.drawable.text_voice_static);
							Intent intent = new Intent(
									BroadCastCount.TEXT_VOICE_END);
							context.sendBroadcast(intent);
						}
					});
		} catch (IllegalArgumentException e) {
			Log.i("voice", "播放失败  " + e.toString());
			e.printStackTrace();
		} catch (SecurityException e) {
			Log.i("voice", "播放失败  " + e.toString());
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.i("voice", "播放失败  " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.i("voice", "播放失败  " + e.toString());
			e.printStackTrace();
		}
	}

	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("Receiver", " NotifyDataSetChangedRecieve");
			String action = intent.getAction();
			if (action.equals("com.yx.straight.playmytext")) {
				String path = intent.getStringExtra("path");
				// A playback broadcast with no path resets every bubble; one with a path resets
				// every bubble except the one whose filePath matches.
				if (path == null || "".equals(path)) {
					state = 0;
					if (mVoiceAnimation != null) {
						mVoiceAnimation.stop();
					}
					iv_voice.clearAnimation();
					iv_voice.setImageResource(R.drawable.text_voice_static);
				} else {
					if (!path.equals(filePath)) {
						state = 0;
						if (mVoiceAnimation != null) {
							mVoiceAnimation.stop();
						}
						iv_voice.clearAnimation();
						iv_voice.setImageResource(R.drawable.text_voice_static);
					}
				}
			} else if (action.equals(BroadCastCount.TEXT_VOICE_END)) {
				EvvoVio.circleLog(Tag, "播报结束");
			} else if (action.equals("con.yx.straightline.groupChat_voice_player")) {
				// A group-chat voice player broadcast resets this bubble to idle regardless of
				// path.
				state = 0;
				if (mVoiceAnimation != null) {
					mVoiceAnimation.stop();
				}
				iv_voice.clearAnimation();
				iv_voice.setImageResource(R.drawable.text_voice_static);
			}
		}
	}

	/**
	 * Paths beginning with "&" are returned unchanged. Other paths are looked up by local path
	 * with type "1" to get the IntentPath column. If no row matches, the input is returned; if the
	 * query throws, "" is returned. A null or empty input yields "no path".
	 */
	private String getIntentVoicePath(String path1) {
		String path = "";
		if (path1 == null || "".equals(path1)) {
			path = "no path";
		} else {
			String shouldPlay = path1.substring(0, 1);
			if (shouldPlay.equals("&")) {
				path = path1;
			} else {
				Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrViceByLocalPath(path1, "1");
					if (cursor.moveToFirst()) {
						path = cursor.getString(cursor
								.getColumnIndex("IntentPath"));
					} else {
						path = path1;
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		}
		return path;
	}

}
