/*
 * Holds one group chat message: group id, the two member ids, data type, text, file and
 * large-image paths, extra info, date, read or sent state and played state, plus a boolean for
 * whether a time is shown with it. Everything except that boolean is a String that stays null
 * until set. It implements Serializable, so a whole message can be written and read back through
 * Java serialization.
 */
package com.yx.straightline.entity;

import java.io.Serializable;

/**
 * 群组聊天信息
 * 
 */
public class GroupMessageInfo implements Serializable {

	/**
	 * Fixed at 1; keeping it unchanged while the fields stay compatible lets previously serialized
	 * messages read back.
	 */
	private static final long serialVersionUID = 1L;

	// 组id
	private String groupId;

	// 组成员a
	private String userIdA;
	// 组成员b
	private String userIdB;

	//是否显示时间
	private boolean timeSpane;

	/**
	 * timeSpane defaults to false until a caller sets it.
	 */
	public boolean isTimeSpane() {
		return timeSpane;
	}

	public void setTimeSpane(boolean timeSpane) {
		this.timeSpane = timeSpane;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getUserIdA() {
		return userIdA;
	}

	public void setUserIdA(String userIdA) {
		this.userIdA = userIdA;
	}

	public String getUserIdB() {
		return userIdB;
	}

	public void setUserIdB(String userIdB) {
		this.userIdB = userIdB;
	}

	/** 数据类型 */
	private String dataType;

	/** 消息内容，文字聊天记录 */
	private String message;

	/** 是否已读或者已发送 */
	private String isReadOrSend;

	/** 文件路径 */
	private String filePath;

	/** 附加信息 */
	private String extraInfo;

	/** 大图文件路径 */
	private String filePathBigImage;

	/** 日期 */
	private String date;

	/** 是否已播放 */
	private String isPlay;

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getIsReadOrSend() {
		return isReadOrSend;
	}

	public void setIsReadOrSend(String isReadOrSend) {
		this.isReadOrSend = isReadOrSend;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getIsPlay() {
		return isPlay;
	}

	/**
	 * The large-image path is kept apart from filePath, so one message can carry both a file path
	 * and a larger image path.
	 */
	public String getFilePathBigImage() {
		return filePathBigImage;
	}

	public void setFilePathBigImage(String filePathBigImage) {
		this.filePathBigImage = filePathBigImage;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	/**
	 * Quotes each value and leaves out timeSpane, so two messages that differ only in that flag
	 * print the same.
	 */
	@Override
	public String toString() {
		return "GroupMessageInfo{" + "groupId='" + groupId + '\''
				+ ", userIdA='" + userIdA + '\'' + ", userIdB='" + userIdB
				+ '\'' + ", dataType='" + dataType + '\'' + ", message='"
				+ message + '\'' + ", isReadOrSend='" + isReadOrSend + '\''
				+ ", filePath='" + filePath + '\'' + ", extraInfo='"
				+ extraInfo + '\'' + ", filePathBigImage='" + filePathBigImage
				+ '\'' + ", date='" + date + '\'' + ", isPlay='" + isPlay
				+ '\'' + '}';
	}

}
