package com.dalnetia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.dalnetia.data.SeachConts;
import com.yx.straightline.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DefaultLocale")
public class SearchAdapter extends BaseAdapter implements Filterable {
	private List<SeachConts> CT_Link;
	private LayoutInflater myInflater;
	private MyFilter myFilter;
	public SearchAdapter(Context context, List<SeachConts> clist) {
		this.CT_Link = clist;
		myInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return CT_Link.size();
	}
	@Override
	public Object getItem(int position) {
		return CT_Link.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		SeachConts conts = CT_Link.get(position);
		if (convertView == null) {
			convertView = myInflater.inflate(R.layout.item, null);
			viewHolder = new ViewHolder();
			viewHolder.TV_name = (TextView) convertView.findViewById(R.id.item_TV);
			viewHolder.TV_tele = (TextView) convertView.findViewById(R.id.item_tel);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.TV_name.setText(conts.getName());
		viewHolder.TV_tele.setText(conts.getTele());
		return convertView;
	}

	static class ViewHolder {
		public TextView TV_name;
		public TextView TV_tele;
	}
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			// The filter is built once, around the list present at that moment. Every later search
			// filters that first list, not the previous result.
			myFilter = new MyFilter(CT_Link);
		}
		return myFilter;
	}
	@SuppressLint("DefaultLocale")
	public class MyFilter extends Filter {

		/**
		 * One results object is shared across all filter runs.
		 */
		Filter.FilterResults results =  new Filter.FilterResults();
		private List<SeachConts> myConts;

		public MyFilter(List<SeachConts> Conts) {
			this.myConts = Conts;
		}

		@Override
		protected Filter.FilterResults performFiltering(CharSequence constraint) {
			// A null or empty constraint returns the whole original list.
			if (constraint == null) {
				results.values = myConts;
				results.count = myConts.size();
			} else if (constraint.length() == 0) {
				results.values = myConts;
				results.count = myConts.size();
			} else {
				List<SeachConts> MConts = new ArrayList<SeachConts>();
				for (SeachConts conts : myConts) {
					// Prefix test, e.g. "zh" matches "Zhang". Name and phone must be non-null.
					if(conts.getName().toUpperCase().startsWith((constraint.toString().toUpperCase()))||conts.getTele().toUpperCase().startsWith((constraint.toString().toUpperCase()))){
						MConts.add(conts); 
					}
				}
				results.values = MConts;
				results.count = MConts.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
			// Swaps the displayed list for the result, so getCount and getItem now follow the
			// filtered rows.
			CT_Link = (List<SeachConts>) results.values;
			notifyDataSetChanged();
		}
	}
}
