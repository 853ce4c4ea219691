/*
 * Shows a voice message as a chat bubble whose padding grows with the clip length, plus a seconds
 * label. It turns the message path into a local file by checking the shared cache first, then the
 * database, or by downloading when the path starts with "&". The view plays no audio itself: a tap
 * broadcasts a play request carrying the path. While the view is attached, broadcasts it receives
 * drive the animation and the state flag. They start it when the broadcast path resolves to the
 * same file, and stop it on an end broadcast, on another clip starting, or on "playmytext".
 * initVoiceData must run after construction to bind a message.
 */
package com.yx.straightline.ui.msg.model.VoicePlayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.support.v4.util.LruCache;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.thread.GetVoiceThread;
import com.yx.straightline.ui.msg.voice.PlayVoice;
import com.yx.straightline.utils.NickNameCache;

public class RightVoiceModel extends RelativeLayout implements
		VoicePlayerInterface {

	private Context context;
	/**
	 * False while an "&" download is pending, after a failed download, or when the path is empty.
	 * In those cases taps only log.
	 */
	private boolean canPlay = true;
	private static final String Tag = "RightVoiceModel";
	private TextView tv_voice_time;
	private TextView tv_voice_time1;
	private ImageView iv_voice;
	private LruCache<String, String> voiceFilePathCache;
	private NotifyDataSetChangedRecieve recieve;
	private String _filePath;
	private AnimationDrawable mVoiceAnimation;
	/**
	 * Path as bound. A leading "&" marks a path that must be looked up in the database or
	 * downloaded.
	 */
	private String voiceFilePath;
	/**
	 * "oneChat" selects the one-to-one voice table in DBManager. Any other non-empty value selects
	 * the group table.
	 */
	private String groupId;
	private String isPlay = "";
	private MediaPlayer mediaPlayer;
	private int state = 0;  //0表示未播放，1表示正在播放
	private String date;

	/**
	 * Delegates to the two-argument constructor, which inflates the layout and wires the click
	 * handler.
	 */
	public RightVoiceModel(Context context) {
		this(context, null);
		this.context = context;
	}
 
	public RightVoiceModel(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.right_voice_model, this,
				true);
		// Shared cache from NickNameCache mapping a bound voice path to its downloaded local path.
		voiceFilePathCache = NickNameCache.getInstance().getIamgeFilePath();
		init();
	}

	/**
	 * Only calls the superclass. It neither inflates the layout nor runs init().
	 */
	public RightVoiceModel(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;

	}

	/**
	 * A new receiver is created on every attach and unregistered in onDetachedFromWindow, so the
	 * two calls must stay paired.
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// 注册广播接收器
		recieve = new NotifyDataSetChangedRecieve();
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction("com.yx.straightline.groupChat_voice_player_end");
		filter1.addAction("con.yx.straightline.groupChat_voice_player");
		filter1.addAction("com.yx.straight.playmytext");
		context.registerReceiver(recieve, filter1);
	}

	@Override
	protected void onDetachedFromWindow() {
		// 解注册广播接收器
		super.onDetachedFromWindow();
		context.unregisterReceiver(recieve);
	}

	void init() {
		tv_voice_time = (TextView) findViewById(R.id.tv_voice_time);
		tv_voice_time1 = (TextView) findViewById(R.id.tv_voice_time1);
		iv_voice = (ImageView) findViewById(R.id.iv_voice);
		LinearLayout ll_voice_container = (LinearLayout) findViewById(R.id.ll_voice_container);
		// When idle and the path is set, the handler marks this view as playing. It records state
		// "1" for whatever clip PlayVoice reports as current, then broadcasts a play request with
		// this view's path. When already playing, it pauses the shared player, stops the animation
		// and records "1" for this clip.
		ll_voice_container.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (canPlay) {// 判断语音是否加载完成
					if(state == 0){
						if(voiceFilePath != null && !voiceFilePath.equals("")){
							state = 1;
							// The current clip may be a local path. getIntentVoicePath maps it
							// back to its "&" form before the database update.
							String nowVoicePath =PlayVoice.getInstance().getNowPlayerVoice();
							if(nowVoicePath != null &&  !"".equals(nowVoicePath)){
								if(groupId != null && ! "".equals(groupId)){
									if(groupId.equals("oneChat")){
										DBManager.updataVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
									}else{
										DBManager.updataGroupVoiceStateByFilepath("1", getIntentVoicePath(nowVoicePath));
									}
								}
							}
							Intent mytext = new Intent("com.yx.straight.playmyvoice");
							mytext.putExtra("path", voiceFilePath);
							context.sendBroadcast(mytext);
						}
					}else if(state == 1){
						state = 0;
						if(mediaPlayer != null){
							mediaPlayer.pause();
						}
						stopMyAnimation();
						if(groupId != null && !"".equals(groupId)){
							if(groupId.equals("oneChat")){
								DBManager.updataVoiceStateByFilepath("1", voiceFilePath);
							}else{
								DBManager.updataGroupVoiceStateByFilepath("1", voiceFilePath);
							}
						}					}
				} else {
					Log.i(Tag, "语音未下载完成");
				}
			}
		});
	}

	/**
	 * The bound path is captured at request time. If the view is rebound to another message before
	 * the download finishes, canPlay and _filePath stay untouched, while the cache and database
	 * still receive the result. For example, "&abc" downloads "abc" but is stored under the key
	 * "&abc".
	 */
	private void loadVoice(String path) {// 下载语音
		final String voiceKey = voiceFilePath;
		GetVoiceThread getVoiceThread = new GetVoiceThread() {
			@Override
			public void onVoiceSuccess(String filePath) {
				Log.i(Tag, "语音下载成功");
				// 语音下载完成后，把语音地址和本地地址插入到内存中，
				// 以后从内存中取出，不需要再次访问数据库
				if (voiceKey != null && voiceKey.equals(voiceFilePath)) {
					canPlay = true;
					_filePath = filePath;
				}
				if (voiceFilePathCache.get(voiceKey) != null) {
					voiceFilePathCache.remove(voiceKey);
				}
				voiceFilePathCache.put(voiceKey, filePath);
				DBManager.insertVoicePath(voiceKey, filePath,"1");
			}

			@Override
			public void onVoiceError() {
				Log.i(Tag, "语音下载失败");
				// Disables taps even when the view has since been rebound to another path.
				canPlay = false;

			}
		};
		getVoiceThread.getVoice(path);
	}

	/**
	 * Empty; both are required by VoicePlayerInterface, and hideorder() is also called by the
	 * receiver.
	 */
	@Override
	public void showorder() {

	}

	@Override
	public void hideorder() {

	}

	/**
	 * A null player keeps the one bound earlier. A blank size falls back to "5" seconds.
	 */
	@Override
	public void initVoiceData(String groupId,
			 MediaPlayer mediaPlayer1, String filepath, String size,
			String isPlay,String date,String userId) {
		this.voiceFilePath = filepath;
		if(mediaPlayer1 != null){
			this.mediaPlayer = mediaPlayer1;
		}
			this.groupId =groupId;
			this.isPlay = isPlay;

			if(size == null || "".equals(size)){
				size = "5";
			}
			showView(size);
	}

	/**
	 * Size must be a whole number, so "3.5" throws NumberFormatException. The bubble gets two
	 * spaces per second, capped at 15 seconds: "8" gives 16 spaces, and "20" gives 30 spaces while
	 * the label still reads 20".
	 */
	void showView(String size) {
		if (size == null) {
			size = "5";
		} else if ("".equals(size)) {
			size = "5";
		}
		int _voiceLength = Integer.parseInt(size);
		if (_voiceLength > 15) {
			_voiceLength = 15;
		}
		StringBuffer str = new StringBuffer();
		str.append("");
		for (int i = 0; i < _voiceLength; i++) {
			str.append("  ");
		}
		tv_voice_time.setText(str);
		iv_voice.setImageResource(R.drawable.send_3);
		tv_voice_time1.setText(size + "\"");

		// Only an isPlay value of "2" starts the animation. Any other value or a blank one shows
		// the still icon.
		if (isPlay != null && !"".equals(isPlay)) {
			if (isPlay.equals("2")) {
				startMyAnimation();
			} else {
				stopMyAnimation();
			}
		} else {
			stopMyAnimation();
		}

		// Order of resolution: a cache hit is usable at once; an uncached "&" path starts a
		// download and blocks taps until it succeeds; any other path is used directly as local.
		if (voiceFilePath != null && !"".equals(voiceFilePath)) {
			if (voiceFilePathCache.get(voiceFilePath) != null) {
				canPlay = true;
				_filePath = playerVoice(voiceFilePathCache.get(voiceFilePath));
			} else {
				if (voiceFilePath.substring(0, 1).equals("&")) {
					canPlay = false;
					loadVoice(voiceFilePath.substring(1));
				} else {
					canPlay = true;
					_filePath = playerVoice(voiceFilePath);
				}
			}
		} else {
			Log.i(Tag, "语音地址有误");
			canPlay = false;
		}
	}

	void startMyAnimation() {
		// The image must be switched to the animation resource before getDrawable() can be cast to
		// AnimationDrawable. The result is kept so stopMyAnimation can find it.
		iv_voice.setImageResource(R.anim.voice_send);
		mVoiceAnimation = (AnimationDrawable) iv_voice.getDrawable();
		mVoiceAnimation.start();

	}

	void stopMyAnimation() {

		// Does nothing until startMyAnimation has run at least once.
		if (mVoiceAnimation != null) {
			mVoiceAnimation.stop();
			iv_voice.clearAnimation();
			iv_voice.setImageResource(R.drawable.send_3);
		}
	}

	public String getFilepath() {
		return voiceFilePath;
	}

	// 根据语音的网络地址，从数据库中取出语音的本地地址。
	private String playerVoice(String data) {
		String data1 = "";
		if (data != null && !"".equals(data)) {
			if (data.substring(0, 1).equals("&")) {
				Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrVice(data,"1");
					if (cursor.moveToFirst()) {
						data1 = cursor.getString(cursor.getColumnIndex("localPath"));
					}else{
						data1 = data;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			} else {
				data1 = data;
			}
		} else {
			data1 = "no path";
		}

		return data1;
	}

	// 根据语音的本地地址，从数据库中取出原来的网络地址
	private String getIntentVoicePath(String data) {
		String data1 = "";
		if (data != null && !"".equals(data)) {
			if (data.substring(0, 1).equals("&")) {
				data1 = data;
			} else {
				Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrViceByLocalPath(data,"1");
					if (cursor.moveToFirst()) {
						data1 = cursor.getString(cursor.getColumnIndex("IntentPath"));
					}else{
						data1 = data;
					}
				} catch (Exception e) {
					e.printStackTrace();

				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
		} else {
			data1 = "no path";
		}

		return data1;
	}

	class NotifyDataSetChangedRecieve extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On a match this view becomes the playing one. A non-matching clip stops this view
			// only if it was playing.
			if (action.equals("con.yx.straightline.groupChat_voice_player")) {
				String receivePath = intent.getStringExtra("path");
				if (voiceFilePath != null && receivePath != null) {
					if (playerVoice(receivePath).equals(
							playerVoice(voiceFilePath))) {
						state = 1;
						hideorder();
						startMyAnimation();
						
					} else {
						if(state != 0){
							stopMyAnimation();
							state = 0;
						}
					}
				} else {
					Log.i(Tag, "开始播报语音，传回的地址不对");
				}
			} else if (action.equals("com.yx.straightline.groupChat_voice_player_end")) {
				String receivePath = intent.getStringExtra("path");
				if (voiceFilePath != null && receivePath != null) {
					if (playerVoice(receivePath).equals(
							playerVoice(voiceFilePath))) {
						stopMyAnimation();
						state = 0;
					} 
				} else {
					Log.i(Tag, "开始播报语音，传回的地址不对");
				}

			} else if (action.equals("com.yx.straight.playmytext")) {
				// Any "playmytext" broadcast stops this view if it is playing.
				if(state == 1){
					stopMyAnimation();
					state = 0;
				}
			}
		}

	}
}
