/*
 * Lets the user pick a four-digit birth year on four single-digit wheels and submit it. The
 * constructor inflates the layout and calls initData, which fills the wheels from getDataList(age)
 * and wires their listeners. Each selection is written into the shared years array, where an empty
 * entry means that wheel was never moved. The first two wheels rewrite each other, so choosing 1
 * or 9 pairs them as 19 and choosing 2 or 0 pairs them as 20. On confirm, untouched entries are
 * filled from birthyear1 and the year is range-checked; then either an UpdateBirthTask is started
 * with the caller's handler or an error dialog is shown.
 */
package com.yx.straightline.ui.me.popoup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dalnetia.tools.PickerView;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.ui.me.handler.UpdateBirthTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class SetBirthPopWindow extends PopupWindow {

	private View mainView;
	private Activity context;
	private Handler handler;
	private String setBirth;
	private PickerView picker1, picker2;
	/**
	 * Holds one digit per wheel, thousands first. An empty string marks a wheel the user has not
	 * touched, and the confirm handler replaces it with the matching digit of birthyear1.
	 */
	String[] years = { "", "", "", "" };
	private String age = "";
	/**
	 * Holds the birth year derived from age as a decimal string. getDataList sets it during
	 * initData, and the confirm handler reads it for the default digits.
	 */
	private String birthyear1 = "";

	@SuppressWarnings("deprecation")
	public SetBirthPopWindow(final Activity context, Handler handler, String age) {
		super(context);
		this.context = context;
		this.handler = handler;
		this.age = age;
		mainView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.pop_update_birthyear, null);
		// initData calls getDataList, which parses age with Integer.parseInt, so a non-numeric or
		// empty age throws NumberFormatException while the popup is being built.
		initData();

		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.MATCH_PARENT);
		this.setContentView(mainView);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.showByDown);
		this.setOutsideTouchable(true);
		this.setFocusable(true);

		mainView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The top edge of rl_warp marks where the panel starts, so lifting a touch above
				// it dismisses the popup. Returning true consumes every backdrop touch.
				int height = mainView.findViewById(R.id.rl_warp).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}

	public void initData() {
		picker1 = (PickerView) mainView.findViewById(R.id.picker1);
		picker2 = (PickerView) mainView.findViewById(R.id.picker2);
		PickerView picker3 = (PickerView) mainView.findViewById(R.id.picker3);
		PickerView picker4 = (PickerView) mainView.findViewById(R.id.picker4);

		RelativeLayout check_birth = (RelativeLayout) mainView
				.findViewById(R.id.rl_check_birth);
		check_birth.setOnClickListener(new View.OnClickListener() {

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onClick(View v) {
				// birthyear1 must have at least four characters here, because each untouched wheel
				// takes the digit at its own position.
				if (years[0].equals("")) {
					years[0] = birthyear1.substring(0, 1);
				}
				if (years[1].equals("")) {
					years[1] = birthyear1.substring(1, 2);
				}
				if (years[2].equals("")) {
					years[2] = birthyear1.substring(2, 3);
				}
				if (years[3].equals("")) {
					years[3] = birthyear1.substring(3, 4);
				}

				setBirth = years[0] + years[1] + years[2] + years[3];
				int intBirth = Integer.valueOf(setBirth);
				Log.i("New", setBirth + "     " + intBirth);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy");

				String year = sdf.format(new Date());
				Log.i("New", year);
				int intYear = Integer.valueOf(year);

				// Only years from 1900 up to the year before the current one are accepted; the
				// current year and anything later fail. The popup is dismissed after either
				// branch.
				if (intBirth < intYear && intBirth >= 1900) {
					// 执行修改出生年月任务
					UpdateBirthTask task = new UpdateBirthTask(
							GlobalParams.loginZXID, setBirth, handler);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					MyDialog.getInstance().resultRequestDialog(context, "设置失败",
							"请选择正确的出生年份");
				}
				SetBirthPopWindow.this.dismiss();
			}
		});
		// getDataList returns exactly four lists, one for each wheel in order.
		ArrayList<ArrayList<String>> yearlist = getDataList(age);
		picker1.setData(yearlist.get(0));
		picker2.setData(yearlist.get(1));
		picker3.setData(yearlist.get(2));
		picker4.setData(yearlist.get(3));
		picker1.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				years[0] = text;

				Log.i("New", years[0]);
				// Picking 1 for the thousands digit forces 9 next (19xx), and any other value
				// forces 0 (20xx). The second wheel's list is replaced with the two choices, and
				// years[1] is set to the forced digit even if the user never touches that wheel.
				if (text.equals("1")) {
					ArrayList<String> newlist = new ArrayList<String>();
					newlist.add("0");
					newlist.add("9");
					picker2.setData(newlist);
					years[1] = "9";
				} else {
					ArrayList<String> newlist = new ArrayList<String>();
					newlist.add("9");
					newlist.add("0");
					picker2.setData(newlist);
					years[1] = "0";
				}
			}
		});
		picker2.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				years[1] = text;

				Log.i("New", years[1]);
				// This mirrors the first wheel: 9 forces a leading 1 and 0 forces a leading 2.
				// Other digits, such as the 1 or 2 offered for 201x and 202x years, leave the
				// first wheel and years[0] unchanged.
				if (text.equals("9")) {
					ArrayList<String> newlist = new ArrayList<String>();
					newlist.add("2");
					newlist.add("1");
					picker1.setData(newlist);
					years[0] = "1";
				} else if (text.equals("0")) {
					ArrayList<String> newlist = new ArrayList<String>();
					newlist.add("1");
					newlist.add("2");
					picker1.setData(newlist);
					years[0] = "2";
				}
			}
		});
		picker3.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				years[2] = text;

				Log.i("New", years[2]);
			}
		});
		picker4.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				years[3] = text;

				Log.i("New", years[3]);
			}
		});
	}

	/**
	 * Derives the birth year as the current year minus age, and a fallback year as the current
	 * year minus 40. For a four-character birth year, the thousands and hundreds wheels get two
	 * choices with the birth year's own digit last, and the tens and units wheels get full
	 * rotations from getPicklistData. Otherwise all four lists come from the fallback year. As a
	 * side effect it stores the birth year string in birthyear1.
	 */
	private ArrayList<ArrayList<String>> getDataList(String age) {
		ArrayList<ArrayList<String>> agelist = new ArrayList<ArrayList<String>>();
		ArrayList<String> agelist1 = new ArrayList<String>();
		ArrayList<String> agelist2 = new ArrayList<String>();
		ArrayList<String> agelist3;
		ArrayList<String> agelist4;
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日    HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());
		String date = formatter.format(curDate);
		// The pattern starts with yyyy, so the first four characters are the current year.
		int nowyear = Integer.parseInt(date.substring(0, 4));
		int birthyear = nowyear - Integer.parseInt(age);
		int morenyear = nowyear - 40;
		birthyear1 = birthyear + "";
		if (birthyear1.length() == 4) {
			// 大千位
			String year1 = birthyear1.substring(0, 1);
			if (year1.equals("1")) {
				// 一千九百年代
				agelist1.add("2");
				agelist1.add("1");
				agelist2.add("0");
				agelist2.add("9");
			} else if (year1.equals("2")) {
				// 二千年代
				agelist1.add("1");
				agelist1.add("2");
				// A second digit of 0, 1 or 2 gives {9,0}, {0,1} or {1,2}; any other second digit
				// leaves this list empty.
				if (birthyear1.substring(1, 2).equals("0")) {
					agelist2.add("9");
					agelist2.add("0");
				} else if (birthyear1.substring(1, 2).equals("1")) {
					agelist2.add("0");
					agelist2.add("1");
				} else if (birthyear1.substring(1, 2).equals("2")) {
					agelist2.add("1");
					agelist2.add("2");
				}
			}
			int year3 = Integer.parseInt(birthyear1.substring(2, 3));
			int year4 = Integer.parseInt(birthyear1.substring(3, 4));
			agelist3 = getPicklistData(year3);
			agelist4 = getPicklistData(year4);
			// getPicklistData returns a one-element list only for an out-of-range digit. Both
			// wheels then switch to the fallback year's digits together, so they stay consistent
			// with each other.
			if (agelist3.size() == 1 || agelist4.size() == 1) {
				agelist3 = getPicklistData(Integer.parseInt((morenyear + "")
						.substring(2, 3)));
				agelist4 = getPicklistData(Integer.parseInt((morenyear + "")
						.substring(3, 4)));
			}
		} else {
			// 大千位
			String year1 = (morenyear + "").substring(0, 1);
			if (year1.equals("1")) {
				// 一千九百年代
				agelist1.add("2");
				agelist1.add("1");
			} else if (year1.equals("2")) {
				// 二千年代
				agelist1.add("1");
				agelist1.add("2");
				if ((morenyear + "").substring(1, 2).equals("0")) {
					agelist2.add("9");
					agelist2.add("0");
				} else if ((morenyear + "").substring(1, 2).equals("1")) {
					agelist2.add("0");
					agelist2.add("1");
				} else if ((morenyear + "").substring(1, 2).equals("2")) {
					agelist2.add("1");
					agelist2.add("2");
				}
			}
			int year3 = Integer.parseInt((morenyear + "").substring(2, 3));
			int year4 = Integer.parseInt((morenyear + "").substring(3, 4));
			agelist3 = getPicklistData(year3);
			agelist4 = getPicklistData(year4);
		}

		agelist.add(agelist1);
		agelist.add(agelist2);
		agelist.add(agelist3);
		agelist.add(agelist4);
		return agelist;

	}

	/**
	 * Returns the ten digits in rotation, starting at (year + 5) mod 10, which places year itself
	 * at index 5. For example, 3 gives 8,9,0,1,2,3,4,5,6,7 and 7 gives 2,3,4,5,6,7,8,9,0,1. A
	 * value outside 0 to 9 gives the single-element list [0], because the default case adds
	 * nothing more.
	 */
	private ArrayList<String> getPicklistData(int year) {
		ArrayList<String> list = new ArrayList<String>();
		if (year < 0 || year > 9) {
			list.add("0");
		}
		switch (year) {
		case 0:
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			break;
		case 1:
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			break;
		case 2:
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			break;
		case 3:
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			break;
		case 4:
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			break;
		case 5:
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			break;
		case 6:
			list.add("1");
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			break;
		case 7:
			list.add("2");
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			break;
		case 8:
			list.add("3");
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			break;
		case 9:
			list.add("4");
			list.add("5");
			list.add("6");
			list.add("7");
			list.add("8");
			list.add("9");
			list.add("0");
			list.add("1");
			list.add("2");
			list.add("3");
			break;

		default:
			break;
		}
		return list;
	}

}
