package com.yx.straightline.newmedical.remindtime;

/**
 * 提醒计划（planTaskTable 的一行）：time 为毫秒时间戳，cycle 为 8 位星期标记，
 * closedFlag "0" 开启 / "1" 关闭，firstExtra/secondExtra 为两位的时和分
 */
public class PlanTask {
	private int id;
	private String time;
	private String content;
	private String cycle;
	private String closedFlag;
	private String filePath;
	private String firstExtra;
	private String secondExtra;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCycle() {
		return cycle;
	}

	public void setCycle(String cycle) {
		this.cycle = cycle;
	}

	public String getClosedFlag() {
		return closedFlag;
	}

	public void setClosedFlag(String closedFlag) {
		this.closedFlag = closedFlag;
	}

	/** 同 closedFlag */
	public String getFlag() {
		return closedFlag;
	}

	public void setFlag(String flag) {
		this.closedFlag = flag;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFirstExtra() {
		return firstExtra;
	}

	public void setFirstExtra(String firstExtra) {
		this.firstExtra = firstExtra;
	}

	public String getSecondExtra() {
		return secondExtra;
	}

	public void setSecondExtra(String secondExtra) {
		this.secondExtra = secondExtra;
	}

	/** 时（firstExtra） */
	public String getHours() {
		return firstExtra;
	}

	/** 分（secondExtra） */
	public String getMins() {
		return secondExtra;
	}
}
