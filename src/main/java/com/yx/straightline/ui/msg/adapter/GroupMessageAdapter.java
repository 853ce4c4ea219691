/*
 * Turns a cursor of group chat messages into list rows, choosing a layout per row from who sent it
 * and its message kind. All inflating and binding happen in getView: getItemViewType moves the
 * cursor to the asked position and reads userIdA and dataType, and getView then reads every column
 * from the cursor's current row. On a fresh view it inflates the layout, fills a holder, attaches
 * click listeners and stores the holder as the view's tag; on a recycled view it takes the holder
 * back from the tag. It then fills the shared parts (avatar, nickname or send status, time header)
 * and the parts for that kind of message. Clicks post a Message to the shared Handler carrying a
 * code and the whole row view.
 */
package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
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

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.ui.msg.model.ExpressionModel.ShowExpression;
import com.yx.straightline.ui.msg.model.TextModel.LeftTextModel;
import com.yx.straightline.ui.msg.model.TextModel.RightTextModel;
import com.yx.straightline.ui.msg.model.VoicePlayer.RightVoiceModel;
import com.yx.straightline.ui.msg.model.VoicePlayer.VoicePlayerModel;
import com.yx.straightline.ui.msg.view.ChatImageView;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.MyListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Rows are split by sender: a row whose userIdA equals GlobalParams.loginZXID gets a RIGHT_* type,
 * any other row a LEFT_* type, apart from opened red packets, which share one type.
 */
public class GroupMessageAdapter extends CursorAdapter {
    /**
     * Parses the first 19 characters of the date column, which is the length of this pattern;
     * motherSdf reformats the parsed value for display without seconds.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat motherSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private Context context;
    private Handler mHandler;
    private String Tag = "GroupMessageAdapter";
    /**
     * Shared nickname cache taken from the NickNameCache singleton and handed back to it on every
     * getName lookup.
     */
    private LruCache<String, String> nickCache;
    /**
     * View type values 0 to 10 returned by getItemViewType; ListView needs each one to be below
     * getViewTypeCount.
     */
    private static final int LEFT_TEXT_ITEM = 0;
    private static final int RIGHT_TEXT_ITEM = 1;
    private static final int LEFT_IMAGE_ITEM = 2;
    private static final int RIGHT_IMAGE_ITEM = 3;
    private static final int LEFT_VOICE_ITEM = 4;        //左边语音
    private static final int RIGHT_VOICE_ITEM = 5;
    private static final int LEFT_EXPRESSION_ITEM = 6;//左边表情
    private static final int RIGHT_EXPRESSION_ITEM = 7;  //右边表情
    private static final int LEFT_REDPACKET_ITEM = 8;  //左边红包
    private static final int RIGHT_REDPACKET_ITEM = 9;
    private static final int OPENED_REDPACKET_ITEM = 10;
    /**
     * The same player instance is passed to every text and voice model this adapter binds; it
     * stays null if the constructor got null.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Passed to each text model's initData.
     */
    private MyListView mMsgListView;

    int densityDPI;
    float density;
    DisplayMetrics dm;

    /**
     * 构造方法
     */
    public GroupMessageAdapter(MediaPlayer mediaPlayer, Context context, Cursor c,
                               boolean autoRequery, Handler mHandler, MyListView mMsgListView) {
        super(context, c);
        this.context = context;
        this.mMsgListView = mMsgListView;
        // A null player leaves the field at its default of null instead of overwriting it.
        if (mediaPlayer != null) {
            this.mediaPlayer = mediaPlayer;
        }
        nickCache = NickNameCache.getInstance().getNickCache();
        this.mHandler = mHandler;

        dm = new DisplayMetrics();
        dm = context.getResources().getDisplayMetrics();
        density = dm.density;// 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        densityDPI = dm.densityDpi;// 屏幕密度（每寸像素：120/160/240/320）
    }


