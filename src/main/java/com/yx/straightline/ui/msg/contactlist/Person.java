package com.yx.straightline.ui.msg.contactlist;

/**
 * 手机通讯录中的一个号码：id 为注册用户的id，sort 为拼音首字母，isFriend 0陌生/1好友/2对方申请/3我已申请，mflag 0/1 同一联系人的首个/其余号码
 */
public class Person {

	private String id;
	private String name;
	private String number;
	private String sort;
	private String isFriend;
	private String mflag;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getIsFriend() {
		return isFriend;
	}

	public void setIsFriend(String isFriend) {
		this.isFriend = isFriend;
	}

	public String getMflag() {
		return mflag;
	}

	public void setMflag(String mflag) {
		this.mflag = mflag;
	}
}
