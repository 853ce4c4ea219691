/*
 * Shows a user's measurement history for ear temperature, blood pressure and blood glucose as
 * charts, one chart category at a time. onCreate wires the views, then builds the three fragments
 * and selector lists, then posts a click on the pressure button so the first draw goes through
 * onClick. Every category, period or date change updates the shared searchTime, searchPeriod and
 * static Catalog and passes them to reDrawDiagram and reDrawDendroram. Cumulative day counts come
 * from GlobalParams or, when missing, from a CfindMedicalDays request that replies through the
 * handler and is retried once on failure.
 */
package com.yx.straightline.ui.medical.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CfindMedicalDays;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragmentActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.medical.history.fragment.DendroramFragment;
import com.yx.straightline.ui.medical.history.fragment.DiagramFragment;
import com.yx.straightline.ui.medical.history.fragment.HeahthyCenterFragment;
import com.yx.straightline.ui.medical.history.timeselect.JudgeDate;
import com.yx.straightline.ui.medical.history.timeselect.ScreenInfo;
import com.yx.straightline.ui.medical.history.timeselect.WheelMain;
import com.yx.straightline.utils.PreferenceUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Silences the lint warning about building SimpleDateFormat without an explicit Locale, which this
 * class does several times.
 */
@SuppressLint("SimpleDateFormat")
public class HistoryActivity extends BaseFragmentActivity implements View.OnClickListener{
	/**
	 * Index order is fixed: 0 is the diagram, 1 the dendrogram, 2 the healthy center; convertTab
	 * and the tab clicks rely on it.
	 */
	private ArrayList<Fragment> lFragments;
	/**
	 * Tab header views whose selected state switchChart keeps in step with the visible fragment.
	 */
	private ArrayList<View> VpItemView;
	private DendroramFragment dendroramFragment;
	private DiagramFragment diagramFragment;
	private RelativeLayout centerContainerTtitle;
    private RelativeLayout dendrogram,Diagram;
	private ImageButton pressure, ear, blood;
	private TextView show_days;
	private RelativeLayout chartCatalogContainer;
    private FrameLayout month,week,day,all;
    /**
     * CHART_* values are what Catalog holds and what the fragments receive; DAY to ALL are the
     * values of searchPeriod.
     */
    public static int CHART_TEMP = 0;
    public static int CHART_PRESSURE = 1;
    public static int CHART_GLUCOSE = 2;
    public static int DAY = 0;
    public static int WEEK = 1;
    public static int MONTH = 2;
    public static int ALL = 3;
    //存放耳温、血糖、血压切换按钮的view
    private List<View> CatalogView;
    private List<View> searchPeriodView;
    //当前图表的类型
	public static int Catalog;
	private RelativeLayout healthyCenter;
    /**
     * Last millisecond of the selected day, so a query up to this time covers that whole day.
     */
    private long searchTime;
	private TextView showData;
	private WheelMain wheelMain;
	/**
	 * Used only to read back the date currently shown in showData when the picker opens.
	 */
	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private final int CONTAINER_ID = R.id.fl_fragment_container;
	private RelativeLayout container_msg;
	private TextView show_message;
	/**
	 * MONTH matches the month button that initView marks as selected.
	 */
	private int searchPeriod = MONTH;
	private LinearLayout container_period;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		// initView must run first: initData copies ear, blood, pressure, month and the other views
		// into lists, which would hold nulls otherwise.
		initView();
		initData();
		//直接模拟点一次
		pressure.post(new Runnable() {

			@Override
			public void run() {
				pressure.performClick();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts are trusted only when all three are present; otherwise a new request starts on
		// each resume until they are.
		if (GlobalParams.sugarDays != null && GlobalParams.tempDays != null && GlobalParams.pressDays != null) {
			hasData = true;
		}else{
			hasData = false;
			CfindMedicalDays cfindMedicalDays = new CfindMedicalDays(handler, this, GlobalParams.loginZXID);
			cfindMedicalDays.excute();
		}

	}

	private void initData() {
		Calendar calendar = Calendar.getInstance();
		// The string is not zero-padded, e.g. month 3 day 5 gives "Y-3-5", which the lenient
		// parser below still accepts.
		String strtime = calendar.get(Calendar.YEAR) + "-"
				+ (calendar.get(Calendar.MONTH) + 1) + "-"
				+ calendar.get(Calendar.DAY_OF_MONTH);

		DateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		Date date;
		try {
			date = dft.parse(strtime);
			// java获取当前日期往后推一天
			searchTime = date.getTime() - 1 + 24 * 60 * 60 * 1000;
		} catch (ParseException e) {
			searchTime = System.currentTimeMillis();
			e.printStackTrace();
		}
		searchPeriod = MONTH;
		Catalog = CHART_PRESSURE;
		View diagramView = View.inflate(this, R.layout.diagramchart, null);
		View dendrogramView = View.inflate(this, R.layout.dendrogramchart, null);
		View healthyCenterView = View.inflate(this, R.layout.healthy_center, null);
		ArrayList<View> viewList = new ArrayList<View>();
		viewList.add(diagramView);
		viewList.add(dendrogramView);
		viewList.add(healthyCenterView);
		lFragments = new ArrayList<Fragment>();
		diagramFragment = new DiagramFragment(HistoryActivity.this);
		lFragments.add(diagramFragment);

				dendroramFragment = new DendroramFragment(HistoryActivity.this);
				lFragments.add(dendroramFragment);

		lFragments.add(new HeahthyCenterFragment());

		FragmentTransaction fTransaction = getSupportFragmentManager()
				.beginTransaction();
		// Fragments restored by the fragment manager after recreation keep their tabN tags;
		// removing them first stops old copies from stacking in the container.
		for (int i = 0; i < 3; i++) {
			Fragment restored = getSupportFragmentManager().findFragmentByTag("tab" + i);
			if (restored != null) {
				fTransaction.remove(restored);
			}
		}
		// All three are added up front, with only tab0 visible, so convertTab can usually just
		// show and hide.
		fTransaction.add(CONTAINER_ID, lFragments.get(0), "tab0");
		fTransaction.add(CONTAINER_ID, lFragments.get(1), "tab1");
		fTransaction.hide(lFragments.get(1));
		fTransaction.add(CONTAINER_ID, lFragments.get(2), "tab2");
		fTransaction.hide(lFragments.get(2));
		fTransaction.commit();

		// Order here does not matter; switchCataLog matches by view id.
		CatalogView = new ArrayList<View>();

		CatalogView.add(ear);
		CatalogView.add(blood);
		CatalogView.add(pressure);

		//存放选择时间的view
		searchPeriodView = new ArrayList<View>();
		searchPeriodView.add(month);
		searchPeriodView.add(day);
		searchPeriodView.add(week);
		searchPeriodView.add(all);

		//存放子item的view
		VpItemView = new ArrayList<View>();
		VpItemView.add(Diagram);
		VpItemView.add(dendrogram);
		VpItemView.add(healthyCenter);
	}

	/**
	 * Uses one transaction per index, three commits in all; shows the chosen fragment and hides
	 * the rest, adding it without a tag if it is not yet attached.
	 */
	private void convertTab(int tabIndex) {
		for (int i = 0; i < 3; i++) {
			FragmentTransaction fTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (i == tabIndex) {
				if (lFragments.get(i).isAdded()) {
					fTransaction.show(lFragments.get(i));
				} else {
					fTransaction.add(CONTAINER_ID, lFragments.get(i));
				}
			} else {
				if (lFragments.get(i).isAdded()) {
					fTransaction.hide(lFragments.get(i));
				}
			}
			fTransaction.commit();
		}
	}
	private void initView() {
		LinearLayout titlBack = (LinearLayout) findViewById(R.id.ll_title_back);
		titlBack.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		TextPaint tp = title.getPaint();
		tp.setFakeBoldText(true);
		title.setText("测量记录");
		ear = (ImageButton) findViewById(R.id.ib_ear_temp);
		pressure = (ImageButton) findViewById(R.id.ib_blood_pressure);
		// Pre-selected to match the default Catalog of CHART_PRESSURE.
		pressure.setSelected(true);
		blood = (ImageButton) findViewById(R.id.ib_blood_glucose);
		
		ear.setOnClickListener(this);
		pressure.setOnClickListener(this);
		blood.setOnClickListener(this);
		
		show_days = (TextView) findViewById(R.id.text_show_days);
		
		Diagram = (RelativeLayout) findViewById(R.id.rl_Diagram);
		Diagram.setSelected(true);
		Diagram.setOnClickListener(this);
		dendrogram = (RelativeLayout) findViewById(R.id.rl_dendrogram);
		dendrogram.setOnClickListener(this);
		healthyCenter = (RelativeLayout) findViewById(R.id.rl_healthy_center);
		healthyCenter.setOnClickListener(this);

		
		centerContainerTtitle = (RelativeLayout) findViewById(R.id.rl_container_center_title);
		chartCatalogContainer = (RelativeLayout) findViewById(R.id.rl_container_chart);
		showData = (TextView) findViewById(R.id.btn_data_show);
		Calendar calendar = Calendar.getInstance();
		TextPaint tptwo = showData.getPaint();
		tptwo.setFakeBoldText(true);
		showData.setText(calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH));
		showData.setOnClickListener(this);
		
		month = (FrameLayout) findViewById(R.id.fl_search_month);
		month.setOnClickListener(this);
		month.setSelected(true);
		week = (FrameLayout) findViewById(R.id.fl_searh_week);
		week.setOnClickListener(this);
		day = (FrameLayout) findViewById(R.id.fl_search_day);
		day.setOnClickListener(this);
		all = (FrameLayout) findViewById(R.id.fl_search_all);
		all.setOnClickListener(this);
		container_msg = (RelativeLayout) findViewById(R.id.rl_container_msg);
		show_message = (TextView) findViewById(R.id.tv_show_message);
		container_period = (LinearLayout) findViewById(R.id.ll_container_period);

        //标志当前的是耳温还是 血压还是血糖
		PreferenceUtils.setString(this,"MedicalType","0");
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		// Each category button updates the selection, sets Catalog before the redraws that read
		// it, refreshes the day count and stores "0", "1" or "2", mirroring the CHART_* value.
		case R.id.ib_ear_temp:
			switchCataLog(R.id.ib_ear_temp);
			Catalog = CHART_TEMP;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			showDays(Catalog,hasData);
			PreferenceUtils.setString(MainApplication.getInstance(),"MedicalType","0");
			show_message.setText("体温值");
			break;
		case R.id.ib_blood_pressure:
			switchCataLog(R.id.ib_blood_pressure);
			Catalog = CHART_PRESSURE;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			show_message.setText("高压/低压/心率");
			showDays(Catalog,hasData);
			PreferenceUtils.setString(MainApplication.getInstance(),"MedicalType","1");
			break;
		case R.id.ib_blood_glucose:
			switchCataLog(R.id.ib_blood_glucose);
			Catalog = CHART_GLUCOSE;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			show_message.setText("血糖值");
			showDays(Catalog,hasData);
			PreferenceUtils.setString(MainApplication.getInstance(),"MedicalType","2");
			break;
		// Period buttons change only searchPeriod; the dendrogram redraw takes no period, so it
		// redraws with the same searchTime and Catalog.
		case R.id.fl_search_month:
			switchSearchPeriod(R.id.fl_search_month);
			searchPeriod = MONTH;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			break;
		case R.id.fl_searh_week:
			switchSearchPeriod(R.id.fl_searh_week);
			searchPeriod = WEEK;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			break;
		case R.id.fl_search_day:
			switchSearchPeriod(R.id.fl_search_day);
			searchPeriod = DAY;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			break;
		case R.id.fl_search_all:
			switchSearchPeriod(R.id.fl_search_all);
			searchPeriod = ALL;
			diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
			dendroramFragment.reDrawDendroram(searchTime, Catalog);
			break;
		case R.id.btn_data_show:
			TextView tem = (TextView) v;

			View timepickerview = LayoutInflater.from(this).inflate(
					R.layout.timepicker, null);
			ScreenInfo screenInfo = new ScreenInfo(this);
			wheelMain = new WheelMain(timepickerview);
			wheelMain.screenheight = screenInfo.getHeight();
			Calendar calendar = Calendar.getInstance();
			// The shown text is parsed only when it matches yyyy-MM-dd; otherwise the picker
			// starts on today.
			if(JudgeDate.isDate(tem.getText().toString(),"yyyy-MM-dd")){
				try {
					calendar.setTime(dateFormat.parse(tem.getText().toString()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			int year = calendar.get(Calendar.YEAR);
			// Calendar months are zero-based and are passed to the picker as they are.
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DATE);
			// 年月日 (含年月日)

			wheelMain.initDateTimePicker(year, month, day);
			new AlertDialog.Builder(this)
					.setTitle("选择日期")
					.setView(timepickerview)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									showData.setText(wheelMain.getTime());
									String temdate = wheelMain.getTime();
									DateFormat fmt =new SimpleDateFormat("yyyy-MM-dd");
									// If parsing fails this stays at the current time, so
									// searchTime becomes now plus one day minus one millisecond.
									Date temtime=new Date();
									try
									{
							temtime = fmt.parse(temdate);
									}
									catch (ParseException e)
									{  
								e.printStackTrace();
									}
									// java获取当前日期往后推一天
									searchTime  = temtime.getTime()+24*60*60*1000-1;
									SimpleDateFormat sdf = new SimpleDateFormat(
											"yyyy/MM/dd HH:mm:ss");
									diagramFragment.reDrawDiagram(searchTime,searchPeriod,Catalog);
									dendroramFragment.reDrawDendroram(searchTime, Catalog);
									
									
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			break;
		// The diagram tab shows the period selector and hides the day count and message row.
		case R.id.rl_Diagram:
			switchChart(R.id.rl_Diagram);
			convertTab(0);
			show_days.setVisibility(View.GONE);
			centerContainerTtitle.setVisibility(View.GONE);
			chartCatalogContainer.setVisibility(View.VISIBLE);
			container_msg.setVisibility(View.GONE);
			container_period.setVisibility(View.VISIBLE);

			break;
		// The dendrogram tab hides the period selector, since its redraw ignores the period, and
		// shows the day count and message row.
		case R.id.rl_dendrogram:
			convertTab(1);
			switchChart(R.id.rl_dendrogram);
			show_days.setVisibility(View.VISIBLE);
			centerContainerTtitle.setVisibility(View.GONE);
			chartCatalogContainer.setVisibility(View.VISIBLE);
			container_msg.setVisibility(View.VISIBLE);
			container_period.setVisibility(View.GONE);
			break;
		// Leaves show_days, container_msg and container_period as the previous tab set them; only
		// the category row and center title change.
		case R.id.rl_healthy_center:
			convertTab(2);
			switchChart(R.id.rl_healthy_center);
			centerContainerTtitle.setVisibility(View.VISIBLE);
			chartCatalogContainer.setVisibility(View.GONE);
			break;
		default:
			break;
		}

	}
    //查询时间区间切换
	private void switchSearchPeriod(int flSearchDay) {
		for (View view : searchPeriodView) {
			if (view.getId() == flSearchDay) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

    /**
     * Same single-selection rule for the three tab headers.
     */
    private void switchChart(int id){
    	for (View view : VpItemView) {
    		if (view.getId() == id) {
    			view.setSelected(true);
    		} else {
    			view.setSelected(false);
    		}
    	}
    }

	//切换 堆积状态，点中其中一个后，其他的 都是没有 选中的
	private void switchCataLog(int id) {
		// Same single-selection rule for the three category buttons.
		for (View view : CatalogView) {
			if (view.getId() == id) {
				view.setSelected(true);
			} else {
				view.setSelected(false);
			}
		}
	}

	//是否已获得累计测量天数
	private boolean hasData;


	/************数据刷新*********/
	private void showDays(int catalog,boolean dataExists){
		if(dataExists){
			if (catalog == CHART_TEMP) {
				show_days.setText("您已经累积测量耳温" + GlobalParams.tempDays+ "天了");
			} else if(catalog == CHART_PRESSURE){
				show_days.setText("您已经累积测量血压" + GlobalParams.pressDays+ "天了");
			} else if(catalog == CHART_GLUCOSE){
				show_days.setText("您已经累积测量血糖" + GlobalParams.sugarDays + "天了");
			}
		}else{
			if(catalog == CHART_TEMP) {
				show_days.setText("您已经累积测量耳温" + "0" + "天了");
			} else if (catalog == CHART_PRESSURE) {
				show_days.setText("您已经累积测量血压" + "0" + "天了");
			} else if (catalog == CHART_GLUCOSE) {
				show_days.setText("您已经累积测量血糖" + "0" + "天了");
			}
		}
	}
	/**********Handler 获取服务器的数据,判断是否有数据**********/
	private boolean getTing;
	/**
	 * Created on the main thread as a field initializer, so handleMessage runs on the UI thread
	 * and may update show_days directly.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				//获取成功
				case 5:
					// Clearing the flag lets a later failure earn a fresh retry.
					hasData = true;
					getTing = false;
					showDays(Catalog,hasData);
					break;
				//获取失败，首次失败时重试一次
				case -5:
					// Sequence: first -5 sets getTing and sends a new request; a second -5 clears
					// it and shows 0 days; a 5 in between shows the real counts instead.
					if(!getTing){
						hasData = false;
						getTing = true;
						CfindMedicalDays cfindMedicalDays = new CfindMedicalDays(handler, HistoryActivity.this, GlobalParams.loginZXID);
						cfindMedicalDays.excute();
					}else{
						getTing = false;
						hasData = false;
						showDays(Catalog,hasData);
					}
					break;
			}
		}
	};
}
