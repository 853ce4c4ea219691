/*
 * Binds each row of a winner cursor to a list item showing the nickname and a partly masked
 * userId. newView inflates the item and stores a ViewHolder in its tag, and bindView reads the
 * holder back from that tag. CursorAdapter also calls bindView on recycled views.
 */
package com.yx.straightline.ui.guess;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.yx.straightline.R;

public class RewardListAdapter extends CursorAdapter {
	/**
	 * Overwritten on every newView and bindView call, so it carries nothing from one row to the
	 * next.
	 */
	private ViewHolder vh = null;
	private Context context;

	public RewardListAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		vh = new ViewHolder();
		View view = LayoutInflater.from(context).inflate(R.layout.reward_list_info_item, null);
		vh.tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
		vh.tv_userId = (TextView) view.findViewById(R.id.tv_userId);
		view.setTag(vh);

		return view;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		vh = (ViewHolder) view.getTag();
		String nickname = cursor.getString(cursor.getColumnIndex("nickName"));
		vh.tv_nickname.setText(nickname);

		String userId = cursor.getString(cursor.getColumnIndex("userId"));
		if (userId != null) {
			// 保留前三位和最后一位，中间用*号代替
			int begin = 0;
			int hideBegin = 3;
			int end = userId.length();
			int hideEnd = end - 1;
			// Masks only ids longer than four characters: "abcdefgh" keeps "abc", gets four stars
			// for positions 3 to 6 and keeps "h", giving "abc****h"; "abcd" fails hideBegin <
			// hideEnd and is shown as it is.
			if (hideEnd > 0 && (hideBegin < hideEnd)) {
				StringBuilder sb = new StringBuilder();
				sb.append(userId.substring(begin, hideBegin));
				for (int i = hideBegin; i < hideEnd; i++)
					sb.append("*");
				sb.append(userId.substring(hideEnd, end));
				vh.tv_userId.setText(sb.toString());
			} else {
				vh.tv_userId.setText(userId);
			}
		}
	}

    private class ViewHolder {
		public TextView tv_nickname;
		public TextView tv_userId;
	}
 }
