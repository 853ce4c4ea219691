package com.torvelix;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 交易详情里各馆的明细：“馆名：金额”
 */
public class DetailAdapter extends BaseAdapter {
    private Context context;
    private List<DetailItem> items;

    public DetailAdapter(Context context, List<DetailItem> items) {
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
        TextView view = convertView == null ? new TextView(context) : (TextView) convertView;
        view.setText(items.get(position).getKey() + "：" + items.get(position).getValue());
        return view;
    }
}
