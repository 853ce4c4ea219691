/*
 * Sends create-group and invite-friend requests through one shared instance and turns their
 * replies into messages for the caller's Handler. Each public call stores the caller's handler and
 * its success and fail codes in fields, then starts the request with mHandler as its reply target.
 * mHandler later reads those fields to forward the result. Since the fields are shared, a reply is
 * delivered to whichever handler and codes the most recent call set.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.os.Handler;
import android.os.Message;

import com.cyvatix.CCreateGroup;
import com.cyvatix.CInviteFriendToGroup;
import com.evvovio.EvvoVio;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：请求服务器创建群或邀请好友入群
 */
public class CreateGroupOrInviteFriend {
    private static CreateGroupOrInviteFriend createGroup;

    private CreateGroupOrInviteFriend() {
    }

    /**
     * Double-checked creation; mHandler is built with the instance, so replies are handled on the
     * Looper of the thread that first calls this.
     */
    public static CreateGroupOrInviteFriend getInstance() {
        if (createGroup == null) {
            synchronized (CreateGroupOrInviteFriend.class) {
                if (createGroup == null) {
                    createGroup = new CreateGroupOrInviteFriend();
                }
            }
        }
        return createGroup;
    }

    private Handler handler;
    private int success;
    private int fail;

    /**
     * 请求服务器创建群成功返回库中群id
     *
     * @param sendMessage
     */
    public void createGroup(Handler handler, String sendMessage, int success, int fail) {
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        // The codes 1 and 101 given here are the cases mHandler treats as a created group and a
        // failed create.
        CCreateGroup cCreateGroup = new CCreateGroup(null, mHandler, sendMessage, 1, 101);
        cCreateGroup.excute();
    }

    /**
     * 请求服务端邀请好友入群，成功返回时间
     *
     * @param sendMessage
     */
    public void inviteFriend(Handler handler, String sendMessage, int success, int fail) {
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        // Likewise, 2 and 102 are the invite success and invite failure cases in mHandler.
        CInviteFriendToGroup cInviteFriendToGroup = new CInviteFriendToGroup(null, sendMessage, mHandler, 2, 102);
        cInviteFriendToGroup.excute();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    EvvoVio.circleLog("CreateGroupOrInviteFriend", "服务器返回创建群成功");
                    JSONObject json = (JSONObject) msg.obj;
                    Message sendMsg = Message.obtain();
                    // The server's JSON is passed on unchanged as obj under the caller's success
                    // code.
                    if (handler != null) {
                        sendMsg.what = success;
                        sendMsg.obj = json;
                        handler.sendMessage(sendMsg);
                    }
                    break;
                case 2:
                    JSONObject obj = (JSONObject) msg.obj;
                    // Only the "time" field reaches the caller; if it is absent, the JSONException
                    // is printed and no message is sent.
                    try {
                        String time = obj.getString("time");
                        Message sendMsg2 = new Message();
                        if (handler != null) {
                            sendMsg2.what = success;
                            sendMsg2.obj = time;
                            handler.sendMessage(sendMsg2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 101:
                    String str = (String) msg.obj;
                    Message sendMsg1 = Message.obtain();
                    if (handler != null) {
                        sendMsg1.what = fail;
                        sendMsg1.obj = str;
                        handler.sendMessage(sendMsg1);
                    }
                    break;
                case 102:
                    String str1 = (String) msg.obj;
                    // Only the failure code "5008" is forwarded, with a fixed text saying the
                    // friend is already in the group; any other code sends nothing to the caller.
                    if (str1 != null && "5008".equals(str1)) {
                        Message sendMsg3 = Message.obtain();
                        if (handler != null) {
                            sendMsg3.what = fail;
                            sendMsg3.obj = "该好友已在群中";
                            handler.sendMessage(sendMsg3);
                        }

                    }
                    break;
            }
        }
    };
}
