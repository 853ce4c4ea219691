package com.yx.straightline.ui.msg.contactlist;

/**
 * 手机通讯录里已注册的一个用户：status "0" 可添加、"1" 已是好友、"2" 待验证；tip 为通讯录中的名字
 */
public class ContactItem {
    private String userId;
    private String nickname;
    private String status;
    private String tip;

    public ContactItem(String userId, String nickname, String status, String tip) {
        this.userId = userId;
        this.nickname = nickname;
        this.status = status;
        this.tip = tip;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTip() {
        return tip;
    }
}
