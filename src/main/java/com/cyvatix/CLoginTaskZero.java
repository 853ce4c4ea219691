/*
 * Runs the first login from the login screen with user name, password and device token as type 1,
 * and on success starts the rest of the session setup. excute() posts the params; onSuccess copies
 * the password into GlobalParams, passes the response to setData and posts 1 to mHandler, while
 * every failure posts -1. Case 1 saves user info, starts a device-token update on the thread pool
 * with mHandler as its callback, runs a CLoginTaskFour with no handler, fetches group messages and
 * reports success. Case -2 reports a registration-ID update failure; case -102 seeds the local
 * database with three built-in contacts and their avatars.
 */
package com.cyvatix;

import android.content.Context;
import android.os.AsyncTask;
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
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetAllUnReceiveMsgAboutGroup;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.SetLoginData;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在登陆界面，第一次登陆任务
 *
 */
public class CLoginTaskZero extends RennoTro {
    /**
     * context 上下文对象
     * handler接收该任务的返回值
     * success 登陆成功的信息
     * fail 登陆失败的信息
     */
    private String Tag;
    private String Action;

    /**
     * success and fail are the caller's what codes; handler may be null, and then results are
     * dropped.
     */
    private Context context;
    private Handler handler;
    private int success;
    private int fail;
    private Map<String, String> params;
    /**
     * Either the server's "message" or a local code: -1 null response, -2 bad JSON, -3 timeout, -4
     * other network error.
     */
    private String resultCode;
    /**
     * Used for the request, for GlobalParams after a confirmed login, and for UserInfoSave in case
     * 1.
     */
    private String password;

    public CLoginTaskZero(Context context, String userName, String password, String deviceToken, Handler handler, int success, int fail) {
        this.Tag = "CLoginTaskZero";
        this.Action = CircleActions.LOGINACTION;
        this.context = context;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.password = password;

        params = CircleBaseMap.getMap();
        params.put("username", userName);
        params.put("password", password);
        params.put("deviceToken", deviceToken);
        params.put("deviceType", "1");
        // Type 1 marks the first login; the later tasks send 2 or 3.
        params.put("type", "1");

    }


    public void excute() {
        String loggingTag = Tag + "_" + Action;
        executeVolleyPost(context, Action, loggingTag, getParams());
    }

