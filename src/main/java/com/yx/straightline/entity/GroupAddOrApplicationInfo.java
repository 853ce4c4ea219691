/*
 * Mutable holder for one group add or application request record, pairing two members (A and B,
 * with their names) with the group, its owner, an agreement flag, a member address, a time and a
 * read flag. Every field is a String with a plain getter and setter, no validation, and stays null
 * until set. Flag-like values such as isCompany and isRead are therefore text and must be compared
 * as strings, not as booleans.
 */
package com.yx.straightline.entity;

/**
 * 群组请求信息
 * 
 */
public class GroupAddOrApplicationInfo {

	//组id
	private String groupId;
	//成员A
	private String userIdA;
	//成员B
	private String userIdB;
	//群组名称
	private String groupName;
	//成员A姓名
	private String groupMemberAName;
	//成员B姓名
	private String groupMemberBName;
	//群主id
	private String groupMasterId;
	//是否同意
	private String isCompany;
	//成员地址
	private String memberAdress;
	//时间
	private String time;
	//是否读取
	private String isRead;
	
	
	public String getGroupId() {
		return groupId;
	}
	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}
	public String getUserIdA() {
		return userIdA;
	}
	public void setUserIdA(String userIdA) {
		this.userIdA = userIdA;
	}
	public String getUserIdB() {
		return userIdB;
	}
	public void setUserIdB(String userIdB) {
		this.userIdB = userIdB;
	}
	
	
	public String getGroupName() {
		return groupName;
	}
	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	public String getGroupMemberAName() {
		return groupMemberAName;
	}
	public void setGroupMemberAName(String groupMemberAName) {
		this.groupMemberAName = groupMemberAName;
	}
	public String getGroupMemberBName() {
		return groupMemberBName;
	}
	public void setGroupMemberBName(String groupMemberBName) {
		this.groupMemberBName = groupMemberBName;
	}
	public String getGroupMasterId() {
		return groupMasterId;
	}
	public void setGroupMasterId(String groupMasterId) {
		this.groupMasterId = groupMasterId;
	}
	public String getIsCompany() {
		return isCompany;
	}
	public void setIsCompany(String isCompany) {
		this.isCompany = isCompany;
	}
	public String getMemberAdress() {
		return memberAdress;
	}
	public void setMemberAdress(String memberAdress) {
		this.memberAdress = memberAdress;
	}
	/**
	 * The time is kept as free text; nothing here fixes or checks its format.
	 */
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getIsRead() {
		return isRead;
	}
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}
	
	/**
	 * Prints all eleven fields in declaration order, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "GroupAddOrApplicationInfo [groupId=" + groupId + ", userIdA="
				+ userIdA + ", userIdB=" + userIdB + ", groupName="
				+ groupName + ", groupMemberAName=" + groupMemberAName
				+ ", groupMemberBName=" + groupMemberBName + ", groupMasterId="
				+ groupMasterId + ", isCompany=" + isCompany
				+ ", memberAdress=" + memberAdress + ", time=" + time
				+ ", isRead=" + isRead + "]";
	}
	
	
}
