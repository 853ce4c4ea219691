package com.yx.straightline.ui.msg.creategroup;

import com.yx.straightline.ui.msg.multichat.MyCard.BaseCard;

/**
 * 一个推荐群：人数和上限是服务器给的字符串，joinState "1" 表示我已加入。
 */
public class RecommendGroup {
    private String groupId;
    private String name;
    private String memberCount;
    private String maxCount;
    private String joinState;

    public RecommendGroup(BaseCard card) {
        groupId = card.getGroupId();
        name = card.getName();
        memberCount = card.getCount();
        maxCount = card.getMaxCount();
        joinState = card.getIsEnjoy();
    }

    public String getGroupId() { return groupId; }
    public String getName() { return name; }
    public String getMemberCount() { return memberCount; }
    public void setMemberCount(String memberCount) { this.memberCount = memberCount; }
    public String getMaxCount() { return maxCount; }
    public String getJoinState() { return joinState; }
    public void setJoinState(String joinState) { this.joinState = joinState; }
}
