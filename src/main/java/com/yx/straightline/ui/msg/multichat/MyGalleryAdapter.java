package com.yx.straightline.ui.msg.multichat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.msg.model.SortModel;

import java.io.File;
import java.util.List;

/**
 * 建群/邀请时已选好友的横向头像条
 */
public class MyGalleryAdapter extends BaseAdapter {
	private List<SortModel> list;
	private Context context;

	public MyGalleryAdapter(List<SortModel> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		SortModel model = list.get(position);
		LinearLayout item = new LinearLayout(context);
		item.setOrientation(LinearLayout.VERTICAL);
		String avatar = model.getAvatar();
		if (avatar != null && new File(avatar).exists()) {
			ImageView head = new ImageView(context);
			head.setImageBitmap(BitmapFactory.decodeFile(avatar));
			item.addView(head, new LinearLayout.LayoutParams(80, 80));
		}
		TextView name = new TextView(context);
		name.setText(model.getName());
		item.addView(name);
		return item;
	}
}
