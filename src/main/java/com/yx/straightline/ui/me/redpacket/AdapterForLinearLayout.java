package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.straightline.utils.NickNameCache;

import java.util.List;
import java.util.Map;

/**
 * 红包记录的行适配器（给 LinearLayoutForListView 用）。
 * 每行用 resource 布局，from 里的各键的值依次显示到 to 里对应 id 的 TextView；
 * "name" 存的是用户 id，显示为好友名（不是好友时原样显示）。
 * 点击一行时把该行的 "sendId" 发给 handler（what 200）。
 */
public class AdapterForLinearLayout extends BaseAdapter {

	private static final int ITEM_CLICK = 200;

	private LayoutInflater inflater;
	private List<? extends Map<String, ?>> data;
	private int resource;
	private String[] from;
	private int[] to;
	private Handler handler;

	public AdapterForLinearLayout(Context context, List<? extends Map<String, ?>> data, int resource,
			String[] from, int[] to, Handler handler) {
		this.inflater = LayoutInflater.from(context);
		this.data = data;
		this.resource = resource;
		this.from = from;
		this.to = to;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : inflater.inflate(resource, parent, false);
		final Map<String, ?> item = data.get(position);
		for (int i = 0; i < from.length && i < to.length; i++) {
			View v = view.findViewById(to[i]);
			Object value = item.get(from[i]);
			if (v instanceof TextView) {
				String text = value == null ? "" : value.toString();
				if ("name".equals(from[i])) {
					text = NickNameCache.getInstance().getName1(NickNameCache.getInstance().getNickCache(), text);
				}
				((TextView) v).setText(text);
			}
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handler != null && item.get("sendId") != null) {
					Message msg = Message.obtain();
					msg.what = ITEM_CLICK;
					msg.obj = item.get("sendId");
					handler.sendMessage(msg);
				}
			}
		});
		return view;
	}
}
