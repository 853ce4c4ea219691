package com.yx.straightline.entity;

/**
 * 注册成功后本地记录的默认头像（对应 friend_avatar_info 表的一行）：
 * loginFlag 为头像类型（"2" 表示默认头像），headNum 为默认头像编号，timestamp 为记录时间（毫秒）。
 */
public class LoginRecord {

	// 用户ID
	private String userId;

	// 头像类型
	private String loginFlag;

	// 默认头像编号
	private String headNum;

	// 记录时间
	private String timestamp;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginFlag() {
		return loginFlag;
	}

	public void setLoginFlag(String loginFlag) {
		this.loginFlag = loginFlag;
	}

	public String getHeadNum() {
		return headNum;
	}

	public void setHeadNum(String headNum) {
		this.headNum = headNum;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
}
