/*
 * Sets up a connection FAQ screen with four actions: going back, leaving for the shop, opening the
 * system Bluetooth settings, and opening the dialer for the help line. It also colours the tail of
 * the last question's text blue.
 */
package com.yx.straightline.newmedical;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;

public class ConnectFaqActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_faq);

        LinearLayout backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        TextView tvNoDevice = (TextView) findViewById(R.id.tv_no_device);
        tvNoDevice.setText(">没有设备，点我试试<");
        tvNoDevice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //发出显示商城广播
                ActivityCollector.getInstance().finishAllActivity();

                // All activities tracked by ActivityCollector are finished first, and then a
                // "show_mall" broadcast is sent from this context.
                ConnectFaqActivity.this.sendBroadcast(new Intent("show_mall"));
            }
        });
        TextView tvCallHelp = (TextView) findViewById(R.id.tv_call_help);
        TextView tvGoBlutooth = (TextView) findViewById(R.id.tv_go_blooth);
        tvTitle.setText("常见问题");
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConnectFaqActivity.this.finish();
            }
        });
        tvGoBlutooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the platform's Bluetooth settings screen directly.
                startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));//直接跳转系统界面
            }
        });
        tvGoBlutooth.setText(">点击此处设置<");

        TextView tvOther = (TextView) findViewById(R.id.tv_other_question);
        tvCallHelp.setText(">拨打客服电话<");
        tvCallHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only puts the number into the dialer, and the user still places the
                // call, so no call permission is needed. NEW_TASK starts the dialer in its own
                // task.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:555-0100"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ConnectFaqActivity.this.startActivity(intent);
            }
        });


        ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(Color.parseColor("#0000ff"));
        SpannableStringBuilder builder = new SpannableStringBuilder(tvOther.getText().toString());
        // Characters from index 21 to the end of the layout-supplied text turn blue. The text must
        // be at least 21 characters long, or setSpan throws IndexOutOfBoundsException.
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the span.
        builder.setSpan(foregroundSpan, 21, tvOther.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOther.setText(builder);
    }
}
