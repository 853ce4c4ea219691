/*
 * Shows stored health records in a sticky-header list for a chosen span of time. On creation,
 * initView reads ear-temperature rows from roughly the last 30 days, newest first, and hands them
 * to a new PinTestadapter. reDrawDendroram later requeries one calendar month for temperature,
 * blood pressure or glucose, turns each row into a DendrogramModel of time and display string, and
 * pushes the list into that same adapter. A redraw therefore only shows anything after
 * onCreateView has built the adapter.
 */
package com.yx.straightline.ui.medical.history.fragment;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.model.DendrogramModel;
import com.yx.straightline.ui.medical.history.HistoryActivity;
import com.yx.straightline.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DendroramFragment extends Fragment {

	private Context context;

	private PinTestadapter adapter;

	private View rootView;

	public DendroramFragment() {
		super();
	}

	/**
	 * Keeps the given context; when the no-argument constructor is used instead, onCreateView
	 * fills it from the host activity.
	 */
	public DendroramFragment(Context context) {
		super();
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (context == null) {
			context = getActivity();
		}
		// Passing a null parent means the layout's root layout parameters are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.dendrogramchart, null);
		initView();
		return rootView;
	}

	private void initView() {
		StickyListHeadersListView lChart = (StickyListHeadersListView) rootView
				.findViewById(R.id.lv_chart);
		
		//创建时默认为最近一个月
		long now =System.currentTimeMillis()-1000L*60*60*24*30-1;
		Log.i("DDDDDDDDDDDDD", TimeUtils.LongToString(now));
		List<DendrogramModel> inputdata = new ArrayList<DendrogramModel>();
		Log.i("DBManager", "now one is "+String.valueOf(now));
		Cursor curosr = null;
		try {
			float tempData=0.00f;
			long date=0;
			DendrogramModel data=null;
			// The cutoff is 30 days (2,592,000,000 ms) plus 1 ms before now, so with "date > ?" a
			// record stamped exactly 30 days ago still qualifies.
			curosr = DBManager.queryTempInfoRecord("date > ?",
					new String[] { String.valueOf(now) }, "date desc", null);
			// The first row is read before the loop, so an empty result only logs and leaves the
			// list empty; the adapter is still created with that empty list.
			if (curosr.moveToFirst()) {
				tempData = curosr.getFloat(curosr.getColumnIndex("tempData"));
				date = curosr.getLong(curosr.getColumnIndex("date"));
				data=new DendrogramModel(date, String.valueOf(tempData));
				inputdata.add(data);
				while (curosr.moveToNext()) {
					tempData = curosr.getFloat(curosr
							.getColumnIndex("tempData"));
					date = curosr.getLong(curosr.getColumnIndex("date"));
					DendrogramModel data1 = new DendrogramModel(date,
							String.valueOf(tempData));
					inputdata.add(data1);
				}
			} else {
				Log.i("DendroramFragment", "没有耳温的医疗数据");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (curosr != null) {
				curosr.close();
			}
		}
		// The adapter field set here is the one reDrawDendroram refreshes later.
		adapter = new PinTestadapter(context, inputdata);
		lChart.setAdapter(adapter);

	}
/**
 * 重新绘制树主图
 * @param time
 * @param Catalog
 */
	public void reDrawDendroram(long time,int Catalog) {		
		// Date.getMonth is zero-based like Calendar.MONTH, so the month copies across unchanged;
		// only the year needs the 1900 offset.
		Date temDate = new Date(time);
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
		long downLimitTime=calendar.getTimeInMillis();
		// The window covers the whole local calendar month that holds time. For any day in April,
		// the 30 actual days give bounds from April 1 00:00 up to, but not including, May 1 00:00.
		int days=calendar.getActualMaximum(Calendar.DAY_OF_MONTH);		
		// The long literal keeps the product from overflowing: 31 days is 2,678,400,000 ms, above
		// the int maximum of 2,147,483,647.
		long upLimitTime=downLimitTime+days*(1000L*60*60*24);
		Log.i("DDDDDDDDDDDDD", "select"+TimeUtils.LongToString(upLimitTime));
		Log.i("DDDDDDDDDDDDD", "select"+TimeUtils.LongToString(downLimitTime));
		List<DendrogramModel> inputdata = new ArrayList<DendrogramModel>();
		// A Catalog value matching none of the three constants leaves the list empty, so the
		// adapter is refreshed with no rows.
		if (Catalog == HistoryActivity.CHART_TEMP) {
			Cursor curosr = null;
			inputdata.clear();
			try {
				float tempData=0.00f;
				long date=0;
				DendrogramModel data=null;
				// The lower bound is inclusive and the upper bound is exclusive.
				curosr = DBManager.queryTempInfoRecord("date < ? and date >= ?",
						new String[] { String.valueOf(upLimitTime), String.valueOf(downLimitTime) },
						"date desc", null); 
				 if(curosr.moveToFirst()){
					tempData=curosr.getFloat(curosr.getColumnIndex("tempData"));
					date=curosr.getLong(curosr.getColumnIndex("date"));
					data=new DendrogramModel(date, String.valueOf(tempData));
					inputdata.add(data);
					while(curosr.moveToNext()){							
						tempData=curosr.getFloat(curosr.getColumnIndex("tempData"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						DendrogramModel data1=new DendrogramModel(date, String.valueOf(tempData));
						inputdata.add(data1);
						}
				 	}else{
				 		Log.i("DendroramFragment", "没有耳温的医疗数据");				 		
				 	}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curosr != null) {
					curosr.close();
				}
			}

		} else if (Catalog == HistoryActivity.CHART_PRESSURE) {
			Cursor curosr = null;
			inputdata.clear();
			try {
				
				int highPressure=0;
				int lowPressure=0;
				int heartRate=0;
				long date=0;
				DendrogramModel data=null;
				curosr = DBManager.queryPressureInfoRecord(
						"date < ? and date >= ?", new String[] { String.valueOf(upLimitTime),String.valueOf(downLimitTime) },
						"date desc", null);
				 if(curosr.moveToFirst()){
						highPressure=curosr.getInt(curosr.getColumnIndex("highPressure"));
						lowPressure=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
						heartRate=curosr.getInt(curosr.getColumnIndex("heartRate"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						// Each entry's text is high pressure, low pressure and heart rate joined
						// by slashes, for example 120, 80 and 72 give "120/80/72".
						data=new DendrogramModel(date, String.valueOf(highPressure)+"/"+String.valueOf(lowPressure)+"/"+String.valueOf(heartRate));
						inputdata.add(data);
						while(curosr.moveToNext()){							
							highPressure=curosr.getInt(curosr.getColumnIndex("highPressure"));
							lowPressure=curosr.getInt(curosr.getColumnIndex("lowPressurer"));
							heartRate=curosr.getInt(curosr.getColumnIndex("heartRate"));
							date=curosr.getLong(curosr.getColumnIndex("date"));
							DendrogramModel data1=new DendrogramModel(date, String.valueOf(highPressure)+"/"+String.valueOf(lowPressure)+"/"+String.valueOf(heartRate));
							inputdata.add(data1);
							}
					}else{
						Log.i("DendroramFragment", "没有血压的医疗数据");	
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curosr != null) {
					curosr.close();
				}
			}

		} else if (Catalog == HistoryActivity.CHART_GLUCOSE) {
			Cursor curosr = null;
			inputdata.clear();
			try {
				
				float glucoseData=0.00f;
				long date=0;
				int type=0;
				DendrogramModel data=null;
				 curosr = DBManager.queryGlucoseInfoRecord(
							"date < ? and date >= ?", new String[] { String.valueOf(upLimitTime),String.valueOf(downLimitTime) },
							"date desc", null); 
				 if(curosr.moveToFirst()){
						glucoseData=curosr.getFloat(curosr.getColumnIndex("glucose"));
						date=curosr.getLong(curosr.getColumnIndex("date"));
						type=curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
						// The text is "#", then the isAfterMeal integer, then the glucose value
						// with no separator; type 1 with 5.6 gives "#15.6".
						String str1="#"+type+String.valueOf(glucoseData);
						Log.i("----", "str1="+str1);
						data=new DendrogramModel(date, str1);
						inputdata.add(data);
						while(curosr.moveToNext()){							
							glucoseData=curosr.getFloat(curosr.getColumnIndex("glucose"));
							date=curosr.getLong(curosr.getColumnIndex("date"));
							type=curosr.getInt(curosr.getColumnIndex("isAfterMeal"));
							String str="#"+type+String.valueOf(glucoseData);
							DendrogramModel data1=new DendrogramModel(date, str);
							inputdata.add(data1);
							}
					}else{
						Log.i("DendroramFragment", "没有血糖的医疗数据");	
					}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (curosr != null) {
					curosr.close();
				}
			}

		}
		// If the view has not been created yet there is no adapter, and the queried list is
		// dropped.
		if (adapter != null) {
			adapter.refresh(inputdata);
		}
		
	}
}
