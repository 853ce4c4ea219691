/*
 * Draws a line chart of health readings on a GraphView placed inside the layout's chart container.
 * On view creation, intitView builds and styles the chart once and fills it with blood-pressure
 * records from the last 30 days. Later, reDrawDiagram reuses that same graphView and noData image,
 * so it must run only after onCreateView; it queries temperature, pressure or glucose records for
 * a day, week, month or all-time window. Both paths read cursor rows in ascending date order into
 * InPutData items, turn them into one series through GetData, set axis bounds and outlier limits
 * from stored preferences, and show the no-data image when nothing came back.
 */
package com.yx.straightline.ui.medical.history.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixrania.graphview.GetData;
import com.ixrania.graphview.GraphView;
import com.ixrania.graphview.GraphViewSeries;
import com.ixrania.graphview.InPutData;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.medical.history.HistoryActivity;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({ "ValidFragment","SimpleDateFormat" }) 
public class DiagramFragment extends Fragment {
	// Inflated layout; intitView looks up the chart container and the no-data image in it.
	private View rootView;
	private Context context;
	// Created once in intitView and reused by every reDrawDiagram call, which clears its series
	// before adding new ones.
	private GraphView graphView;
	private GraphViewSeries exampleSeries;
	// Shown when a query returns no rows and hidden otherwise, by both intitView and
	// reDrawDiagram.
	private ImageView noData;
	
