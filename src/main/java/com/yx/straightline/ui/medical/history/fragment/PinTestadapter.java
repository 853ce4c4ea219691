/*
 * Binds a list of DendrogramModel readings to a sticky-header list, with one row per reading and
 * one header over each run of consecutive readings that share a day of month. The constructor
 * loads the range limits, literal defaults overridden by preferences through prefOrDefault, then
 * builds sectionIndices and, from them, sectionHeaders; refresh rebuilds both for a new list.
 * getView shows each reading's time and value and picks a normal or out-of-range background
 * through isNormal, whose check depends on the "MedicalType" preference. getView sets typeM from a
 * "#"-prefixed message just before it calls isNormal, which reads typeM for type "2".
 */
package com.yx.straightline.ui.medical.history.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.yx.straightline.R;
import com.yx.straightline.model.DendrogramModel;
import com.yx.straightline.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the SimpleDateFormat instances in getView, which are built from the
 * pattern alone, so the default locale applies.
 */
@SuppressLint("SimpleDateFormat")
public class PinTestadapter extends BaseAdapter implements
        StickyListHeadersAdapter, SectionIndexer {

    /**
     * 温度最小值
     */
    double tempMin;
    /**
     * 温度最大值
     */
    double tempMax;
    /**
     * 高压最大值
     */
    double highPressMax;
    /**
     * 高压最小值
     */
    double highPressMin;
    /**
     * 低压最大值
     */
    double lowPressMax;
    /**
     * 低压最小值
     */
    double lowPressMin;
    /**
     * 血糖最大值
     */
    double sugarMaxEatBefore;
    /**
     * 血糖最小值
     */
    double sugarMinEatBefore;
    /**
     * 血糖最大值
     */
    double sugarMaxEatAfter;
    /**
     * 血糖最小值
     */
    double sugarMinEatAfter;
    /**
     * 餐前餐后判断
     */
    private String typeM = "";

    private Context context;
    private List<DendrogramModel> list;
    /**
     * Day-of-month text for each section, index for index with sectionIndices.
     */
    private String[] sectionHeaders;
    /**
     * Ascending start positions of the sections; the first entry is 0 whenever the list is
     * non-empty, and the array is empty for an empty list.
     */
    private int[] sectionIndices;

    public PinTestadapter(Context context, List<DendrogramModel> list) {
        this.context = context;
        this.list = list;
        // Literal starting limits, parsed by the same helper that parses the stored preference
        // text.
        tempMin = String2Float("35");
        tempMax = String2Float("38");

        highPressMax = String2Float("80");
        highPressMin = String2Float("240");

        lowPressMax = String2Float("70");
        lowPressMin = String2Float("120");

        sugarMaxEatBefore = String2Float("3");
        sugarMinEatBefore = String2Float("9");

        sugarMaxEatAfter = String2Float("3");
        sugarMinEatAfter = String2Float("9");
        // The stored preference values replace the literal defaults above. A key that is missing
        // or does not hold a number keeps its literal default.
        tempMin = prefOrDefault("tempMin", tempMin);
        tempMax = prefOrDefault("tempMax", tempMax);

        highPressMax = prefOrDefault("highPressMax", highPressMax);
        highPressMin = prefOrDefault("highPressMin", highPressMin);

        lowPressMax = prefOrDefault("lowPressMax", lowPressMax);
        lowPressMin = prefOrDefault("lowPressMin", lowPressMin);

        sugarMinEatAfter = prefOrDefault("sugarMinEatAfter", sugarMinEatAfter);
        sugarMaxEatAfter = prefOrDefault("sugarMaxEatAfter", sugarMaxEatAfter);

        sugarMaxEatBefore = prefOrDefault("sugarMaxEatBefore", sugarMaxEatBefore);
        sugarMinEatBefore = prefOrDefault("sugarMinEatBefore", sugarMinEatBefore);
        // sectionIndices must be assigned first, because getSectionHeaders reads the field rather
        // than a parameter.
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
    }

    /**
     * Rebuilds the sections in the same order as the constructor before notifyDataSetChanged, so
     * the redraw uses indices that match the new list.
     */
    public void refresh(List<DendrogramModel> list) {
        this.list = list;
        sectionIndices = getSectionIndices();
        sectionHeaders = getSectionHeaders();
        this.notifyDataSetChanged();
    }

    /**
     * Walks the list once and records the index of every item whose day of month (Date.getDate)
     * differs from the item before it; days 3, 3, 4, 4, 4, 7 give [0, 2, 5]. Only adjacent items
     * are compared, so the list must be in date order for each day to form a single section.
     */
    private int[] getSectionIndices() {
        List<Integer> sectionIndices = new ArrayList<Integer>();
        if (list.size() != 0) {
            Date datestr = new Date(list.get(0).getDate());

            int lastCreateDate = datestr.getDate();
            sectionIndices.add(0);
            for (int i = 1; i < list.size(); i++) {
                Date date = new Date(list.get(i).getDate());
                int createDate = date.getDate();
                if (lastCreateDate != createDate) {
                    lastCreateDate = createDate;
                    sectionIndices.add(i);
                }
            }
        }
        // Copies the boxed Integer list into the primitive array that the SectionIndexer methods
        // search.
        int[] sections = new int[sectionIndices.size()];
        for (int i = 0; i < sectionIndices.size(); i++) {
            sections[i] = sectionIndices.get(i);
        }
        return sections;
    }

    /**
     * Labels each section with the day of month of its first item; the starts [0, 2, 5] above give
     * "3", "4", "7".
     */
    private String[] getSectionHeaders() {
        String[] sectionHeaders = new String[sectionIndices.length];
        for (int i = 0; i < sectionIndices.length; i++) {
            Date date = new Date(list.get(sectionIndices[i]).getDate());
            sectionHeaders[i] = String.valueOf(date.getDate());
        }
        return sectionHeaders;
    }

    @Override
    public int getCount() {
        // The count covers readings only; headers come from getHeaderView and add no rows.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolderItem vhItem;
        // A fresh view is inflated, its three child views are looked up once, and they are kept in
        // a ViewHolderItem tag so a recycled view skips the lookups.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chart_item, null);
            vhItem = new ViewHolderItem();
            // 初始化
            vhItem.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            // 设置内容
            Date date = new Date(list.get(position).getDate());
            // Only hour and minute are shown; the day of month is carried by the section header.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String ss = format.format(date);
            vhItem.tv_date.setText(ss);

            vhItem.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            String strmsg;
            // A message starting with "#" carries a one-character meal flag at index 1 and the
            // reading from index 2, so "#07.5" sets typeM to "0" and shows "7.5". An empty message
            // makes substring throw, so messages must be non-empty.
            if (list.get(position).getMessage().substring(0, 1).equals("#")) {
                typeM = list.get(position).getMessage().substring(1, 2);
                strmsg = list.get(position).getMessage().substring(2);
            } else {
                strmsg = list.get(position).getMessage();
            }

            vhItem.tv_data.setText(strmsg);
            vhItem.im_bg = (ImageView) convertView.findViewById(R.id.iv_item_bg);
            // 设置图片
            if (position != list.size() - 1) {
                // isNormal receives the raw message and strips the prefix itself. A row without
                // "#" leaves typeM as the last prefixed row set it.
                if (isNormal(list.get(position).getMessage())) {
                    // 正常值图片
                    vhItem.im_bg.setImageResource(R.drawable.dataitem);
                } else {
                    // 异常图片
                    vhItem.im_bg.setImageResource(R.drawable.dataitem_no);
                }
            } else {
                if (isNormal(list.get(position).getMessage())) {
                    // 正常值图片
                    vhItem.im_bg.setImageResource(R.drawable.lastitem);
                } else {
                    // 异常图片
                    vhItem.im_bg.setImageResource(R.drawable.lastitem_no);
                }
            }
            convertView.setTag(vhItem);
        } else {
            // Recycled view: the holder from the tag is reused and every shown value is reset,
            // because the view last showed another position.
            vhItem = (ViewHolderItem) convertView.getTag();
            Date date = new Date(list.get(position).getDate());
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String ss = format.format(date);
            vhItem.tv_date.setText(ss);
            vhItem.tv_data = (TextView) convertView.findViewById(R.id.tv_data);
            String strmsg;
            if (list.get(position).getMessage().substring(0, 1).equals("#")) {
                typeM = list.get(position).getMessage().substring(1, 2);
                strmsg = list.get(position).getMessage().substring(2);
            } else {
                strmsg = list.get(position).getMessage();
            }

            vhItem.tv_data.setText(strmsg);
            convertView.setTag(vhItem);
            if (position != list.size() - 1) {
                if (isNormal(list.get(position).getMessage())) {
                    // 正常值图片
                    vhItem.im_bg.setImageResource(R.drawable.dataitem);
                } else {
                    // 异常图片
                    vhItem.im_bg.setImageResource(R.drawable.dataitem_no);
                }
            } else {
                if (isNormal(list.get(position).getMessage())) {
                    // 正常值图片
                    vhItem.im_bg.setImageResource(R.drawable.lastitem);
                } else {
                    // 异常图片
                    vhItem.im_bg.setImageResource(R.drawable.lastitem_no);
                }
            }
        }
        return convertView;
    }

    /**
     * Caches a row's child views so findViewById runs only when a row view is inflated.
     */
    class ViewHolderItem {
        public TextView tv_date;
        public ImageView im_bg;
        public TextView tv_data;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        ViewHolderSection vhSection;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.chart_section_item, null);
            vhSection = new ViewHolderSection();
            vhSection.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            vhSection.iv_date = (ImageView) convertView.findViewById(R.id.iv_date_bg);
            // The section holding the first item gets ic_chart_first; every later section uses the
            // date image.
            if (getSectionForPosition(position) == 0) {
                vhSection.iv_date.setImageResource(R.drawable.ic_chart_first);
            } else {
                vhSection.iv_date.setImageResource(R.drawable.date);
            }
            // 设置内容
            Date date = new Date(list.get(position).getDate());
            vhSection.tv_date.setText(String.valueOf(date.getDate()));

            convertView.setTag(vhSection);
        } else {
            vhSection = (ViewHolderSection) convertView.getTag();
            Date date = new Date(list.get(position).getDate());
            vhSection.tv_date.setText(String.valueOf(date.getDate()));
            if (getSectionForPosition(position) == 0) {
                vhSection.iv_date.setImageResource(R.drawable.ic_chart_first);
            } else {
                vhSection.iv_date.setImageResource(R.drawable.date);
            }
            convertView.setTag(vhSection);
        }
        return convertView;
    }

    class ViewHolderSection {
        public TextView tv_date;
        public ImageView iv_date;
    }

    @Override
    public Object[] getSections() {
        // Returns the array built by the last constructor or refresh call; a later refresh assigns
        // a new array rather than changing this one.
        return sectionHeaders;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Out-of-range indexes are clamped to the first or last section; with starts [0, 2, 5],
        // index 9 becomes 2 and returns position 5, and index -1 becomes 0 and returns 0.
        if (sectionIndex >= sectionIndices.length) {
            sectionIndex = sectionIndices.length - 1;
        } else if (sectionIndex < 0) {
            sectionIndex = 0;
        }
        return sectionIndices[sectionIndex];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Finds the first section start beyond position and answers the section before it; with
        // starts [0, 2, 5], position 3 stops at 5 (i = 2) and returns 1, while position 6 passes
        // every start and returns the last section, 2.
        for (int i = 0; i < sectionIndices.length; i++) {
            if (position < sectionIndices[i]) {
                return i - 1;
            }
        }
        return sectionIndices.length - 1;
    }

    @Override
    public long getHeaderId(int position) {
        // The day of month is the header id, so one header is drawn over each run of adjacent
        // items with the same day, matching the sections from getSectionIndices.
        Date date = new Date(list.get(position).getDate());
        return date.getDate();
    }

    /**
     * 是否正常？
     */
    private boolean isNormal(String data) {
        // Starts false, so an unset or unrecognised MedicalType marks every reading as out of
        // range.
        boolean flg = false;
        // Drops the "#" and the meal flag, leaving only the number: "#17.5" becomes "7.5".
        if(data.substring(0, 1).equals("#")){
            data=data.substring(2);
        }
        String type = PreferenceUtils.getString(context, "MedicalType");
        if (type != null) {
            if (type.equals("0")) {
                // data must parse as a number, or Double.parseDouble throws NumberFormatException.
                double dataf = String2Float(data);
                // This branch reads the limits from preferences on every call; the fields are used
                // only where a key holds no number.
                if (dataf > prefOrDefault("tempMax", tempMax)) {
                    flg = false;
                } else if (dataf < prefOrDefault("tempMin", tempMin)) {
                    flg = false;
                } else {
                    flg = true;
                }

            } else if (type.equals("1")) {
                // A pressure reading is two numbers joined by "/", so "130/85" gives 130 and 85; a
                // reading without "/" has no tpdata[1] and throws ArrayIndexOutOfBoundsException.
                String[] tpdata = data.split("/");
                String[] tp2data = tpdata[1].split("/");
                double highPressure = String2Float(tpdata[0]);
                double lowPressure = String2Float(tp2data[0]);
                // Unlike type "0", these limits come from the fields loaded in the constructor;
                // the reading counts as normal only when it passes all four checks.
                if (highPressure > highPressMax) {
                    flg = false;
                } else if (highPressure < highPressMin) {
                    flg = false;
                } else if (lowPressure > lowPressMax) {
                    flg = false;
                } else if (lowPressure < lowPressMin) {
                    flg = false;
                } else {
                    flg = true;
                }
            } else if (type.equals("2")) {
                double dataf = String2Float(data);
                // typeM "0" selects the EatBefore limits; any other value selects the EatAfter
                // limits.
                if (typeM.equals("0")) {
                    if (dataf < sugarMinEatBefore) {
                        flg = false;
                    } else if (dataf > sugarMaxEatBefore) {
                        flg = false;
                    } else {
                        flg = true;
                    }
                } else {
                    if (dataf < sugarMinEatAfter) {
                        flg = false;
                    } else if (dataf > sugarMaxEatAfter) {
                        flg = false;
                    } else {
                        flg = true;
                    }
                }
            }
        }
        return flg;
    }

    /**
     * Double.parseDouble ignores leading and trailing whitespace and throws NumberFormatException
     * on non-numeric text.
     */
    private double String2Float(String data) {
        return Double.parseDouble(data);
    }

    /**
     * Returns def when the key is absent or its text doesn't parse. The null check is needed
     * because parseDouble throws NullPointerException on null, which the catch below does not
     * handle.
     */
    private double prefOrDefault(String key, double def) {
        String value = PreferenceUtils.getString(context, key);
        if (value == null) {
            return def;
        }
        try {
            return String2Float(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
