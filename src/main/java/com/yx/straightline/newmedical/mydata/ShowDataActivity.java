/*
 * Shows a user's medical measurements for one measurement type and one period, as a line chart
 * fragment or a detail fragment, switched by two tabs. Period buttons set the same code in
 * selectDayState and in the MedicalDataManager singleton, and write a label into timeText.
 * refreshChart and refreshDetail push that label into the fragments as their time and refresh
 * them. uiHandler takes picked dates and day-count results, a broadcast receiver refreshes on data
 * changes, and selectDayState is the only state carried across recreation.
 */
package com.yx.straightline.newmedical.mydata;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.CfindMedicalDays;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.utils.DateUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.HorizontalListView;
import com.yx.straightline.widget.MyButton;
import com.yx.straightline.widget.SelectedDateManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

public class ShowDataActivity extends BaseFragmentActivity implements
		OnClickListener {
	private String logTag = ShowDataActivity.class.getSimpleName();
	private MedicalTypeAdapter typeAdapter;
	private LineChartFragment lineChartFragment;
	private DetailDataFragment detailFragment;
	private HorizontalListView typeListView;
	private ImageView changeDataIcon;
	private TextView timeText;
	private MyButton dayButton;
	private MyButton monthButton;
	private MyButton yearButton;
	private MyButton allButton;
	private TextView allDayCountText;
	private TextView lineTab;// 折线图tab
	private TextView detailTab;// 详细tab
	private RelativeLayout timeLayout;
	private LinearLayout backLayout;
	private TextView titleText;
	private TextView addDataText;
	private List<MyButton> periodButtons = new ArrayList<MyButton>();
	private ArrayList<Fragment> fragments;
	private Calendar calendar = Calendar.getInstance();
	/**
	 * Period code shared by the buttons, the date picker and onRestoreInstanceState: "3" day, "2"
	 * month, "1" year, "0" all; the default "2" matches the month button that initViewStyles draws
	 * filled.
	 */
	private String selectDayState = "2";
	private int fragmentContainerId = R.id.fl_fragment_container;
	private DataChangeReceiver changeReceiver;
	private Handler uiHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_data);
		// Apart from selectDayState, these assignments give the same values the field initializers
		// already set.
		if (savedInstanceState != null) {
			this.logTag = ShowDataActivity.class.getSimpleName();
			this.periodButtons = new ArrayList<MyButton>();
			this.calendar = Calendar.getInstance();
			// Only the period code is restored here. initUi rebuilds the buttons, label and data
			// manager in their month defaults; onRestoreInstanceState then shows the restored period.
			this.selectDayState = savedInstanceState.getString("selectDayState");
			this.fragmentContainerId = R.id.fl_fragment_container;
		}
		// The Handler is created inside onCreate on the main thread, so handleMessage runs there
		// and may touch views.
		this.uiHandler = new UiHandler();
		this.findViews();
		// Views must be found before initUi styles them and before any code reads timeText.
		this.initUi();
		// The day-count lookup for the stored user id is handed uiHandler; message codes 5 and -5
		// in UiHandler handle its outcome.
		new CfindMedicalDays(this.uiHandler, this, UserPrefs.getInstance().getString(this, "USERID")).excute();
		// Registered only after initUi has built the fragments, because onReceive calls the
		// refresh methods, which use them; onDestroy unregisters it.
		this.registerDataReceiver();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// selectDayState is only ever assigned string literals, so the saved value is never null
		// and parseInt in onRestoreInstanceState gets one of "0" to "3".
		outState.putString("selectDayState", this.selectDayState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Taps the restored period's button, now that the fragments have views to refresh;
		// periodButtons holds day "3", month "2", year "1" and all "0" in that order.
		this.onClick(this.periodButtons.get(3 - Integer.parseInt(this.selectDayState)));
	}

	/**
	 * periodButtons is filled in the order day, month, year, all; onRestoreInstanceState indexes
	 * it by that order and highlightButton walks it.
	 */
	private void findViews() {
		this.typeListView = (HorizontalListView) super.findViewById(R.id.h_listView);
		this.changeDataIcon = (ImageView) super.findViewById(R.id.show_change_data);
		this.timeText = (TextView) super.findViewById(R.id.show_time);
		this.dayButton = (MyButton) super.findViewById(R.id.day);
		this.periodButtons.add(this.dayButton);
		this.monthButton = (MyButton) super.findViewById(R.id.moth);
		this.periodButtons.add(this.monthButton);
		this.yearButton = (MyButton) super.findViewById(R.id.year);
		this.periodButtons.add(this.yearButton);
		this.allButton = (MyButton) super.findViewById(R.id.all);
		this.periodButtons.add(this.allButton);
		this.allDayCountText = (TextView) super.findViewById(R.id.tv_show_allDay);
		this.lineTab = (TextView) super.findViewById(R.id.show_data_zx);
		this.detailTab = (TextView) super.findViewById(R.id.show_data_xx);
		this.timeLayout = (RelativeLayout) super.findViewById(R.id.rl_time);
		this.backLayout = (LinearLayout) super.findViewById(R.id.ll_title_back);
		this.titleText = (TextView) super.findViewById(R.id.tv_title);
		this.addDataText = (TextView) super.findViewById(R.id.get_help);
	}

	/**
	 * initViewStyles must run before initChartFragments, since it writes the initial timeText
	 * label that initChartFragments hands to both fragments; initAllDayLabel reads the selected
	 * type, so it follows initTypeList.
	 */
	private void initUi() {
		this.initViewStyles();
		this.initTypeList();
		this.initChartFragments();
		this.initAllDayLabel();
	}

	/**
	 * Sets the placeholder count 0; refreshAllDayCount later writes the stored count. An unknown
	 * type code leaves the text unchanged.
	 */
	private void initAllDayLabel() {
		this.allDayCountText.setTextColor(Color.parseColor("#5c5c5c"));
		this.allDayCountText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);

		String medicalName = MedicalDataManager.getInstance().getSelectedType().getTypeCode();
		// 0 表示血压 ，1 表示血糖 ，2 表示体温 ， 3表示体脂秤
		if ("0".equals(medicalName)) {
			this.allDayCountText.setText("血压测量累计天数" + 0 + "天");
		} else if ("1".equals(medicalName)) {
			this.allDayCountText.setText("血糖测量累计天数" + 0 + "天");
		} else if ("2".equals(medicalName)) {
			this.allDayCountText.setText("体温测量累计天数" + 0 + "天");
		} else if ("3".equals(medicalName)) {
			this.allDayCountText.setText("体脂称测量累计天数" + 0 + "天");
		}
	}

	/**
	 * Both fields are null on a fresh instance, so the list always ends up as chart at index 0 and
	 * detail at index 1, the indexes used by showFragment and the tab clicks.
	 */
	private void initChartFragments() {
		this.fragments = new ArrayList<Fragment>();
		if (this.lineChartFragment == null) {
			this.lineChartFragment = new LineChartFragment(this);
			this.fragments.add(this.lineChartFragment);
		}
		if (this.detailFragment == null) {
			this.detailFragment = new DetailDataFragment(this);
			this.fragments.add(this.detailFragment);
		}
		FragmentManager fm = super.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// On recreation (rotation) the restored fragments are removed; the two new ones replace them.
		for (Fragment restored : fm.getFragments()) {
			ft.remove(restored);
		}
		ft.add(fragmentContainerId, this.fragments.get(0));
		ft.add(fragmentContainerId, this.fragments.get(1));
		// The detail fragment starts hidden so the chart shows first, matching the orange line tab
		// set in initViewStyles.
		ft.hide(this.fragments.get(1));
		ft.commit();
		// setTime is called directly on the fragment objects, so the initial label reaches them
		// even though commit runs later.
		if (this.timeText != null
				&& this.timeText.getText().toString().trim().length() > 0) {
			this.lineChartFragment.setTime(this.timeText.getText().toString()
					.trim());
			this.detailFragment.setTime(this.timeText.getText().toString()
					.trim());
		} else {
			EvvoVio.circleLog(logTag, "默认的时间不对");
		}
	}

	private void initTypeList() {
		MedicalDataManager.getInstance().initTypes();
		// Marks the first type as selected in the list state before the adapter is built on the
		// same list.
		MedicalDataManager.getInstance().getTypes().get(0).setSelectState("1");
		this.typeAdapter = new MedicalTypeAdapter(this, MedicalDataManager.getInstance().getTypes());
		this.typeListView.setAdapter(this.typeAdapter);

		this.typeListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Selecting a type updates the manager first, so the refreshes and the day-count
				// label that follow use the new type.
				MedicalDataManager.getInstance().selectType(arg2);
				typeAdapter.setSelectedPosition(arg2);
				typeAdapter.notifyDataSetChanged();
				refreshChart();
				refreshDetail();
				refreshAllDayCount();
			}
		});
	}

	/**
	 * Month is the only button drawn filled (white text on orange); the other three are outlined,
	 * as highlightButton would draw them.
	 */
	private void initViewStyles() {
		this.dayButton.setOnClickListener(this);
		this.monthButton.setOnClickListener(this);
		this.yearButton.setOnClickListener(this);
		this.allButton.setOnClickListener(this);
		this.timeLayout.setOnClickListener(this);
		this.backLayout.setOnClickListener(this);

		this.dayButton.setTextColori(Color.parseColor("#ff7d05"));
		this.dayButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.dayButton.setFillet(true);
		this.dayButton.setRadius(90);
		this.dayButton.setBackColor(Color.parseColor("#ffffff"));
		this.dayButton.setBorder(1, "#ff7d05");

		this.monthButton.setTextColori(Color.parseColor("#ffffff"));
		this.monthButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.monthButton.setFillet(true);
		this.monthButton.setRadius(90);
		this.monthButton.setBackColor(Color.parseColor("#ff7d05"));
		this.monthButton.setBorder(1, "#ff7d05");

		this.yearButton.setTextColori(Color.parseColor("#ff7d05"));
		this.yearButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.yearButton.setFillet(true);
		this.yearButton.setRadius(90);
		this.yearButton.setBackColor(Color.parseColor("#ffffff"));
		this.yearButton.setBorder(1, "#ff7d05");

		this.allButton.setTextColori(Color.parseColor("#ff7d05"));
		this.allButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.allButton.setFillet(true);
		this.allButton.setRadius(90);
		this.allButton.setBackColor(Color.parseColor("#ffffff"));
		this.allButton.setBorder(1, "#ff7d05");

		// The month label is computed in GMT+08:00; MONTH is zero-based, so March gives 2, becomes
		// "3", and is padded to "03" for a label "<year>-03".
		this.calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
		int year = this.calendar.get(Calendar.YEAR);
		String monthStr = "" + (this.calendar.get(Calendar.MONTH) + 1);
		if (monthStr.length() == 1) {
			monthStr = "0" + monthStr;
		}
		this.changeDataIcon.setVisibility(View.VISIBLE);
		this.timeText.setText(year + "-" + monthStr);
		this.timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		this.timeText.setTextColor(Color.parseColor("#ff7d05"));
		this.timeText.setOnClickListener(this);

		this.titleText.setText("数据中心");
		this.addDataText.setOnClickListener(this);
		this.addDataText.setText("添加数据");
		this.addDataText.setVisibility(View.VISIBLE);

		this.lineTab.setTextColor(Color.parseColor("#ff7d05"));
		this.lineTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		this.lineTab.setOnClickListener(this);
		this.detailTab.setTextColor(Color.parseColor("#5c5c5c"));
		this.detailTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 28);
		this.detailTab.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.unregisterDataReceiver();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Picker mode 1, 2 or 3 equals selectDayState; a picked value comes back to uiHandler as
		// message 1. "0" opens no picker because all data has no date to choose.
		case R.id.show_time:
			if ("1".equals(this.selectDayState)) {
				EvvoVio.circleLog(logTag, "显示年");
				new DatePickerPopup(this, this.uiHandler, 1).showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
			} else if ("2".equals(this.selectDayState)) {
				EvvoVio.circleLog(logTag, "显示年月");
				new DatePickerPopup(this, this.uiHandler, 2).showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
			} else if ("3".equals(this.selectDayState)) {
				EvvoVio.circleLog(logTag, "显示年月日");
				new DatePickerPopup(this, this.uiHandler, 3).showAtLocation(v,
						Gravity.BOTTOM, 0, 0);
			} else if ("0".equals(this.selectDayState)) {
				EvvoVio.circleLog(logTag, "显示所有的时间");
			} else {
				EvvoVio.circleLog(logTag, "时间类型不合法");
			}
			break;
		case R.id.day:
			this.highlightButton(this.dayButton);
			this.changeDataIcon.setVisibility(View.VISIBLE);
			// Day mode starts from the date SelectedDateManager holds, formatted by DateUtils, not
			// from the calendar field.
			String timetemp = DateUtils.formatDate(SelectedDateManager.getInstance().getSelectedDate(this));
			this.timeText.setText(timetemp);
			// The manager gets its period code before the refresh calls; selectDayState is updated
			// afterwards.
			MedicalDataManager.getInstance().setDateState("3");
			this.refreshChart();
			this.refreshDetail();
			this.selectDayState = "3";
			break;
		// Choosing month always resets the label to the current month, discarding any month picked
		// earlier; year below does the same with the current year.
		case R.id.moth:
			this.highlightButton(this.monthButton);
			this.calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			int year = this.calendar.get(Calendar.YEAR);
			String monthStr = "" + (this.calendar.get(Calendar.MONTH) + 1);
			if (monthStr.length() == 1) {
				monthStr = "0" + monthStr;
			}
			this.changeDataIcon.setVisibility(View.VISIBLE);
			this.timeText.setText(year + "-" + monthStr);
			MedicalDataManager.getInstance().setDateState("2");
			this.refreshChart();
			this.refreshDetail();
			this.selectDayState = "2";
			break;
		case R.id.year:
			this.highlightButton(this.yearButton);
			this.calendar.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
			int yearyear = this.calendar.get(Calendar.YEAR);
			this.changeDataIcon.setVisibility(View.VISIBLE);
			this.timeText.setText(String.valueOf(yearyear));
			MedicalDataManager.getInstance().setDateState("1");
			this.refreshChart();
			this.refreshDetail();
			this.selectDayState = "1";
			break;
		case R.id.all:
			this.highlightButton(this.allButton);
			this.changeDataIcon.setVisibility(View.INVISIBLE);
			// This label is not empty, so the refresh methods still pass their emptiness check and
			// refresh.
			this.timeText.setText("全部数据");
			MedicalDataManager.getInstance().setDateState("0");
			this.refreshChart();
			this.refreshDetail();
			this.selectDayState = "0";
			break;
		case R.id.show_data_zx:
			this.lineTab.setTextColor(Color.parseColor("#ff7d05"));
			this.detailTab.setTextColor(Color.parseColor("#5c5c5c"));
			this.showFragment(0);
			break;
		case R.id.show_data_xx:
			this.detailTab.setTextColor(Color.parseColor("#ff7d05"));
			this.lineTab.setTextColor(Color.parseColor("#5c5c5c"));
			this.showFragment(1);
			break;
		case R.id.ll_title_back:
			super.finish();
			break;
		// The extra "calog" is mapped from the type code as 0 to "1", 1 to "2", 2 to "0" and 3 to
		// "3"; an unknown code starts no activity.
		case R.id.get_help:
			Intent intent = new Intent(this, AddMedicalDataActivity.class);
			String medicalName = MedicalDataManager.getInstance().getSelectedType().getTypeCode();
			if ("0".equals(medicalName)) {
				intent.putExtra("calog", "1");
				this.startActivity(intent);
			} else if ("1".equals(medicalName)) {
				intent.putExtra("calog", "2");
				this.startActivity(intent);
			} else if ("2".equals(medicalName)) {
				intent.putExtra("calog", "0");
				this.startActivity(intent);
			} else if ("3".equals(medicalName)) {
				intent.putExtra("calog", "3");
				this.startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Passes the trimmed timeText label as the chart's time, then refreshes; an empty label only
	 * logs and leaves the chart as it was.
	 */
	private void refreshChart() {
		if (this.timeText != null
				&& this.timeText.getText().toString().trim().length() > 0) {
			this.lineChartFragment.setTime(this.timeText.getText().toString()
					.trim());
			this.lineChartFragment.refresh();
		} else {
			EvvoVio.circleLog(logTag, "默认的时间不对");
		}
	}

	/**
	 * Same check and order as refreshChart, for the detail fragment.
	 */
	private void refreshDetail() {
		if (this.timeText != null
				&& this.timeText.getText().toString().trim().length() > 0) {
			this.detailFragment.setTime(this.timeText.getText().toString()
					.trim());
			this.detailFragment.refresh();
		} else {
			EvvoVio.circleLog(logTag, "默认的时间不对");
		}
	}

	/**
	 * Matches by view id; only text and background colours change, border and radius set in
	 * initViewStyles stay.
	 */
	private void highlightButton(MyButton button) {
		for (MyButton myButton : this.periodButtons) {
			if (button.getId() == myButton.getId()) {
				myButton.setTextColori(Color.parseColor("#ffffff"));
				myButton.setBackColor(Color.parseColor("#ff7d05"));
			} else {
				myButton.setTextColori(Color.parseColor("#ff7d05"));
				myButton.setBackColor(Color.parseColor("#ffffff"));
			}
		}
	}

	/**
	 * Refreshes chart and detail for ACTION_DATA_CHANGED only; the day-count label is not updated
	 * here.
	 */
	class DataChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BroadcastActions.ACTION_DATA_CHANGED.equals(action)) {
				refreshChart();
				refreshDetail();
			}
		}
	}

	/**
	 * Reads the count for the selected type from its own UserPrefs key: pressDays, sugarDays,
	 * tempDays or electDays.
	 */
	private void refreshAllDayCount() {
		if (this.allDayCountText != null) {
			// 0 表示血压 ，1 表示血糖 ，2 表示体温 ， 3表示体脂秤
			String medicalName = MedicalDataManager.getInstance().getSelectedType().getTypeCode();
			if ("0".equals(medicalName)) {
				String days = UserPrefs.getInstance().getString(this, "pressDays");
				this.allDayCountText.setText("血压测量累计天数" + days + "天");
			} else if ("1".equals(medicalName)) {
				String days = UserPrefs.getInstance().getString(this, "sugarDays");
				this.allDayCountText.setText("血糖测量累计天数" + days + "天");
			} else if ("2".equals(medicalName)) {
				String days = UserPrefs.getInstance().getString(this, "tempDays");
				this.allDayCountText.setText("体温测量累计天数" + days + "天");
			} else if ("3".equals(medicalName)) {
				String days = UserPrefs.getInstance().getString(this, "electDays");
				this.allDayCountText.setText("体脂称测量累计天数" + days + "天");
			}
		}
	}

	private class UiHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// a date was picked in the popup
				if (msg.obj != null) {
					// obj is expected to be the picked date already formatted as a label; it
					// replaces timeText and then both fragments refresh with it.
					String time = (String) msg.obj;
					EvvoVio.circleLog(logTag, "时间：" + time);
					if (timeText != null) {
						timeText.setText(time);
						ShowDataActivity.this.refreshChart();
						ShowDataActivity.this.refreshDetail();
					}
				}
				break;
			case 5:
				// measured day counts were loaded
				refreshAllDayCount();
				break;
			// A failed lookup leaves the day-count label as it was.
			case -5:
				EvvoVio.circleLog(logTag, "获取测量天数失败");
				break;
			default:
				break;
			}
		}
	}

	private void registerDataReceiver() {
		this.changeReceiver = new DataChangeReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(BroadcastActions.ACTION_DATA_CHANGED);
		this.registerReceiver(this.changeReceiver, intentFilter);
	}

	private void unregisterDataReceiver() {
		if (this.changeReceiver != null) {
			this.unregisterReceiver(this.changeReceiver);
		}
	}

	/**
	 * Uses one transaction per fragment: the chosen one is shown, or added if it never was, and
	 * the other is hidden if added. For index 1, fragment 0 is hidden and fragment 1 shown.
	 */
	private void showFragment(int index) {
		for (int i = 0; i < 2; i++) {
			FragmentTransaction ft = super.getSupportFragmentManager()
					.beginTransaction();
			if (i == index) {
				if (this.fragments.get(i).isAdded()) {
					ft.show(this.fragments.get(i));
				} else {
					ft.add(fragmentContainerId, this.fragments.get(i));
				}
			} else {
				if (this.fragments.get(i).isAdded()) {
					ft.hide(this.fragments.get(i));
				}
			}
			ft.commit();
		}
	}
}
