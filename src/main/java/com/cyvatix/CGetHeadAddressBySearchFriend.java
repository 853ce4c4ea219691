/*
 * Looks up another user's avatar address from the server, saves it in the local avatar table and
 * reports it to the caller's Handler. The request wraps the logged-in id, type "04" and the other
 * user's id in a JSON string sent as "pushStr". Server callbacks do not reach the caller directly:
 * they post 1 or -1 to the inner MyHandler. MyHandler reads the stored response JSON, writes the
 * avatar row and then sends the caller's success or fail code. Because MyHandler holds the task
 * only weakly, a task collected before its message is handled produces no callback at all.
 */
package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.ui.msg.view.HeadImageUrlModel;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取头像的地址
 *
 */
public class CGetHeadAddressBySearchFriend extends RennoTro {

    private String Tag = "CGetHeadAddressBySearchFriend";
    private String Action = CircleActions.ONECHATTEXT;
    private Context context;
    private String resultCode;
    /**
     * Kept as a field because MyHandler parses it later, after onSuccess has returned.
     */
    private JSONObject origJson;
    private String otherId;
    private Map<String, String> params;
    private Handler handler;
    private int success;
    private int fail;

    public CGetHeadAddressBySearchFriend(Context context, String otherId,
            Handler handler, int success, int fail) {

        this.context = context;
        this.otherId = otherId;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        montageParams();
        // mHandler is built on the constructing thread, so that thread needs a Looper, and
        // handleMessage later runs there.
        mHandler = new MyHandler(this);

    }

    private void montageParams() {
        params = CircleBaseMap.getMap();
        JSONObject json = new JSONObject();
        try {
            // Aline and Bline both carry the logged-in id, and the looked-up user goes in Msg.
            json.put("Aline", GlobalParams.loginZXID);
            json.put("Bline", GlobalParams.loginZXID);
            json.put("Type", "04");
            json.put("Msg", otherId);
            json.put("HttpRequest", "post");
            // If building the JSON throws, pushStr is never put and the request goes out without
            // it.
            params.put("pushStr", json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void excute() {
        String currTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, currTag, getParams());
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onFail(VolleyError error) {
        EvvoVio.circleLog(Tag, error.toString());
        sendToFailMessage();
    }

    @Override
    public void onSuccess(String response) {
        if (response != null) {
            EvvoVio.circleLog(Tag, response);
            try {
                origJson = new JSONObject(response);
                resultCode = origJson.getString("message");
                if ("1".equals(resultCode)) {
                    sendToSuccessMessage();
                } else {
                    ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                    sendToFailMessage();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // "-2" for a parse failure and "-1" for a null body go only to ResultProcessCode.
                // The caller only ever receives its own fail code.
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }

    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        // Only 1 and -1 are ever posted, matching the two cases MyHandler acts on.
        if (mHandler != null) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    private MyHandler mHandler;

    static class MyHandler extends Handler {

        /**
         * Held weakly so that queued messages do not keep the task reachable.
         */
        WeakReference<CGetHeadAddressBySearchFriend> cGetHeadAddressBySearchFriendWeakReferencee;

        public MyHandler(
                CGetHeadAddressBySearchFriend cGetHeadAddressBySearchFriend) {
            super();
            cGetHeadAddressBySearchFriendWeakReferencee =
                    new WeakReference<CGetHeadAddressBySearchFriend>(cGetHeadAddressBySearchFriend);
        }

        @Override
        public void handleMessage(Message msg) {
            CGetHeadAddressBySearchFriend cGetHeadAddressBySearchFriend = cGetHeadAddressBySearchFriendWeakReferencee
                    .get();
            switch (msg.what) {
            case 1:
                // If the task was collected or no response JSON is stored, this case does nothing,
                // and the caller gets neither success nor fail.
                FriendAvatarInfo friendAvatarInfo = null;
                try {
                    if (cGetHeadAddressBySearchFriend != null
                            && cGetHeadAddressBySearchFriend.origJson != null) {
                        friendAvatarInfo = new FriendAvatarInfo();
                        String zx_id = cGetHeadAddressBySearchFriend.origJson
                                .getString("zx_id");
                        String img_type = cGetHeadAddressBySearchFriend.origJson
                                .getString("img_type");
                        String time = cGetHeadAddressBySearchFriend.origJson
                                .getString("img_setTime");
                        String url;
                        // Type "2" avatars are identified by img_num instead of a URL. For
                        // example, img_type "2" with img_num "3" stores "3" as the avatar path.
                        if ("2".equals(img_type)) {
                            url = cGetHeadAddressBySearchFriend.origJson
                                    .getString("img_num");
                        } else {
                            url = cGetHeadAddressBySearchFriend.origJson
                                    .getString("img_url");
                        }
                        friendAvatarInfo.setUserId(zx_id);
                        friendAvatarInfo.setAvatarType(img_type);
                        // The img_setTime value is stored in the md5 field.
                        friendAvatarInfo.setMd5(time);
                        friendAvatarInfo.setAvatarPath(url);
                        if (url != null) {
                            DBManager.insertFriendAvatar(friendAvatarInfo);
                        }
                        if (cGetHeadAddressBySearchFriend.handler != null) {
                            Message message = Message.obtain();
                            // The caller receives a HeadImageUrlModel that pairs the requested id
                            // (otherId, not the server's zx_id) with the path chosen above.
                            HeadImageUrlModel headImageUrlModel = new HeadImageUrlModel();
                            headImageUrlModel
                                    .setUserId(cGetHeadAddressBySearchFriend.otherId);
                            headImageUrlModel.setUrl(url);
                            message.what = cGetHeadAddressBySearchFriend.success;
                            message.obj = headImageUrlModel;
                            cGetHeadAddressBySearchFriend.handler
                                    .sendMessage(message);
                        }
                        EvvoVio.circleLog(
                                cGetHeadAddressBySearchFriend.Tag,
                                "头像的地址保存成功");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    EvvoVio.circleLog(
                            cGetHeadAddressBySearchFriend.Tag, "由于JSON解析出错,头像的地址保存失败");
                    // All four getString calls come before the insert, so a missing key writes no
                    // row and the caller gets its fail code.
                    if (cGetHeadAddressBySearchFriend.handler != null) {
                        cGetHeadAddressBySearchFriend.handler
                                .sendEmptyMessage(cGetHeadAddressBySearchFriend.fail);
                    }
                }
                break;
            case -1:
                if (cGetHeadAddressBySearchFriend != null) {
                    EvvoVio.circleLog(cGetHeadAddressBySearchFriend.Tag,
                            "头像的地址保存失败");
                    if (cGetHeadAddressBySearchFriend.handler != null) {
                        cGetHeadAddressBySearchFriend.handler
                                .sendEmptyMessage(cGetHeadAddressBySearchFriend.fail);
                    }
                }
                break;
            default:
                break;
            }
        }
    }
}
