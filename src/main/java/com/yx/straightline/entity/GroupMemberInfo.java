package com.yx.straightline.entity;

/**
 * 群成员信息，对应 group_member_info 表。新旧两代页面用不同的名字设置同一字段：
 * memberId/userId = groupMemberId，remark = groupMemberNichName（群昵称），role = managementRole，
 * status/flag/state = isAddGroup，time/joinTime = addGroupTime，address/region = memberAddress，gender = sex。
 * 保存时群昵称为空则用 nickName。
 */
public class GroupMemberInfo {
    private String groupId;
    private String groupMemberId;
    private String groupMemberNichName;
    private String nickName;
    private String managementRole;
    private String isAddGroup;
    private String addGroupTime;
    private String memberAddress;
    private String sex;
    private String age;
    private String imageType;
    private String imageUrl;
    private String userName;
    private String kind;
    private String memberType;
    private String extra;
    private String signature;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public String getMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public void setUserId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getGroupMemberNichName() {
        return groupMemberNichName;
    }

    public String getRemark() {
        return groupMemberNichName;
    }

    public void setGroupMemberNichName(String groupMemberNichName) {
        this.groupMemberNichName = groupMemberNichName;
    }

    public void setRemark(String groupMemberNichName) {
        this.groupMemberNichName = groupMemberNichName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setMemberName(String nickName) {
        this.nickName = nickName;
    }

    public String getManagementRole() {
        return managementRole;
    }

    public void setManagementRole(String managementRole) {
        this.managementRole = managementRole;
    }

    public void setRole(String managementRole) {
        this.managementRole = managementRole;
    }

    public String getIsAddGroup() {
        return isAddGroup;
    }

    public void setIsAddGroup(String isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public void setStatus(String isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public void setFlag(String isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public void setState(String isAddGroup) {
        this.isAddGroup = isAddGroup;
    }

    public String getAddGroupTime() {
        return addGroupTime;
    }

    public void setAddGroupTime(String addGroupTime) {
        this.addGroupTime = addGroupTime;
    }

    public void setTime(String addGroupTime) {
        this.addGroupTime = addGroupTime;
    }

    public void setJoinTime(String addGroupTime) {
        this.addGroupTime = addGroupTime;
    }

    public String getMemberAddress() {
        return memberAddress;
    }

    public void setMemberAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public void setAddress(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public void setRegion(String memberAddress) {
        this.memberAddress = memberAddress;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setGender(String sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImgType(String imageType) {
        this.imageType = imageType;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImgValue(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImage(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setAvatar(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUsername(String userName) {
        this.userName = userName;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
