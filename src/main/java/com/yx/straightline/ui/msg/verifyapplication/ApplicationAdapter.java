package com.yx.straightline.ui.msg.verifyapplication;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 新的好友页的申请列表，每行是一个 NewFriendAndApplicationModel
 */
public class ApplicationAdapter extends BaseAdapter {
    private Context context;
    private List<ApplicationInfo> list;

    public ApplicationAdapter(Context context, List<ApplicationInfo> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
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
        NewFriendAndApplicationModel item = convertView instanceof NewFriendAndApplicationModel
                ? (NewFriendAndApplicationModel) convertView : new NewFriendAndApplicationModel(context);
        item.setData(list.get(position));
        return item;
    }
}
