package com.yx.straightline.ui.msg.model;

/**
 * Plain holder pairing a group ID with its do-not-disturb state. Both are strings, stored exactly
 * as given, with no null or value checks.
 */
public class DisturaStateInfo {

    private String groupId;//群组ID

    private String groupDisturb;//群组免打扰状态

    /**
     * 获取群组ID
     * @return  群组ID
     */
    public String getGroupId() {
        return groupId;
    }

    /**
     * 设置群组ID
     * @param groupId  群组ID
     */
    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /**
     * 获取群组免打扰状态
     * @return 群组免打扰状态
     */
    public String getGroupDisturb() {
        return groupDisturb;
    }

    /**
     * 设置群组免打扰状态
     * @param groupDisturb 群组免打扰状态
     */

    public void setGroupDisturb(String groupDisturb) {
        this.groupDisturb = groupDisturb;
    }

    @Override
    public String toString() {
        return "DisturaStateInfo [groupId=" + groupId + ", groupDisturb="
                + groupDisturb + "]";
    }
}
