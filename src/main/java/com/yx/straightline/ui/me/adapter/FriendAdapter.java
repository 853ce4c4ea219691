package com.yx.straightline.ui.me.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.LoadImage;

import java.util.ArrayList;

/**
 * 选择好友（或群）发送的列表：按拼音首字母分组，每组第一行上面显示字母。
 * 行的 tag 是 ViewHolder，点击时从中取 userId（群列表里是群 id）和名字。
 */
public class FriendAdapter extends BaseAdapter {

	private ArrayList<SortModel> list;
	private Context context;

	public static class ViewHolder {
		public String userId;
		public TextView name;
		public TextView catalog;
		public ImageView avatar;
	}

	public FriendAdapter(ArrayList<SortModel> list, Context context) {
		this.list = list;
		this.context = context;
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = createRow(holder);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SortModel model = list.get(position);
		holder.userId = model.getUserId();
		holder.name.setText(model.getName());
		// 每组字母的第一行显示字母
		if (position == getPositionForSection(model.getSortLetters())) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		if (model.getGroupType() != null) {
			String head = model.getAvatar();
			LoadImage.getBitmapOfGroupHead(context, head == null || head.equals("") ? "1" : head,
					holder.avatar, model.getUserId());
		} else {
			LoadImage.GetImageFromLruCache(context, holder.avatar, model.getUserId());
		}
		return convertView;
	}

	/**
	 * 某个字母第一次出现的位置，没有时返回 -1
	 */
	private int getPositionForSection(String letters) {
		for (int i = 0; i < list.size(); i++) {
			String s = list.get(i).getSortLetters();
			if (s != null && s.equals(letters)) {
				return i;
			}
		}
		return -1;
	}

	private View createRow(ViewHolder holder) {
		float density = context.getResources().getDisplayMetrics().density;
		int pad = (int) (10 * density);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);

		holder.catalog = new TextView(context);
		holder.catalog.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		holder.catalog.setTextColor(Color.parseColor("#888888"));
		holder.catalog.setBackgroundColor(Color.parseColor("#eeeeee"));
		holder.catalog.setPadding(pad, pad / 2, pad, pad / 2);
		row.addView(holder.catalog, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.HORIZONTAL);
		item.setGravity(Gravity.CENTER_VERTICAL);
		item.setPadding(pad, pad, pad, pad);
		int size = (int) (40 * density);
		holder.avatar = new ImageView(context);
		holder.avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		item.addView(holder.avatar, new LinearLayout.LayoutParams(size, size));
		holder.name = new TextView(context);
		holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		holder.name.setTextColor(Color.parseColor("#333333"));
		holder.name.setSingleLine(true);
		LinearLayout.LayoutParams np = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
		np.leftMargin = pad;
		item.addView(holder.name, np);
		row.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}
}
