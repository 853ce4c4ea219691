/*
 * A plain holder for one group-chat voice message row, carrying every value as a String.
 * GroupChatVoiceMsgDBManager binds its getters, in field order, to the table's eight insert
 * placeholders.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

public class GroupChatVoiceMsgBean {
	private String groupId;
	/**
	 * userIdA and userIdB are stored and inserted as given; nothing here gives them a meaning.
	 */
	private String userIdA;
	private String userIdB;
	private String voicePath;
	private String voiceLength;
	/**
	 * isPlay and loadState are text flags, written back through updateGroupChatVoicePlay and
	 * updateGroupChatVoicePath.
	 */
	private String isPlay;
	private String loadState;
	/**
	 * Together with groupId, time identifies a row in every query and update of the table, so
	 * changing it needs updateGroupChatVoiceTime.
	 */
	private String time;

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

	public String getVoicePath() {
		return voicePath;
	}

	public void setVoicePath(String voicePath) {
		this.voicePath = voicePath;
	}

	public String getVoiceLength() {
		return voiceLength;
	}

	public void setVoiceLength(String voiceLength) {
		this.voiceLength = voiceLength;
	}

	public String getIsPlay() {
		return isPlay;
	}

	public void setIsPlay(String isPlay) {
		this.isPlay = isPlay;
	}

	public String getLoadState() {
		return loadState;
	}

	public void setLoadState(String loadState) {
		this.loadState = loadState;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "GroupChatVoiceMsgBean{" +
				"groupId='" + groupId + '\'' +
				", userIdA='" + userIdA + '\'' +
				", userIdB='" + userIdB + '\'' +
				", voicePath='" + voicePath + '\'' +
				", voiceLength='" + voiceLength + '\'' +
				", isPlay='" + isPlay + '\'' +
				", loadState='" + loadState + '\'' +
				", time='" + time + '\'' +
				'}';
	}
}
