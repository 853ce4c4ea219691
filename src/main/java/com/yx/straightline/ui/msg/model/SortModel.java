package com.yx.straightline.ui.msg.model;

/**
 * 按拼音首字母排序的联系人（或群）列表的一行。
 */
public class SortModel {

    private String name;//显示名

    private String sortLetters;//拼音首字母（A-Z 或 #）

    private String userId;//好友 id，群列表里是群 id

    private String attention;//"1" 为关注用药

    private String avatar;//头像路径，群列表里是群头像

    private String groupType;//群类型，好友为 null

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAttention() {
        return attention;
    }

    public void setAttention(String attention) {
        this.attention = attention;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }
}
