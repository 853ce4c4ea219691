package com.yx.straightline.entity;

/**
 * 好友信息，对应 friend_info 表。字段名与服务器 JSON 的键相同（line、nickname、username…），
 * 以便 Gson 直接解析；setUserId/setNickName/setUserName 是同一字段的另一种写法。
 * imageType、imageUrl 存入 avatarType、avatar 列；md5 为空时用 address 代替（联系人列表把地址存在 md5 列）。
 */
public class FriendInfo {
    private String line;
    private String username;
    private String nickname;
    private String remark;
    private String attention;
    private String sex;
    private String age;
    private String md5;
    private String address;
    private String imageType;
    private String imageUrl;
    private String status;
    private String kind;
    private String time;
    private String groupId;

    public String getLine() {
        return line;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setUserId(String line) {
        this.line = line;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setUserName(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setNickName(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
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

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImageType() {
        return imageType;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
