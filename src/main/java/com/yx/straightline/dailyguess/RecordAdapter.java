package com.yx.straightline.dailyguess;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.List;

/**
 * 更多活动列表的行：标题与期数
 */
public class RecordAdapter extends BaseAdapter {
    private final Context context;
    private final List<DailyGuessRecord> records;

    public RecordAdapter(Context context, List<DailyGuessRecord> records) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.guess_record_item, parent, false);
        }
        DailyGuessRecord record = records.get(position);
        ((TextView) convertView.findViewById(R.id.tv_record_title)).setText(record.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_record_phase)).setText("第" + record.getPhase() + "期");
        return convertView;
    }
}
