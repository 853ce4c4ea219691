package com.yx.straightline.entity;

/**
 * 本机用户的个人信息，对应 my_info 表。
 */
public class Myinfo {
    private String userId;
    private String passWord;
    private String nickName;
    private String sex;
    private String birthYear;
    private String date;
    private String height;
    private String address;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(String birthYear) {
        this.birthYear = birthYear;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    @Override
    public String toString() {
        return "Myinfo{userId=" + userId + ", passWord=" + passWord + ", nickName=" + nickName + ", sex=" + sex + ", birthYear=" + birthYear + ", date=" + date + ", height=" + height + ", address=" + address + "}";
    }
}
