/*
 * Shows a cursor of groups as list rows, each with the group name, a colored type label and a
 * group avatar. newView inflates my_group_item and caches its views in a GroupViewHolder tag;
 * bindView fills them from the groupName, groupId and groupType columns. It extends the
 * support-library CursorAdapter.
 */
package com.yx.straightline.ui.msg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.utils.LoadImage;

public class GroupCountAdapter extends CursorAdapter {
	private Context context;

	@SuppressWarnings("deprecation")
	public GroupCountAdapter(Context context, Cursor c, boolean autoRequery) {
		super(context, c, autoRequery);
		this.context = context;
	}

	public class GroupViewHolder {
		public ImageView groupAvater;
		public TextView groupName;
		public TextView groupType;
		public String groupId;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		GroupViewHolder groupVH = (GroupViewHolder) view.getTag();
		groupVH.groupName.setText(cursor.getString(cursor
				.getColumnIndex("groupName")));
		// groupId is stored before the image load because it is passed to the loader as the group
		// key.
		groupVH.groupId = cursor.getString(cursor.getColumnIndex("groupId"));
		String type = cursor.getString(cursor.getColumnIndex("groupType"));
		// Mapping of groupType: "0" gives 普通群, blue, loader code "2"; "2" gives 推荐群, green, code
		// "3"; any other value, including "1", gives 管理群, orange, code "1". A null type throws
		// here.
		if (type.equals("0")) {
			groupVH.groupType.setText("普通群");
			groupVH.groupType.setTextColor(Color.parseColor("#528eb8"));
			LoadImage.getBitmapOfGroupHead(context, "2", groupVH.groupAvater,
					groupVH.groupId);
		} else if (type.equals("2")) {
			groupVH.groupType.setText("推荐群");
			groupVH.groupType.setTextColor(Color.parseColor("#51bb66"));
			LoadImage.getBitmapOfGroupHead(context, "3", groupVH.groupAvater,
					groupVH.groupId);
		} else {
			groupVH.groupType.setText("管理群");
			groupVH.groupType.setTextColor(Color.parseColor("#ff7d05"));
			LoadImage.getBitmapOfGroupHead(context, "1", groupVH.groupAvater,
					groupVH.groupId);
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		GroupViewHolder groupVH = new GroupViewHolder();
		View view = View.inflate(context, R.layout.my_group_item, null);
		groupVH.groupAvater = (ImageView) view.findViewById(R.id.group_avatar);
		groupVH.groupName = (TextView) view.findViewById(R.id.group_name);
		groupVH.groupType = (TextView) view.findViewById(R.id.group_type);
		view.setTag(groupVH);
		return view;
	}

}
