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
 * 中奖名单的行：昵称
 */
public class WinnerListAdapter extends BaseAdapter {
    private final Context context;
    private final List<WinnerItem> winners;

    public WinnerListAdapter(Context context, List<WinnerItem> winners) {
        this.context = context;
        this.winners = winners;
    }

    @Override
    public int getCount() {
        return winners.size();
    }

    @Override
    public Object getItem(int position) {
        return winners.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.winner_list_item, parent, false);
        }
        WinnerItem item = winners.get(position);
        ((TextView) convertView.findViewById(R.id.tv_winner_name)).setText(item.getNickname());
        return convertView;
    }
}
