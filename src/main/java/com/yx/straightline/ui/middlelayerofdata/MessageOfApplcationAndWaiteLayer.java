/*
 * Turns pushed friend and group messages, chosen by an integer type code, into local database rows
 * and server replies. AnalyticalData is the only entry point. Types 10 and 19 store an incoming
 * friend or group-join request in the application table and start a profile search; the search
 * reply comes back through MyHandler, which stores the requester's avatar. Type 9 applies a
 * friend's answer to the logged-in user's own request, and type 20 applies a group owner's answer.
 * After a request is stored or an answer is handled, Notification broadcasts a refresh and then
 * either rings and vibrates or posts a status-bar notice.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGroupResponse;
import com.cyvatix.CMessageRecieve;
import com.cyvatix.CSearchFriend;
import com.rennotro.CircleActions;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.thread.GetAvateThreadFromSV;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.RingUtils;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfApplcationAndWaiteLayer {
    /**
     * Single shared instance, created on the first getInstance call and reused afterwards, so the
     * handler field below is shared by every caller too.
     */
    private static MessageOfApplcationAndWaiteLayer msgApplicationAndWaite;

    private MessageOfApplcationAndWaiteLayer() {
    }

    public static MessageOfApplcationAndWaiteLayer getInstance() {
        if (msgApplicationAndWaite == null) {
            msgApplicationAndWaite = new MessageOfApplcationAndWaiteLayer();
        }
        return msgApplicationAndWaite;
    }

    /**
     * Log tag used by EvvoVio.circleLog here and read by MyHandler through its weak reference.
     */
    private String Tag = "MessageOfApplcationAndWaiteLayer";

    /**
     * @param data 消息推送的数据的json对象
     * @param dataType 数据的类型
     */
    public void AnalyticalData(JSONObject data, int dataType) {
        // This outer catch only sees JSONExceptions thrown outside the inner try blocks, such as
        // reading Aline, Msg or Time, or building the reply in type 9; a dataType other than 10,
        // 19, 9 or 20 does nothing.
        try {
            /**
             * 封装好友申请，群申请的数据
             */
            GroupAddOrApplicationInfo groupAddOrApplicationInfo = new GroupAddOrApplicationInfo();
            if (dataType == 10) {
                /**
                 * 好友申请
                 * A ->>>> B
                 */
                //首先判断该申请人是否已经在该表中存在
                Cursor cursor = null;
                try {
                    // Looks up an application row for this requester (Aline) addressed to the
                    // logged-in user; if moveToFirst finds none, the else branch stores the
                    // request.
                    cursor = DBManager.queryApplicationAndWaiteInfo(data.getString("Aline"), GlobalParams.loginZXID);
                    if (cursor.moveToFirst()) {
                        if (cursor.getCount() == 0) {
                            // The search is given the shared handler and the codes 1 and -1, the
                            // two what values MyHandler handles.
                            CSearchFriend cSearchFriend = new CSearchFriend(null, data.getString("Aline"), handler, 1, -1);
                            cSearchFriend.excute();
                            //群Id：oneFriend代表单个的好友申请，而传过来的NickName代表用户在服务器上的名字
                            groupAddOrApplicationInfo.setGroupId("oneFriend");
                            groupAddOrApplicationInfo.setUserIdA(data.getString("Aline"));
                            groupAddOrApplicationInfo.setUserIdB(GlobalParams.loginZXID);
                            groupAddOrApplicationInfo.setGroupName("");
                            groupAddOrApplicationInfo.setGroupMemberAName(data.getString("Nickname"));
                            groupAddOrApplicationInfo.setGroupMemberBName("我");
                            // The group master id is set to the literal "10", the same number as
                            // this branch's dataType.
                            groupAddOrApplicationInfo.setGroupMasterId("10");
                            groupAddOrApplicationInfo.setIsCompany("0");
                            groupAddOrApplicationInfo.setMemberAdress("");
                            groupAddOrApplicationInfo.setTime("");
                            // isRead "0" leaves the new entry unread.
                            groupAddOrApplicationInfo.setIsRead("0");
                            DBManager.insertGroupAddOrApplicationInfo(groupAddOrApplicationInfo);

                            Notification("您有新消息啦！");
                        }
                    } else {
                        EvvoVio.circleLog(Tag, "申请人不在好友申请的表中，可以插入表中");
                        // No earlier row for this requester: run the same profile search, insert
                        // and notification as in the branch above.
                        CSearchFriend cSearchFriend = new CSearchFriend(null, data.getString("Aline"), handler, 1, -1);
                        cSearchFriend.excute();
                        //群Id：oneFriend代表单个的好友申请，而传过来的NickName代表用户在服务器上的名字
                        groupAddOrApplicationInfo.setGroupId("oneFriend");
                        groupAddOrApplicationInfo.setUserIdA(data.getString("Aline"));
                        groupAddOrApplicationInfo.setUserIdB(GlobalParams.loginZXID);
                        groupAddOrApplicationInfo.setGroupName("");
                        groupAddOrApplicationInfo.setGroupMemberAName(data.getString("Nickname"));
                        groupAddOrApplicationInfo.setGroupMemberBName("我");
                        groupAddOrApplicationInfo.setGroupMasterId("10");
                        groupAddOrApplicationInfo.setIsCompany("0");
                        groupAddOrApplicationInfo.setMemberAdress("");
                        groupAddOrApplicationInfo.setTime("");
                        groupAddOrApplicationInfo.setIsRead("0");
                        DBManager.insertGroupAddOrApplicationInfo(groupAddOrApplicationInfo);
                        Notification("您有新消息啦！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (dataType == 19) {
                /**
                 * 群的申请
                 * A ->>>>  B(群主)
                 */
                Cursor cursor = null;
                try {
                    //根据群Id查询该群
                    cursor = DBManager.queryGroupInfo(data.getString("GroupId"));
                    if (cursor.moveToFirst()) {
                        groupAddOrApplicationInfo.setGroupId(data.getString("GroupId"));
                        groupAddOrApplicationInfo.setUserIdA(data.getString("RequestUserId"));
                        groupAddOrApplicationInfo.setUserIdB(GlobalParams.loginZXID);
                        groupAddOrApplicationInfo.setGroupName(cursor.getString(cursor.getColumnIndex("groupName")));
                        //设置申请人的NickName
                        groupAddOrApplicationInfo.setGroupMemberAName(data.getString("Nickname"));
                        groupAddOrApplicationInfo.setGroupMemberBName("我");
                        groupAddOrApplicationInfo.setGroupMasterId(cursor.getString(cursor.getColumnIndex("groupMasterId")));
                        groupAddOrApplicationInfo.setIsCompany("0");
                        //设置申请人的地址
                        groupAddOrApplicationInfo.setMemberAdress(data.getString("Address"));
                        groupAddOrApplicationInfo.setTime("");
                        groupAddOrApplicationInfo.setIsRead("0");
                        DBManager.insertGroupAddOrApplicationInfo(groupAddOrApplicationInfo);
                        // Profile search for the requester, handled by MyHandler in the same way
                        // as in type 10.
                        CSearchFriend cSearchFriend = new CSearchFriend(null, data
                                .getString("RequestUserId"), handler, 1, -1);
                        cSearchFriend.excute();
                        Notification("您有新消息啦！");
                    } else {
                        EvvoVio.circleLog(Tag, "我建的群不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else if (dataType == 9) {
                /**
                 * 好友响应 B对A 的响应结果
                 * B ————》》》A
                 */
                String userId = data.getString("Aline");
                // Msg "0" is an acceptance; any other value skips straight to the cleanup and
                // reply below, which run for both outcomes.
                if (data.getString("Msg").equals("0")) {
                    /**
                     * 1、B 对  A 同意的响应
                     * 需要：1)从等待验证表中提取出userId对应的NickName(显示)
                     *      2)从推送过来的信息中获取Age,Sex,Address
                     * 2、插入到好友表中
                     */
                    Cursor cursor = null;
                    Cursor applicationCursor = null;
                    try {
                        // If the friend is already in the friend table, nothing is added, but the
                        // cleanup below still runs.
                        cursor = DBManager.queryFriendInfo(userId);
                        if (cursor.moveToFirst()) {
                            EvvoVio.circleLog(Tag, "好友列表中，该好友已经存在");
                        } else {
                            EvvoVio.circleLog(Tag, "好友列表中，该好友不存在");
                            // The argument order is the reverse of type 10: the logged-in user is
                            // the requester and userId is the one who answered.
                            applicationCursor = DBManager.queryApplicationAndWaiteInfo(GlobalParams
                                    .loginZXID, userId);
                            if (applicationCursor.moveToFirst()) {
                                FriendInfo friendInfo = new FriendInfo();
                                friendInfo.setLine(userId);
                                // The nickname shown comes from the groupMemberBName column of the
                                // pending request row, not from the push.
                                friendInfo.setNickname(applicationCursor.getString(applicationCursor
                                        .getColumnIndex("groupMemberBName")));
                                friendInfo.setUsername("");
                                friendInfo.setRemark("");
                                friendInfo.setSex(data.getString("Sex"));
                                friendInfo.setAge(data.getString("Age"));
                                friendInfo.setMd5(data.getString("Address"));
                                friendInfo.setAttention("0");
                                // Inserted without a duplicate check; the friend query above has
                                // just found no row for this id.
                                DBManager.insertFriendInfoNoCheck(friendInfo);
                                // Both this delete and deleteApplicationAndWaiteInfoB below are
                                // keyed only by userId.
                                DBManager.deleteApplicationAndWaiteInfo(userId);
                                Notification("您的好友申请已经被处理过啦！");
                            } else {
                                EvvoVio.circleLog(Tag, "等待验证的表格中，没有该条信息");

                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }finally {
                        if(cursor!=null){
                            cursor.close();
                        }
                        if(applicationCursor!=null){
                            applicationCursor.close();
                        }
                    }
                }
                    /**
                     * 删除等待验证表中的一条信息
                     */
                    DBManager.deleteApplicationAndWaiteInfoB(userId);
                    /**
                     * B发送同意or拒绝响应后服务器对A发的消息删除掉
                     */
                    JSONArray msgList = new JSONArray();
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("Bline",GlobalParams.loginZXID);
                    msgObj.put("time",data.getString("Time"));
                    // The reply holds one entry: our id as Bline, the push's Time, and the string
                    // "09" matching this branch's dataType 9. It is posted with
                    // MSGADDFRIENDACTION.
                    msgObj.put("Type","09");
                    msgList.put(msgObj);
                    CMessageRecieve mCMessageRecieve = new CMessageRecieve(null,msgList,CircleActions.MSGADDFRIENDACTION);
                    mCMessageRecieve.excute();
            } else if (dataType == 20) {
                /**
                 * 群响应(群邀请)
                 * A(群主)----》》B
                 */
                String groupId = null;
                Cursor cursorApplication = null;
                Cursor cursor = null;
                try {
                    groupId = data.getString("GroupId");
                    String msgType = data.getString("Msg");
                    /**
                     * 0代表同意群主的邀请
                     */
                    cursorApplication = DBManager.queryGroupAddOrApplicationInfo(groupId, GlobalParams.loginZXID);
                    cursor = DBManager.queryGroupInfo(groupId);
                    if (cursorApplication.moveToFirst()) {
                        // Msg "0" accepts the invitation; any other value only clears the pending
                        // row and sends the response below.
                        if (msgType.equals("0")) {
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.setGroupId(groupId);
                            groupInfo.setGroupName(cursorApplication
                                    .getString(cursorApplication.getColumnIndex("groupName")));
                            groupInfo.setGroupMasterId(data.getString("GroupHostId"));
                            groupInfo.setGroupType(data.getString("GroupType"));
                            groupInfo.setGroupCreateTime(data.getString("Time"));
                            // The group avatar path is set to the app's avatar directory.
                            groupInfo.setAvateFilePath(MainApplication.getInstance().AVATARFILEPATH);

                            if (data.getString("GroupType").equals("0")) {
                                groupInfo.setGroupIntroduction(" ");
                            } else {
                                groupInfo.setGroupIntroduction(" ");
                            }
                            groupInfo.setGroupDisturb("0");
                            // If the group is already stored, the GroupInfo built above is not
                            // used.
                            if (cursor.moveToFirst()) {
                                EvvoVio.circleLog(Tag, "该群已经存在");
                            } else {
                                EvvoVio.circleLog(Tag, "没有查到该群的信息，获取群成员的信息");
                                // Only a group not yet stored is inserted and then has its member
                                // list fetched by groupId.
                                DBManager.insertGroupInfo(groupInfo, null);

                                /**
                                 * 拉去群信息
                                 * 通过groupId拉去群成员信息
                                 */
                                EvvoVio.circleLog(Tag, "开始调用CGetGroupMemberList接口---");
                                GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupMemberList(groupId);
                            }
                        }
                    } else {
                        EvvoVio.circleLog(Tag, "群申请表中，没有查到这个群");
                    }
                    /* 向服务器给定响应，从群申请表中删除该条记录 */
                    DBManager.deleteGroupAddOrApplicationInfo(groupId, GlobalParams.loginZXID);
                    JSONArray msgList = new JSONArray();
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("GroupId", groupId);
                    msgObj.put("ResponseUserId", GlobalParams.loginZXID);
                    msgObj.put("Time", data.getString("Time"));
                    msgList.put(msgObj);
                    // The response payload has the shape
                    // {"msgList":[{"GroupId","ResponseUserId","Time"}]}, with exactly one entry
                    // per call.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgList", msgList);
                    /**
                     * 调用群响应的接口
                     */
                    EvvoVio.circleLog(Tag, "开始调用CGroupResponse接口");
                    if (msgList.length() > 0) {
                        CGroupResponse cGroupResponse = new CGroupResponse(null, jsonObject.toString());
                        cGroupResponse.excute();
                    }
                    // Notifies for every type-20 push that reaches this point, whether it was
                    // accepted or not.
                    Notification("您的申请已处理了！");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursorApplication != null)
                        cursorApplication.close();
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A static nested class holding the layer through a WeakReference, so pending messages do not
     * keep the layer reachable on their own. The profile searches from types 10 and 19 post their
     * replies here.
     */
    private MyHandler handler = new MyHandler(this);

    static class MyHandler extends Handler {
        WeakReference<MessageOfApplcationAndWaiteLayer> messageOfApplcationAndWaiteLayerWeakReference;

        public MyHandler(MessageOfApplcationAndWaiteLayer messageOfApplcationAndWaiteLayer) {
            messageOfApplcationAndWaiteLayerWeakReference = new WeakReference<>
                    (messageOfApplcationAndWaiteLayer);
        }

        @Override
        public void handleMessage(Message msg) {
            // The message is dropped if the layer has already been collected.
            MessageOfApplcationAndWaiteLayer applcationAndWaiteLayer =
                    messageOfApplcationAndWaiteLayerWeakReference.get();
            if (applcationAndWaiteLayer != null) {
                switch (msg.what) {
                    // what 1 carries a JSON object whose zx_id, img_type, img_setTime and img_url
                    // or img_num fields describe the user's avatar.
                    case 1:
                        if (msg.obj != null) {
                            EvvoVio.circleLog(applcationAndWaiteLayer.Tag, "搜索到好友的信息:" +
                                    msg.obj);
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            try {
                                String userId = jsonObject.getString("zx_id");
                                String avatarType = jsonObject.getString("img_type");
                                FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
                                friendAvatarInfo.setUserId(userId);
                                friendAvatarInfo.setAvatarType(avatarType);
                                friendAvatarInfo.setMd5(jsonObject.getString("img_setTime"));
                                // img_type "2" stores img_num as the path and downloads nothing.
                                // Any other type stores img_url and starts a download keyed by
                                // user id and img_setTime. For example, img_type "2" with img_num
                                // "5" stores the path "5".
                                if (avatarType.equals("2")) {
                                    friendAvatarInfo.setAvatarPath(jsonObject.getString("img_num"));
                                } else {
                                    friendAvatarInfo.setAvatarPath(jsonObject.getString("img_url"));
                                    /**
                                     * 拉去头像,从图片服务器上拉去图片
                                     */
                                    GetAvateThreadFromSV.getInstance().getAvate(userId,
                                            jsonObject.getString("img_url"), jsonObject.getString("img_setTime"));
                                }
                                // The avatar row is written for both types; a JSONException on any
                                // field skips the insert and only logs.
                                DBManager.insertFriendAvatar(friendAvatarInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EvvoVio.circleLog(applcationAndWaiteLayer.Tag, "Json解析错误");
                            }
                        }
                        break;
                    // what -1 only logs the error code carried in obj.
                    case -1:
                        if (msg.obj != null) {
                            EvvoVio.circleLog(applcationAndWaiteLayer.Tag, "返回的错误码：" + msg.obj);
                        }
                        break;
                }
            }
        }
    }

    /**
     * The broadcast is sent every time so open screens can reload the application list. The text
     * in string is shown only when the app is in the background; in the foreground, ring and
     * vibration play instead.
     */
    private void Notification(String string) {
        /*
        * @ 开启广播，更新界面
        * */
        Intent mIntent = new Intent(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
        MainApplication.getInstance().sendBroadcast(mIntent);
        //开启震动和铃声，还有消息栏的提醒
        if (!CommonUtil.isBackground(MainApplication.getInstance())) {
            RingUtils.RingPlay();
            RingUtils.VibratorPlay();
        } else {
            CommonUtil.MyNotification("通知", string);
        }
    }
}
