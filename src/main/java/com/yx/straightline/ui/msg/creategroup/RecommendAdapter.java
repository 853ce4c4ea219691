package com.yx.straightline.ui.msg.creategroup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 推荐群列表：每行群名、人数/上限，未加入的群带“加入”按钮。
 */
public class RecommendAdapter extends BaseAdapter {

    public interface ItemListener {
        void onJoinClick(int position);
    }

    private Context context;
    private List<RecommendGroup> groups;
    private ItemListener listener;

    public RecommendAdapter(Context context, List<RecommendGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    public void setListener(ItemListener listener) {
        this.listener = listener;
    }

    /** 加入后重新绑定各行：已加入的群不再有“加入”按钮 */
    public void reset() {
        notifyDataSetChanged();
    }

    public int getCount() {
        return groups.size();
    }

    public Object getItem(int position) {
        return groups.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            TextView name = new TextView(context);
            name.setPadding(20, 20, 20, 20);
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            Button join = new Button(context);
            join.setText("加入");
            join.setFocusable(false);
            row.addView(join);
        }
        RecommendGroup group = groups.get(position);
        ((TextView) row.getChildAt(0)).setText(group.getName() + "  " + group.getMemberCount() + "/" + group.getMaxCount());
        row.getChildAt(1).setVisibility("1".equals(group.getJoinState()) ? View.GONE : View.VISIBLE);
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onJoinClick(position);
                }
            }
        });
        return row;
    }
}
