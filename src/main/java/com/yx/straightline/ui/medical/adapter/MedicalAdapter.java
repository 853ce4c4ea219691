/*
 * Supplies the five rows of the medical menu list. Each row gets two images plus a Chinese and an
 * English label, all picked by row position from parallel arrays. Inflated rows are reused through
 * a ViewHolder kept in the view tag.
 */
package com.yx.straightline.ui.medical.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.straightline.R;

public class MedicalAdapter extends BaseAdapter {

	/**
	 * The four arrays are parallel and indexed by list position. getCount reads only this array's
	 * length, so adding a row means adding an entry to every array.
	 */
	private int[] logoResIds = { R.drawable.ic_history,
			R.drawable.pic_alertsetting, R.drawable.ic_ear_temp,
			R.drawable.ic_blood_glucose, R.drawable.ic_blood_pressure, };

	private int[] logoRightIds = { R.drawable.ic_text_history,
			R.drawable.pic_text_alertsetting, R.drawable.ic_text_ear_temp,
			R.drawable.ic_text_blood_glucose, R.drawable.ic_text_blood_pressure };

	private String[] chn = { "测量记录", "报警设置", "耳温计", "血糖仪", "血压计" };

	private String[] eng = { "Measurement Record", "Alarm Setting",
			"Ear Thermometer", "Blood Glucose Meter", "Blood Pressure Meter" };

	private Context context;

	public MedicalAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return logoResIds.length;
	}

	@Override
	public Object getItem(int position) {
		// No item objects back the rows: callers get null and id 0. Click handlers must therefore
		// work from the position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		// A recycled view already carries its holder in the tag, so the findViewById lookups run
		// only when a row is freshly inflated.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(context, R.layout.ll_main_item, null);

			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_right);
			holder.iv_right = (ImageView) convertView
					.findViewById(R.id.iv_left);
			holder.iv_bottom = (ImageView) convertView
					.findViewById(R.id.iv_bottom);
			holder.chn = (TextView) convertView.findViewById(R.id.chn);
			holder.eng = (TextView) convertView.findViewById(R.id.eng);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Position 4 is the last of the five rows, so its bottom image is hidden. The else branch
		// is still needed, because a recycled view may come from a row that had it hidden.
		if (position == 4) {
			holder.iv_bottom.setVisibility(View.GONE);
		} else {
			holder.iv_bottom.setVisibility(View.VISIBLE);
		}

		
		holder.iv_left.setImageResource(logoResIds[position]);
		holder.iv_right.setImageResource(logoRightIds[position]);
		holder.chn.setText(chn[position]);
		holder.eng.setText(eng[position]);
		
		Log.i("New",chn[position]);
		
		return convertView;
	}

	class ViewHolder {
		ImageView iv_left;
		ImageView iv_right;
		ImageView iv_bottom;
		TextView chn;
		TextView eng;
	}

}