	public DiagramFragment(){
	}
	// Keeps the given context. onCreateView falls back to the hosting activity only when this is
	// null, as it is after the no-argument constructor.
	public DiagramFragment(Context context){
		this.context=context;
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(context==null){
			context=getActivity();
		}
		// Inflated without a parent, so the layout's root layout params are not resolved against
		// container.
		rootView = inflater.inflate(R.layout.diagramchart, null);
		intitView();
		return rootView;
	}
	/**
	 * 初始化界面数据
	 */
	private void intitView() {
		RelativeLayout chartContainer=(RelativeLayout) rootView.findViewById(R.id.rl_chart_container);
		noData=(ImageView) rootView.findViewById(R.id.iv_no_data);
		graphView = new GraphView(context, "");
		graphView.setScalable(false);
		graphView.setManualYAxis(false);
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		graphView.getGraphViewStyle().setVerticalLabelsWidth(50);
		graphView.setViewPort(1, 5);
		graphView.setOutLierColor(Color.RED);
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		
		// 根据具体像素密度设置相关属性（如：横坐标像素值）
		DisplayMetrics metric = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(metric);
		float density = metric.density; // 屏幕的像素密度
		// Sizes are scaled by density so they keep the same physical size; at density 2.0 the
		// circle radius is 14 px, the message text 30 px and the start width 60 px.
		graphView.setCircleRadius(density * 7);
		graphView.setMessageTextSize(density * 15);
		graphView.setStartXWidth(density * 30);
		
		//查询最近一个月的数据
		
		long now = System.currentTimeMillis() - 30*24*60*60*1000L;
		List<InPutData> inputdata= new ArrayList<InPutData>();
		Cursor curosr=null;
		try{
			curosr=DBManager.queryPressureInfoRecord("date > ?", new String[]{String.valueOf(now)}, "date desc", null);
			// Rows come newest first, so starting at the last row and stepping back with
			// moveToPrevious adds readings oldest first. The first row is read outside the loop
			// because moveToLast has already placed the cursor on it.
			if(curosr.moveToLast()){
				int tempData1=curosr.getInt(curosr.getColumnIndex("highPressure"));
				int tempData2=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
				long date=curosr.getLong(curosr.getColumnIndex("date"));
				
				
				// The plotted value is the high reading and the label shows high/low; for example,
				// 120 and 80 give "120/80".
				inputdata.add(new InPutData(tempData1, String.valueOf(tempData1)+"/"+String.valueOf(tempData2),"",date));
				while(curosr.moveToPrevious()){
					tempData1=curosr.getInt(curosr.getColumnIndex("highPressure"));
					tempData2=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
					date=curosr.getLong(curosr.getColumnIndex("date"));
					inputdata.add(new InPutData(tempData1, String.valueOf(tempData1)+"/"+String.valueOf(tempData2),"",date));
				}
			}else{
				Log.i("DiagramFragment", "没有血压的医疗信息");
			}
			
			
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			// Closed in finally so the cursor is released even after an exception.
			if(curosr!=null){
				curosr.close();
			}
		}
		
		if(inputdata.isEmpty()){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
		}
		
		// Five or fewer points are drawn without scrolling; with six or more the chart scrolls.
		if( inputdata.size() <6 ){
			graphView.setScrollable(false);
		}else{
			graphView.setScrollable(true);
			// Posted so it runs later on the UI thread, after this setup. It feeds the chart ten
			// synthetic drags, each going 400 px leftward from x=600 to x=200 at y=600, as if the
			// user had swiped left ten times.
			graphView.post( new Runnable(){
				  public void run(){
					  for( int i=0;i<10;i++ ){
							graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,600,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,600 ,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,200 ,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,     200,600,0 ) );
					  }
				  }
				 } );
		}
		
		// Built only after the list is complete, so the series holds every reading read above.
		exampleSeries = GetData.getData(inputdata);
		
		// The Y axis is fixed from 60 to 260. The highPress limits go to the up/down outlier
		// setters and the lowPress limits go to the pL variants.
		graphView.setManualYAxisBounds(260, 60);
		// A preference key that holds no number gives no limit (see String2Float).
		graphView.setUpOutLier(String2Float(PreferenceUtils.getString(context, "highPressMax")));
		graphView.setDownOutLier(String2Float(PreferenceUtils.getString(context, "highPressMin")));
		graphView.setpLUpOutLier(String2Float(PreferenceUtils.getString(context, "lowPressMax")));
		graphView.setPLDownOutLier(String2Float(PreferenceUtils.getString(context, "lowPressMin")));
		graphView.addSeries(exampleSeries);

		// The chart is added to the container last, once its data and limits are set.
		chartContainer.addView(graphView);
	}
	// Rebuilds the chart for a window around time. period picks DAY, WEEK, MONTH or ALL from
	// HistoryActivity, and Catalog picks the record type and thresholds. time becomes the window's
	// end and stTime the point at or before its start, and the query keeps rows with stTime < date
	// < time. A Catalog that matches none of the three chart constants leaves the list empty, so
	// the no-data image shows.
	public void reDrawDiagram(long time,int period,int Catalog){
		// Old series are removed first so each call shows only the new readings.
		graphView.removeAllSeries();
		graphView.setScalable(true);
		graphView.setManualYAxis(false);
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		graphView.getGraphViewStyle().setVerticalLabelsWidth(50);
		graphView.setViewPort(1, 5);
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		long stTime = 0;
		Date temDate =new Date(time);
		// MONTH spans from the 1st at 00:00 for the month's day count. For example, a 31-day month
		// ends 2,678,400,000 ms after the 1st at 00:00. stTime is 1 ms before it, so the strict
		// lower bound still takes a record stamped at 00:00:00.000.
		if(period==HistoryActivity.MONTH){
			// getYear counts years from 1900, hence the +1900. getMonth is zero-based like
			// Calendar.MONTH, so it is passed on unchanged.
			int year = temDate.getYear()+1900;
			int month = temDate.getMonth();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			stTime = calendar.getTimeInMillis() - 1;
			// getActualMaximum gives 28 to 31 depending on the month and year.
			int period1 = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			time =  stTime + 1 + (long)86400000 * period1;
		}
		// DAY keeps time as the end and covers the 86,400,000 ms before it. MONTH matches none of
		// this chain, so the values set above stay in place.
		if(period==HistoryActivity.DAY){
			stTime = time - 24*60*60*1000;
		}else if(period==HistoryActivity.WEEK){
			long whichDay;
			
			Calendar cal = Calendar.getInstance();
			cal.setTime(temDate);
			// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7). Each case moves stTime back and
			// time forward by whole days that add up to 7; on a Wednesday, for example, stTime is
			// time minus 3 days and time moves 4 days ahead. Every day product stays below
			// Integer.MAX_VALUE, so the int arithmetic does not overflow.
			whichDay = cal.get(Calendar.DAY_OF_WEEK);
			switch ((int)whichDay) {
			// For Sunday the week ends at time itself.
			case Calendar.SUNDAY:
				stTime = time - 7*24*60*60*1000;
				break;
			case Calendar.MONDAY:
				stTime = time - 1*24*60*60*1000;
				time = time + 6*24*60*60*1000;
				break;
			case Calendar.TUESDAY:
				stTime = time - 2*24*60*60*1000;
				time = time + 5*24*60*60*1000;
				break;
			case Calendar.WEDNESDAY:
				stTime = time - 3*24*60*60*1000;
				time = time + 4*24*60*60*1000;
				break;
			case Calendar.THURSDAY:
				stTime = time - 4*24*60*60*1000;
				time = time + 3*24*60*60*1000;
				break;
			case Calendar.FRIDAY:
				stTime = time - 5*24*60*60*1000;
				time = time + 2*24*60*60*1000;
				break;
			case Calendar.SATURDAY:
				stTime = time - 6*24*60*60*1000;
				time = time + 1*24*60*60*1000;
				break;
			default:
				break;
			}
		}else if(period==HistoryActivity.ALL){
			// ALL starts on the 1st of time's month in 1990 at 00:00 and ends at the current clock
			// time rather than at the time that was passed in.
			int year = 1990;
			int month = temDate.getMonth();
			Calendar calendar = Calendar.getInstance();
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, 1);
			calendar.set(Calendar.HOUR_OF_DAY, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.SECOND, 0);
			stTime = calendar.getTimeInMillis();
			calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
			time =   System.currentTimeMillis();
		}
		
		List<InPutData> inputdata= new ArrayList<InPutData>();
		Cursor curosr=null;
		if( Catalog == HistoryActivity.CHART_TEMP){
			
			// The temperature axis runs from 35 to 43, with a single pair of limits.
			graphView.setManualYAxisBounds(43, 35);
			
			graphView.setUpOutLier(String2Float(PreferenceUtils.getString(context, "tempMax")));
			graphView.setDownOutLier(String2Float(PreferenceUtils.getString(context, "tempMin")));
			try{
				// Both bounds are strict, so a row stamped exactly at time is left out.
				curosr=DBManager.queryTempInfoRecord("date < ? and date > ?", new String[]{String.valueOf(time),String.valueOf(stTime)}, "date desc", null);
				if(curosr.moveToLast()){
					float tempData=curosr.getFloat(curosr.getColumnIndex("tempData"));
					long date=curosr.getLong(curosr.getColumnIndex("date"));
					// The popup message adds the 体温 prefix to the reading, while the label stays
					// just the number.
					String msgShow = "体温:"+tempData;
					
					inputdata.add(new InPutData(tempData, String.valueOf(tempData),msgShow,date));
					while(curosr.moveToPrevious()){
						tempData=curosr.getFloat(curosr.getColumnIndex("tempData"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						msgShow = "体温:"+tempData;
						inputdata.add(new InPutData(tempData, String.valueOf(tempData),msgShow,date));
					}
				}else{
					Log.i("DiagramFragment", "没有耳温的医疗信息");
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(curosr!=null){
					curosr.close();
				}
			}
			
		}else if( Catalog == HistoryActivity.CHART_PRESSURE){
			graphView.setManualYAxisBounds(260, 60);
			graphView.setUpOutLier(String2Float(PreferenceUtils.getString(context, "highPressMax")));
			graphView.setDownOutLier(String2Float(PreferenceUtils.getString(context, "highPressMin")));
			
			graphView.setpLUpOutLier(String2Float(PreferenceUtils.getString(context, "lowPressMax")));
			graphView.setPLDownOutLier(String2Float(PreferenceUtils.getString(context, "lowPressMin")));
			try{
				curosr=DBManager.queryPressureInfoRecord("date < ? and date > ?", new String[]{String.valueOf(time),String.valueOf(stTime)}, "date desc", null);
				if(curosr.moveToLast()){
					int tempData1=curosr.getInt(curosr.getColumnIndex("highPressure"));
					int tempData2=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
					long date=curosr.getLong(curosr.getColumnIndex("date"));
					
					inputdata.add(new InPutData(tempData1, String.valueOf(tempData1)+"/"+String.valueOf(tempData2),"",date));
					while(curosr.moveToPrevious()){
						tempData1=curosr.getInt(curosr.getColumnIndex("highPressure"));
						tempData2=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						inputdata.add(new InPutData(tempData1, String.valueOf(tempData1)+"/"+String.valueOf(tempData2),"",date));
					}
				}else{
					Log.i("DiagramFragment", "没有血压的医疗信息");
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(curosr!=null){
					curosr.close();
				}
			}
		}else if( Catalog == HistoryActivity.CHART_GLUCOSE){
			// The glucose axis runs from 0 to 24. The before-meal limits go to the up/down setters
			// and the after-meal limits go to the pL setters.
			graphView.setManualYAxisBounds(24, 0);
			graphView.setUpOutLier(String2Float(PreferenceUtils.getString(context, "sugarMaxEatBefore")));
			graphView.setDownOutLier(String2Float(PreferenceUtils.getString(context, "sugarMinEatBefore")));
			
			graphView.setpLUpOutLier(String2Float(PreferenceUtils.getString(context, "sugarMaxEatAfter")));
			graphView.setPLDownOutLier(String2Float(PreferenceUtils.getString(context, "sugarMinEatAfter")));
			try{
				curosr=DBManager.queryGlucoseInfoRecord("date < ? and date > ?", new String[]{String.valueOf(time),String.valueOf(stTime)}, "date desc", null);
				if(curosr.moveToLast()){
					float tempData=curosr.getFloat(curosr.getColumnIndex("glucose"));
					long date=curosr.getLong(curosr.getColumnIndex("date"));
					int type=curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
					
					// The label puts # and the isAfterMeal value in front of the reading; for
					// example, type 1 and 6.5 give "#16.5".
					inputdata.add(new InPutData(tempData, "#"+type+String.valueOf(tempData),"",date));
					while(curosr.moveToPrevious()){
						tempData=curosr.getFloat(curosr.getColumnIndex("glucose"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						type=curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
						inputdata.add(new InPutData(tempData, "#"+type+String.valueOf(tempData),"",date));
					}
				}else{
					Log.i("DiagramFragment", "没有血糖的医疗信息");
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				if(curosr!=null){
					curosr.close();
				}
			}
		}
		
		if(inputdata.isEmpty()){
			noData.setVisibility(View.VISIBLE);
		}else{
			noData.setVisibility(View.GONE);
		}
		
		if( inputdata.size() <6 ){
			graphView.setScrollable(false);
		}else{
			// The drags are posted before scrolling is turned on below. A posted Runnable runs on
			// a later pass of the UI thread's queue, so setScrollable(true) has already taken
			// effect when it runs.
			graphView.post( new Runnable(){
				  public void run(){
					  for( int i=0;i<10;i++ ){
							graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,600,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,600 ,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,200 ,600 ,0 ) );
					        graphView.dispatchTouchEvent( MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,     200,600,0 ) );
					  }
				  }
				 } );
			graphView.setScrollable(true);
		}
		
		// A fresh series is built from this call's list only.
		exampleSeries = GetData.getData(inputdata);
		graphView.addSeries(exampleSeries);
	}
	
	//String转double
	// A threshold that is not stored or is not a number gives null, and GraphView then marks no
	// point against it.
	private Double String2Float(String data){
		try {
			return  Double.parseDouble(data);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
