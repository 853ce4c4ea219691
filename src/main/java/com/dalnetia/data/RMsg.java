package com.dalnetia.data;

/**
 * 最近聊天：某个好友的未读消息数（RMsgDB 的一行）
 */
public class RMsg {
	private String user_id;
	private int count;
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public int getCount() { return count; }
	public void setCount(int count) { this.count = count; }
}
