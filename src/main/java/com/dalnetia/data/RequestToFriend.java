package com.dalnetia.data;

/**
 * 已发出、等待对方回复的好友申请（RequestToFriendDB 的一行）
 */
public class RequestToFriend {
	private String user_id;
	private String NickName;
	private String Telephone;
	private String Location;
	private String Image;
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public String getNickName() { return NickName; }
	public void setNickName(String nickName) { NickName = nickName; }
	public String getTelephone() { return Telephone; }
	public void setTelephone(String telephone) { Telephone = telephone; }
	public String getLocation() { return Location; }
	public void setLocation(String location) { Location = location; }
	public String getImage() { return Image; }
	public void setImage(String image) { Image = image; }
}
