/*
 * Mutable holder for one group's profile: id, name, owner id, type, creation time, avatar path,
 * introduction and do-not-disturb setting, all Strings that stay null until set. Apart from plain
 * accessors, only getShowName derives anything, producing the label shown in a list.
 */
package com.yx.straightline.entity;

public class GroupInfo {

	// 群组ID
	private String groupId;

	// 群组名称
	private String groupName;

	// 群主用户ID
	private String groupMasterId;

	// 群组类型
	private String groupType;

	// 群创建时间
	private String groupCreateTime;

	// 群头像地址
	private String avateFilePath;

	// 群介绍
	private String groupIntroduction;

	// 是否开启免打扰
	private String groupDisturb;

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public String getGroupMasterId() {
		return groupMasterId;
	}

	public void setGroupMasterId(String groupMasterId) {
		this.groupMasterId = groupMasterId;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public String getGroupCreateTime() {
		return groupCreateTime;
	}

	public void setGroupCreateTime(String groupCreateTime) {
		this.groupCreateTime = groupCreateTime;
	}

	public String getAvateFilePath() {
		return avateFilePath;
	}

	public void setAvateFilePath(String avateFilePath) {
		this.avateFilePath = avateFilePath;
	}

	public String getGroupIntroduction() {
		return groupIntroduction;
	}

	public void setGroupIntroduction(String groupIntroduction) {
		this.groupIntroduction = groupIntroduction;
	}

	/**
	 * The do-not-disturb setting is a String, not a boolean, so callers compare its text.
	 */
	public String getGroupDisturb() {
		return groupDisturb;
	}

	public void setGroupDisturb(String groupDisturb) {
		this.groupDisturb = groupDisturb;
	}

	/** 列表里显示的名字：群名称，没有时为“群”加群号 */
	public String getShowName() {
		// Uses the name unless it is null or blank after trimming; groupName "  " with groupId
		// "1024" gives "群1024", and a null groupId gives "群null".
		return groupName != null && groupName.trim().length() > 0 ? groupName : "群" + groupId;
	}

	@Override
	public String toString() {
		return "GroupInfo [groupId=" + groupId + ", groupName=" + groupName
				+ ", groupMasterId=" + groupMasterId + ", groupType="
				+ groupType + ", groupCreateTime=" + groupCreateTime
				+ ", avateFilePath=" + avateFilePath + ", groupIntroduction="
				+ groupIntroduction + ", groupDisturb=" + groupDisturb + "]";
	}

}
