package com.yx.straightline.ui.msg.searchfriendorgroup;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvatix.CSearchFriend;
import com.cyvatix.CSearchGroup;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.router.ActivityRouter;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.ui.msg.creategroup.RecommendGroupStore;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版打开一个用户的资料页：好友 → NewShowOtherInfo；否则按方块号或手机号搜索（CSearchFriend，push.action Type 04），
 * 按与我的关系打开 NewWaitVerifyFriendActivity（我已申请）、NewVerifyActivity（对方申请了我）或 NewAddFriend
 */
public class UserInfoOpener {
    private static final String TAG = "UserInfoOpener";

    public static void open(Context context, String userId) {
        if (!"0".equals(DBManager.queryIsFriend(userId))) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("userId", userId);
            ActivityRouter.getInstance().open(context, "com.yx.straightline.ui.msg.NewShowOtherInfo", map);
        } else {
            search(context, userId);
        }
    }

    public static void searchFriend(Context context, String input) {
        String me = UserPrefs.getInstance().getString(context, "USERID");
        if (input.length() == 0) {
            MyDialog.getInstance().resultRequestDialog(context, "提示", "输入方块号或手机号");
        } else if (input.equals(me) || input.equals(UserPrefs.getInstance().getString(context, "LOGINTEL"))) {
            EvvoVio.circleToast(TAG, "不能添加自己为好友");
        } else {
            open(context, input);
        }
    }

    private static void search(final Context context, String input) {
        final HeadImageCallback callback = HeadImageManager.getInstance().getCallback();
        if (callback != null) {
            callback.onStart();
        }
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (callback != null) {
                    callback.onFinish();
                }
                if (msg.what == 1) {
                    showUser(context, (JSONObject) msg.obj);
                } else if ("0".equals(msg.obj)) {
                    MyDialog.getInstance().resultRequestDialog(context, "提示", "您搜索的用户不存在");
                } else {
                    MyDialog.getInstance().resultRequestDialog(context, "提示", "请输入正确的手机号/方块号");
                }
            }
        };
        new CSearchFriend(context, input, handler, 1, -1).excute();
    }

    private static void showUser(Context context, JSONObject json) {
        String me = UserPrefs.getInstance().getString(context, "USERID");
        String userId = json.optString("zx_id");
        String imageType = json.optString("img_type");
        String image = "2".equals(imageType) ? json.optString("img_num") : json.optString("img_url");
        FriendAvatarInfo avatar = new FriendAvatarInfo();
        avatar.setUserId(userId);
        avatar.setAvatarType(imageType);
        avatar.setAvatarPath(image);
        avatar.setMd5(json.optString("img_setTime"));
        DBManager.insertFriendAvatar(avatar);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", userId);
        map.put("nickName", json.optString("nickname"));
        map.put("address", json.optString("address"));
        map.put("userName", json.optString("username"));
        map.put("sex", json.optString("sex"));
        map.put("age", json.optString("age"));
        map.put("imageType", imageType);
        map.put("imageUrl", image);
        String screen = "NewAddFriend";
        if (!"0".equals(DBManager.queryIsFriend(userId))) {
            screen = "NewShowOtherInfo";
        } else if (DBManager.queryApplicationCount1(me, userId) > 0) {
            screen = "NewWaitVerifyFriendActivity";
        } else if (DBManager.queryApplicationCount1(userId, me) > 0) {
            screen = "NewVerifyActivity";
        }
        ActivityRouter.getInstance().open(context, "com.yx.straightline.ui.msg." + screen, map);
    }

    /** 按群号找群：我已在群里 → NewGroupSerachInfoActivity；否则问服务器（serachGroup.action） */
    public static void searchGroup(Context context, String groupId) {
        if (groupId.length() == 0) {
            MyDialog.getInstance().resultRequestDialog(context, "提示", "输入群号");
        } else {
            show(context, groupId);
        }
    }

    /** 打开一个群的资料页 */
    public static void show(final Context context, final String groupId) {
        if (DBManager.queryGroupInfo1(groupId)) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("groupId", groupId);
            ActivityRouter.getInstance().open(context, "com.yx.straightline.ui.msg.NewGroupSerachInfoActivity", map);
            return;
        }
        new CSearchGroup(context, groupId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1) {
                    showGroup(context, (JSONObject) msg.obj);
                } else {
                    MyDialog.getInstance().resultRequestDialog(context, "提示", "您搜索的群不存在");
                }
            }
        }, 1, -1).excute();
    }

    /** 已申请过 → NewWaiteForGroupVerify；推荐群（在推荐列表里）→ NewAddGroup 直接加入；其余 NewAddGroup 申请加入 */
    private static void showGroup(Context context, JSONObject json) {
        String me = UserPrefs.getInstance().getString(context, "USERID");
        String groupId = json.optString("group_id");
        Map<String, String> map = new HashMap<String, String>();
        map.put("groupId", groupId);
        String screen = "NewAddGroup";
        Cursor c = DBManager.queryGroupAddOrApplicationInfo(groupId, me);
        if (c.getCount() > 0) {
            screen = "NewWaiteForGroupVerify";
            map.put("userId", me);
        }
        c.close();
        map.put("groupName", json.optString("group_name"));
        map.put("group_host_id", json.optString("group_host_id"));
        map.put("type", RecommendGroupStore.getInstance().getGroup(groupId) != null ? "2" : "1");
        map.put("time", json.optString("time"));
        map.put("groupDes", json.optString("remark"));
        ActivityRouter.getInstance().open(context, "com.yx.straightline.ui.msg." + screen, map);
    }
}
