package com.yx.straightline.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.yx.straightline.ui.me.fragment.InfoItem;

import java.util.List;

/**
 * 资料列表：昵称、性别、身高、年龄和当前的值
 */
public class InfoItemAdapter extends BaseAdapter {
    private Context context;
    private List<InfoItem> items;

    public InfoItemAdapter(Context context, List<InfoItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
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
        InfoItem item = items.get(position);
        return MeListAdapter.ItemRows.row(context, convertView, item.getTitle(), item.getValue());
    }
}
