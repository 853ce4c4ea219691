package com.pelnorel.bean;

/**
 * 登录用户（UserLoginEngine.getUserLoginInfo 的参数）
 */
public class User {
	private String username;
	private String password;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
