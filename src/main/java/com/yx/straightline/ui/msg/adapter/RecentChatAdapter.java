/*
 * Shows a list of RecentChatInfo entries as rows with an avatar picked by chat type, a name, the
 * latest message, an unread badge and a relative time label. getView reuses convertView through a
 * ViewHolder tag and rebinds every field on each call. Time labels are measured against now, which
 * holds midnight of the day the adapter was created; it is set once in the instance initializer
 * and never refreshed.
 */
package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.msg.model.RecentChatInfo;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.LoadImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecentChatAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied; getCount and getView read it on each call, so changes show
	 * once the adapter is notified.
	 */
	private ArrayList<RecentChatInfo> list;
	private Context context;

	// 消息时间处理器
	private SimpleDateFormat mSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat motherSdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private SimpleDateFormat mSdfweek = new SimpleDateFormat("E HH:mm");
	private SimpleDateFormat mSdftoday = new SimpleDateFormat("HH:mm");
	private Date now;
	{
		// 今天零点
		try {
			Date realNow = new Date(System.currentTimeMillis());
			SimpleDateFormat mnSdf = new SimpleDateFormat("yyyy-MM-dd");
			// Formatting and re-parsing with a date-only pattern drops the time of day, giving
			// 00:00 today in the default time zone.
			now = mnSdf.parse(mnSdf.format(realNow));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public RecentChatAdapter(Context context, ArrayList<RecentChatInfo> list) {

		this.context = context;
		this.list = list;

	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentChatInfo info = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.main_msg_chat_item, null);
			viewHolder.avatar = (HeadImageView) convertView
					.findViewById(R.id.iv_avatar);
			viewHolder.name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.message = (TextView) convertView
					.findViewById(R.id.tv_msg);
			viewHolder.date = (TextView) convertView.findViewById(R.id.tv_date);
			viewHolder.msgCount = (TextView) convertView
					.findViewById(R.id.tv_msg_count);
			viewHolder.iv_disturb = (ImageView) convertView
					.findViewById(R.id.iv_msg_disturb);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 消息体内容初始化
		// 判断聊天类型
		viewHolder.type = info.getType();
		viewHolder.userId = info.getUserId();
		// Type "0" loads a user avatar via setView, except two CommonUtil ids that get bundled
		// drawables. Types "1" to "3" pass their own code to getBitmapOfGroupHead; other types
		// leave the reused avatar untouched.
		if ("0".equals(viewHolder.type)) {
			if (CommonUtil.CIRCLETEAID.equals(info.getUserId())
					|| CommonUtil.GUESS.equals(info.getUserId())) {
				if (info.getUserId().equals(CommonUtil.GUESS)) {
					viewHolder.avatar
							.setImageResource(R.drawable.daily_guess_icon);
				} else {
					viewHolder.avatar.setImageResource(R.drawable.ic_launcher);
				}

			} else {
				viewHolder.avatar.setView(info.getUserId());
			}

		} else if ("1".equals(viewHolder.type)) {
			LoadImage.getBitmapOfGroupHead(context, "1", viewHolder.avatar,
					info.getUserId());
		} else if ("2".equals(viewHolder.type)) {
			LoadImage.getBitmapOfGroupHead(context, "2", viewHolder.avatar,
					info.getUserId());
		} else if ("3".equals(viewHolder.type)) {
			LoadImage.getBitmapOfGroupHead(context, "3", viewHolder.avatar,
					info.getUserId());
		}
		// 获取消息名称
		viewHolder.name.setText(info.getUsername());
		// 获取最新消息内容
		viewHolder.message.setText(info.getMessage());
		// 获取消息数量
		if (!"0".equals(info.getQuantity())) {
			// Quantity must parse as an int once it is not "0". For example "150" shows "99+" and
			// "42" shows "42".
			viewHolder.msgCount.setVisibility(View.VISIBLE);
			if (Integer.parseInt(info.getQuantity()) > 99) {
				viewHolder.msgCount.setText("99+");
			} else {
				viewHolder.msgCount.setText(info.getQuantity());
			}
		} else {
			viewHolder.msgCount.setVisibility(View.GONE);
			viewHolder.msgCount.setText("0");
		}
		// 获取消息时间
		String time = info.getDate().substring(0, 19);
		try {
			Date date = mSdf.parse(time);
			// period is today's midnight minus the message time, so it is negative for messages
			// sent today.
			long period = now.getTime() - date.getTime();
			// Worked example with now at 00:00 on day D: a message at D 09:30 gives period -9.5h,
			// shown as "09:30". One at D-1 20:00 gives 4h, shown as 昨天 plus weekday and time. 30h
			// means 前天, and under 7 days shows weekday and time. Anything older, or more than a
			// day ahead, gives a negative or large period handled by the last two branches.
			if (period >= -24 * 60 * 60 * 1000 && period < 0)
				viewHolder.date.setText(mSdftoday.format(date));
			else if (period < 24 * 60 * 60 * 1000 && period >= 0)
				viewHolder.date.setText("昨天" + "  " + mSdfweek.format(date));
			else if (period < 2 * 24 * 60 * 60 * 1000
					&& period >= 24 * 60 * 60 * 1000)
				viewHolder.date.setText("前天" + "  " + mSdfweek.format(date));
			else if (period < 7 * 24 * 60 * 60 * 1000)
				viewHolder.date.setText(mSdfweek.format(date));
			else
				viewHolder.date.setText(motherSdf.format(date));

		} catch (ParseException e) {
			// On a parse failure the date label is left with whatever text the reused row last
			// had.
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches the row's views plus the type and userId of the entry last bound, both rewritten on
	 * every getView.
	 */
	public class ViewHolder {
		public HeadImageView avatar;
		public TextView name;
		public TextView message;
		public TextView date;
		public TextView msgCount;
		public String type;
		public String userId;
		public ImageView iv_disturb;
	}


}
