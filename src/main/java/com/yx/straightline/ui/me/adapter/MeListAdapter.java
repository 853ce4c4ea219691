package com.yx.straightline.ui.me.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.me.fragment.SettingItem;

import java.util.List;

/**
 * 列表行：左侧标题，右侧值（轨迹同步的状态、频率的选中标记）
 */
public class MeListAdapter extends BaseAdapter {
    protected Context context;
    protected List<SettingItem> items;

    public MeListAdapter(Context context, List<SettingItem> items) {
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
        SettingItem item = items.get(position);
        String value = item.isChecked() ? "✓" : item.getValue();
        return ItemRows.row(context, convertView, item.getTitle(), value);
    }

    /**
     * 一行：标题和值两个 TextView
     */
    static class ItemRows {
        static View row(Context context, View convertView, String title, String value) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
                row.setPadding(pad, pad, pad, pad);
                TextView titleText = new TextView(context);
                titleText.setTextSize(16);
                row.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                TextView valueText = new TextView(context);
                valueText.setTextSize(14);
                row.addView(valueText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ((TextView) row.getChildAt(0)).setText(title);
            ((TextView) row.getChildAt(1)).setText(value == null ? "" : value);
            return row;
        }
    }
}
