/*
 * Hosts two fragments in fl_container, a body view and a position list, and switches between them
 * from two tab headers that also recolour their labels and underline views. A sex toggle flips
 * between two button images and broadcasts the new value as "0" or "1" with action
 * com.yx.straight.changeguidesex. A receiver registered in initData and removed in onDestroy
 * switches to the list tab whenever com.yx.straight.positiontouched is broadcast. initView must
 * run before initData and before any tab switch, because the switching code uses the views it
 * looks up.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.ui.main.BaseFragment;

import java.util.ArrayList;

public class IntelligenceGuideActivity extends BaseFragmentActivity {

    private TextView tv_cut_sex;
    //部位textView
    private TextView  tx_body;
    //列表textView
    private TextView  tx_list;
    //身体线长度
    private TextView  tx_one_line;
    //列表线长度
    private TextView  tx_more_line;
    //记录点击
    private int calog = 0;
    //记录男女,0为男，1为女
    private int sex = 0;
    /**
     * Index 0 is BodyFragment and index 1 is PositionListFragment, matching the tags tab0 and tab1
     * and the values of calog.
     */
    private ArrayList<BaseFragment> lFragments;
    private NotifyDataSetChangedRecieve recieve;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_intelligence_guide);
        initView();
        initData();
    }

    void initView() {
        LinearLayout ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntelligenceGuideActivity.this.finish();
            }
        });
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("智能导诊");

        tv_cut_sex = (TextView) findViewById(R.id.tv_cut_sex);
        tx_body = (TextView) findViewById(R.id.tx_body);
        tx_list = (TextView) findViewById(R.id.tx_list);
        tx_one_line = (TextView) findViewById(R.id.tx_one_line);
        tx_more_line = (TextView) findViewById(R.id.tx_more_line);
        RelativeLayout rl_cut_sex = (RelativeLayout) findViewById(R.id.rl_cut_sex);
        RelativeLayout rl_show_body = (RelativeLayout) findViewById(R.id.rl_show_body);
        RelativeLayout rl_show_list = (RelativeLayout) findViewById(R.id.rl_show_list);
        rl_cut_sex.setOnClickListener(new MyListener());
        rl_show_body.setOnClickListener(new MyListener());
        rl_show_list.setOnClickListener(new MyListener());

    }

    void initData() {
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straight.positiontouched");
        registerReceiver(recieve, filter);
        lFragments = new ArrayList<>();
        lFragments.add(new BodyFragment(this));
        lFragments.add(new PositionListFragment(this));
        FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
        // Fragments that the FragmentManager restored after recreation are removed first, so the
        // fresh instances in lFragments are not added alongside old copies.
        for (int i = 0; i < 2; i++) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (restored != null) {
                fTransaction.remove(restored);
            }
        }
        // Both fragments start out added and neither is hidden; the body fragment is added after
        // the list one.
        fTransaction.add(R.id.fl_container, lFragments.get(1), "tab1");
        fTransaction.add(R.id.fl_container, lFragments.get(0), "tab0");
        fTransaction.commit();
    }

    private void convertTab(int j){
        for(int i = 0 ; i<2;i++) {
            // One transaction is committed per index, so hiding the other fragment and showing the
            // chosen one are separate commits.
            FragmentTransaction fTransaction = getSupportFragmentManager().beginTransaction();
            if (i == j) {
                if (lFragments.get(i) != null) {
                    if (lFragments.get(i).isAdded()) {
                        // onResume and onPause are called directly to signal show and hide,
                        // because show and hide transactions alone do not run these fragment
                        // callbacks.
                        lFragments.get(i).onResume();
                        fTransaction.show(lFragments.get(i));
                    } else {
                        // A fragment not yet added is added here without a tag.
                        fTransaction.add(R.id.fl_container, lFragments.get(i));
                    }
                }
            } else {
                if (lFragments.get(i) != null && lFragments.get(i).isAdded()) {
                    lFragments.get(i).onPause();
                    fTransaction.hide(lFragments.get(i));
                }
            }
            fTransaction.commit();
        }
    }


    void converTab(int calog) {
        // Only 0 and 1 are handled; any other value changes nothing.
        if (calog == 0) {
            if (tx_one_line != null)
                tx_one_line.setVisibility(View.VISIBLE);
            if (tx_more_line != null)
                tx_more_line.setVisibility(View.GONE);
            if (tx_body != null)
                tx_body.setTextColor(Color.parseColor("#FF7D05"));
            if (tx_list != null)
                tx_list.setTextColor(Color.parseColor("#AFAFAF"));
            convertTab(0);

        } else if (calog == 1) {
            if (tx_one_line != null)
                tx_one_line.setVisibility(View.GONE);
            if (tx_more_line != null)
                tx_more_line.setVisibility(View.VISIBLE);
            if (tx_body != null)
                tx_body.setTextColor(Color.parseColor("#AFAFAF"));
            if (tx_list != null)
                tx_list.setTextColor(Color.parseColor("#FF7D05"));
            convertTab(1);
        }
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
        unregisterReceiver(recieve);
    }


    class NotifyDataSetChangedRecieve extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any sender of this action gets the same view change as tapping rl_show_list.
            if (intent.getAction().equals("com.yx.straight.positiontouched")) {
                converTab(1);
            }
        }
    }

    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_cut_sex:
                    // Both tab branches flip sex the same way: 0 becomes 1 with the women button
                    // image, and 1 becomes 0 with the man image.
                    if (calog == 0) {
                        if (sex == 0) {
                            tv_cut_sex.setBackgroundResource(R.drawable.btn_guide_women);
                            sex = 1;
                        } else if (sex == 1) {
                            tv_cut_sex.setBackgroundResource(R.drawable.btn_guide_man);
                            sex = 0;
                        }
                    } else if (calog == 1) {
                        if (sex == 0) {
                            tv_cut_sex.setBackgroundResource(R.drawable.btn_guide_women);
                            sex = 1;
                        } else if (sex == 1) {
                            sex = 0;
                            tv_cut_sex.setBackgroundResource(R.drawable.btn_guide_man);
                        }
                    }
                    // The new sex is sent as a string extra, "0" or "1", on every tap, whichever
                    // tab is showing.
                    Intent intent = new Intent("com.yx.straight.changeguidesex");
                    intent.putExtra("sex", "" + sex);
                    sendBroadcast(intent);
                    break;
                case R.id.rl_show_body:
                    calog = 0;
                    converTab(calog);
                    break;
                case R.id.rl_show_list:
                    calog = 1;
                    converTab(calog);
                    break;
                default:
                    break;
            }
        }
    }
}
