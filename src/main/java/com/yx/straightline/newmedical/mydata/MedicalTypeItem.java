package com.yx.straightline.newmedical.mydata;

/**
 * 数据中心的一种数据：typeCode 0 血压，1 血糖，2 体温，3 体脂秤；selectState "1" 为选中
 */
public class MedicalTypeItem {
	private final String typeCode;
	private final String name;
	private String selectState = "0";

	public MedicalTypeItem(String typeCode, String name) {
		this.typeCode = typeCode;
		this.name = name;
	}

	public String getTypeCode() {
		return typeCode;
	}

	/** 同 getTypeCode */
	public String getType() {
		return typeCode;
	}

	public String getName() {
		return name;
	}

	public String getSelectState() {
		return selectState;
	}

	public void setSelectState(String selectState) {
		this.selectState = selectState;
	}

	@Override
	public String toString() {
		return "MedicalTypeItem{typeCode=" + typeCode + ", name=" + name + ", selectState=" + selectState + "}";
	}
}
