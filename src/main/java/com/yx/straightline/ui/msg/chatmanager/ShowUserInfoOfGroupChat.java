/*
 * Opens a profile page for a user tapped in a group chat. If the local database counts them as a
 * friend, it goes straight to FriendInfoActivity; if not, it starts a server search that replies
 * through a Handler. On a successful reply, the avatar details are saved locally and the
 * add-friend page opens with the search result. The single instance keeps the last application
 * context, which the Handler callback uses later.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.dalnetia.AddFriend;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.SearchFriendInfo;
import com.yx.straightline.ui.msg.FriendInfoActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowUserInfoOfGroupChat {
    private static ShowUserInfoOfGroupChat mInstance;
    private Context context;

    private String Tag = "ShowUserInfoOfGroupChat";

    private ShowUserInfoOfGroupChat() {

    }

    public static ShowUserInfoOfGroupChat getInstance() {
        if (mInstance == null) {
            synchronized (ShowUserInfoOfGroupChat.class) {
                if (mInstance == null) {
                    mInstance = new ShowUserInfoOfGroupChat();
                }
            }
        }
        return mInstance;
    }

    /**
     * The friend check depends on queryIsFriend returning "0" when no such friend exists; any
     * other value, null included, counts as a friend.
     */
    public void showFriendInfo(Context context, String userId) {
        // Only the application context is kept, so no closed screen is held, and the search
        // result below opens its page from it.
        this.context = context.getApplicationContext();
        String count = DBManager.queryIsFriend(userId);
        Boolean isExist;
        if ("0".equals(count)) {
            isExist = false;
        } else {
            isExist = true;
        }
        if (isExist) {
            EvvoVio.circleLog(Tag, "好友存在，直接跳转");
            // This path uses the caller's own context, not the stored application context.
            Intent intent = new Intent(context, FriendInfoActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("state", "0");
            context.startActivity(intent);
        } else {
            EvvoVio.circleLog(Tag, "好友不存在，先进行搜索");
            searchFriend(userId);
        }
    }

    private void searchFriend(String userId) {
        // The search replies through the handler field, so the screen is opened later in
        // handleMessage, not in this call.
        CSearchFriend cSearchFriend = new CSearchFriend(context, userId, handler, 1, -1);
        cSearchFriend.excute();
    }

    /**
     * Made with Handler's no-argument constructor, which binds to the Looper of the thread that
     * creates the singleton, so the first getInstance call must happen on a thread that has a
     * Looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (context != null) {
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            JSONObject jsontp = (JSONObject) msg.obj;
                            processJSONData(jsontp, context);
                        }
                        break;
                    case -1:
                        EvvoVio.circleLog(Tag, "好友不存在");
                        EvvoVio.circleToast("ShowUserInfoOfGroupChat", "好友不存在");
                        break;
                    default:
                        break;
                }
            }

        }
    };

    /**
     * Every getString throws JSONException when its key is missing, which stops this method.
     * Because the avatar is inserted before the later keys are read, a reply that is missing
     * something like "address" still saves the avatar but opens no page.
     */
    private void processJSONData(JSONObject jsontp, Context context) {
        try {
            String zx_id = jsontp.getString("zx_id");
            String img_type = jsontp.getString("img_type");

            FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
            friendAvatarInfo.setUserId(zx_id);
            friendAvatarInfo.setAvatarType(img_type);
            friendAvatarInfo.setMd5(jsontp.getString("img_setTime"));
            // Avatar type "2" keeps img_num as its path; every other type keeps img_url, and the
            // MD5 field holds img_setTime.
            if (img_type.equals("2")) {
                friendAvatarInfo.setAvatarPath(jsontp.getString("img_num"));
            } else {
                friendAvatarInfo.setAvatarPath(jsontp.getString("img_url"));
            }
            DBManager.insertFriendAvatar(friendAvatarInfo);

            SearchFriendInfo searchFriendinfo = new SearchFriendInfo();
            searchFriendinfo.setZx_id(zx_id);
            searchFriendinfo.setUsername(jsontp.getString("username"));
            searchFriendinfo.setNickname(jsontp.getString("nickname"));
            searchFriendinfo.setImg_url(jsontp.getString("img_url"));
            searchFriendinfo.setImg_type(img_type);
            searchFriendinfo.setImg_num(jsontp.getString("img_num"));
            searchFriendinfo.setAddress(jsontp.getString("address"));
            searchFriendinfo.setImg_setTime(jsontp.getString("img_setTime"));
            EvvoVio.circleLog(Tag, "搜索到了，进行跳转");
            Intent intent = new Intent(context, AddFriend.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a context that
            // isn't an Activity, such as the stored application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", searchFriendinfo);
            context.startActivity(intent);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
}
