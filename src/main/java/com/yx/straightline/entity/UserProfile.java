package com.yx.straightline.entity;

/**
 * 注册时填写的个人资料（对应 my_info 表的一行）。年份均为四位数字字符串，
 * currentYear 是注册当年，用来和 birthYear 相减得到年龄。
 */
public class UserProfile {

	// 用户ID
	private String userId;

	// 昵称
	private String nickname;

	// 密码
	private String password;

	// 性别：0 男，1 女
	private String sex;

	// 出生年份
	private String birthYear;

	// 注册当年
	private String currentYear;

	// 身高（厘米）
	private String height;

	// 所在城市
	private String address;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public void setBirthYear(String birthYear) {
		this.birthYear = birthYear;
	}

	public String getCurrentYear() {
		return currentYear;
	}

	public void setCurrentYear(String currentYear) {
		this.currentYear = currentYear;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public String toString() {
		return "UserProfile{" +
				"userId='" + userId + '\'' +
				", nickname='" + nickname + '\'' +
				", password='***'" +
				", sex='" + sex + '\'' +
				", birthYear='" + birthYear + '\'' +
				", currentYear='" + currentYear + '\'' +
				", height='" + height + '\'' +
				", address='" + address + '\'' +
				'}';
	}
}
