/*
 * Shows a date/time picker built from five wheel views (year, month, day, hour, minute) and
 * reports the chosen value as a string to a SelecterListener. The constructor inflates the layout,
 * wires each wheel's selection callback into the selectedX fields, then builds the item lists from
 * the time given by SelectedDateManager and preselects the current date. The year callback queries
 * the month wheel, and the month callback queries the day wheel and rebuilds the day list. So one
 * query of the year wheel refreshes year, month and day in turn. setDisplayMode picks which wheels
 * are visible and which output format OK produces. Each wheel keeps a reference to the list it is
 * given, so the lists here and the wheels' items are shared objects.
 */
package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.widget.SelectedDateManager;

import java.util.ArrayList;
import java.util.Date;

public class MyDataSelecterView extends RelativeLayout implements View.OnClickListener {

    private static String TAG = "MyDataSelecterView";

    private TextView cancelView;
    private TextView okView;
    private TextView tagView;
    private MyWheelView yearWheel;
    private MyWheelView monthWheel;
    private MyWheelView dayWheel;
    private MyWheelView minuteWheel;
    private MyWheelView hourWheel;

    private Context context;

    private Date currentDate;
    private long currentMillis;

    /**
     * Parsed values from the wheel callbacks; selectedYear stays 0 until the year wheel reports a
     * five-character label such as "2015年".
     */
    private int selectedYear = 0;
    private int selectedMonth = 1;
    private int selectedDay = 1;
    private int selectedHour = 0;
    private int selectedMinute = 0;
    private int currentYear = 0;
    /**
     * Display mode "1"–"4" set by setDisplayMode; onClick treats null as "4".
     */
    private String selectType;

    /**
     * Label lists handed to the wheels by reference; wheel dragging rotates them in place, and
     * fillDays refills days in place.
     */
    private ArrayList<String> years;
    private ArrayList<String> months;
    private ArrayList<String> days;
    private ArrayList<String> hours;
    private ArrayList<String> minutes;

    /**
     * Set by onMonthChanged when the kept day does not exist in the newly chosen month.
     */
    private boolean dayOverflow = false;
    /**
     * Recomputed from currentYear at start and from selectedYear on each year callback, then read
     * by onMonthChanged to choose 28 or 29 days for month 2.
     */
    private boolean leapYear = false;
    private SelecterListener listener;

    public MyDataSelecterView(Context context) {
        this(context, null);
    }

    public MyDataSelecterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public MyDataSelecterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    /**
     * 年份 1
     * 年月 2
     * 年月日 3
     * 月日时分 4（默认）
     *
     * @param type
     */
    public void setDisplayMode(String type) {
        // Both null and unrecognised modes fall back to mode "4", so selectType always ends up as
        // one of "1" to "4".
        if (type == null) {
            type = "4";
        }
        if ("1".equals(type)) {
            if (null != yearWheel) yearWheel.setVisibility(VISIBLE);
            if (null != monthWheel) monthWheel.setVisibility(GONE);
            if (null != dayWheel) dayWheel.setVisibility(GONE);
            if (null != hourWheel) hourWheel.setVisibility(GONE);
            if (null != minuteWheel) minuteWheel.setVisibility(GONE);
        } else if ("2".equals(type)) {
            if (null != yearWheel) yearWheel.setVisibility(VISIBLE);
            if (null != monthWheel) monthWheel.setVisibility(VISIBLE);
            if (null != dayWheel) dayWheel.setVisibility(GONE);
            if (null != hourWheel) hourWheel.setVisibility(GONE);
            if (null != minuteWheel) minuteWheel.setVisibility(GONE);
        } else if ("3".equals(type)) {
            if (null != yearWheel) yearWheel.setVisibility(VISIBLE);
            if (null != monthWheel) monthWheel.setVisibility(VISIBLE);
            if (null != dayWheel) dayWheel.setVisibility(VISIBLE);
            if (null != hourWheel) hourWheel.setVisibility(GONE);
            if (null != minuteWheel) minuteWheel.setVisibility(GONE);
        } else if ("4".equals(type)) {
            if (null != yearWheel) yearWheel.setVisibility(GONE);
            if (null != monthWheel) monthWheel.setVisibility(VISIBLE);
            if (null != dayWheel) dayWheel.setVisibility(VISIBLE);
            if (null != hourWheel) hourWheel.setVisibility(VISIBLE);
            if (null != minuteWheel) minuteWheel.setVisibility(VISIBLE);
            // Only mode 4 makes tagView visible; the other modes leave its visibility unchanged.
            if (null != tagView) tagView.setVisibility(VISIBLE);
        } else {
            type = "4";
            if (null != yearWheel) yearWheel.setVisibility(GONE);
            if (null != monthWheel) monthWheel.setVisibility(VISIBLE);
            if (null != dayWheel) dayWheel.setVisibility(VISIBLE);
            if (null != hourWheel) hourWheel.setVisibility(VISIBLE);
            if (null != minuteWheel) minuteWheel.setVisibility(VISIBLE);
            if (null != tagView) tagView.setVisibility(VISIBLE);
        }
        selectType = type;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        // Inflates into this layout (attachToRoot true), so rootView is this view and findViewById
        // searches its children.
        View rootView = LayoutInflater.from(context).inflate(R.layout.data_selector_layout, this, true);
        cancelView = (TextView) rootView.findViewById(R.id.tv_cancel);
        okView = (TextView) rootView.findViewById(R.id.tv_ok);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);
        tagView = (TextView) rootView.findViewById(R.id.tv_tag);
        yearWheel = (MyWheelView) rootView.findViewById(R.id.wheel_year);
        monthWheel = (MyWheelView) rootView.findViewById(R.id.wheel_month);
        dayWheel = (MyWheelView) rootView.findViewById(R.id.wheel_day);
        minuteWheel = (MyWheelView) rootView.findViewById(R.id.wheel_minutes);
        hourWheel = (MyWheelView) rootView.findViewById(R.id.wheel_hours);

        yearWheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
            @Override
            public void onSelected(String yearStr) {
                // Year labels are four digits plus "年", e.g. "2015年" has length 5 and parses to
                // 2015; any other length leaves selectedYear unchanged.
                if (yearStr.length() == 5) {
                    selectedYear = Integer.parseInt(yearStr.substring(0, 4));
                    leapYear = selectedYear % 4 == 0;
                }
                // Queries the month wheel so the day count is rebuilt for the new year; this is
                // how a leap-year change reaches February.
                monthWheel.getSelecterData();
            }
        });

        monthWheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
            @Override
            public void onSelected(String monthStr) {
                // Queries the day wheel first, so selectedDay holds the current day before
                // onMonthChanged checks it against the new month length.
                dayWheel.getSelecterData();
                // Month labels are the number plus "月": "10月" has length 3 and gives 10 from
                // substring(0, 2), while "9月" has length 2 and gives 9 from substring(0, 1).
                if (monthStr.length() > 2) {
                    selectedMonth = Integer.parseInt(monthStr.substring(0, 2));
                } else if (monthStr.length() == 2) {
                    selectedMonth = Integer.parseInt(monthStr.substring(0, 1));
                }
                MyDataSelecterView.this.onMonthChanged(selectedMonth);
            }
        });

        dayWheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
            @Override
            public void onSelected(String dayStr) {
                // Day labels are always two digits plus "日" (see fillDays), e.g. "05日" parses to
                // 5.
                if (dayStr.length() == 3) {
                    selectedDay = Integer.parseInt(dayStr.substring(0, 2));
                }
            }
        });

        hourWheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
            @Override
            public void onSelected(String hourStr) {
                // Hour labels are unpadded, so "12时" (length 3) gives 12 and "7时" (length 2) gives
                // 7.
                if (hourStr.length() > 2) {
                    selectedHour = Integer.parseInt(hourStr.substring(0, 2));
                } else if (hourStr.length() == 2) {
                    selectedHour = Integer.parseInt(hourStr.substring(0, 1));
                }
            }
        });

        minuteWheel.setOnSelectListener(new MyWheelView.OnSelectListener() {
            @Override
            public void onSelected(String miniteStr) {
                // Minute labels are zero-padded to three characters, e.g. "09分" parses to 9.
                if (miniteStr.length() == 3) {
                    selectedMinute = Integer.parseInt(miniteStr.substring(0, 2));
                }
            }
        });

        // getArray must run first: it sets currentMillis, currentDate and currentYear and creates
        // the lists that initWheelData reads.
        getArray();
        initWheelData();

    }

    /**
     * 初始化滚动数据
     */
    private void initWheelData() {
        // Reads the month from characters 5–6 and the day from characters 8–9 of the formatted
        // string, so it depends on that fixed layout of DateUtils.formatDate.
        String currentDateStr = DateUtils.formatDate(currentMillis);
        int currentMonth = Integer.parseInt(currentDateStr.substring(5, 7));
        int currentDate = Integer.parseInt(currentDateStr.substring(8, 10));
        int currentHour = this.currentDate.getHours();
        int currentMinute = this.currentDate.getMinutes();
        // Chooses the day count for the current month by parity. Even months 4 and 6 get 30, and
        // 8, 10 and 12 get 31. Odd months 9 and 11 get 30, and 1, 3, 5 and 7 get 31. Month 2 gets
        // 28 or 29.
        leapYear = currentYear % 4 == 0;
        if (currentMonth % 2 == 0) {
            if (currentMonth == 2) {
                if (leapYear) {
                    fillDays(29);
                } else {
                    fillDays(28);
                }
            } else {
                if (currentMonth < 8) {
                    fillDays(30);
                } else {
                    fillDays(31);
                }
            }
        } else {
            if (currentMonth > 7) {
                fillDays(30);
            } else {
                fillDays(31);
            }
        }
        // setData resets each wheel to its middle index, so the setSelected calls after it are
        // needed to show the current date.
        yearWheel.setData(this.years);
        monthWheel.setData(this.months);
        dayWheel.setData(this.days);
        hourWheel.setData(this.hours);
        minuteWheel.setData(this.minutes);

        // Index 5 is the current year, because getArray labels the years from currentYear - 5 to
        // currentYear + 4.
        yearWheel.setSelected(5);
        // Months and days are 1-based, while the wheel indices are 0-based; hours and minutes
        // start at 0, so they map directly.
        monthWheel.setSelected(currentMonth - 1);
        dayWheel.setSelected(currentDate - 1);
        hourWheel.setSelected(currentHour);
        minuteWheel.setSelected(currentMinute);

    }

    private void getArray() {
        currentMillis = SelectedDateManager.getInstance().getCurrentTimeMillis(context);
        // Date.getYear() counts from 1900, hence the + 1900 below.
        currentDate = new Date(currentMillis); //当前日期
        currentYear = currentDate.getYear() + 1900;

        years = new ArrayList<String>();
        months = new ArrayList<String>();
        hours = new ArrayList<String>();
        minutes = new ArrayList<String>();
        fillDays(31);
        // Ten years centred on the current one, e.g. 2010 to 2019 for 2015.
        for (int i = 0; i < 10; i++) {
            years.add("" + (currentYear + i - 5) + "年");
        }
        for (int i = 0; i < 12; i++) {
            months.add("" + (i + 1) + "月");
        }
        for (int i = 0; i < 24; i++) {
            hours.add("" + i + "时");
        }
        for (int i = 0; i < 60; i++) {
            // Pads minutes below 10 with a zero so every minute label has length 3, which the
            // minute callback relies on.
            if (i < 10) {
                minutes.add("0" + i + "分");
            } else {
                minutes.add("" + i + "分");
            }
        }
    }


    /**
     * Uses the same parity table as initWheelData to rebuild days for monthInt, and flags overflow
     * when selectedDay exceeds the new length. For example, day 31 followed by a switch to month 4
     * gives 30 days, so overflow is set and the day resets to 1.
     */
    private void onMonthChanged(int monthInt) {
        if (monthInt % 2 == 0) {
            //小月
            if (monthInt == 2) {
                if (leapYear) {
                    this.fillDays(29);
                    dayOverflow = selectedDay > 29 ? true : false;
                } else {
                    this.fillDays(28);
                    dayOverflow = selectedDay > 28 ? true : false;
                }
            } else {
                if (monthInt < 8) {
                    this.fillDays(30);
                    dayOverflow = selectedDay > 30 ? true : false;
                } else {
                    // Months 8, 10 and 12 have 31 days, the maximum, so no kept day can overflow.
                    dayOverflow = false;
                    this.fillDays(31);
                }
            }
        } else {
            if (monthInt > 7) {
                this.fillDays(30);
                dayOverflow = selectedDay > 30 ? true : false;
            } else {
                dayOverflow = false;
                this.fillDays(31);
            }
        }

        // Both branches call setData before setSelected, because setData moves the wheel to its
        // middle index and fillDays has replaced the list contents.
        if (dayOverflow) {
            EvvoVio.circleLog(TAG, "月份切换，但是当前的天数选择不对，给与默认值");
            selectedDay = 1;
            dayWheel.setData(days);
            dayWheel.setSelected(selectedDay - 1);
        } else {
            dayWheel.setData(days);
            dayWheel.setSelected(selectedDay - 1);
        }
    }

    /**
     * 填一个月中天的信息
     *
     * @param dataCount
     */
    private void fillDays(int dataCount) {
        // Clears and refills the existing list rather than creating a new one, because dayWheel
        // holds this same list object.
        if (days == null) {
            days = new ArrayList<String>();
        } else {
            days.clear();
        }
        // Labels are zero-padded to two digits: i = 0 gives "01日" and i = 9 gives "10日".
        for (int i = 0; i < dataCount; i++) {
            if (i < 9) {
                days.add("0" + (i + 1) + "日");
            } else {
                days.add("" + (i + 1) + "日");
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel empties every shared list, so the wheels draw nothing afterwards until
                // they are given data again.
                years.clear();
                months.clear();
                days.clear();
                hours.clear();
                minutes.clear();
                if (listener != null) listener.onCancel();
                break;
            case R.id.tv_ok:
                // The year query cascades through the month and day callbacks, so all five
                // selectedX fields are refreshed before the string is built.
                yearWheel.getSelecterData();
                hourWheel.getSelecterData();
                minuteWheel.getSelecterData();
                String yearStr = selectedYear + "";
                // Zero-pads month, day, hour and minute to two digits so each output field has a
                // fixed width.
                String monthStr = selectedMonth < 10 ? "0" + selectedMonth : selectedMonth + "";
                String dayStr = selectedDay < 10 ? "0" + selectedDay : selectedDay + "";
                String hourStr = selectedHour < 10 ? "0" + selectedHour : selectedHour + "";
                String minuteStr = selectedMinute < 10 ? "0" + selectedMinute : "" + selectedMinute;
                if (null == selectType) {
                    selectType = "4";
                }
                if (selectType.equals("1")) {
                    EvvoVio.circleLog(TAG, "选择的年份为： " + yearStr);
                    if (listener != null) listener.onConfirm(yearStr);
                } else if (selectType.equals("2")) {
                    String selectedDateStr = yearStr + "-" + monthStr;
                    EvvoVio.circleLog(TAG, "选择的月份为： " + selectedDateStr);
                    if (listener != null) listener.onConfirm(selectedDateStr);
                } else if (selectType.equals("3")) {
                    String selectedDateStr = yearStr + "-" + monthStr + "-" + dayStr;
                    EvvoVio.circleLog(TAG, "选择的日期为： " + selectedDateStr);
                    if (listener != null) listener.onConfirm(selectedDateStr);
                } else if (selectType.equals("4")) {
                    // A four-digit year gives 16 characters, e.g. 2015, 8, 2, 12, 9 gives
                    // "2015-08-02 12:09". If selectedYear is still 0 the string is 13 characters,
                    // which takes the fallback branch.
                    String selectedDateStr = yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
                    if (selectedDateStr.length() == 16) {
                        EvvoVio.circleLog(TAG, "选择的日期为： " + selectedDateStr);
                        if (listener != null) listener.onConfirm(selectedDateStr);
                    } else {
                        EvvoVio.circleErrorLog("", "参数选择错误");
                        // The fallback reports the SelectedDateManager time, cut to its first 16
                        // characters.
                        if (listener != null)
                            listener.onConfirm(DateUtils.formatDateTime(SelectedDateManager.getInstance().getCurrentTimeMillis(context)).substring(0, 16));
                    }
                } else {
                    // Reached only when selectType was set directly to an unknown value; it
                    // behaves exactly like mode "4".
                    String selectedDateStr = yearStr + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr;
                    if (selectedDateStr.length() == 16) {
                        EvvoVio.circleLog(TAG, "选择的日期为： " + selectedDateStr);
                        if (listener != null) listener.onConfirm(selectedDateStr);
                    } else {
                        EvvoVio.circleErrorLog("", "参数选择错误");
                        if (listener != null)
                            listener.onConfirm(DateUtils.formatDateTime(SelectedDateManager.getInstance().getCurrentTimeMillis(context)).substring(0, 16));
                    }
                }
                break;
        }
    }

    public void setOnSelecterListener(SelecterListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the formatted selection on OK, or a cancel notification after the lists have been
     * cleared.
     */
    public interface SelecterListener {
        /**
         * @param tag 2015-08-02 12:09 、2015-08-02、2015-08、2015 根据传入的参数选择
         */
        void onConfirm(String tag);

        void onCancel();
    }

}