    /**
     * getView is overridden below and does not call newView or bindView, so rows are built and
     * filled there instead.
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return null;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

    }

    /**
     * The position argument is not read; every column comes from the cursor's current row, so the
     * cursor must already sit on this row, which a call to getItemViewType(position) ensures
     * because it moves the cursor there. When there is an earlier row, the time-header check at
     * the end leaves the cursor one row back.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Cursor cursor = getCursor();
        EvvoVio.circleLog(Tag, "游标的大小：" + cursor.getCount());
        LeftTextViewHolder leftTextViewHolder = null;
        TextViewHolder tvh = null;
        LeftVoiceViewHolder leftVoiceViewHolder = null;
        VoiceViewHolder vvh = null;
        ImageViewHolder ivh = null;
        ExpressionViewHolder evh = null;
        RedPacketViewHolder redPacketViewHolder = null;
        OpenedRedpacketViewHolder openedRedpacketViewHolder = null;
        // Read before branching because the expression branches use it to choose between the
        // static image and the GIF view.
        String path = cursor.getString(cursor.getColumnIndex("filePath"));
        // A fresh view is inflated for the row's type, its holder filled, and listeners attached
        // once; they capture the row view, not the row data, so whoever handles the Message reads
        // the holder from that view's tag, which is refreshed on every bind.
        if (convertView == null) {
            // handler message codes for avatar and red packet clicks
            int showUserInfo = 104;
            int openRedPacket = 120;
            // getItemViewType is called again in each else-if; every call moves the cursor to its
            // current position, so the row read does not change.
            if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {

                leftTextViewHolder = new LeftTextViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_text_item, null);
                leftTextViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                leftTextViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                leftTextViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                leftTextViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                leftTextViewHolder.leftTextModel = (LeftTextModel) convertView.findViewById(R.id.ll_left_msg);
                // The type number is what the shared binding below switches on; left and right
                // text rows both use 1.
                leftTextViewHolder.type = 1;
                leftTextViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                convertView.setTag(leftTextViewHolder);
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_TEXT_ITEM) {
                tvh = new TextViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_text_item, null);
                tvh.time = (TextView) convertView.findViewById(R.id.tv_time);
                tvh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                tvh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                tvh.rightTextModel = (RightTextModel) convertView.findViewById(R.id.ll_right_msg);
                tvh.type = 1;
                convertView.setTag(tvh);
            } else if (getItemViewType(cursor.getPosition()) == LEFT_IMAGE_ITEM) {
                ivh = new ImageViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_image_item, null);
                ivh.time = (TextView) convertView.findViewById(R.id.tv_time);
                ivh.image = (ChatImageView) convertView.findViewById(R.id.iv_image);
                ivh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                ivh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                ivh.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                ivh.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                // isSendOrRead marks the side of an image row: 1 here for another member's image,
                // 0 in the right image branch.
                ivh.isSendOrRead = 1;
                // A long press on the image posts code 111 with the row view; the click listener
                // for the image is attached later, on every bind.
                ivh.image.setOnLongClickListener(new MyLongClickLister(convertView, mHandler, 111));
                ivh.type = 2;
                convertView.setTag(ivh);
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_IMAGE_ITEM) {
                // No nickname view and no avatar listener here, so tapping the avatar on one's own
                // image posts nothing.
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_image_item, null);
                ivh = new ImageViewHolder();
                ivh.time = (TextView) convertView.findViewById(R.id.tv_time);
                ivh.image = (ChatImageView) convertView.findViewById(R.id.iv_image);
                ivh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                ivh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                ivh.isSendOrRead = 0;
                ivh.type = 2;
                convertView.setTag(ivh);
            } else if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
                leftVoiceViewHolder = new LeftVoiceViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_voice_item1, null);
                leftVoiceViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                leftVoiceViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                leftVoiceViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                leftVoiceViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                // Left voice rows use msg_left_voice_item1 and a VoicePlayerModel, while right
                // rows use a RightVoiceModel from the same view id.
                leftVoiceViewHolder.voicePlayerModel = (VoicePlayerModel) convertView.findViewById(R.id.voice_container);
                leftVoiceViewHolder.tv_voice_time = (TextView) convertView.findViewById(R.id.tv_voice_time);
                leftVoiceViewHolder.tv_voice_time1 = (TextView) convertView.findViewById(R.id.tv_voice_time1);
                leftVoiceViewHolder.order_bg = (TextView) convertView.findViewById(R.id.order_bg);
                leftVoiceViewHolder.iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
                leftVoiceViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                leftVoiceViewHolder.type = 3;
                convertView.setTag(leftVoiceViewHolder);
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_voice_item, null);
                vvh = new VoiceViewHolder();
                vvh.time = (TextView) convertView.findViewById(R.id.tv_time);
                vvh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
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
                evh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                evh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                evh.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                evh.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                evh.type = 4;
                // The filePath column holds a number for expressions: below 1001 the static
                // ImageView is shown and the GIF view hidden, from 1001 up the reverse; for
                // example "12" shows the static image and "1500" the GIF. A non-numeric value
                // leaves both views as the layout set them.
                try {
                    int num = Integer.parseInt(path);
                    if (num < 1001) {
                        evh.gifView.setVisibility(View.GONE);
                        evh.expression.setVisibility(View.VISIBLE);
                    } else {
                        evh.gifView.setVisibility(View.VISIBLE);
                        evh.expression.setVisibility(View.GONE);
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
                evh.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                evh.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                evh.type = 4;
                try {
                    int num = Integer.parseInt(path);
                    if (num < 1001) {
                        evh.gifView.setVisibility(View.GONE);
                        evh.expression.setVisibility(View.VISIBLE);
                    } else {
                        evh.gifView.setVisibility(View.VISIBLE);
                        evh.expression.setVisibility(View.GONE);
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                convertView.setTag(evh);
            } else if (getItemViewType(cursor.getPosition()) == LEFT_REDPACKET_ITEM) {
                redPacketViewHolder = new RedPacketViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_redpacket_item, null);
                redPacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                redPacketViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                redPacketViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                redPacketViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                redPacketViewHolder.tx_redpacket_remark = (TextView) convertView.findViewById(R.id.tx_redpacket_remark);
                redPacketViewHolder.ll_redpacket_container = (LinearLayout) convertView.findViewById(R.id.ll_redpacket_container);
                redPacketViewHolder.ll_redpacket_container.setOnClickListener(new MyClickLister(convertView, mHandler, openRedPacket));
                redPacketViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                redPacketViewHolder.type = 5;
                convertView.setTag(redPacketViewHolder);
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_REDPACKET_ITEM) {
                redPacketViewHolder = new RedPacketViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_right_redpacket_item, null);
                redPacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                redPacketViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                redPacketViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                redPacketViewHolder.tx_redpacket_remark = (TextView) convertView.findViewById(R.id.tx_redpacket_remark);
                redPacketViewHolder.ll_redpacket_container = (LinearLayout) convertView.findViewById(R.id.ll_redpacket_container);
                redPacketViewHolder.ll_redpacket_container.setOnClickListener(new MyClickLister(convertView, mHandler, openRedPacket));
                redPacketViewHolder.type = 5;
                convertView.setTag(redPacketViewHolder);
            } else if (getItemViewType(cursor.getPosition()) == OPENED_REDPACKET_ITEM) {
                openedRedpacketViewHolder = new OpenedRedpacketViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.msg_openedredpacket_item, null);
                openedRedpacketViewHolder.tv_name_sender = (TextView) convertView.findViewById(R.id.tv_name_sender);
                openedRedpacketViewHolder.tv_name_receiver = (TextView) convertView.findViewById(R.id.tv_name_receiver);
                openedRedpacketViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                openedRedpacketViewHolder.type = 6;
                convertView.setTag(openedRedpacketViewHolder);
            } else {
                leftTextViewHolder = new LeftTextViewHolder();

                convertView = LayoutInflater.from(context).inflate(R.layout.msg_left_text_item, null);
                leftTextViewHolder.time = (TextView) convertView.findViewById(R.id.tv_time);
                leftTextViewHolder.avatar = (HeadImageView) convertView.findViewById(R.id.iv_avatar);
                leftTextViewHolder.tip = (ImageView) convertView.findViewById(R.id.iv_tip);
                leftTextViewHolder.nickname = (TextView) convertView.findViewById(R.id.tv_nickname);
                leftTextViewHolder.leftTextModel = (LeftTextModel) convertView.findViewById(R.id.ll_left_msg);
                leftTextViewHolder.type = 1;
                leftTextViewHolder.avatar.setOnClickListener(new MyClickLister(convertView, mHandler, showUserInfo));
                convertView.setTag(leftTextViewHolder);
            }
        } else {
            if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {
                leftTextViewHolder = (LeftTextViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_TEXT_ITEM) {
                tvh = (TextViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == LEFT_IMAGE_ITEM || getItemViewType(cursor.getPosition()) == RIGHT_IMAGE_ITEM) {
                ivh = (ImageViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
                vvh = (VoiceViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
                leftVoiceViewHolder = (LeftVoiceViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == LEFT_EXPRESSION_ITEM || getItemViewType(cursor.getPosition()) == RIGHT_EXPRESSION_ITEM) {
                // A recycled expression view can move to a row with a different code, so
                // visibility is worked out again on every bind. If parsing fails, the visibility
                // from the view's previous row is kept.
                evh = (ExpressionViewHolder) convertView.getTag();
                try {
                    int num = Integer.parseInt(path);
                    if (num < 1001) {
                        evh.gifView.setVisibility(View.GONE);
                        evh.expression.setVisibility(View.VISIBLE);
                    } else {
                        evh.gifView.setVisibility(View.VISIBLE);
                        evh.expression.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (getItemViewType(cursor.getPosition()) == LEFT_REDPACKET_ITEM || getItemViewType(cursor.getPosition()) == RIGHT_REDPACKET_ITEM) {
                redPacketViewHolder = (RedPacketViewHolder) convertView.getTag();
            } else if (getItemViewType(cursor.getPosition()) == OPENED_REDPACKET_ITEM) {
                openedRedpacketViewHolder = (OpenedRedpacketViewHolder) convertView.getTag();
            } else {
                tvh = (TextViewHolder) convertView.getTag();
            }
        }
        // Every holder extends BaseViewHolder, so the fields shared by all rows are filled through
        // this reference.
        BaseViewHolder vh = (BaseViewHolder) convertView.getTag();
        String isReadOrSend = "";
        String id = cursor.getString(cursor.getColumnIndex("userIdA"));
        vh.userId = id;

        // Same column as id; memberId is the one compared with the logged-in id and used for the
        // nickname lookup.
        String memberId = cursor.getString(cursor.getColumnIndex("userIdA"));
        if (vh.type != 6) {
            // The avatar is tagged with the sender id and then looked up in the row by that tag
            // before the id is passed to setView.
            vh.avatar.setTag(id);
            vh.avatar = (HeadImageView) convertView.findViewWithTag(id);
            vh.avatar.setView(id);

            // Only own rows read isReadOrSend; for other members it stays empty, so none of the
            // three status branches below match and the nickname is shown instead.
            if (memberId.equals(GlobalParams.loginZXID)) {
                isReadOrSend = cursor.getString(cursor.getColumnIndex("isReadOrSend"));
            } else {
                vh.nickname.setVisibility(View.VISIBLE);

                // The name is looked up per member and group; a null or empty result falls back to
                // showing the raw member id.
                String name = NickNameCache.getInstance().getName(nickCache, memberId, cursor.getString(cursor.getColumnIndex("groupId")));
                if (name != null && !"".equals(name)) {
                    vh.nickname.setText(name);
                } else {
                    vh.nickname.setText(memberId);
                }
            }
            // "1" hides the status icon and stops its animation, "0" shows the sending icon
            // spinning at a constant rate, and "2" shows the error icon without animation.
            if (isReadOrSend.equals("1")) {
                vh.tip.setVisibility(View.INVISIBLE);
                vh.tip.clearAnimation();
            } else if (isReadOrSend.equals("0")) {
                // A new rotate animation is loaded on each bind of a row in the sending state.
                Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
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

        String time = cursor.getString(cursor.getColumnIndex("date"));
        // sendTime and FilePath are stored on the holder, which travels as part of the row view in
        // every Handler message.
        vh.sendTime = time;
        vh.FilePath = cursor.getString(cursor.getColumnIndex("filePath"));
        String voicestate = "";
        // Text rows: another member's text uses that member's id for the sex lookup and initData,
        // while an own text uses GlobalParams.loginZXID for both; initData is skipped when the
        // layout has no model view.
        if (vh.type == 1) {
            String textMessage = cursor.getString(cursor.getColumnIndex("message"));
            if (getItemViewType(cursor.getPosition()) == LEFT_TEXT_ITEM) {
                assert leftTextViewHolder != null;
                leftTextViewHolder.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                String friendsex = NickNameCache.getInstance().getSex(leftTextViewHolder.groupId, vh.userId);
                if (leftTextViewHolder.leftTextModel != null) {
                    leftTextViewHolder.leftTextModel.initData(leftTextViewHolder.groupId, mediaPlayer, vh.userId, vh.sendTime, textMessage, friendsex, mMsgListView);
                }
            } else {
                assert tvh != null;
                tvh.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                String friendsex = NickNameCache.getInstance().getSex(tvh.groupId, GlobalParams.loginZXID);
                if (tvh.rightTextModel != null) {
                    tvh.rightTextModel.initData(tvh.groupId, mediaPlayer, GlobalParams.loginZXID, vh.sendTime, textMessage, friendsex, mMsgListView);
                }
            }

        } else if (vh.type == 2) {

            assert ivh != null;
            // The image is tagged with its file path, found again in the row by that tag, and
            // given the path through setView.
            ivh.image.setTag(vh.FilePath);
            ivh.image = (ChatImageView) convertView.findViewWithTag(vh.FilePath);
            ivh.image.setView(vh.FilePath);
            int showImage = 102;
            // The click listener is replaced on every bind and posts code 102 with the row view.
            ivh.image.setOnClickListener(new MyClickLister(convertView, mHandler, showImage));
        } else if (vh.type == 3) {
            // Voice rows: the left model is filled only when the isPlay column is non-null, the
            // right one only when its model view exists; the right side passes
            // GlobalParams.loginZXID as the user, the left the row's sender.
            if (getItemViewType(cursor.getPosition()) == LEFT_VOICE_ITEM) {
                assert leftVoiceViewHolder != null;
                leftVoiceViewHolder.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                voicestate = cursor.getString(cursor.getColumnIndex("isPlay"));
                if (voicestate != null) {
                    leftVoiceViewHolder.voicePlayerModel.initVoiceData(leftVoiceViewHolder.groupId, mediaPlayer, vh.FilePath,
                            cursor.getString(cursor.getColumnIndex("extraInfo")), voicestate, cursor.getString(cursor.getColumnIndex("date")), vh.userId);
                }
            } else if (getItemViewType(cursor.getPosition()) == RIGHT_VOICE_ITEM) {
                assert vvh != null;
                vvh.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
                voicestate = cursor.getString(cursor.getColumnIndex("isPlay"));
                if (vvh.rightVoiceModel != null) {
                    vvh.rightVoiceModel.initVoiceData(vvh.groupId, mediaPlayer, vh.FilePath, cursor.getString(cursor.getColumnIndex("extraInfo")),
                            voicestate, cursor.getString(cursor.getColumnIndex("date")), GlobalParams.loginZXID);
                }
            }

        } else if (vh.type == 4) {

            // The expression code defaults to 0 when filePath is not a number and negatives clamp
            // to 0; for example "abc" and "-3" both give 0 and "1005" gives 1005.
            int num = 0;
            try {
                num = Integer.parseInt(vh.FilePath);
                if (num < 0) {
                    num = 0;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            assert evh != null;
            // expressionShow gets both the static view and the GIF view along with the code.
            if (evh.expression != null && evh.gifView != null) {
                ShowExpression.getInstance().expressionShow(context, evh.expression, evh.gifView, num);
            }
        } else if (vh.type == 5) {
            // The extraInfo column is shown as the red packet remark, with a single space when the
            // column is null.
            if (redPacketViewHolder != null && redPacketViewHolder.tx_redpacket_remark != null) {
                if (cursor.getString(cursor.getColumnIndex("extraInfo")) != null) {
                    redPacketViewHolder.tx_redpacket_remark.setText(cursor.getString(cursor.getColumnIndex("extraInfo")));
                } else {
                    redPacketViewHolder.tx_redpacket_remark.setText(" ");
                }
            }
        } else if (vh.type == 6) {
            // In opened-packet rows userIdB is taken as the sender and userIdA as the receiver.
            String groupId = cursor.getString(cursor.getColumnIndex("groupId"));
            String name_sender;
            String name_receiver;
            assert openedRedpacketViewHolder != null;
            openedRedpacketViewHolder.sender = cursor.getString(cursor.getColumnIndex("userIdB"));
            openedRedpacketViewHolder.receiver = cursor.getString(cursor.getColumnIndex("userIdA"));

            // When the logged-in user is the receiver, the receiver label is the fixed string "你"
            // and the sender is "自己" if also the logged-in user, else a cached name; otherwise the
            // receiver is a cached name and the sender is "你" if the logged-in user, else a cached
            // name.
            if (openedRedpacketViewHolder.receiver.equals(GlobalParams.loginZXID)) {
                name_receiver = "你";
                if (openedRedpacketViewHolder.sender.equals(GlobalParams.loginZXID)) {
                    name_sender = "自己";
                } else {
                    name_sender = NickNameCache.getInstance().getName(nickCache, openedRedpacketViewHolder.sender, groupId);
                }
            } else {
                name_receiver = NickNameCache.getInstance().getName(nickCache, openedRedpacketViewHolder.receiver, groupId);
                if (openedRedpacketViewHolder.sender.equals(GlobalParams.loginZXID)) {
                    name_sender = "你";
                } else {
                    name_sender = NickNameCache.getInstance().getName(nickCache, openedRedpacketViewHolder.sender, groupId);
                }
            }
            if (openedRedpacketViewHolder.tv_name_sender != null) {
                openedRedpacketViewHolder.tv_name_sender.setText(name_sender);
            }
            if (openedRedpacketViewHolder.tv_name_receiver != null) {
                openedRedpacketViewHolder.tv_name_receiver.setText(name_receiver);
            }
        }

        // The date column must hold at least 19 characters; only that prefix, the length of mSdf's
        // pattern, is parsed.
        time = time.substring(0, 19);
        Date date = null;
        try {
            date = mSdf.parse(time);
            vh.time.setText(motherSdf.format(date));
            // The time header is hidden when this row is less than two minutes (120000 ms) after
            // the previous row: a gap of 100 s hides it and 130 s shows it. A previous row with a
            // later time gives a negative gap, which also hides it. The first row, with no
            // previous one, shows it.
            if (cursor.moveToPrevious()) {
                String timepre = cursor.getString(cursor.getColumnIndex("date"));
                timepre = timepre.substring(0, 19);
                Date datePre = null;
                datePre = mSdf.parse(timepre);
                if ((date.getTime() - datePre.getTime()) < 2 * 60 * 1000) {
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

        return convertView;
    }

    /**
     * Besides choosing the type, this moves the cursor to position, which getView depends on. For
     * example, an own row with dataType "03" gives RIGHT_VOICE_ITEM (5), another member's gives
     * LEFT_VOICE_ITEM (4), and "06" gives OPENED_REDPACKET_ITEM on either side.
     */
    @Override
    public int getItemViewType(int position) {
        // An unknown dataType gives RIGHT_TEXT_ITEM for own rows and LEFT_TEXT_ITEM for other
        // members' rows.
        int viewType = RIGHT_TEXT_ITEM;
        getCursor().moveToPosition(position);
        String userId = getCursor().getString(getCursor().getColumnIndex("userIdA"));
        if (userId.equals(GlobalParams.loginZXID)) {
            if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("01")) {
                viewType = RIGHT_TEXT_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("02")) {
                viewType = RIGHT_IMAGE_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("03")) {
                viewType = RIGHT_VOICE_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("04")) {
                viewType = RIGHT_EXPRESSION_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("05")) {
                viewType = RIGHT_REDPACKET_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("06")) {
                viewType = OPENED_REDPACKET_ITEM;
            }
        } else {
            viewType = LEFT_TEXT_ITEM;
            if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("01")) {
                viewType = LEFT_TEXT_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("02")) {
                viewType = LEFT_IMAGE_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("03")) {
                viewType = LEFT_VOICE_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("04")) {
                viewType = LEFT_EXPRESSION_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("05")) {
                viewType = LEFT_REDPACKET_ITEM;
            } else if (getCursor().getString(getCursor().getColumnIndex("dataType")).equals("06")) {
                viewType = OPENED_REDPACKET_ITEM;
            }
        }
        return viewType;
    }

    @Override
    public int getViewTypeCount() {
        // 13 is above the highest type value, 10, so every value getItemViewType returns fits
        // ListView's range of 0 up to this count.
        return 13;
    }

    /**
     * Posts a Message whose what is the code given at construction and whose obj is the captured
     * row view, not the pressed view; returning true consumes the long press, so no click follows
     * it.
     */
    private static class MyLongClickLister implements View.OnLongClickListener {

        private Handler handler;
        private View view;
        private int click;

        public MyLongClickLister(View view, Handler handler, int click) {
            this.handler = handler;
            this.view = view;
            this.click = click;
        }

        @Override
        public boolean onLongClick(View v) {
            Message msg = handler.obtainMessage();
            msg.what = click;
            msg.obj = view;
            handler.sendMessage(msg);
            return true;
        }

    }

    /**
     * Posts the code and the captured row view like MyLongClickLister, but sends nothing when the
     * Handler is null.
     */
    private static class MyClickLister implements View.OnClickListener {

        private View view;

        private int oneClick;

        private Handler mHandler;

        public MyClickLister(View view, Handler mHandler, int oneClick) {
            this.view = view;
            this.mHandler = mHandler;
            this.oneClick = oneClick;
        }

        @Override
        public void onClick(View v) {
            if (mHandler != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = oneClick;
                msg.obj = view;
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public Cursor getCursor() {
        return super.getCursor();
    }

    /**
     * Fields every row holder shares; avatar, tip and nickname stay null in layouts that lack
     * them.
     */
    public static class BaseViewHolder {
        public HeadImageView avatar;
        public TextView time;
        public ImageView tip;
        public TextView nickname;
        public RelativeLayout rl_msg_container;
        /**
         * Set to 1 or 0 only in the image branches.
         */
        public int isSendOrRead;
        // 1 text, 2 image, 3 voice, 4 expression, 5 red packet, 6 opened red packet
        public int type;
        /**
         * Refreshed from the date and filePath columns on every bind.
         */
        public String sendTime;
        public String FilePath;
        /**
         * Set from userIdA on every bind.
         */
        public String userId;
    }

    public static class LeftTextViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public LeftTextModel leftTextModel;
        public String groupId;
    }

    public static class TextViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public RightTextModel rightTextModel;

        public String groupId;
    }

    /**
     * sender and receiver are taken from userIdB and userIdA on every bind.
     */
    public static class OpenedRedpacketViewHolder extends BaseViewHolder {
        public TextView tv_name_sender;
        public TextView tv_name_receiver;
        public String groupId;
        public String sender;
        public String receiver;
    }

    public static class RedPacketViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public TextView tx_redpacket_remark;
        public LinearLayout ll_redpacket_container;
    }

    public static class ImageViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public ChatImageView image;
    }

    public static class LeftVoiceViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public VoicePlayerModel voicePlayerModel;
        public String groupId;
        public TextView tv_voice_time;
        public TextView tv_voice_time1;
        public TextView order_bg;
        public ImageView iv_voice;
    }

    public static class VoiceViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public RightVoiceModel rightVoiceModel;
        public String groupId;
        public TextView tv_voice_time;
        public TextView tv_voice_time1;

        public ImageView iv_voice;
    }


    /**
     * Both views are kept because the expression code decides which one is visible.
     */
    public static class ExpressionViewHolder extends BaseViewHolder {
        /**
         * 消息内容
         */
        public ImageView expression;
        public GifView gifView;
    }

    public void DeleteCache() {

    }

}
