package com.dalnetia.data;

/**
 * 一条聊天记录（ChatMsgDB 的一行）：type 为消息类型，msg1~msg4 为内容，isComMeg 1 为收到的消息
 */
public class ChatMsg {
	private String user_id;
	private int msg_type;
	private String msg1;
	private String msg2;
	private String msg3;
	private String msg4;
	private int isRead;
	private int comMeg;
	private String time;
	private String isGood;
	public String getUser_id() { return user_id; }
	public void setUser_id(String user_id) { this.user_id = user_id; }
	public int getMsg_type() { return msg_type; }
	public void setMsg_type(int msg_type) { this.msg_type = msg_type; }
	public String getMsg1() { return msg1; }
	public void setMsg1(String msg1) { this.msg1 = msg1; }
	public String getMsg2() { return msg2; }
	public void setMsg2(String msg2) { this.msg2 = msg2; }
	public String getMsg3() { return msg3; }
	public void setMsg3(String msg3) { this.msg3 = msg3; }
	public String getMsg4() { return msg4; }
	public void setMsg4(String msg4) { this.msg4 = msg4; }
	public int getIsRead() { return isRead; }
	public void setIsRead(int isRead) { this.isRead = isRead; }
	public int isComMeg() { return comMeg; }
	public void setComMeg(int comMeg) { this.comMeg = comMeg; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getIsGood() { return isGood; }
	public void setIsGood(String isGood) { this.isGood = isGood; }
}
