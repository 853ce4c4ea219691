package com.yx.straightline.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalnetia.tools.PickerView;
import com.lanveza.MyDialog;
import com.yx.straightline.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 注册时选择出生年份的弹窗：四个 PickerView 各选一位数字，默认是 40 年前。
 * 点确定后若年份在 1900 到去年之间，发送广播 "CheckBirthYear"（extra "birth" 为四位年份）并关闭。
 */
public class BirthPickerPopup extends PopupWindow {

    private Activity context;
    private View mainView;
    private PickerView picker1, picker2;
    // 每一位的选择，空串表示还没动过，确定时用默认年份的对应位
    private String[] years = {"", "", "", ""};
    private String defaultYear;

    public BirthPickerPopup(Activity context) {
        super(context);
        this.context = context;
        mainView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.pop_update_birthyear, null);
        initData();
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setContentView(mainView);
        this.setFocusable(true);
        this.setAnimationStyle(R.style.showByDown);
        this.setOutsideTouchable(true);
        //点击弹窗上方的空白处关闭
        mainView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int top = mainView.findViewById(R.id.rl_warp).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < top) {
                    dismiss();
                }
                return true;
            }
        });
    }

    private void initData() {
        final int currentYear = Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date()));
        defaultYear = String.valueOf(currentYear - 40);

        picker1 = (PickerView) mainView.findViewById(R.id.picker1);
        picker2 = (PickerView) mainView.findViewById(R.id.picker2);
        PickerView picker3 = (PickerView) mainView.findViewById(R.id.picker3);
        PickerView picker4 = (PickerView) mainView.findViewById(R.id.picker4);

        //前两位只能是 19 或 20，默认值放在列表中间（下标 1）
        if (defaultYear.startsWith("19")) {
            picker1.setData(listOf("2", "1"));
            picker2.setData(listOf("0", "9"));
        } else {
            picker1.setData(listOf("1", "2"));
            picker2.setData(listOf("9", "0"));
        }
        picker3.setData(digitsAround(defaultYear.charAt(2) - '0'));
        picker4.setData(digitsAround(defaultYear.charAt(3) - '0'));

        picker1.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                years[0] = text;
                if (text.equals("1")) {
                    picker2.setData(listOf("0", "9"));
                    years[1] = "9";
                } else {
                    picker2.setData(listOf("9", "0"));
                    years[1] = "0";
                }
            }
        });
        picker2.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                years[1] = text;
                if (text.equals("9")) {
                    picker1.setData(listOf("2", "1"));
                    years[0] = "1";
                } else if (text.equals("0")) {
                    picker1.setData(listOf("1", "2"));
                    years[0] = "2";
                }
            }
        });
        picker3.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                years[2] = text;
            }
        });
        picker4.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                years[3] = text;
            }
        });

        RelativeLayout checkBirth = (RelativeLayout) mainView.findViewById(R.id.rl_check_birth);
        checkBirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StringBuilder birth = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    birth.append("".equals(years[i]) ? defaultYear.substring(i, i + 1) : years[i]);
                }
                int birthYear = Integer.parseInt(birth.toString());
                if (birthYear >= 1900 && birthYear < currentYear) {
                    Intent intent = new Intent("CheckBirthYear");
                    intent.putExtra("birth", birth.toString());
                    context.sendBroadcast(intent);
                } else {
                    MyDialog.getInstance().resultRequestDialog(context, "请选择正确的出生年份", "确定");
                }
                dismiss();
            }
        });
    }

    private static ArrayList<String> listOf(String first, String second) {
        ArrayList<String> list = new ArrayList<String>();
        list.add(first);
        list.add(second);
        return list;
    }

    //0-9 十个数字循环排列，digit 位于下标 5（列表中间）
    private static ArrayList<String> digitsAround(int digit) {
        ArrayList<String> list = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            list.add(String.valueOf((digit + 5 + i) % 10));
        }
        return list;
    }
}
