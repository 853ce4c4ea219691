/*
 * Draws the points of the current medical type for the selected time as a line chart, with an
 * image hint when there are no points. onCreateView builds the chart once through initViews and
 * setupChart. setupChart styles the GraphView, loads points from MedicalDataManager, picks Y-axis
 * bounds by type and adds the graph to the container. refresh later clears the series and repeats
 * the styling and loading on that same graphView, so it must follow onCreateView. Both paths
 * scroll long series by sending synthetic drag events to the graph.
 */
package com.yx.straightline.newmedical.mydata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evvovio.EvvoVio;
import com.ixrania.graphview.GraphView;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragment;

import java.util.List;

/**
 * 显示折线图的Fragment
 * 
 *
 */
@SuppressLint("ValidFragment")
public class LineChartFragment extends BaseFragment
{
	private String TAG = "LineChartFragment";
	
	/**	根展示View */
	private View rootView;
	/**	上下文信息 */
	private Context context;
	/** 折线图 */
	private GraphView graphView;
	/** 数据集合 */
	private com.ixrania.graphview.GraphViewSeries dataSet;
	/** 没有数据的提示 */
	private ImageView emptyView;
	/** 记录选中的时间 */
	private String time;
	
	/** 界面重建（如旋转）时系统用空构造恢复Fragment */
	public LineChartFragment()
	{
	}
	
	public LineChartFragment(Context context)
	{
		this.context = context;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.diagramchart, null);
		
		initViews();
		