    private Map<String, String> getParams() {
        return params;
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {

            EvvoVio.circleLog(Tag, result);

            try {
                // Text that is not a JSON object throws here and ends in the -2 branch.
                JSONObject origJson = new JSONObject(result);
                JSONArray XMLSchema = new JSONArray();
                XMLSchema.put(origJson);
                // 处理结果
                if (XMLSchema.length() < 0) {
                    sendToFailMessage();
                } else {
                    JSONObject jt = ((JSONObject) XMLSchema.get(0));
                    // A missing "message" key throws and leads to -2; only the exact string "1" is
                    // treated as success.
                    resultCode = jt.getString("message");
                    if ("1".equals(resultCode)) {
                        // Set before setData runs, so the global password is already current while
                        // the user data is saved.
                        GlobalParams.password = password;
                        //保存用户信息
                        SetLoginData.getInstance().setData(context, jt);
                        sendToSuccessMessage();
                    } else {
                        // 用于提示错误信息
                        ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                        sendToFailMessage();
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
                resultCode = "-2";
                ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
                sendToFailMessage();
            }
        } else {
            // 返回结果为空
            resultCode = "-1";
            ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
            sendToFailMessage();
        }
    }

    /**
     * Bound at construction to the current thread's Looper, so this task must be created on a
     * Looper thread, usually the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MainApplication.getInstance().isLogin = true;
                    // The database is initialized before user info is saved and before any
                    // follow-up task starts.
                    DBManager.initDataBase(context);
                    String userZxId = PreferenceUtils.getString(context, "USERID");

                    SetLoginData.getInstance().UserInfoSave(context, password);
                    // 表示第一次登陆成功
                    EvvoVio.circleLog(Tag, "注册ID的值：" + PreferenceUtils.getString(context, "REGISTERID"));

                    // 更新注册ID
                    UpdateDeviceTokenTask updateDeviceToken = new UpdateDeviceTokenTask(mHandler);
                    // THREAD_POOL_EXECUTOR lets this run in parallel instead of on AsyncTask's
                    // serial executor. It receives the user id twice and then the REGISTERID
                    // preference, and it gets mHandler so it can post back here.
                    updateDeviceToken.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userZxId, userZxId, PreferenceUtils.getString(context,
                                        "REGISTERID"));
                    // 好友、群、离线消息、申请等（第四次登陆接口）和群操作消息
                    new CLoginTaskFour(context, null, 1, -1).excute();
                    GetAllUnReceiveMsgAboutGroup.getInstance().getReceiveMsg(userZxId);

                    // Success is reported right after the follow-up tasks start, without waiting
                    // for them.
                    if (handler != null) {
                        handler.sendEmptyMessage(success);
                    }
                    break;
                // This class itself posts only 1 and -1; mHandler is also given to
                // UpdateDeviceTokenTask, the only other sender set up here.
                case -2:
                    EvvoVio.circleLog(Tag, "更新注册Id失败");
                    if (handler != null) {
                        Message message = Message.obtain();
                        // Sent with the literal code -2 instead of the caller's fail code, and
                        // with a fixed login-failed text in obj instead of resultCode.
                        message.what = -2;
                        message.obj = "登录失败";
                        handler.sendMessage(message);
                    }
                    break;
                case -1:
                    if (handler != null) {
                        Message message = Message.obtain();
                        message.what = fail;
                        // The caller's fail code carries the reason from resultCode, for example
                        // -3 after a timeout.
                        message.obj = resultCode;
                        handler.sendMessage(message);
                    }
                    break;
                case -102:
                    // isFirst is set to "2" before the built-in contacts are inserted.
                    PreferenceUtils.setString(context, "isFirst", "2");
                    //默认增加圆形团队信息
                    FriendInfo friendInfo = new FriendInfo();
                    friendInfo.setLine(CommonUtil.CIRCLETEAID);
                    friendInfo.setNickname("圆形团队");
                    friendInfo.setUsername("");
                    friendInfo.setRemark("");
                    //未加关注
                    friendInfo.setAttention("0");
                    DBManager.insertFriendInfo(friendInfo);
                    FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
                    friendAvatarInfo.setUserId(CommonUtil.CIRCLETEAID);
                    friendAvatarInfo.setAvatarType("1");
                    // Avatar path is AVATARFILEPATH followed by the contact id and ".png", with
                    // md5 "0" and avatar type "1"; the same pattern is used for all three
                    // contacts.
                    friendAvatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.CIRCLETEAID + ".png");
                    friendAvatarInfo.setMd5("0");
                    DBManager.insertFriendAvatar(friendAvatarInfo);

                    //增加新闻平台
                    FriendInfo friendInfoNews = new FriendInfo();
                    friendInfoNews.setLine(CommonUtil.NEWS);
                    friendInfoNews.setNickname("新闻平台");
                    friendInfoNews.setUsername("");
                    friendInfoNews.setRemark("");
                    //未加关注
                    friendInfoNews.setAttention("0");
                    DBManager.insertFriendInfo(friendInfoNews);
                    // The news contact's avatar is inserted only after the guess contact and its
                    // avatar are inserted.
                    FriendInfo friendInfoGuess = new FriendInfo();
                    friendInfoGuess.setLine(CommonUtil.GUESS);
                    friendInfoGuess.setNickname("每日一猜");
                    friendInfoGuess.setUsername("");
                    friendInfoGuess.setUsername("");
                    friendInfoGuess.setRemark("");
                    friendInfoGuess.setAttention("0");
                    DBManager.insertFriendInfo(friendInfoGuess);
                    FriendAvatarInfo friendAvatarInfoGuess = new FriendAvatarInfo();
                    friendAvatarInfoGuess.setUserId(CommonUtil.GUESS);
                    friendAvatarInfoGuess.setAvatarType("1");
                    friendAvatarInfoGuess.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.GUESS + ".png");
                    friendAvatarInfoGuess.setMd5("0");
                    DBManager.insertFriendAvatar(friendAvatarInfoGuess);


                    FriendAvatarInfo friendAvatarInfoNews = new FriendAvatarInfo();
                    friendAvatarInfoNews.setUserId(CommonUtil.NEWS);
                    friendAvatarInfoNews.setAvatarType("1");
                    friendAvatarInfoNews.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH + CommonUtil.NEWS + ".png");
                    friendAvatarInfoNews.setMd5("0");
                    DBManager.insertFriendAvatar(friendAvatarInfoNews);
                    break;
            }
        }
    };

    /**
     * Both outcomes go through mHandler so the follow-up work runs on its thread before the caller
     * is told.
     */
    private void sendToSuccessMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(1);
        }
    }

    private void sendToFailMessage() {
        if (mHandler != null) {
            mHandler.sendEmptyMessage(-1);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag + "_" + Action, volleyError.toString());
        // Throwable.toString equals the class name only when the message is null, so only such a
        // timeout becomes -3 and any other error becomes -4.
        if ("com.android.volley.TimeoutError".equals(volleyError.toString())) {
            // 链接超时
            resultCode = "-3";
        } else {
            // 其他链接错误
            resultCode = "-4";
        }
        sendToFailMessage();
    }
}
