package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.view.View;

import com.yx.straightline.helper.MaterialDialog;

/**
 * 手动记录的确认：列出要保存的读数，用户点“提交”后回调 onSubmit
 */
public class MedicalDataSubmitter {

	public interface SubmitCallback {
		void onSubmit();
	}

	private final Context context;
	private final String summary;

	/** 耳温 */
	public MedicalDataSubmitter(Context context, String temperature) {
		this.context = context;
		this.summary = "耳温：" + temperature + "℃";
	}

	/** 血压与心率 */
	public MedicalDataSubmitter(Context context, String heartRate, String highPressure, String lowPressure) {
		this.context = context;
		this.summary = "收缩压：" + highPressure + "mmHg\n舒张压：" + lowPressure + "mmHg\n心率：" + heartRate + "次/分";
	}

	/** 血糖：type "0" 饭前，"1" 饭后两小时 */
	public MedicalDataSubmitter(Context context, String type, String bloodSugar) {
		this.context = context;
		this.summary = ("1".equals(type) ? "饭后两小时" : "饭前") + "血糖：" + bloodSugar + "mmol/L";
	}

	/** 两项读数（体重与脂肪），kind 为数据种类 */
	public MedicalDataSubmitter(Context context, String first, String firstName, String second, String secondName, int kind) {
		this.context = context;
		this.summary = firstName + "：" + first + (kind == 3 ? "kg" : "") + "\n" + secondName + "：" + second + (kind == 3 ? "%" : "");
	}

	public String getSummary() {
		return summary;
	}

	public void submit(final SubmitCallback callback) {
		final MaterialDialog dialog = new MaterialDialog(context);
		dialog.setTitle("确认提交").setMessage(summary)
				.setPositiveButton("提交", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						callback.onSubmit();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
