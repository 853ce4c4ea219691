package com.yx.straightline.ui.msg.creategroup;

import com.pelnorel.GlobalParams;
import com.yx.straightline.ui.msg.mesosphere.GetAllRecommendGroupInfoList;
import com.yx.straightline.ui.msg.multichat.MyCard.BaseCard;
import com.yx.straightline.ui.msg.multichat.MyCard.Card;
import com.yx.straightline.utils.NickNameCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐群：取自 GetAllRecommendGroupInfoList 放进缓存的推荐群卡片（键为 我的id + "推荐群"）；
 * 缓存还空时去服务器拉一次，下次打开就有。
 */
public class RecommendGroupStore {
    private static RecommendGroupStore instance;
    private final List<RecommendGroup> groups = new ArrayList<RecommendGroup>();

    public static synchronized RecommendGroupStore getInstance() {
        if (instance == null) {
            instance = new RecommendGroupStore();
        }
        return instance;
    }

    @SuppressWarnings("unchecked")
    public List<RecommendGroup> getGroups() {
        groups.clear();
        Object cards = NickNameCache.getInstance().getPhoneInfo().get(GlobalParams.loginZXID + "推荐群");
        if (cards == null) {
            GetAllRecommendGroupInfoList.getInstance().getAllRecommendGroup(null, GlobalParams.loginZXID);
            return groups;
        }
        for (Card card : (List<Card>) cards) {
            for (BaseCard sub : card.getmSubCards()) {
                groups.add(new RecommendGroup(sub));
            }
        }
        return groups;
    }

    public RecommendGroup getGroup(String groupId) {
        for (RecommendGroup group : groups) {
            if (group.getGroupId().equals(groupId)) {
                return group;
            }
        }
        return null;
    }
}
