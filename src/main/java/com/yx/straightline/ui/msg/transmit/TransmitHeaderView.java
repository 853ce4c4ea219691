package com.yx.straightline.ui.msg.transmit;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 转发 / 分享选好友页的列表头：“选择一个群”，点了打开选群页（同一个 type）。
 */
public class TransmitHeaderView extends LinearLayout {

    public TransmitHeaderView(final Context context, final String type) {
        super(context);
        TextView groupView = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics());
        groupView.setPadding(pad, pad, pad, pad);
        groupView.setText("选择一个群");
        groupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TransmitGroupActivity.class);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        addView(groupView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
