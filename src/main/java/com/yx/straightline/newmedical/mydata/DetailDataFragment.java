/*
 * Shows the medical records for the selected time as a list, with a text hint when there are none.
 * onCreateView inflates the layout, initViews binds the hint and the list, and loadData runs next.
 * loadData asks MedicalRecordManager to reload records for MedicalDataManager's current type when
 * a time is set, then binds an adapter over that manager's record list. refresh repeats the reload
 * and reuses the adapter, so it has to follow onCreateView.
 */
package com.yx.straightline.newmedical.mydata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragment;

/**
 * 显示详细数据的Fragment
 * 
 */
@SuppressLint("ValidFragment")
public class DetailDataFragment extends BaseFragment
{
	private String TAG = "DetailDataFragment";
	
	/**	根展示view */
	private View rootView;
	/**	上下文信息 */
	private Context context;
	private TextView emptyView;
	private ListView listView;
	private DetailDataAdapter adapter;
	/** 记录被选中的时间 */
	private String time;
	
	/** 界面重建（如旋转）时系统用空构造恢复Fragment */
	public DetailDataFragment()
	{
	}
	
	/**
	 * Only this constructor sets context. A fragment rebuilt through the no-arg constructor keeps
	 * it null, and it is passed as it is to loadRecords.
	 */
	public DetailDataFragment(Context context)
	{
		this.context = context;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// The layout is inflated with no parent, so the fragment framework attaches the returned
		// view itself.
		rootView = inflater.inflate(R.layout.detail_data_show, null);
		
		initViews();
		loadData();
		
		return rootView;
	}
	
	private void initViews()
	{
		emptyView = (TextView)rootView.findViewById(R.id.iv_no_data);
		emptyView.setText("没有数据");
		emptyView.setTextColor(Color.parseColor("#5c5c5c"));
		emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		listView = (ListView)rootView.findViewById(R.id.listView_medical);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData()
	{
		/* 只有当记录被选中时才需要查询 */
		if (getTime() != null && getTime().length() > 0)
		{
			/* 获得当前页的慢病数据项  */
			MedicalTypeItem medicalType = MedicalDataManager.getInstance().getCurrentType();
			/* 请求更新数据 */
			MedicalRecordManager.getInstance().loadRecords(context, medicalType, getTime());
		}
			
		// When no time is set nothing is reloaded, so this check reflects whatever records the
		// shared manager already holds. INVISIBLE hides the hint but keeps its space in the
		// layout.
		if(MedicalRecordManager.getInstance().getRecords().size() == 0)
		{
			/* 没有数据时需要将提示为显示 */
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			/* 当有数据的时候，将提示界面隐藏 */
			emptyView.setVisibility(View.INVISIBLE);
		}
		
		adapter = new DetailDataAdapter(getActivity(), MedicalRecordManager.getInstance().getRecords());
		listView.setAdapter(adapter);
		
		adapter.notifyDataSetChanged();
	}
	
	/** 刷新 */
	public void refresh()
	{
		/* 只有当记录被选中时才需要查询 */
		if (getTime() != null && getTime().length() > 0)
		{
			/* 获得当前页的慢病数据项  */
			MedicalTypeItem medicalType = MedicalDataManager.getInstance().getCurrentType();
			/* 请求更新数据 */
			MedicalRecordManager.getInstance().loadRecords(context, medicalType, getTime());
		}
		
		if(MedicalRecordManager.getInstance().getRecords().size() == 0)
		{
			/* 没有数据时需要将提示为显示 */
			emptyView.setVisibility(View.VISIBLE);
		}
		else
		{
			/* 当有数据的时候，将提示界面隐藏 */
			emptyView.setVisibility(View.INVISIBLE);
		}
		
		// emptyView is used above without a check, so refresh relies on onCreateView having run.
		// Only the adapter is built lazily here, and later calls just notify it.
		if (adapter == null)
		{
			if (listView == null)
			{
				listView = (ListView)rootView.findViewById(R.id.listView_medical);
			}
			adapter = new DetailDataAdapter(getActivity(), MedicalRecordManager.getInstance().getRecords());
			listView.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();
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
