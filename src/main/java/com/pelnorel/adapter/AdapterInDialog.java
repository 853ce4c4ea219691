/*
 * Supplies the rows for several list views, picking row text, row layout and icons by the type
 * string given to the two-argument constructor. getCount and getItem map each known type to one
 * fixed string array. getView calls layoutType to reuse or inflate a row, then setLayoutContent to
 * fill that row's views for the same type. Only the two-argument constructor sets type. The
 * age-range label shown in one list comes from data2ChooseFlag, which setdata2ChooseFlag changes.
 */
package com.pelnorel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;

public class AdapterInDialog extends BaseAdapter {

	private Context context;

	public Context getContext() {
		return context;
	}

	public AdapterInDialog(Context context) {
		this.context = context;
	}

	/**
	 * Compared by exact string equality in getCount, getItem, layoutType and setLayoutContent, so
	 * a new kind of list needs a matching entry in all four.
	 */
	private String type;

	public AdapterInDialog(Context context, String type) {
		this(context);
		this.type = type;
	}


	//更换头像
	private String[] data1 = { "拍照","从手机相册选择","取消"};
	private String[] data2 = { "关于圆形","使用说明","新消息通知","意见反馈" };
	/**
	 * Rows for "activity_mt_setting_warningSetting"; setLayoutContent matches the first entry by
	 * its text to show the age-range detail, so changing that text removes the detail.
	 */
	private String[] data3 = { "年龄段选择","添加联系人" };
	private String[] data4 = { "轨迹同步"};
	private String[] data5 = { "设置","关于" };
	/**
	 * Rows for "activity_medical_treatment"; data7 supplies the second line of each row at the
	 * same index, so both arrays must keep the same length and order.
	 */
	private String[] data6 = { "耳温仪","血压仪","血糖仪","测量记录"};
	//data6 对应的英文部分
	private String[] data7 = {"Er Wenyi","Blood pressure meter","Blood glucose meter","Measure record"};
	//测量记录选择
	private String[] data8 = { "耳温记录","血压记录","血糖记录" }; 
	
	private String[] data9 = { "绑定手机号","修改密码","修改昵称"};
	
	private String[] data10 = { "修改绑定手机号"};
	
	private String[] data11 = { "忘记密码"};
	
	private String[] data12 = { "耳温计使用说明", "血糖仪使用说明", "血压计使用说明"};
	// 性别 身高 年龄
	private String[] data13 = { "性别", "身高", "年龄" };
	
	
	/**
	 * Indexed by position for "me_tabwidget_layout", whose data5 has two entries, so only the
	 * first two icons are shown.
	 */
	private int[] imageRes2 = { R.drawable.icon_mt_setting,R.drawable.icon_about,R.drawable.icon_about }; 
	
	/**
	 * Indexed by position alongside data8 for "measure_record_dialog"; the order must match data8.
	 */
	private int[] imageRes3 = { R.drawable.measure_record_icon1,R.drawable.measure_record_icon2,R.drawable.measure_record_icon3 }; 
	
	/**
	 * Labels for the age-range detail, indexed by data2ChooseFlag, so the flag must stay between 0
	 * and 3.
	 */
	private String[] data2Choose = {"未设置","小于30岁","30岁~70岁","大于70岁"};
	private int data2ChooseFlag = 0;
	/**
	 * Only stores the flag; a row shows the new label the next time getView fills it.
	 */
	public void setdata2ChooseFlag(int flag){
		this.data2ChooseFlag = flag;
	}
	
	@Override
	public int getCount() {
		
		// Walks the type checks in order and returns the length of the matching array; an
		// unrecognised type yields 0, so the list shows no rows.
		return type.equals("change_headshow_dialog")? data1.length : type
				.equals("about_list") ? data2.length : type
				.equals("activity_mt_setting_warningSetting") ? data3.length
				: type.equals("activity_mt_setting_syncSetting") ? data4.length :
					type.equals("me_tabwidget_layout")?data5.length:
						type.equals("activity_medical_treatment")?data6.length:
							type.equals("measure_record_dialog")?data8.length:
								type.equals("activity_update_Setting")?data9.length:
									type.equals("activity_update_bind_tel")?data10.length:
										type.equals("activity_forget_pwd")?data11.length:
											type.equals("activity_use_help")?data12.length:
											type.equals("me_info_set")?data13.length:
												0;
	}