		return rootView;
	}
	
	@SuppressWarnings("deprecation")
	private void initViews()
	{
		RelativeLayout rlChartContainer = (RelativeLayout)rootView.findViewById(R.id.rl_chart_container);
		emptyView = (ImageView)rootView.findViewById(R.id.iv_no_data);
		setupChart(rlChartContainer, emptyView);
	}
	
	/**
	 * Applies the same styling as refresh, plus two settings that refresh never repeats:
	 * setScalable(false) and the red outlier colour. These two then persist across refreshes.
	 */
	@SuppressWarnings("deprecation")
	private void setupChart(RelativeLayout rlChartContainer, ImageView emptyView)
	{		
		/* 1.绘制折线图并设置图标样式：*/
		/**
		 * 新建图表
		 */
		graphView = new GraphView(getActivity(), "");
		
		/** false,不支持缩放, true, 支持缩放*/
		graphView.setScalable(false);
		/** false,不支持手动设置坐标轴，true支持手动设置坐标轴 */
		graphView.setManualYAxis(false);
		/** 设置图标的X轴标记Lable的宽度 */
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		/** 设置图表中可显示的个数 */
		graphView.getGraphViewStyle().setVerticalLabelsWidth(50);
		graphView.setViewPort(1.0, 5);
		/* 设置溢出点的颜色 */
		graphView.setOutLierColor(Color.RED);
		/* 设置X轴刻度值表头的row数 */
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		/* 获取屏幕信息 */
		DisplayMetrics dm = new DisplayMetrics();
		// Sizes are scaled by screen density so they keep the same physical size. At density 2.0
		// the point radius is 14 px, the Y text is 30 px and the first X offset is 60 px.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);   
	    double density = dm.density;
	    /* 设置圆心点的半径 */
		graphView.setCircleRadius((float) (7 * density));
		/* 显示Y轴坐标的大小 */
		graphView.setMessageTextSize((float) (15 * density));
		/* 设置X轴开始的第一个距离左边距离 */
		graphView.setStartXWidth((float) (30 * density));

		/* 2.获取当前页面项参数  */
		
		/* 只有当记录被选中时才需要查询 */
		if (getTime() != null && getTime().length() > 0)
		{
			/* 获得当前页的慢病数据项  */
			MedicalTypeItem medicalType = MedicalDataManager.getInstance().getCurrentType();
			// With a time set but no current type, the chart is still added below without a
			// series, and the hint's visibility is left as the layout sets it.
			if (medicalType != null)
			{
				EvvoVio.circleLog(TAG, medicalType.toString());
				/* 3.设置数据，获取数据，判断数据是否存在，若为空，显示指定界面  */
				
				/* 3.1 获取数据 */
				MedicalDataManager.getInstance().loadData(getActivity(), medicalType, getTime());
				// The points are read back from the shared manager right after loadData, so the
				// load has to come first.
				List<com.ixrania.graphview.InPutData> allPoints = MedicalDataManager.getInstance().getPoints();
				/* 3.2 判断数据是否存在，若为空，显示指定界面 */
				if (allPoints.isEmpty())
				{
					// An empty list does not stop the steps below: bounds, scrolling and the
					// series are still set.
					emptyView.setVisibility(View.VISIBLE);
				}
				else
				{
					emptyView.setVisibility(View.GONE);
				}

				/* 3.3 根据不同的类型设置Y坐标值 */
				if ("0".equals(medicalType.getType()))
				{
					/* 设置Y坐标的最大值与溢出值 */
					graphView.setManualYAxisBounds(260, 60);
				}
				else if ("1".equals(medicalType.getType()))
				{
					/* 设置Y坐标的最大值与溢出值 */
					graphView.setManualYAxisBounds(36, 0);
				}
				else if ("2".equals(medicalType.getType()))
				{
					/* 设置Y坐标的最大值与溢出值 */
					graphView.setManualYAxisBounds(43, 35);
				}
				else if ("3".equals(medicalType.getType()))
				{
					/* 设置Y坐标的最大值与溢出值 */
					graphView.setManualYAxisBounds(160, 0);
				}
				/* 4.设置曲线是否可移动  */
				if (allPoints.size() < 6)
				{
					// Below six points scrolling is turned off and no drag is simulated. The type
					// branches above set bounds only for types "0" to "3", so any other type keeps
					// the graph's earlier bounds.
					graphView.setScrollable(false);
				}
				else
				{
					graphView.setScrollable(true);
					/* 模拟滑动，将曲线移到最新的数据 */
					graphView.post(new Runnable()
					{
						@Override
						public void run()
						{
							// post defers this until after setupChart returns, so the drags reach
							// graphView once it has been added to the container. Each pass is one
							// drag from x 600 to x 200 at y 600, which is 400 px to the left. Ten
							// passes move 4000 px in total.
							for (int i = 0; i < 10; i++)
							{
								
								MotionEvent downEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
										600, 600, 0);
								MotionEvent moveEvent1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
										600, 600, 0);
								MotionEvent moveEvent2 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
										200, 600, 0);
								MotionEvent upEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 600, 0);
								graphView.dispatchTouchEvent(downEvent);
								graphView.dispatchTouchEvent(moveEvent1);
								graphView.dispatchTouchEvent(moveEvent2);
								graphView.dispatchTouchEvent(upEvent);
								// Events from MotionEvent.obtain come from a shared pool, so each
								// one is recycled after it is dispatched.
								downEvent.recycle();
								moveEvent1.recycle();
								moveEvent2.recycle();
								upEvent.recycle();
							}
						}
					});
				}
				
				/* 5.设置数据集合  */
				dataSet = com.ixrania.graphview.GetData.getData(allPoints);
				// dataSet holds the last series added. refresh removes all series before adding a
				// new one, so the graph carries one series at a time.
				graphView.addSeries(dataSet);
			}
			else
			{
				EvvoVio.circleLog(TAG, "对象为空");
			}
		}
		else
		{
			EvvoVio.circleLog(TAG, "没有设置时间");
			// Without a time nothing is loaded and the hint is shown, yet the empty graph is still
			// added below, so refresh has a view to work on.
			emptyView.setVisibility(View.VISIBLE);
		}
		// Only setupChart adds graphView to the container, and refresh reuses it.
		rlChartContainer.addView(graphView);
		
		
	}
	
	/*************************   以下方法为公有方法，供外部调用   ***************************************/
	
	/** 刷新数据 */
	public void refresh()
	{
		/* 1.清除旧的数据  */
		graphView.removeAllSeries();
		/* 2.绘制折线图并设置图标样式：  */
		graphView.setManualYAxis(false);
		/* 设置图标的X轴标记Lable的宽度 */
		graphView.getGraphViewStyle().setNumVerticalLabels(5);
		/* 设置图表中可显示的个数 */
		graphView.getGraphViewStyle().setVerticalLabelsWidth(50);
		graphView.setViewPort(1.0, 5);
		/* 设置X轴刻度值表头的row数 */
		graphView.getGraphViewStyle().setNumHorizontalLabels(5);
		/* 获取屏幕信息 */
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);   
	    double density = dm.density;
	    /* 设置圆心点的半径 */
		graphView.setCircleRadius((float) (7 * density));
		/* 显示Y轴坐标的大小 */
		graphView.setMessageTextSize((float) (15 * density));
		/* 设置X轴开始的第一个距离左边距离 */
		graphView.setStartXWidth((float) (30 * density));
		
		/* 3.获取当前页面项参数   */
		MedicalTypeItem medicalType = MedicalDataManager.getInstance().getCurrentType();
		// Unlike setupChart, this path has no time check, so loadData gets getTime() even when it
		// is null or empty. A null type leaves the old series removed and the hint unchanged.
		if (medicalType != null)
		{
			EvvoVio.circleLog(TAG, medicalType.toString());
			/* 3.设置数据，获取数据，判断数据是否存在，若为空，显示指定界面   */
			
			/* 3.1 获取数据  */
			MedicalDataManager.getInstance().loadData(getActivity(), medicalType, getTime());
			List<com.ixrania.graphview.InPutData> allPoints = MedicalDataManager.getInstance().getPoints();
			/* 3.2 判断数据是否存在，若为空，显示指定界面  */
			if (allPoints.isEmpty())
			{
				emptyView.setVisibility(View.VISIBLE);
			}
			else
			{
				emptyView.setVisibility(View.GONE);
			}
			
			/* 3.3 根据不同的类型设置Y坐标值  */
			if ("0".equals(medicalType.getType()))
			{
				/* 设置Y坐标的最大值与溢出值  */
				graphView.setManualYAxisBounds(260, 60);
			}
			else if ("1".equals(medicalType.getType()))
			{
				/* 设置Y坐标的最大值与溢出值  */
				graphView.setManualYAxisBounds(36, 0);
			}
			else if ("2".equals(medicalType.getType()))
			{
				/* 设置Y坐标的最大值与溢出值  */
				graphView.setManualYAxisBounds(43, 35);
			}
			else if ("3".equals(medicalType.getType()))
			{
				/* 设置Y坐标的最大值与溢出值  */
				graphView.setManualYAxisBounds(160, 0);
			}
			/* 4.设置曲线是否可移动   */
			if (allPoints.size() < 6)
			{
				graphView.setScrollable(false);
			}
			else
			{
				// Each refresh with six or more points posts a new round of ten drags.
				graphView.setScrollable(true);
				/* 模拟滑动，将曲线移到最新的数据 */
				graphView.post(new Runnable()
				{
					@Override
					public void run()
					{
						for (int i = 0; i < 10; i++)
						{
							
							MotionEvent downEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
									600, 600, 0);
							MotionEvent moveEvent1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
									600, 600, 0);
							MotionEvent moveEvent2 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE,
									200, 600, 0);
							MotionEvent upEvent = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 200, 600, 0);
							graphView.dispatchTouchEvent(downEvent);
							graphView.dispatchTouchEvent(moveEvent1);
							graphView.dispatchTouchEvent(moveEvent2);
							graphView.dispatchTouchEvent(upEvent);
							downEvent.recycle();
							moveEvent1.recycle();
							moveEvent2.recycle();
							upEvent.recycle();
						}
					}
				});
			}
			
			/* 5.设置数据集合   */
			dataSet = com.ixrania.graphview.GetData.getData(allPoints);
			graphView.addSeries(dataSet);
		}
		else
		{
			EvvoVio.circleLog(TAG, "对象为空");
		}
	}
	
	/**
	 * 获取时间
	 * @return
	 */
	public String getTime()
	{
		return time;
	}
	
	/**
	 * 设置时间
	 * @param time
	 */
	public void setTime(String time)
	{
		this.time = time;
	}
	
}
