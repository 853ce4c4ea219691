/*
 * Turns the rows of a one-to-one chat history, read from a database cursor, into list item views.
 * getItemViewType moves the shared cursor to the requested row and picks one of eleven layouts.
 * The choice depends on whether userIdA equals the logged-in id (outgoing, right side) or not
 * (incoming, left side), and on the two-digit dataType column. getView inflates that layout once,
 * keeps its child views in a holder stored as the view tag, and refills it on every call with the
 * message content, a timestamp and, for most types, the avatar and a send-status icon. Taps and
 * long presses are not handled here: they post Messages to the Handler given to the constructor,
 * carrying an integer code and the whole row view.
 */
package com.yx.straightline.ui.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.squareup.picasso.Transformation;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.TextModel.LeftTextModel;
import com.yx.straightline.ui.msg.model.TextModel.RightTextModel;
import com.yx.straightline.ui.msg.model.VoicePlayer.RightVoiceModel;
import com.yx.straightline.ui.msg.model.VoicePlayer.VoicePlayerModel;
import com.yx.straightline.ui.msg.view.ChatImageView;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.NickNameCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class MessageAdapter extends CursorAdapter {

	// View-type ids returned by getItemViewType: even values are incoming rows, odd values are
	// outgoing rows, and 10 is used for either side. ListView recycles rows only between positions
	// with the same id.
	private static final int LEFT_TEXT_ITEM = 0;
	private static final int RIGHT_TEXT_ITEM = 1;
	private static final int LEFT_IMAGE_ITEM = 2;
	private static final int RIGHT_IMAGE_ITEM = 3;
	private static final int LEFT_VOICE_ITEM = 4;
	private static final int RIGHT_VOICE_ITEM = 5;
	private static final int LEFT_EXPRESSION_ITEM = 6;
	private static final int RIGHT_EXPRESSION_ITEM = 7;
	private static final int LEFT_REDPACKET_ITEM = 8;
	private static final int RIGHT_REDPACKET_ITEM = 9;

	private static final int OPENED_REDPACKET_ITEM = 10;

	// Parses the stored date column, which getView first cuts to its first 19 characters.
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	// Formats the displayed timestamp to minute precision, so the seconds are dropped.
	private SimpleDateFormat motherSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private String Tag = "MessageAdapter";
	private Bitmap ownBitmap, bitmap;
	// Receives every click and long-click Message posted by the listeners created in getView.
	private Handler mHandler;

	private MediaPlayer mediaPlayer;


	private Context context;
	DisplayMetrics dm;
	float density;
	int densityDPI;

	// A null mediaPlayer leaves the field null, and that null is passed on to the text and voice
	// models. The display metrics are read once, here.
	public MessageAdapter(MediaPlayer mediaPlayer, Context context, Cursor c, boolean autoRequery, Handler mHandler) {
		super(context, c);
		this.context = context;
		this.mHandler = mHandler;
		if (mediaPlayer != null) {
			this.mediaPlayer = mediaPlayer;
		}
		dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		density = dm.density;
		densityDPI = dm.densityDpi;
	}

	// getView below both inflates and fills rows itself.
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every cursor read in this method assumes the cursor already sits on this position;
		// getItemViewType, called before each branch, moves it there.
		Cursor cursor = getCursor();
		TextViewHolder tvh = null;
		ImageViewHolder ivh = null;
		VoiceViewHolder vvh = null;
		ExpressionViewHolder evh = null;
		LeftVoiceViewHolder leftVoiceViewHolder = null;
		RedPacketViewHolder redPacketViewHolder = null;

		OpenedRedpacketViewHolder openedRedpacketViewHolder = null;
		LeftTextViewHolder leftTextViewHolder = null;

		// Read before any getItemViewType call in this method, so it takes whichever row the
		// cursor was last moved to. It is only used to choose the expression visibility.
		String path = cursor.getString(cursor.getColumnIndex("filePath"));
		// A fresh row: inflate the layout for this view type, look up its children once, attach
		// listeners that stay with the view, and store the holder as the tag.
		if (convertView == null) {
			if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {
				leftTextViewHolder = new LeftTextViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_text_item, null);
				leftTextViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				leftTextViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				leftTextViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				leftTextViewHolder.leftTextModel = (LeftTextModel) convertView.findViewById(R.id.ll_left_msg);
				// The holder type code (1 text, 2 image, 3 voice, 4 expression, 5 red packet, 6
				// opened red packet) selects the binding branch further down, independently of
				// left or right.
				leftTextViewHolder.type = 1;
				// Incoming rows post code 104 when the avatar is tapped. None of the outgoing rows
				// get an avatar listener.
				int what = 104;
				leftTextViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				convertView.setTag(leftTextViewHolder);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_TEXT_ITEM) {
				tvh = new TextViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_text_item, null);
				tvh.time = (TextView) convertView.findViewById(R.id.tv_time);
				tvh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				tvh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				tvh.rightTextModel = (RightTextModel) convertView.findViewById(R.id.ll_right_msg);
				tvh.type = 1;
				convertView.setTag(tvh);
			} else if (getItemViewType(cursor.getPosition()) == LEFT_IMAGE_ITEM) {
				ivh = new ImageViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_image_item, null);
				ivh.time = (TextView) convertView.findViewById(R.id.tv_time);
				ivh.image = (ChatImageView) convertView.findViewById(R.id.iv_image);
				ivh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				ivh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				int what = 104;
				ivh.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				int what1 = 111;
				// Only incoming images get a long-press listener, which posts code 111.
				ivh.image.setOnLongClickListener(new MyLongClickLister(convertView, mHandler, what1));
				ivh.type = 2;
				convertView.setTag(ivh);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_IMAGE_ITEM) {
				ivh = new ImageViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_image_item, null);
				ivh.time = (TextView) convertView.findViewById(R.id.tv_time);
				ivh.image = (ChatImageView) convertView.findViewById(R.id.iv_image);
				ivh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				ivh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				ivh.type = 2;
				convertView.setTag(ivh);
			} else if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
				leftVoiceViewHolder = new LeftVoiceViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_voice_item1, null);
				leftVoiceViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				leftVoiceViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				leftVoiceViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				leftVoiceViewHolder.voicePlayerModel = (VoicePlayerModel) convertView
						.findViewById(R.id.voice_container);
				leftVoiceViewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
				leftVoiceViewHolder.tv_voice_time1 = (TextView) convertView.findViewById(R.id.tv_voice_time1);
				leftVoiceViewHolder.order_bg = (TextView) convertView.findViewById(R.id.order_bg);
				leftVoiceViewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				int what = 104;
				leftVoiceViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				leftVoiceViewHolder.type = 3;
				convertView.setTag(leftVoiceViewHolder);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
				vvh = new VoiceViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_voice_item, null);
				vvh.time = (TextView) convertView.findViewById(R.id.tv_time);
				vvh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				vvh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				vvh.rightVoiceModel = (RightVoiceModel) convertView.findViewById(R.id.voice_container);
				vvh.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
				vvh.tv_voice_time1 = (TextView) convertView.findViewById(R.id.tv_voice_time1);
				vvh.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
				vvh.type = 3;
				convertView.setTag(vvh);
			} else if (getItemViewType(cursor.getPosition()) == LEFT_EXPRESSION_ITEM) {
				evh = new ExpressionViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_expression_item, null);
				evh.time = (TextView) convertView.findViewById(R.id.tv_time);
				evh.expression = (ImageView) convertView.findViewById(R.id.iv_expression);
				evh.gifView = (GifView) convertView.findViewById(R.id.iv_expression1);
				evh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				evh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				int what = 104;
				evh.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				evh.type = 4;
				// A numeric code of 1001 or more shows the GifView and hides the static image. For
				// example "1005" shows the gif and "12" shows the image. A non-numeric path leaves
				// both views as inflated.
				try {
					int ts = Integer.parseInt(path);
					if (ts >= 1001) {
						evh.expression.setVisibility(View.GONE);
						evh.gifView.setVisibility(View.VISIBLE);
					} else {
						evh.expression.setVisibility(View.VISIBLE);
						evh.gifView.setVisibility(View.GONE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				convertView.setTag(evh);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_EXPRESSION_ITEM) {
				evh = new ExpressionViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_expression_item, null);
				evh.time = (TextView) convertView.findViewById(R.id.tv_time);
				evh.expression = (ImageView) convertView.findViewById(R.id.iv_expression);
				evh.gifView = (GifView) convertView.findViewById(R.id.iv_expression1);
				evh.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				evh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				evh.type = 4;
				try {
					int ts = Integer.parseInt(path);
					if (ts >= 1001) {
						evh.expression.setVisibility(View.GONE);
						evh.gifView.setVisibility(View.VISIBLE);
					} else {
						evh.expression.setVisibility(View.VISIBLE);
						evh.gifView.setVisibility(View.GONE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
				convertView.setTag(evh);
			} else if (getItemViewType(cursor.getPosition()) == LEFT_REDPACKET_ITEM) {
				redPacketViewHolder = new RedPacketViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_redpacket_item, null);
				redPacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				redPacketViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				redPacketViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				redPacketViewHolder.tx_redpacket_remark = (TextView) convertView.findViewById(R.id.tx_redpacket_remark);
				redPacketViewHolder.ll_redpacket_container = (LinearLayout) convertView
						.findViewById(R.id.ll_redpacket_container);
				// Tapping the container posts 120 on incoming red packets and 121 on outgoing
				// ones.
				int what = 120;
				redPacketViewHolder.ll_redpacket_container.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				int what1 = 104;
				redPacketViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what1));
				redPacketViewHolder.type = 5;
				convertView.setTag(redPacketViewHolder);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_REDPACKET_ITEM) {
				redPacketViewHolder = new RedPacketViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_redpacket_item, null);
				redPacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				redPacketViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				redPacketViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				redPacketViewHolder.tx_redpacket_remark = (TextView) convertView.findViewById(R.id.tx_redpacket_remark);
				redPacketViewHolder.ll_redpacket_container = (LinearLayout) convertView
						.findViewById(R.id.ll_redpacket_container);
				int what = 121;
				redPacketViewHolder.ll_redpacket_container.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				redPacketViewHolder.type = 5;
				convertView.setTag(redPacketViewHolder);
			} else if(getItemViewType(cursor.getPosition()) == OPENED_REDPACKET_ITEM){
				openedRedpacketViewHolder = new OpenedRedpacketViewHolder();
				// This layout gets no avatar or tip lookup, so those fields stay null; type 6
				// therefore skips the avatar and status block at the end.
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_openedredpacket_item, null);
				openedRedpacketViewHolder.tv_name_sender = (TextView) convertView.findViewById(R.id.tv_name_sender);
				openedRedpacketViewHolder.tv_name_receiver = (TextView) convertView.findViewById(R.id.tv_name_receiver);
				openedRedpacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				openedRedpacketViewHolder.type = 6;
				convertView.setTag(openedRedpacketViewHolder);
			}else {
				leftTextViewHolder = new LeftTextViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_text_item, null);
				leftTextViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
				leftTextViewHolder.avatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
				leftTextViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
				leftTextViewHolder.leftTextModel = (LeftTextModel) convertView.findViewById(R.id.ll_left_msg);
				leftTextViewHolder.type = 1;
				int what = 104;
				leftTextViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, what));
				convertView.setTag(leftTextViewHolder);
			}
		} else {
			// A recycled convertView always comes from a position with the same view type, so
			// casting its tag to that type's holder matches what was stored at inflation.
			if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {
				leftTextViewHolder = (LeftTextViewHolder) convertView.getTag();
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_TEXT_ITEM) {
				tvh = (TextViewHolder) convertView.getTag();
			} else if (getItemViewType(cursor.getPosition()) == LEFT_IMAGE_ITEM
					|| getItemViewType(cursor.getPosition()) == RIGHT_IMAGE_ITEM) {
				ivh = (ImageViewHolder) convertView.getTag();
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
				vvh = (VoiceViewHolder) convertView.getTag();
			} else if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
				leftVoiceViewHolder = (LeftVoiceViewHolder) convertView.getTag();
			} else if (getItemViewType(cursor.getPosition()) == LEFT_EXPRESSION_ITEM
					|| getItemViewType(cursor.getPosition()) == RIGHT_EXPRESSION_ITEM) {
				evh = (ExpressionViewHolder) convertView.getTag();
				// Visibility is applied again on reuse, because the recycled row may have shown
				// the other view for a previous code.
				try {
					int ts = Integer.parseInt(path);
					if (ts >= 1001) {
						evh.expression.setVisibility(View.GONE);
						evh.gifView.setVisibility(View.VISIBLE);
					} else {
						evh.expression.setVisibility(View.VISIBLE);
						evh.gifView.setVisibility(View.GONE);
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			} else if (getItemViewType(cursor.getPosition()) == LEFT_REDPACKET_ITEM
					|| getItemViewType(cursor.getPosition()) == RIGHT_REDPACKET_ITEM) {
				redPacketViewHolder = (RedPacketViewHolder) convertView.getTag();
			} else if(getItemViewType(cursor.getPosition()) == OPENED_REDPACKET_ITEM){
				openedRedpacketViewHolder = (OpenedRedpacketViewHolder) convertView.getTag();
			}else {
				leftTextViewHolder = (LeftTextViewHolder) convertView.getTag();
			}
		}
		// Every holder class extends BaseViewHolder, so this cast works for every view type.
		BaseViewHolder vh = (BaseViewHolder) convertView.getTag();
		// Stays empty for incoming rows, so none of the status-icon branches at the end match
		// them.
		String isReadOrSend = "";
		String userIdA = cursor.getString(cursor.getColumnIndex("userIdA"));
		vh.userId = userIdA;
		// userIdA must be non-null here; a null value throws a NullPointerException on equals.
		if (userIdA.equals(GlobalParams.loginZXID)) {
			isReadOrSend = cursor.getString(cursor.getColumnIndex("isReadOrSend"));
		}

		vh.FilePath = cursor.getString(cursor.getColumnIndex("filePath"));
		vh.sendDate = cursor.getString(cursor.getColumnIndex("date"));
		// Content binding is chosen by holder type and, within a type, by the left or right view
		// type.
		if (vh.type == 1) {
			String textMsg = cursor.getString(cursor.getColumnIndex("message"));
			if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {
				// The sender's sex is looked up under "OneFriend". Outgoing rows pass the
				// logged-in id as the user instead of the row's userIdA.
				String friendsex = NickNameCache.getInstance().getSex("OneFriend", vh.userId);
				assert leftTextViewHolder != null;
				leftTextViewHolder.leftTextModel.initTextData("oneChat", mediaPlayer, vh.userId, vh.sendDate, textMsg,
						friendsex);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_TEXT_ITEM) {
				String friendsex = NickNameCache.getInstance().getSex("OneFriend", GlobalParams.loginZXID);
				assert tvh != null;
				tvh.rightTextModel.initTextData("oneChat", mediaPlayer, GlobalParams.loginZXID, vh.sendDate, textMsg,
						friendsex);
			}
		} else if (vh.type == 2) {
			assert ivh != null;
			if (ivh.image != null) {
				// The image view is tagged with its file path and then found again by that tag
				// within the row before setView receives the path.
				ivh.image.setTag(vh.FilePath);
				ivh.image = (ChatImageView) convertView.findViewWithTag(vh.FilePath);
				ivh.image.setView(vh.FilePath);
			}
			// Re-attached on every bind, so the click always posts code 102 with the current row
			// view.
			int what = 102;
			ivh.image.setOnClickListener(new MyClickLister(convertView, mHandler, what));
		} else if (vh.type == 3) {
			if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
				// The isPlay column is handed to the voice model as its play state, together with
				// extraInfo, the date and the speaker id.
				String voicestate = cursor.getString(cursor.getColumnIndex("isPlay"));
				assert leftVoiceViewHolder != null;
				if (leftVoiceViewHolder.voicePlayerModel != null)
					leftVoiceViewHolder.voicePlayerModel.initVoiceData("oneChat", mediaPlayer, vh.FilePath,
							cursor.getString(cursor.getColumnIndex("extraInfo")), voicestate,
							cursor.getString(cursor.getColumnIndex("date")), vh.userId);
			} else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
				String voicestate = cursor.getString(cursor.getColumnIndex("isPlay"));
				assert vvh != null;
				if (vvh.rightVoiceModel != null)
					vvh.rightVoiceModel.initVoiceData("oneChat", mediaPlayer, vh.FilePath,
							cursor.getString(cursor.getColumnIndex("extraInfo")), voicestate,
							cursor.getString(cursor.getColumnIndex("date")), GlobalParams.loginZXID);
			}
		} else if (vh.type == 4) {
			// Parse failures leave 0 and negative codes are raised to 0, so ShowExpression never
			// receives a negative value.
			int emoji = 0;
			try {
				emoji = Integer.parseInt(vh.FilePath);
				if (emoji < 0) {
					emoji = 0;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			assert evh != null;
			if (evh.expression != null && evh.gifView != null) {
				ShowExpression.getInstance().expressionShow(context, evh.expression, evh.gifView, emoji);
			}
		} else if (vh.type == 5) {
			if (null != redPacketViewHolder) {
				// A null extraInfo shows a single space, so a reused row does not keep the
				// previous remark.
				if (cursor.getString(cursor.getColumnIndex("extraInfo")) != null) {
					redPacketViewHolder.tx_redpacket_remark.setText(cursor.getString(cursor.getColumnIndex("extraInfo")));
				} else
					redPacketViewHolder.tx_redpacket_remark.setText(" ");
			}
		}else if(vh.type == 6){
			assert openedRedpacketViewHolder != null;
			// Sender and receiver come from userIdA and userIdB of this row.
			openedRedpacketViewHolder.sender = cursor.getString(cursor.getColumnIndex("userIdA"));
			openedRedpacketViewHolder.receiver = cursor.getString(cursor.getColumnIndex("userIdB"));

			if(null != openedRedpacketViewHolder.tv_name_sender){
				// The sender label is a fixed string. The receiver label shows the cached nickname
				// found for the sender id.
				openedRedpacketViewHolder.tv_name_sender.setText("你");
			}

			if(null != openedRedpacketViewHolder.tv_name_receiver){
				openedRedpacketViewHolder.tv_name_receiver.setText(NickNameCache.getInstance().getName1(NickNameCache.getInstance().getNickCache(), openedRedpacketViewHolder.sender));
			}

		}

		// The date must have at least 19 characters ("yyyy-MM-dd HH:mm:ss"). A shorter value
		// throws StringIndexOutOfBoundsException, which is not caught here; only ParseException
		// is.
		String time = cursor.getString(cursor.getColumnIndex("date"));
		vh.sendDate = cursor.getString(cursor.getColumnIndex("date"));
		time = time.substring(0, 19);
		try {
			Date date = mSdf.parse(time);
			if (vh.time != null) {
				vh.time.setText(motherSdf.format(date));
			}
			// moveToPrevious leaves the cursor on the previous row; later calls rely on
			// getItemViewType moving it again. On the first row it returns false and the time is
			// always shown.
			if (cursor.moveToPrevious()) {
				String timepre = cursor.getString(cursor.getColumnIndex("date"));
				timepre = timepre.substring(0, 19);

				Date datePre = mSdf.parse(timepre);
				// The time is hidden when less than 120000 ms passed since the previous message.
				// For example 12:01:30 after 12:00:00 is 90000 ms, so it is hidden, while 12:02:00
				// is exactly 120000 ms and is shown. A previous row with a later date gives a
				// negative gap and also hides it.
				if (date.getTime() - datePre.getTime() < 1000 * 60 * 2) {
					vh.time.setVisibility(View.GONE);
				} else {
					vh.time.setVisibility(View.VISIBLE);
				}
			} else {
				vh.time.setVisibility(View.VISIBLE);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		// 显示头像
		if(vh.type != 6){
			// Avatar and status apply to every type except the opened red packet, whose layout has
			// no such views.
			LoadImage.GetImageFromLruCache(context, vh.avatar, userIdA);
			// Status codes for outgoing rows: "1" hides the icon, "0" spins the sending icon, "2"
			// shows the error icon. Any other value leaves the icon as the recycled row had it.
			if (isReadOrSend.equals("1")) {
				vh.tip.setVisibility(View.INVISIBLE);
				vh.tip.clearAnimation();
			} else if (isReadOrSend.equals("0")) {
				Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
				// The linear interpolator keeps the rotation at constant speed instead of easing
				// at each turn.
				LinearInterpolator lin = new LinearInterpolator();
				sendingAnim.setInterpolator(lin);
				vh.tip.setVisibility(View.VISIBLE);
				vh.tip.setImageResource(R.drawable.sending);
				vh.tip.startAnimation(sendingAnim);
			} else if (isReadOrSend.equals("2")) {
				vh.tip.setVisibility(View.VISIBLE);
				vh.tip.clearAnimation();
				vh.tip.setImageResource(R.drawable.send_error);
			}

		}

		return convertView;
	}

	@Override
	public int getItemViewType(int position) {
		// Rows whose dataType matches none of the codes, on either side, fall back to the outgoing
		// text type.
		int itemType = RIGHT_TEXT_ITEM;
		// Side effect relied on by getView: this leaves the shared cursor positioned on the asked
		// row.
		getCursor().moveToPosition(position);
		String userId = getCursor().getString(getCursor().getColumnIndex("userIdA"));
		if (userId.equals(GlobalParams.loginZXID)) {
			if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("01")) {
				itemType = RIGHT_TEXT_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("02")) {
				itemType = RIGHT_IMAGE_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("03")) {
				itemType = RIGHT_VOICE_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("04")) {
				itemType = RIGHT_EXPRESSION_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("05")) {
				itemType = RIGHT_REDPACKET_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("06")) {
				itemType = OPENED_REDPACKET_ITEM;
			}
		} else {
			if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("01")) {
				itemType = LEFT_TEXT_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("02")) {
				itemType = LEFT_IMAGE_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("03")) {
				itemType = LEFT_VOICE_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("04")) {
				itemType = LEFT_EXPRESSION_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("05")) {
				itemType = LEFT_REDPACKET_ITEM;
			} else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("06")) {
				itemType = OPENED_REDPACKET_ITEM;
			}
		}
		return itemType;
	}

	@Override
	public int getViewTypeCount() {
		// Must be larger than the largest id returned by getItemViewType (10), since ListView
		// keeps one recycle pool per id.
		return 12;
	}

	@Override
	public Cursor getCursor() {
		return super.getCursor();
	}

	// Holder for both image layouts; image is replaced on each bind by the view found through its
	// file-path tag.
	public static class ImageViewHolder extends BaseViewHolder {
		public ChatImageView image;
	}

	// Fields shared by every row; time, avatar and tip are read in getView after the cast to this
	// class. type is written once at inflation and never changes for that view.
	public static class BaseViewHolder {
		public TextView time;// 时间
		public ImageView avatar;// 头像
		public ImageView tip;// 状态
		public String sendDate;

		public RelativeLayout rl_msg_container;

		public String userId;
		public String FilePath;
		public int type;
	}

	// Holder for incoming text rows and for the fallback branch.
	public static class LeftTextViewHolder extends BaseViewHolder {
		public LeftTextModel leftTextModel;
		public String groupId;
	}

	public static class TextViewHolder extends BaseViewHolder {
		public RightTextModel rightTextModel;
		public String groupId;
	}

	// Holder for incoming voice rows, whose layout also has an order_bg view.
	public static class LeftVoiceViewHolder extends BaseViewHolder {
		public VoicePlayerModel voicePlayerModel;
		public TextView tv_voice_time;
		public TextView tv_voice_time1;
		public TextView order_bg;
		public ImageView iv_voice;
		public String groupId;
	}

	public static class VoiceViewHolder extends BaseViewHolder {
		public TextView tv_voice_time;
		public TextView tv_voice_time1;
		public ImageView iv_voice;
		public RightVoiceModel rightVoiceModel;
		public String groupId;

	}

	public static class ExpressionViewHolder extends BaseViewHolder {
		public GifView gifView;
		public ImageView expression;

	}

	// Holder for both red-packet layouts; only the outgoing-side container and remark are filled
	// from the cursor.
	public static class RedPacketViewHolder extends BaseViewHolder {
		public TextView tx_redpacket_remark;
		public LinearLayout ll_redpacket_container;

	}

	// Holder for opened red packets; sender and receiver ids are refreshed on each bind.
	public static class OpenedRedpacketViewHolder extends BaseViewHolder {
		public TextView tv_name_receiver;
		public TextView tv_name_sender;
		public String receiver;
		public String sender;
	}

	@SuppressWarnings("unused")
	private static class MyClickLister implements View.OnClickListener {

		private View view;
		private Handler mHandler;
		private int what1;

		public MyClickLister(View view, Handler mHandler, int what) {
			this.view = view;
			this.mHandler = mHandler;
			this.what1 = what;
		}

		@Override
		public void onClick(View v) {
			// With no Handler the tap does nothing.
			if (mHandler != null) {
				Message message = mHandler.obtainMessage();
				message.what = what1;
				message.obj = view;
				mHandler.sendMessage(message);
			}
		}
	}

	// Same Message shape as the click listener, for long presses.
	private static class MyLongClickLister implements android.view.View.OnLongClickListener {
		private View view;
		private Handler handler;
		private int what;

		public MyLongClickLister(View view, Handler handler, int what) {
			this.handler = handler;
			this.view = view;
			this.what = what;
		}

		@Override
		public boolean onLongClick(View v) {
			Message message = handler.obtainMessage();
			message.what = what;
			message.obj = view;
			handler.sendMessage(message);
			// Returning true consumes the long press, so no click is delivered after it.
			return true;
		}

	}

	public void DeleteCache() {

	}

	// Picasso transformation whose scale keeps the aspect ratio and brings the shorter side to 200
	// pixels.
	private static class CropSquareTransformation implements Transformation {
		  @Override public Bitmap transform(Bitmap source) {
		    int w = source.getWidth();
		    int h = source.getHeight();
		    double width = 200,height = 200;
		    // Landscape images scale by height. For example 400x300 gives i = 200/300, width =
		    // (int)266.67 = 266 and height 200. Square and portrait images scale by width.
		    if((double)w/(double)h>1){
		    	double i = height / (double)source.getHeight();
		    	width = (int)(i*source.getWidth());
		    }else{
		    	double i = width / (double)source.getWidth();
		    	height = (int)(i*source.getHeight());
		    }
		    int intWidth = (int)width;
		    int intHeight = (int)height;
		    return source;
		  }

		  /**
		   * Picasso uses this key to tell transformed results apart in its cache.
		   */
		  @Override public String key() {
		    return "square()";
		  }
		}
}
