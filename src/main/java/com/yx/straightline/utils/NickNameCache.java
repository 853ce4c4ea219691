package com.yx.straightline.utils;

import android.database.Cursor;
import android.support.v4.util.LruCache;

import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.medical.intelligenceguide.QuestionModel;
import com.yx.straightline.ui.msg.multichat.MyCard.BaseCard;
import com.yx.straightline.ui.msg.multichat.MyCard.Card;

import java.util.List;

/**
 * 内存缓存：昵称、图片路径、通讯录查询结果、推荐群、智能导诊问题。
 */
public class NickNameCache {

    /** getName 的第三个参数取这个值时表示一对一聊天（好友），否则是群 id */
    private static final String ONE_FRIEND = "OneFriend";
    /** 推荐群列表在 phoneInfo 中的键后缀（GetAllRecommendGroupInfoList 写入） */
    private static final String RECOMMEND = "推荐群";

    private static NickNameCache instance;

    private final LruCache<String, String> nickCache = new LruCache<String, String>(2000);
    private final LruCache<String, String> imageFilePath = new LruCache<String, String>(500);
    private final LruCache<String, Object> contactInfo = new LruCache<String, Object>(5000);
    private final LruCache<String, Object> phoneInfo = new LruCache<String, Object>(5000);
    private final LruCache<String, QuestionModel> questionModelLruCache = new LruCache<String, QuestionModel>(500);

    private NickNameCache() {
    }

    public static synchronized NickNameCache getInstance() {
        if (instance == null) {
            instance = new NickNameCache();
        }
        return instance;
    }

    public LruCache<String, String> getNickCache() {
        return nickCache;
    }

    public LruCache<String, String> getIamgeFilePath() {
        return imageFilePath;
    }

    public LruCache<String, Object> getContactInfo() {
        return contactInfo;
    }

    public LruCache<String, Object> getPhoneInfo() {
        return phoneInfo;
    }

    /** 智能导诊的问题，以问题编号为键 */
    public LruCache<String, QuestionModel> getQuestionModelLruCache() {
        return questionModelLruCache;
    }

    /**
     * 显示名：一对一时是好友的备注/昵称（不是好友返回 ""），
     * 群里是群成员昵称，没有时用好友名，再没有时用 userId。结果放进 cache。
     * 好友名以 userId 为键（SetFriendRemarkActivity 修改备注时也这样写），群成员名以 groupId + userId 为键。
     */
    public String getName(LruCache<String, String> cache, String userId, String groupId) {
        boolean oneFriend = groupId == null || ONE_FRIEND.equals(groupId);
        String key = oneFriend ? userId : groupId + userId;
        if (cache != null && cache.get(key) != null) {
            return cache.get(key);
        }
        String name = "";
        if (!oneFriend) {
            name = nonNull(DBManager.queryGroupMemberName(groupId, userId));
        }
        if ("".equals(name)) {
            name = nonNull(DBManager.queryFriendName(userId));
        }
        if ("".equals(name) && !oneFriend) {
            name = userId;
        }
        if (cache != null && !"".equals(name)) {
            cache.put(key, name);
        }
        return name;
    }

    /**
     * 好友的显示名，不是好友时返回 userId。
     */
    public String getName1(LruCache<String, String> cache, String userId) {
        String name = getName(cache, userId, ONE_FRIEND);
        return "".equals(name) ? userId : name;
    }

    /**
     * 性别："OneFriend" 时查好友表（自己的从偏好设置 SEX 读），否则查群成员表。没有时返回 ""。
     */
    public String getSex(String groupId, String userId) {
        if (ONE_FRIEND.equals(groupId) && userId != null && userId.equals(GlobalParams.loginZXID)) {
            return PreferenceUtils.getString(null, "SEX");
        }
        Cursor cursor = null;
        try {
            if (ONE_FRIEND.equals(groupId)) {
                cursor = DBManager.queryFriendInfo(userId);
            } else {
                cursor = DBManager.queryGroupMemberInfo(groupId, userId);
            }
            if (cursor != null && cursor.moveToFirst()) {
                return nonNull(cursor.getString(cursor.getColumnIndex("sex")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }

    /**
     * 更新缓存中推荐群的加入状态（"1" 已加入，"0" 未加入）。
     */
    public void changeRecommendState(String groupId, String state) {
        BaseCard card = findRecommendGroup(groupId);
        if (card != null) {
            card.setIsEnjoy(state);
        }
    }

    /**
     * 更新缓存中推荐群的人数："0" 加一（加入），"1" 减一（退出）。
     */
    public void changeRecommendNum(String groupId, String num) {
        BaseCard card = findRecommendGroup(groupId);
        if (card == null) {
            return;
        }
        try {
            int count = Integer.parseInt(card.getCount());
            if ("0".equals(num)) {
                count++;
            } else if ("1".equals(num) && count > 0) {
                count--;
            }
            card.setCount(String.valueOf(count));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void clearContactCache(LruCache<String, Object> cache) {
        if (cache != null) {
            cache.evictAll();
        }
    }

    @SuppressWarnings("unchecked")
    private BaseCard findRecommendGroup(String groupId) {
        Object cards = phoneInfo.get(GlobalParams.loginZXID + RECOMMEND);
        if (groupId == null || !(cards instanceof List)) {
            return null;
        }
        for (Card card : (List<Card>) cards) {
            for (BaseCard sub : card.getmSubCards()) {
                if (groupId.equals(sub.getGroupId())) {
                    return sub;
                }
            }
        }
        return null;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
