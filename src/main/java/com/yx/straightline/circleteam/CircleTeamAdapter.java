package com.yx.straightline.circleteam;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.entity.CircleMessage;

import java.util.List;

/**
 * 圆形团队通知列表：每条显示发布时间、标题和内容
 */
public class CircleTeamAdapter extends BaseAdapter {
    private Context context;
    private List<CircleMessage> messages;

    public CircleTeamAdapter(Context context, List<CircleMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = convertView == null ? new LinearLayout(context) : (LinearLayout) convertView;
        row.setOrientation(LinearLayout.VERTICAL);
        row.removeAllViews();
        CircleMessage message = messages.get(position);
        for (String text : new String[]{message.getPublishTime(), message.getTitle(), message.getContent()}) {
            TextView view = new TextView(context);
            view.setText(text);
            row.addView(view);
        }
        return row;
    }
}
