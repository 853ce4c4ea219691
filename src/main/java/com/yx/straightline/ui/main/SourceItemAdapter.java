package com.yx.straightline.ui.main;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;
import com.yx.straightline.ui.mall.MallCircleWebViewActivity;

import java.util.List;

/**
 * 首页第三方服务格子：图标、名称，点击在网页里打开 jumpUrl；flag "1" 的补位项为空白
 */
public class SourceItemAdapter extends BaseAdapter {
    private Context context;
    private List<SourceItem> items;

    public SourceItemAdapter(Context context, List<SourceItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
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
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_main_fragment_grid, null);
        }
        final SourceItem item = items.get(position);
        SimpleDraweeView icon = (SimpleDraweeView) convertView.findViewById(R.id.main_grid_iv);
        TextView title = (TextView) convertView.findViewById(R.id.main_grid_tv);
        if ("1".equals(item.getFlag())) {
            title.setText("");
            icon.setImageURI((Uri) null);
            convertView.findViewById(R.id.rl_out).setOnClickListener(null);
            return convertView;
        }
        title.setText(item.getName());
        icon.setImageURI(item.getImgUrl() == null ? null : Uri.parse(item.getImgUrl()));
        convertView.findViewById(R.id.rl_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MallCircleWebViewActivity.class);
                intent.putExtra("titleFlag", item.getName());
                intent.putExtra("type", "0");
                intent.putExtra("shareFlag", "1");
                intent.putExtra("url", item.getJumpUrl());
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