	@Override
	public Object getItem(int position) {
		
		// Uses the same type order as getCount; an unrecognised type returns null, and position
		// must be below getCount or the array index throws.
		return type.equals("change_headshow_dialog") ? data1[position]
				: type.equals("about_list") ? data2[position] : type
						.equals("activity_mt_setting_warningSetting") ? data3[position]
						: type.equals("activity_mt_setting_syncSetting") ? data4[position] : 
							type.equals("me_tabwidget_layout") ? data5[position] : 
								type.equals("activity_medical_treatment") ? data6[position] :
									type.equals("measure_record_dialog") ? data8[position] : 
										type.equals("activity_update_Setting") ? data9[position] :
											type.equals("activity_update_bind_tel") ? data10[position] : 
												type.equals("activity_forget_pwd") ? data11[position] :
													type.equals("activity_use_help") ? data12[position] :
													type.equals("me_info_set") ? data13[position] :
												null;
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	
	/**
	 * A non-null convertView is reused as-is, on the assumption that it was built earlier by this
	 * adapter for the same type; otherwise a layout is inflated for the type. All types in the
	 * first group share one layout.
	 */
	private LinearLayout layoutType(View convertView) {
		LinearLayout layout = null;
		if (convertView != null) {
			layout = (LinearLayout) convertView;
		} else {
			if (type.equals("about_list") || 
					type.equals("activity_update_Setting") || 
					type.equals("activity_mt_setting_warningSetting") || 
					type.equals("activity_mt_setting_syncSetting") || 
					type.equals("activity_update_bind_tel") || 
					type.equals("activity_forget_pwd") || 
					type.equals("activity_use_help") || 
					type.equals("me_info_set")) {
				layout = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.layout_about_listview, null);
			} 
			//图标加文字的列表项
			if(type.equals("me_tabwidget_layout")){
				layout = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.layout_listview_image_text, null);
			}
			if(type.equals("activity_medical_treatment")){
				layout = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.layout_medical_treatment_listview_item, null);
			}
			if(type.equals("measure_record_dialog")){
				layout = (LinearLayout) LayoutInflater.from(getContext())
						.inflate(R.layout.layout_measure_record_listview, null);
			}
		}
		return layout;
	}

	/**
	 * Each type matches at most one of the branches below, and views are found by id inside the
	 * row, so the layout chosen in layoutType must contain those ids.
	 */
	private void setLayoutContent(LinearLayout layout, int position) {
		
		if (type.equals("about_list")) {
			String text = (String) getItem(position);
			TextView itemText = (TextView) layout.findViewById(R.id.testTextView);
			itemText.setText(text);
			
			ImageView imageView = (ImageView) layout.findViewById(R.id.testImageView);
			imageView.setBackgroundResource(R.drawable.list_item_arrow);
		}
		if (type.equals("activity_mt_setting_warningSetting") || 
				type.equals("activity_mt_setting_syncSetting") || 
				type.equals("activity_update_Setting") || 
				type.equals("activity_update_bind_tel") || 
				type.equals("activity_forget_pwd") || 
				type.equals("activity_use_help") || 
				type.equals("me_info_set")) {
			String text = (String) getItem(position);
			TextView itemText = (TextView) layout.findViewById(R.id.testTextView);
			itemText.setText(text);
			
			// The detail text is shown only for this list and only on its age-range row; for
			// example, with data2ChooseFlag 2 it reads "30岁~70岁".
			if(type.equals("activity_mt_setting_warningSetting")&&text.equals("年龄段选择")){
				TextView detail = (TextView) layout.findViewById(R.id.details_text);
				detail.setVisibility(View.VISIBLE);
				detail.setText(data2Choose[data2ChooseFlag]);
			}
			
			ImageView imageView = (ImageView) layout.findViewById(R.id.testImageView);
			imageView.setBackgroundResource(R.drawable.list_item_arrow);
		}
				
		if (type.equals("activity_medical_treatment")) {
			String textUp = (String) getItem(position);
			TextView itemTextUp = (TextView) layout.findViewById(R.id.mtTextViewUp);
			itemTextUp.setText(textUp);
			TextView itemTextDown = (TextView) layout.findViewById(R.id.mtTextViewDown);
			// The second line is read from data7 at the same position as the data6 text above it.
			itemTextDown.setText(data7[position]);
		}
		
		if (type.equals("me_tabwidget_layout")) {
			String text = (String) getItem(position);
			TextView itemText = (TextView) layout.findViewById(R.id.testTextView2);
			itemText.setText(text);
			ImageView imageView = (ImageView) layout.findViewById(R.id.testImageView2);
			imageView.setBackgroundResource(imageRes2[position]);
			
		}
		if (type.equals("measure_record_dialog")) {
			String text = (String) getItem(position);
			TextView itemText = (TextView) layout.findViewById(R.id.measureRecordItemTextView);
			itemText.setText(text);
			ImageView imageView = (ImageView) layout.findViewById(R.id.measureRecordItemImageView);
			imageView.setBackgroundResource(imageRes3[position]);
			
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The row is built first and then filled, so content is always set on the view that is
		// returned.
		LinearLayout layout = layoutType(convertView);
		setLayoutContent(layout, position);
		return layout;
	}


}
