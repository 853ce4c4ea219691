package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心的明细列表：所选种类和时间段内每次测量的时间与读数
 */
public class MedicalRecordManager {
	private static MedicalRecordManager instance;
	private final List<String[]> records = new ArrayList<String[]>();

	public static synchronized MedicalRecordManager getInstance() {
		if (instance == null) {
			instance = new MedicalRecordManager();
		}
		return instance;
	}

	/** 每项为 {测量时间, 读数文字} */
	public List<String[]> getRecords() {
		return records;
	}

	public void loadRecords(Context context, MedicalTypeItem type, String time) {
		records.clear();
		if (type == null) {
			return;
		}
		String code = type.getTypeCode();
		Cursor c = null;
		try {
			c = MedicalDataManager.query(code, MedicalDataManager.getInstance().getDateState(), time);
			if (c != null && c.moveToFirst()) {
				do {
					String value;
					if ("0".equals(code)) {
						value = "血压 " + c.getInt(c.getColumnIndex("highPressure")) + "/" + c.getInt(c.getColumnIndex("lowPressurer"))
								+ "mmHg  心率 " + c.getInt(c.getColumnIndex("heartRate"));
					} else if ("1".equals(code)) {
						value = (c.getInt(c.getColumnIndex("isAfterMeal")) == 1 ? "饭后两小时 " : "饭前 ")
								+ c.getFloat(c.getColumnIndex("glucose")) + "mmol/L";
					} else if ("2".equals(code)) {
						value = "体温 " + c.getFloat(c.getColumnIndex("tempData")) + "℃";
					} else {
						value = "体重 " + c.getString(c.getColumnIndex("weight")) + "kg  脂肪 " + c.getString(c.getColumnIndex("fat")) + "%";
					}
					records.add(new String[]{c.getString(c.getColumnIndex("time")), value});
				} while (c.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
