/*
 * Turns a list of OpenSuccessInfo records into list rows built from the redpacket_history_item
 * layout, each showing a name, a time and an amount. Rows are recycled: the first time a row view
 * is made, its three text views are looked up and kept in a holder attached to the view, and later
 * calls reuse that holder.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yx.straightline.R;

import java.util.ArrayList;

public class OpenSuccessAdapter extends BaseAdapter {
    /**
     * Kept by reference and read on every call, so it must not be null.
     */
    private ArrayList<OpenSuccessInfo> sourceData;
    private Context context;

    public OpenSuccessAdapter(ArrayList<OpenSuccessInfo> sourceData,
                                Context context) {
        super();
        this.sourceData = sourceData;
        this.context = context;
    }

    @Override
    public int getCount() {
        return sourceData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final OpenSuccessInfo openSuccessInfo = sourceData.get(position);
        OpenSuccessViewHolder viewHodler;
        // Inflate and look up views only when there is no recycled row to reuse.
        if (convertView == null) {
            viewHodler = new OpenSuccessViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.redpacket_history_item, null);
            viewHodler.name = (TextView) convertView
                    .findViewById(R.id.redpacket_item_name);
            viewHodler.time = (TextView) convertView
                    .findViewById(R.id.redpacket_item_time);
            viewHodler.money = (TextView) convertView
                    .findViewById(R.id.redpacket_item_money);
            convertView.setTag(viewHodler);
        } else {
            viewHodler = (OpenSuccessViewHolder) convertView.getTag();
        }
        viewHodler.name.setText(openSuccessInfo.getName());
        viewHodler.time.setText(openSuccessInfo.getTime());
        // The amount gets 分 appended, so 150 shows as "150分".
        viewHodler.money.setText(openSuccessInfo.getMoney() + "分");
        return convertView;
    }

    public class OpenSuccessViewHolder {
        public TextView name;
        public TextView time;
        public TextView money;
    }
}
