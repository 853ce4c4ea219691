package com.yx.straightline.model;

/**
 * 树状记录图的一条数据：测量时间（毫秒）与显示的数值文本（如 "36.5"、"120/80/70"，血糖带 "#0"/"#1" 前缀）
 */
public class DendrogramModel {
	private long date;
	private String message;

	public DendrogramModel(long date, String message) {
		this.date = date;
		this.message = message;
	}

	public long getDate() {
		return date;
	}

	public String getMessage() {
		return message;
	}
}
