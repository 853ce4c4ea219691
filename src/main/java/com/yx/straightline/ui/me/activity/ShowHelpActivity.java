/*
 * Shows a paged picture guide for the device type chosen by the "catalog" string. The catalog
 * comes from the launching intent or, after recreation, from the saved state. It picks both the
 * title and the ordered list of drawables passed to HelperAdapter. The adapter also gets both page
 * buttons and is registered as the pager's page-change listener. The buttons' own clicks move the
 * pager one page at a time within the list's bounds.
 */
package com.yx.straightline.ui.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.help.HelperAdapter;
import com.yx.straightline.widget.MyButton;

import java.util.ArrayList;

public class ShowHelpActivity extends BaseActivity {
    private LinearLayout titleBack;// 标题栏返回
    private TextView titleText;// 标题
    private ViewPager pager;// 滑动帮助图片
    private MyButton prevButton, nextButton;// 上一页和下一页
    private ArrayList<Integer> images;// 图片滑动的数组
    /**
     * Expected to be "0" to "3"; loadImages matches it only against those strings.
     */
    private String catalog;// 帮助图片的类别

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_help_activity);
        // On recreation the saved copy is used so the same guide reappears; onSaveInstanceState
        // below writes it.
        if (savedInstanceState == null) {
            catalog = getIntent().getStringExtra("catalog");
        } else {
            catalog = savedInstanceState.getString("catalog");
        }
        // Must exist before setupListeners, because loadImages fills it and the next-button check
        // reads its size.
        images = new ArrayList<>();
        initViews();
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so a recreated activity can restore the guide without the original intent extra.
        outState.putString("catalog", catalog);
    }

    private void initViews() {
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        pager = (ViewPager) findViewById(R.id.press_viewPage);
        prevButton = (MyButton) findViewById(R.id.pageUp);
        nextButton = (MyButton) findViewById(R.id.pageDown);

    }

    private void setupListeners() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setupButtons();
        loadImages();
    }

    private void setupButtons() {
        prevButton.setText("上一页");
        prevButton.setTextColori(Color.WHITE);
        prevButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        prevButton.setFillet(true);
        prevButton.setRadius(10);
        prevButton.setBackColor(Color.parseColor("#ff7d05"));
        // Starts dimmed because the pager opens on page 0, where there is no previous page; the
        // next button starts at full opacity.
        prevButton.setAlpha(0.5f);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // At the first page the click does nothing.
                if (pager.getCurrentItem() != 0) {
                    pager.setCurrentItem((pager.getCurrentItem() - 1));
                }
            }
        });
        nextButton.setText("下一页");
        nextButton.setTextColori(Color.WHITE);
        nextButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        nextButton.setFillet(true);
        nextButton.setRadius(10);
        nextButton.setBackColor(Color.parseColor("#ff7d05"));
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the last index, e.g. catalog "2" has nine images, so the last reachable
                // index is 8.
                if (pager.getCurrentItem() != (images.size() - 1)) {
                    pager.setCurrentItem(pager.getCurrentItem() + 1);
                }
            }
        });
    }

    private void loadImages() {
        // Catalogs "0" to "3" give 8, 17, 9 and 6 pages in the order added; any other value,
        // including null, leaves the list empty and the title unset.
        if ("0".equals(catalog)) {
            titleText.setText("耳温计使用说明");
            images.add(R.drawable.temp1);
            images.add(R.drawable.temp2);
            images.add(R.drawable.temp3);
            images.add(R.drawable.temp4);
            images.add(R.drawable.temp5);
            images.add(R.drawable.temp6);
            images.add(R.drawable.temp7);
            images.add(R.drawable.temp8);
        } else if ("1".equals(catalog)) {
            titleText.setText("血糖仪使用说明");
            images.add(R.drawable.glucose1);
            images.add(R.drawable.glucose2);
            images.add(R.drawable.glucose3);
            images.add(R.drawable.glucose4);
            images.add(R.drawable.glucose5);
            images.add(R.drawable.glucose6);
            images.add(R.drawable.glucose7);
            images.add(R.drawable.glucose8);
            images.add(R.drawable.glucose9);
            images.add(R.drawable.glucose10);
            images.add(R.drawable.glucose11);
            images.add(R.drawable.glucose12);
            images.add(R.drawable.glucose13);
            images.add(R.drawable.glucose14);
            images.add(R.drawable.glucose15);
            images.add(R.drawable.glucose16);
            images.add(R.drawable.glucose17);

        } else if ("2".equals(catalog)) {
            titleText.setText("血压计使用说明");
            images.add(R.drawable.pressure1);
            images.add(R.drawable.pressure2);
            images.add(R.drawable.pressure3);
            images.add(R.drawable.pressure4);
            images.add(R.drawable.pressure5);
            images.add(R.drawable.pressure6);
            images.add(R.drawable.pressure7);
            images.add(R.drawable.pressure8);
            images.add(R.drawable.pressure9);
        } else if ("3".equals(catalog)) {
            titleText.setText("体脂称使用说明");
            images.add(R.drawable.elect_help_1);
            images.add(R.drawable.elect_help_2);
            images.add(R.drawable.elect_help_3);
            images.add(R.drawable.elect_help_4);
            images.add(R.drawable.elect_help_5);
            images.add(R.drawable.elect_help_6);
        }
        // The list is fully built before the adapter is made; the same adapter is both the pager's
        // data source and its page listener, and it also gets both buttons.
        HelperAdapter adapter = new HelperAdapter(this, images, prevButton, nextButton);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(adapter);

    }
}
