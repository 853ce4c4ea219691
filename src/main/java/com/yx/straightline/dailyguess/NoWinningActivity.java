/*
 * Shows a price announcement page whose price, phase, product name and model are set in
 * setupContent and written into two text views. initViews must run first because it assigns the
 * views that setupContent uses. The lifecycle overrides only call super.
 */
package com.yx.straightline.dailyguess;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

public class NoWinningActivity extends BaseActivity {
    private static String TAG = "NoWinningActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_winning_layout);
        // Order matters: setupContent uses the views that initViews finds.
        initViews();
        setupContent();
    }

    private TextView titleText;
    private LinearLayout backLayout;
    private TextView priceText;
    private TextView phaseText;

    /**
     * 初始化页面
     */
    private void setupContent() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
        titleText.setText("价格公布");
        price = "158";
        phaseNo = "16029";
        productName = "电动按摩椅";
        model = "x型";
        // With the values above, the texts read "本次产品价格为158元" and "第16029期 电动按摩椅/x型".
        priceText.setText("本次产品价格为" + price + "元");
        phaseText.setText("第" + phaseNo + "期" + " " + productName + "/" + model);
    }

    /**
     * Field initializers run at construction, before onCreate, wherever they appear in the class;
     * setupContent then overwrites them.
     */
    private String price = "";
    private String phaseNo = "";
    private String productName = "";
    private String model = "";

    /**
     * 初始化
     */
    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        priceText = (TextView) findViewById(R.id.tv_price);
        phaseText = (TextView) findViewById(R.id.tv_reward_phase);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
