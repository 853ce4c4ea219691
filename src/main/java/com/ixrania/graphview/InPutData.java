package com.ixrania.graphview;

/**
 * 图表的一个读数：纵坐标值、点上显示的文字、附加说明和测量时间（毫秒）
 */
public class InPutData {
	private float valuesY;
	private String message;
	private String msg;
	private long date;

	public InPutData(float valuesY, String message, String msg, long date) {
		this.valuesY = valuesY;
		this.message = message;
		this.msg = msg;
		this.date = date;
	}

	public float getValuesY() {
		return valuesY;
	}

	public String getMessage() {
		return message;
	}

	public String getMsg() {
		return msg;
	}

	public long getDate() {
		return date;
	}
}
