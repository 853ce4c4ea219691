/*
 * Binds a cursor of collected messages to list rows in one of three layouts (text, image or
 * voice), chosen by the cursor's "type" column. newView inflates the layout for the row's type and
 * stores a matching holder in the view's tag. bindView reads that tag back, fills the shared
 * fields (avatar, name, relative time) and then the fields for that type. Row taps are not handled
 * here: each becomes a Handler message whose what is an action code and whose obj is the row view.
 * The reference day for relative times is fixed when the adapter is constructed.
 */
package com.yx.straightline.ui.me.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.utils.LoadImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class CollectionAdapter extends CursorAdapter {
	/**
	 * These view type numbers match the "type" column values "1", "2" and "3".
	 */
	private static final int TEXT_ITEM = 1;
	private static final int IMAGE_ITEM = 2;
	private static final int VOICE_ITEM = 3;
	private Context context;
	private Handler handler;
	/**
	 * Holds the holder of the row bound most recently; each bindView call overwrites it.
	 */
	private BaseViewHolder vh;
	private Date now;
	private Date realNow;
	/**
	 * Action codes sent as Message.what. PlayText is used by both the text body and the play area.
	 */
	private int DeleteCode = 0;
	private int PlayText = 1;
	private int LookImage = 2;
	private int PlayVoice = 3;
	private int SendPicToOther=4;
	private int SendTextToOther=5;
	private SimpleDateFormat mSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat motherSdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat mnSdf=new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mSdfweek = new SimpleDateFormat("E HH:mm");
	private SimpleDateFormat mSdftoday=new SimpleDateFormat("HH:mm");
	public CollectionAdapter(Context context, Cursor c ,Handler handler, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
		this.handler = handler;
		realNow =new Date(System.currentTimeMillis());
		try {
			// Formatting and reparsing with the date-only pattern truncates realNow to midnight
			// today. bindView measures every item against this value.
			now=mnSdf.parse(mnSdf.format(realNow));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/*
	 * when the view to show, bindView
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		
		// The cast relies on newView having tagged this view with a holder whose subtype follows
		// the row type.
		vh = (BaseViewHolder) view.getTag();
		vh.filepath = cursor.getString(cursor.getColumnIndex("filepath"));//文件路径
		vh.collectionTime = cursor.getString(cursor.getColumnIndex("date"));//收藏时间
		vh.groupId = cursor.getString(cursor.getColumnIndex("groupId"));//群组ID
		vh.userIdB = cursor.getString(cursor.getColumnIndex("userIdB"));//用户ID
		//加载头像
		LoadImage.GetImageFromLruCache(context,vh.headimage, vh.userIdB);
		//显示用户名称
		vh.userName.setText(cursor.getString(cursor.getColumnIndex("userIdBName")));
		String time = cursor.getString(cursor.getColumnIndex("date"));
		// Keeps the first 19 characters, the length of "yyyy-MM-dd HH:mm:ss", so the column must
		// hold at least that many.
		time = time.substring(0,19);
		try {//根据与当前的时间差的不同显示不同的时间格式
			Date date = mSdf.parse(time);
			// period is today's midnight minus the item time, so it is negative for today's items,
			// from 0 up to one day for yesterday's, and from one to two days for the day before.
			// For example, an item at 10:30 today gives −37,800,000 ms and shows as "10:30", while
			// one at 20:00 yesterday gives 14,400,000 and gets the yesterday label. Items a week
			// or more before midnight show the full date and minute.
			long period=now.getTime()-date.getTime();
			if(period>=-86400000&&period<0){
				vh.time.setText(mSdftoday.format(date));
			}else if(period<86400000&&period>=0){
				vh.time.setText("昨天  "+mSdfweek.format(date));
			}else if(period<172800000&&period>=86400000){
				vh.time.setText("前天  "+mSdfweek.format(date));
			}else if(period<604800000){
				vh.time.setText(mSdfweek.format(date));
			}else{
				vh.time.setText(motherSdf.format(date));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		String type=cursor.getString(cursor.getColumnIndex("type"));//获取消息类型
		vh.type = type;
		// The casts below hold only because newView chose the holder from this same type value.
		if(type.equals("1"))//文字
		{

			TextViewHolder tvh = (TextViewHolder) vh;
			tvh.textMessage.setText(cursor.getString(cursor.getColumnIndex("message")));
			tvh.tx_voice_type=cursor.getString(cursor.getColumnIndex("tx_voice_type"));//语音类型
			if(tvh.tx_voice_type==null||tvh.tx_voice_type.equals(""))//没有类型时默认为"2"
			{
				tvh.tx_voice_type="2";
			}


		} else if(type.equals("2"))//图片
		{
			ImageViewHolder ivh=(ImageViewHolder) vh;
			LoadImage.LoadImageOfChatFromLruCache(context,vh.filepath,ivh.image);
			ivh.voiceSize = cursor.getString(cursor.getColumnIndex("size"));//大小
			// An empty or null size becomes "1".
			if(ivh.voiceSize==null||ivh.voiceSize.equals(""))
			{
				ivh.voiceSize = "1";
			} 
		} else if(type.equals("3"))//声音
		{
			vh.voiceSize = cursor.getString(cursor.getColumnIndex("size"));//声音大小
			if(vh.voiceSize==null||vh.voiceSize.equals(""))
			{
				vh.voiceSize = "5";
			} 
			VoiceViewHolder vvh = (VoiceViewHolder) vh;
			StringBuffer str = new StringBuffer();
			// The size column must hold an integer string here, or the default "5" set above.
			int size = Integer.parseInt(vh.voiceSize);
			int tempSize;
			// The label is two spaces per unit, capped at 15 units, followed by the number and a
			// quote mark. Size 4 gives eight spaces then 4", and size 20 gives thirty spaces then
			// 20".
			if(size > 15)
			{
				tempSize = 15;
			} else
			{
				tempSize = size;
			}
			for(int i = 0; i < tempSize; i++)
	        {
	        	str.append("  ");
	        }
			str.append(size + "\"");
			vvh.size.setText(str.toString());
			
			vvh.imagevoice.setImageResource(R.drawable.receive_3);
		}
	}

	/*
	 * when the view is not cached, create a new view
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		TextViewHolder tvh = null;
		ImageViewHolder ivh = null;
		VoiceViewHolder vvh = null;
		View view = null;
		// getItemViewType receives the cursor's current position, so it moves the cursor back to
		// the same row while reading the type.
		if (getItemViewType(cursor.getPosition()) == TEXT_ITEM) {
			tvh = new TextViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.collection_text_item, null);
			tvh.headimage = (ImageView) view.findViewById(R.id.iv_avatar);//头像
			tvh.userName = (TextView) view.findViewById(R.id.tv_nickname);//用户名称
			tvh.time = (TextView) view.findViewById(R.id.tv_time);//时间
			tvh.delete=(TextView) view.findViewById(R.id.iv_delete);
			// Each listener captures the row view, so the message carries that view, and its tag
			// holds the bound holder.
			tvh.delete.setOnClickListener(new MyClick(view, handler, DeleteCode));
			tvh.textMessage = (TextView) view.findViewById(R.id.tv_message);//文字内容
			tvh.textMessage.setOnClickListener(new MyClick(view, handler, PlayText));			
			tvh.playText = (LinearLayout) view.findViewById(R.id.iv_play_text);//播放文本语音提示
			tvh.playText.setOnClickListener(new MyClick(view, handler, PlayText));
			//语音图片
			tvh.iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
			tvh.iv_down = (ImageView) view.findViewById(R.id.iv_down);//小三角
			tvh.iv_send_other=(TextView) view.findViewById(R.id.iv_send_other);//转发
			tvh.iv_send_other.setOnClickListener(new MyClick(view, handler, SendTextToOther));
			view.setTag(tvh);//将控件与view绑定到view中，避免多次重复findViewById
		} else if(getItemViewType(cursor.getPosition()) == IMAGE_ITEM)
		{
			ivh = new ImageViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.collection_image_item, null);
			ivh.headimage = (ImageView) view.findViewById(R.id.iv_avatar);
			ivh.userName = (TextView) view.findViewById(R.id.tv_nickname);
			ivh.time = (TextView) view.findViewById(R.id.tv_time);
			ivh.delete=(TextView) view.findViewById(R.id.iv_delete);
			ivh.delete.setOnClickListener(new MyClick(view, handler, DeleteCode));
			ivh.image = (ImageView) view.findViewById(R.id.iv_image);//图片控件
			ivh.image.setOnClickListener(new MyClick(view, handler, LookImage));//点击查看大图
			//图片容器（即图片所在的布局）
			ivh.ll_pic_container = (LinearLayout) view
					.findViewById(R.id.ll_pic_container);
			ivh.ll_pic_container.setOnClickListener(new MyClick(view, handler,
					LookImage));
			//转发图片
			ivh.iv_send_other=(TextView) view.findViewById(R.id.iv_send_other);
			ivh.iv_send_other.setOnClickListener(new MyClick(view, handler, SendPicToOther));
			
			view.setTag(ivh);
		} else if(getItemViewType(cursor.getPosition()) == VOICE_ITEM)
		{
			vvh = new VoiceViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.collection_voice_item, null);
			vvh.headimage = (ImageView) view.findViewById(R.id.iv_avatar);
			vvh.userName = (TextView) view.findViewById(R.id.tv_nickname);
			vvh.time = (TextView) view.findViewById(R.id.tv_time);
			vvh.delete = (TextView) view.findViewById(R.id.iv_delete);
			vvh.delete.setOnClickListener(new MyClick(view, handler, DeleteCode));
			//声音容器（即声音所在的布局）
			vvh.ll_voice_container = (LinearLayout) view
					.findViewById(R.id.ll_voice_container);
			vvh.rl_voice_container= (LinearLayout) view
					.findViewById(R.id.rl_voice_container);
			//声音图标
			vvh.imagevoice=(ImageView) view.findViewById(R.id.iv_voice_container);
			vvh.size = (TextView) view.findViewById(R.id.iv_voice_time);//声音时间
			vvh.ll_voice_container.setOnClickListener(new MyClick(view, handler, PlayVoice));
			vvh.rl_voice_container.setOnClickListener(new MyClick(view, handler, PlayVoice));
			view.setTag(vvh);
		}
		return view;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup p) {
		return super.getView(position, convertView, p);
	}
	@Override
	public int getItemViewType(int position) {
		// A row whose type is missing or not "1", "2" or "3" is treated as text.
		int type = TEXT_ITEM;
		Cursor cursor = getCursor();
		// Moving the adapter's shared cursor is a side effect of asking for a row's type.
		cursor.moveToPosition(position);
		String cursorType = cursor.getString(cursor.getColumnIndex("type"));
		if("1".equals(cursorType))
		{
			type = TEXT_ITEM;
		} else if("2".equals(cursorType))
		{
			type = IMAGE_ITEM;
		}else if("3".equals(cursorType))
		{
			type = VOICE_ITEM;
		}
		return type;
	}
	// 一个Adapter中总共有多少种View，利用这个来缓存getview中的可变view
	@Override
    public int getViewTypeCount() {
        return 4;
    }
	
	private class MyClick implements View.OnClickListener {

		private View view;
		private Handler handler;
		private int code;

		public MyClick(View view, Handler handler, int code) {
			this.view = view;
			this.handler = handler;
			this.code = code;
		}

		@Override
		public void onClick(View v) {
			// Takes a message from the handler's pool and sends it to the handler passed in at
			// construction; nothing is acted on in the row itself.
			Message msg = handler.obtainMessage();
			msg.what = code;
			msg.obj = view;
			handler.sendMessage(msg);
		}
	}
	

	/**
	 * Each holder subclass adds the widgets of one layout to the shared fields in BaseViewHolder.
	 */
	public class VoiceViewHolder extends BaseViewHolder
	{
		public LinearLayout ll_voice_container;
		public ImageView imagevoice;
		public LinearLayout rl_voice_container;
		public TextView size;
	}
	public class ImageViewHolder extends BaseViewHolder {
		public LinearLayout ll_pic_container;
		public ImageView image;
		public TextView iv_send_other;
	}

	public class TextViewHolder extends BaseViewHolder {
		public LinearLayout playText;
		public TextView textMessage;
		public ImageView iv_voice;
		public ImageView iv_down;
		public TextView iv_send_other;
		public String tx_voice_type;
	}
	
	/**
	 * Holds the widgets common to all three layouts, plus the row's cursor values that bindView
	 * copies in (path, time, group, user, size, type).
	 */
	public class BaseViewHolder
	{
		public ImageView headimage;
		public TextView userName;
		public TextView time;
		public String collectionTime;
		public String userIdB;
		public TextView delete;
		public String groupId;
		public String filepath;
		public String voiceSize;
		public String type;
	}
	
	
}
