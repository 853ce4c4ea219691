package com.yx.straightline.newmedical.mydata;

import android.content.Context;
import android.database.Cursor;

import com.ixrania.graphview.InPutData;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据中心的数据种类与曲线数据：按选中的种类和时间段（dateState 0 全部 / 1 年 / 2 月 / 3 日）
 * 从本地库读出读数，变成曲线的点
 */
public class MedicalDataManager {
	private static MedicalDataManager instance;
	private final List<MedicalTypeItem> types = new ArrayList<MedicalTypeItem>();
	private final List<InPutData> points = new ArrayList<InPutData>();
	private int selected = 0;
	private String dateState = "2";

	public static synchronized MedicalDataManager getInstance() {
		if (instance == null) {
			instance = new MedicalDataManager();
		}
		return instance;
	}

	/** 四种数据，默认选中第一种，时间段为月 */
	public void initTypes() {
		types.clear();
		types.add(new MedicalTypeItem("0", "血压"));
		types.add(new MedicalTypeItem("1", "血糖"));
		types.add(new MedicalTypeItem("2", "体温"));
		types.add(new MedicalTypeItem("3", "体脂秤"));
		selected = 0;
		dateState = "2";
	}

	public List<MedicalTypeItem> getTypes() {
		return types;
	}

	public void selectType(int position) {
		for (int i = 0; i < types.size(); i++) {
			types.get(i).setSelectState(i == position ? "1" : "0");
		}
		selected = position;
	}

	public MedicalTypeItem getSelectedType() {
		return types.isEmpty() ? null : types.get(selected);
	}

	/** 同 getSelectedType */
	public MedicalTypeItem getCurrentType() {
		return getSelectedType();
	}

	public void setDateState(String dateState) {
		this.dateState = dateState;
	}

	public String getDateState() {
		return dateState;
	}

	public List<InPutData> getPoints() {
		return points;
	}

	/** 读出 type 在 time（"yyyy" / "yyyy-MM" / "yyyy-MM-dd" / 全部）内的读数 */
	public void loadData(Context context, MedicalTypeItem type, String time) {
		points.clear();
		Cursor cursor = null;
		try {
			cursor = query(type.getTypeCode(), dateState, time);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					points.add(toPoint(type.getTypeCode(), cursor));
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 按种类与时间段选择 MedicalDBManager 的查询 */
	static Cursor query(String typeCode, String dateState, String time) {
		String[] parts = time == null ? new String[0] : time.split("-");
		int year = 0, month = 0, day = 0;
		try {
			if (parts.length > 0) year = Integer.parseInt(parts[0]);
			if (parts.length > 1) month = Integer.parseInt(parts[1]);
			if (parts.length > 2) day = Integer.parseInt(parts[2]);
		} catch (NumberFormatException e) {
			dateState = "0";
		}
		if ("1".equals(dateState) && parts.length < 1 || "2".equals(dateState) && parts.length < 2
				|| "3".equals(dateState) && parts.length < 3) {
			dateState = "0";
		}
		if ("0".equals(typeCode)) {
			if ("1".equals(dateState)) return MedicalDBManager.queryPressureByYear(year);
			if ("2".equals(dateState)) return MedicalDBManager.queryPressureByMonth(year, month);
			if ("3".equals(dateState)) return MedicalDBManager.queryPressureByDay(year, month, day);
			return MedicalDBManager.queryPressure();
		} else if ("1".equals(typeCode)) {
			if ("1".equals(dateState)) return MedicalDBManager.queryGlucoseByYear(year);
			if ("2".equals(dateState)) return MedicalDBManager.queryGlucoseByMonth(year, month);
			if ("3".equals(dateState)) return MedicalDBManager.queryGlucoseByDay(year, month, day);
			return MedicalDBManager.queryGlucose();
		} else if ("2".equals(typeCode)) {
			if ("1".equals(dateState)) return MedicalDBManager.queryTemperatureByYear(year);
			if ("2".equals(dateState)) return MedicalDBManager.queryTemperatureByMonth(year, month);
			if ("3".equals(dateState)) return MedicalDBManager.queryTemperatureByDay(year, month, day);
			return MedicalDBManager.queryTemperature();
		} else {
			if ("1".equals(dateState)) return MedicalDBManager.queryElectricityByYear(year);
			if ("2".equals(dateState)) return MedicalDBManager.queryElectricityByMonth(year, month);
			if ("3".equals(dateState)) return MedicalDBManager.queryElectricityByDay(year, month, day);
			return MedicalDBManager.queryElectricity();
		}
	}

	/** 一行读数变成曲线上的点：值、点上的文字、说明和时间 */
	private static InPutData toPoint(String typeCode, Cursor c) {
		if ("0".equals(typeCode)) {
			int high = c.getInt(c.getColumnIndex("highPressure"));
			int low = c.getInt(c.getColumnIndex("lowPressurer"));
			return new InPutData(high, high + "/" + low, "心率" + c.getInt(c.getColumnIndex("heartRate")),
					c.getLong(c.getColumnIndex("date")));
		} else if ("1".equals(typeCode)) {
			float sugar = c.getFloat(c.getColumnIndex("glucose"));
			String meal = c.getInt(c.getColumnIndex("isAfterMeal")) == 1 ? "饭后两小时" : "饭前";
			return new InPutData(sugar, String.valueOf(sugar), meal, c.getLong(c.getColumnIndex("date")));
		} else if ("2".equals(typeCode)) {
			float temp = c.getFloat(c.getColumnIndex("tempData"));
			return new InPutData(temp, String.valueOf(temp), "", c.getLong(c.getColumnIndex("date")));
		}
		String weight = c.getString(c.getColumnIndex("weight"));
		float value = 0;
		try {
			value = Float.parseFloat(weight);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new InPutData(value, weight, "脂肪" + c.getString(c.getColumnIndex("fat")),
				com.yx.straightline.utils.DateUtils.parseDateTime(c.getString(c.getColumnIndex("time"))));
	}
}
