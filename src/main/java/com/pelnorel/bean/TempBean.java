package com.pelnorel.bean;

/**
 * 一次测量值（耳温、年龄上传）
 */
public class TempBean {
	private String zx_id;
	private String temp_data;

	public String getZx_id() {
		return zx_id;
	}

	public void setZx_id(String zx_id) {
		this.zx_id = zx_id;
	}

	public String getTemp_data() {
		return temp_data;
	}

	public void setTemp_data(String temp_data) {
		this.temp_data = temp_data;
	}
}
