package com.dorsaria;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 分享面板的格子：每项一个图标和名称（微信、朋友圈、QQ...）
 */
public class ShareGridAdapter extends BaseAdapter {
    private Context context;
    private int[] icons;
    private String[] names;

    public ShareGridAdapter(Context context, int[] icons, String[] names) {
        this.context = context;
        this.icons = icons;
        this.names = names;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView item = convertView == null ? new TextView(context) : (TextView) convertView;
        item.setGravity(Gravity.CENTER);
        item.setText(names[position]);
        item.setCompoundDrawablesWithIntrinsicBounds(0, icons[position], 0, 0);
        return item;
    }
}
