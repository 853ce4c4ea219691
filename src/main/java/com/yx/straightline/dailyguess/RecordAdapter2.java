package com.yx.straightline.dailyguess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.List;

/**
 * 中奖记录的行：日期、商品、所得圆形币
 */
public class RecordAdapter2 extends BaseAdapter {
    private final Context context;
    private final List<RecordItem> records;

    public RecordAdapter2(Context context, ListView listView, List<RecordItem> records) {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.winning_record_item, parent, false);
        }
        RecordItem item = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_win_date)).setText(item.getDate());
        ((TextView) convertView.findViewById(R.id.tv_win_product)).setText(item.getProductName());
        ((TextView) convertView.findViewById(R.id.tv_win_coin)).setText(item.getRewardCoin() + "圆形币");
        return convertView;
    }
}
