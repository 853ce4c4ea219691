/*
 * Shows a tip screen that states the daily limit of gold eggs earned by sharing, with the count
 * taken from the "num" extra, and closes when the OK text is tapped.
 */
package com.dorsaria.eggprotogenesis;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.yx.straightline.R;
import com.zhy.autolayout.AutoLayoutActivity;

public class EggGetShareActivity extends AutoLayoutActivity{

    private TextView tipView;
    private TextView okView;
    /**
     * The "5" default is always overwritten in onCreate by the "num" extra.
     */
    private String shareNum = "5";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.egg_get_share_activity);
        shareNum = getIntent().getStringExtra("num");
        initViews();
        showTip();
    }

    private void initViews(){
        tipView = (TextView)findViewById(R.id.tv_tip);
        okView = (TextView)findViewById(R.id.tv_ok);
    }

    private void showTip(){
        // The count is inserted into the tip as it was received.
        tipView.setText("点击右上角分享图标每分享一位好友即可获得一枚金蛋每天最多可以获得"+shareNum+"枚金蛋");
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
