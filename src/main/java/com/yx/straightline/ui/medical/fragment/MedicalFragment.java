/*
 * Shows the medical screen: a titled list filled by MedicalAdapter, whose rows become navigation
 * through a click listener keyed on row position. The HISTORY to PRESSSURE constants follow the
 * adapter's row order. The history and alarm rows open their own activities. Rows 2 to 4 open
 * BlueToothConnectActivity with a CATALOG extra, and the glucose row first asks for the
 * measurement time in a dialog. initView depends on rootView already being inflated, and it
 * installs the listener before setting the adapter.
 */
package com.yx.straightline.ui.medical.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatix.CfindMedicalDays;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.medical.BlueToothConnectActivity;
import com.yx.straightline.ui.medical.activity.WarmSettingActivity;
import com.yx.straightline.ui.medical.adapter.MedicalAdapter;
import com.yx.straightline.ui.medical.history.HistoryActivity;
import com.yx.straightline.ui.main.BaseFragment;
import com.yx.straightline.widget.AlertDialog;

@SuppressLint("ValidFragment")
public class MedicalFragment extends BaseFragment {

	private Context context;
	private View rootView;
	/** 历史测试数据 */
	public static final int HISTORY = 0;
	/** 报警 */
	public static final int WARING = 1;
	/** 耳温 */
	public static final int TEMPERATURE = 2;
	/** 血糖 */
	public static final int GLUCOSE = 3;
	/** 血压 */
	public static final int PRESSSURE = 4;
	private ListView ldevices;


	/**
	 * The temperature, glucose and pressure branches use this field. onCreateView sets it from the
	 * hosting activity, so it is also set when the no-argument constructor is used.
	 */
	public MedicalFragment(Context context) {
		this.context = context;

	}
	
	public MedicalFragment() {
		
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

		context = getActivity();
		rootView = inflater.inflate(R.layout.main_fragment_medical, null);
		initView();
		initData();
		return rootView;
	}

	private void initData() {

	}

	/**
	 * 查找控件
	 */
	private void initView() {
		TextView title = (TextView) rootView.findViewById(R.id.tv_title);
		title.setText(getResources().getString(R.string.main_tab_medical));
		ldevices = (ListView) rootView.findViewById(R.id.lv_devices);
		// setListener reads ldevices, so this call must come after the findViewById above.
		setListener();
		
		Context c = getActivity();
		
		MedicalAdapter medicalAdapter = new MedicalAdapter(c);
		
		ldevices.setAdapter(medicalAdapter);
	}

	protected void setListener() {

		ldevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				Intent intent = null;
				
				// The position is compared against the row constants. Any position outside 0 to 4
				// falls to default and does nothing.
				switch (position) {
				case HISTORY:
					// The CfindMedicalDays task is created with the logged-in id from GlobalParams
					// and started before HistoryActivity is launched.
					CfindMedicalDays df = new CfindMedicalDays(null,getActivity(),GlobalParams.loginZXID);
					df.excute();
					intent = new Intent(getActivity(), HistoryActivity.class);
					startActivity(intent);
					break;

				case WARING:
					intent = new Intent(getActivity(), WarmSettingActivity.class);
					startActivity(intent);
					break;
					
				case TEMPERATURE://耳温
					// This branch and the pressure branch build the Intent from the context field
					// instead of getActivity(). The CATALOG extra tells BlueToothConnectActivity
					// which device row was chosen, here 2.
					intent = new Intent(context, BlueToothConnectActivity.class);
					intent.putExtra("CATALOG", TEMPERATURE);
					startActivity(intent);
					break;
					
				case GLUCOSE:
					
					// Nothing starts until a button is pressed. The positive button (before a
					// meal) sends isAfterMeal 0, and the negative one (two hours after a meal)
					// sends 1, each with CATALOG 3.
					AlertDialog dialog = new AlertDialog(context, "选择时间点", "请选择测量血糖的时间点", "饭前", "饭后两小时", true);
					dialog.show(new AlertDialog.IBaseDialogListener() {
						
						@Override
						public void onPositiveButtonClicked(View v) {
							Intent intent = new Intent(getActivity(), BlueToothConnectActivity.class);
							intent.putExtra("CATALOG", GLUCOSE);
							intent.putExtra("isAfterMeal", 0);
							startActivity(intent);
						}
						
						@Override
						public void onNegativeButtonClicked(View v) {
							Intent intent = new Intent(getActivity(), BlueToothConnectActivity.class);
							intent.putExtra("CATALOG", GLUCOSE);
							intent.putExtra("isAfterMeal", 1);
							startActivity(intent);
						}
					});
					break;
					
					
				// Pressure is position 4, the last row, so CATALOG carries 4 here.
				case PRESSSURE:
					intent = new Intent(context, BlueToothConnectActivity.class);
					intent.putExtra("CATALOG", PRESSSURE);
					startActivity(intent);
					break;

				default:
					break;
				}
			}
		});
	}
	
	

}
