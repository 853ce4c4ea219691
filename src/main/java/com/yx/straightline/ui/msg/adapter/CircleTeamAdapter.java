/*
 * Binds a list of CircleTeamInfo messages to list rows, each showing the message content and a
 * relative time label. Every getView call inflates a new row, so convertView is never reused and
 * each row gets a new ViewHolder and click listener. Time labels are computed against now, the
 * midnight of the day the adapter was built, so the labels do not shift while the same adapter
 * stays in use past midnight. Tapping a row's message container sends a message with what 0 and
 * the row view to the handler passed to the constructor.
 */
package com.yx.straightline.ui.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.entity.CircleTeamInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 圈队adapter
 * 
 */
@SuppressLint("SimpleDateFormat")
public class CircleTeamAdapter extends BaseAdapter {

	private Context context; // 运行上下文
	private List<CircleTeamInfo> list; // 信息集合
	private Handler mHandler;
	@SuppressLint("SimpleDateFormat")
	private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat motherSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private SimpleDateFormat mnSdf = new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat mSdfweek = new SimpleDateFormat("E HH:mm");
	private SimpleDateFormat mSdftoday = new SimpleDateFormat("HH:mm");
	private Date realNow;
	/**
	 * Midnight of the construction day, obtained by formatting realNow as yyyy-MM-dd and parsing
	 * it back; it stays null if that parse fails.
	 */
	private Date now;

	public CircleTeamAdapter(Context context, List<CircleTeamInfo> list,
			Handler mHandler) {
		this.context = context;
		this.list = list;
		this.mHandler = mHandler;
		realNow = new Date(System.currentTimeMillis());
		try {
			now = this.mnSdf.parse(this.mnSdf.format(realNow));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		CircleTeamInfo messageInfo = (CircleTeamInfo) getItem(position);

		// 每次都重新创建条目视图
		if (true) {
			viewHolder = new ViewHolder();
			// inflate我们指定的布局找那个出现的地方.注意第二个参数设置成null
				convertView = View.inflate(context, R.layout.circleteam_item,
						null);
			viewHolder.tv_message = (TextView) convertView
					.findViewById(R.id.tv_message);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			viewHolder.rl_msg_container = (RelativeLayout) convertView
					.findViewById(R.id.rl_msg_container);
			viewHolder.iv_down = (ImageView) convertView
					.findViewById(R.id.iv_down);
			viewHolder.iv_voice = (ImageView) convertView
					.findViewById(R.id.iv_voice);
			// 将布局控件保存到viewHolder
			convertView.setTag(viewHolder);

		} else {
			// 有得话直接去拿里面的控件
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.title = messageInfo.getTitle();
		viewHolder.content=messageInfo.getContent().trim();
		viewHolder.date=messageInfo.getDate();
		viewHolder.filepath = messageInfo.getFilePath();

			viewHolder.tv_message.setText(messageInfo.getContent());
			// 设置时间
			String time = messageInfo.getDate();
			Log.i("DDDDDDDDDDDD", time);
			// The date string must be at least 19 characters long, the length of "yyyy-MM-dd
			// HH:mm:ss"; anything after that, such as fractions of a second, is cut off before
			// parsing.
			time = time.substring(0, 19);
		try {
			Date date = mSdf.parse(time);

			// A positive period means the message is older than today's midnight. Example: with
			// now at 00:00 today, a message at 15:30 yesterday gives 8.5 hours, so it shows "昨天"
			// plus weekday and time; a message at 09:00 today gives a negative period and shows
			// only "09:00".
			long period = now.getTime() - date.getTime();
			if (period < 86400000 && period >= -86400000 && period < 0) {// 今天内
				viewHolder.tv_time.setText(mSdftoday.format(date));
			} else if (period < 86400000 && period >= 0) {// 昨天
				viewHolder.tv_time.setText( "昨天"
						+ "  " + mSdfweek.format(date));
			} else if (period < 86400000 * 2 && period >= 86400000) {// 前天
				viewHolder.tv_time.setText( "前天"
						+ "  " + mSdfweek.format(date));
			} else if (period < 86400000 * 7) {// 大于前天,7天内
				viewHolder.tv_time
						.setText( mSdfweek.format(date));
			} else {
				viewHolder.tv_time
						.setText( motherSdf.format(date));
			}
			for (CircleTeamInfo info : list) {
				String t = info.getDate().substring(0, 19);
				Date d = mSdf.parse(t);
				if (date.getTime() - d.getTime() < 2 * 60 * 1000) {
					Log.i("adapter", "time is " + (date.getTime() - d.getTime()));
					viewHolder.tv_time.setVisibility(View.GONE);
				} else {
					viewHolder.tv_time.setVisibility(View.VISIBLE);
				}
			}
			viewHolder.tv_time.setVisibility(View.VISIBLE);

		}catch (ParseException e) {
			e.printStackTrace();
		}

		// A new listener is created on every bind and holds this row's view, which the handler
		// receives as msg.obj.
		viewHolder.rl_msg_container.setOnClickListener(new MyListener(
				convertView));

		return convertView;
	}

	// 定义的内部类
	public static class ViewHolder {
		public TextView tv_message, tv_time;
		public RelativeLayout rl_msg_container;
		public String content;
		public ImageView iv_down;
		public String title;
		public ImageView iv_voice;
		public String date;
		public String filepath;
	}

	// 里面子条目点击事件的监听
	private class MyListener implements View.OnClickListener {
		private View view;
		private MyListener(View view) {
			this.view = view;
		}

		@Override
		public void onClick(View v) {
			// 让handler发通知
			if (mHandler != null) {
				// 获取message
				Message msg = mHandler.obtainMessage();
				msg.what = 0;
				msg.obj = view;

				mHandler.sendMessage(msg);

			}
		}

	}
	
}
