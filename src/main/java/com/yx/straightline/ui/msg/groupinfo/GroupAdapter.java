package com.yx.straightline.ui.msg.groupinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.straightline.entity.GroupInfo;

import java.util.List;

/**
 * 群列表：每行群的显示名。
 */
public class GroupAdapter extends BaseAdapter {
    private Context context;
    private List<GroupInfo> groups;

    public GroupAdapter(Context context, List<GroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TextView name = (TextView) convertView;
        if (name == null) {
            name = new TextView(context);
            name.setTextSize(16);
            name.setPadding(20, 24, 20, 24);
        }
        name.setText(groups.get(position).getShowName());
        return name;
    }

    /** 页面关闭时放开列表 */
    public void release() {
        groups = null;
    }
}
