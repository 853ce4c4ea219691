package com.dranelia;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** 公告列表：每条显示时间、标题和内容 */
public class AnnouncementAdapter extends BaseAdapter {
    private Context context;
    private List<Announcement> items;

    public AnnouncementAdapter(Context context, List<Announcement> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView == null ? new LinearLayout(context) : (LinearLayout) convertView;
        row.setOrientation(LinearLayout.VERTICAL);
        row.removeAllViews();
        for (String text : items.get(position).texts()) {
            TextView view = new TextView(context);
            view.setText(text);
            row.addView(view);
        }
        return row;
    }
}
