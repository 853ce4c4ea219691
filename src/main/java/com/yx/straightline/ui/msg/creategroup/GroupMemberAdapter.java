package com.yx.straightline.ui.msg.creategroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 好友或群成员列表：每行名字（有备注显示备注）和是否选中；
 * 群信息页里的“邀请”“删除”两项没有选中框。
 */
public class GroupMemberAdapter extends BaseAdapter {
    private Context context;
    private List<GroupMember> list;
    /** false 时只列名字，不带选中框 */
    protected boolean choosing = true;

    public GroupMemberAdapter(Context context, List<GroupMember> list) {
        this.context = context;
        this.list = list;
    }

    public static String showName(GroupMember m) {
        String remark = m.getRemark();
        return remark != null && remark.trim().length() > 0 ? remark : m.getName();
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
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setPadding(20, 20, 20, 20);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            CheckBox check = new CheckBox(context);
            // 点击由列表处理
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
        }
        GroupMember m = list.get(position);
        ((TextView) row.getChildAt(0)).setText(showName(m));
        boolean operation = !choosing || "add".equals(m.getId()) || "delete".equals(m.getId());
        row.getChildAt(1).setVisibility(operation ? View.GONE : View.VISIBLE);
        ((CheckBox) row.getChildAt(1)).setChecked("1".equals(m.getCheckState()));
        return row;
    }
}
