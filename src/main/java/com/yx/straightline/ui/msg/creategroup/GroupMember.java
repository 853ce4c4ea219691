package com.yx.straightline.ui.msg.creategroup;

/**
 * 建群、邀请、删除和群信息页里的一个好友或群成员。
 * checkState 为 "0" 未选、"1" 已选（selectState 是同一个值）。
 */
public class GroupMember {
    private String id;
    private String name;
    private String avatar;
    private String imageType;
    private String sex;
    private String age;
    private String region;
    private String remark;
    private String signature;
    private String username;
    private String checkState = "0";
    private String shown = "0";

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getUserId() { return id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getNickName() { return name; }
    public String getNickname() { return name; }
    public String getAvatar() { return avatar; }
    public void setAvatar(String avatar) { this.avatar = avatar; }
    public String getImage() { return avatar; }
    public String getImageType() { return imageType; }
    public void setImageType(String imageType) { this.imageType = imageType; }
    public String getSex() { return sex; }
    public void setSex(String sex) { this.sex = sex; }
    public String getGender() { return sex; }
    public String getAge() { return age; }
    public void setAge(String age) { this.age = age; }
    public String getRegion() { return region; }
    public void setRegion(String region) { this.region = region; }
    public String getRemark() { return remark; }
    public void setRemark(String remark) { this.remark = remark; }
    public String getSignature() { return signature; }
    public String getUsername() { return username; }
    public void setUsername(String username) { this.username = username; }
    public String getCheckState() { return checkState; }
    public void setCheckState(String checkState) { this.checkState = checkState; }
    public String getSelectState() { return checkState; }
    public void setSelectState(String state) { this.checkState = state; }
    /** 选中后在上方横条里显示 */
    public void setShown(String shown) { this.shown = shown; }
    public void setShowState(String shown) { this.shown = shown; }
    public void setChosen(String chosen) { this.shown = chosen; }
    public void setJoinState(String joined) { this.shown = joined; }
}
