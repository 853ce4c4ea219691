package com.yx.straightline.ui.msg.model;

/**
 * 群成员列表的一行：成员id、显示名、头像路径、群角色
 */
public class GroupMemberMode {
	private String userId;
	private String name;
	private String avatar;
	private String managerRole;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getManagerRole() {
		return managerRole;
	}

	public void setManagerRole(String managerRole) {
		this.managerRole = managerRole;
	}
}
