package com.yx.straightline.newmedical.remindtime;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * 提醒计划列表的适配器：每行是一个 PlanTaskModel
 */
public class PlanTaskAdapter extends BaseAdapter {
	private Context context;
	private List<PlanTask> tasks;
	private ListView listView;
	private Handler handler;

	public PlanTaskAdapter(Context context, List<PlanTask> tasks, ListView listView, Handler handler) {
		this.context = context;
		this.tasks = tasks;
		this.listView = listView;
		this.handler = handler;
	}

	@Override
	public int getCount() {
		return tasks.size();
	}

	@Override
	public Object getItem(int position) {
		return tasks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PlanTaskModel row = convertView instanceof PlanTaskModel ? (PlanTaskModel) convertView : new PlanTaskModel(context);
		row.bindData(tasks.get(position), listView, handler);
		return row;
	}
}
