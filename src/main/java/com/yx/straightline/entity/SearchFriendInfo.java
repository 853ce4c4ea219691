package com.yx.straightline.entity;

import java.io.Serializable;

/**
 * 搜索好友得到的用户信息（push.action Type 04 的应答），作为 "data" 在界面之间传递
 */
public class SearchFriendInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String zx_id;
	private String nickname;
	private String username;
	private String sex;
	private String age;
	private String address;
	private String img_type;
	private String img_num;
	private String img_url;
	private String img_setTime;

	public String getZx_id() {
		return zx_id;
	}

	public void setZx_id(String zx_id) {
		this.zx_id = zx_id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImg_type() {
		return img_type;
	}

	public void setImg_type(String img_type) {
		this.img_type = img_type;
	}

	public String getImg_num() {
		return img_num;
	}

	public void setImg_num(String img_num) {
		this.img_num = img_num;
	}

	public String getImg_url() {
		return img_url;
	}

	public void setImg_url(String img_url) {
		this.img_url = img_url;
	}

	public String getImg_setTime() {
		return img_setTime;
	}

	public void setImg_setTime(String img_setTime) {
		this.img_setTime = img_setTime;
	}
}
