package com.yx.straightline.entity;

/**
 * 好友头像信息，对应 friend_avatar_info 表：avatarType "1" 为图片地址、"2" 为默认头像编号，
 * avatarPath 为本地路径或编号（avatarFilePath 列），md5 为头像时间戳。
 */
public class FriendAvatarInfo {
    private String userId;
    private String avatarType;
    private String avatarPath;
    private String md5;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAvatarType() {
        return avatarType;
    }

    public void setAvatarType(String avatarType) {
        this.avatarType = avatarType;
    }

    public String getAvatarPath() {
        return avatarPath;
    }

    public void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
