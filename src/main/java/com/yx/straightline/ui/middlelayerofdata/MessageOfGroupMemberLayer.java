/*
 * Applies server pushes about other members of a group to the local member table and the UI.
 * AnalyticalData reads the group's type and name from local storage and changes the member rows.
 * For types 25 and 26 it sends a CGroupResponse acknowledgement, and it calls Notification to
 * broadcast and alert. For type 25 it also starts a CSearchFriend profile lookup, whose result
 * arrives later in MyHandler, which stores the new member's avatar, sex and age. The groupId field
 * and pendingMemberGroupIds carry the group id between these two paths.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.cyvatix.CGroupResponse;
import com.cyvatix.CSearchFriend;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.thread.GetAvateThreadFromSV;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.RingUtils;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles member-level pushes: type 18 (a member quit), 25 (a member was added) and 26 (a member
 * was removed). MyHandler updates the member row of the group that the profile lookup for a 25
 * was started for, kept in pendingMemberGroupIds.
 */
public class MessageOfGroupMemberLayer {
    private String Tag = "MessageOfGroupMemberLayer";
    private static MessageOfGroupMemberLayer  groupMemberLayer = null;
    private MessageOfGroupMemberLayer()
    {

    }
    /**
     * Group id of the most recent push handled by AnalyticalData, overwritten by each call.
     * MyHandler uses it only when pendingMemberGroupIds has no entry for the returned user.
     */
    String groupId = "";
    /**
     * Entries are added before a type 25 lookup starts and removed when MyHandler parses that
     * member's profile. The map is keyed by member id, so adding the same member again before the
     * first result arrives replaces the earlier group id. An entry stays in the map if the lookup
     * returns an error or its result fails to parse.
     */
    private final Map<String, String> pendingMemberGroupIds = new ConcurrentHashMap<String, String>();

    public static MessageOfGroupMemberLayer getInstance()
    {
        if(groupMemberLayer == null)
        {
            groupMemberLayer = new MessageOfGroupMemberLayer();
        }
        return groupMemberLayer;
    }
    public void AnalyticalData(JSONObject jsonObject, int msgType)
    {
        // Only JSONException is caught here, so other runtime exceptions propagate to the caller,
        // for instance from database calls outside the inner try blocks.
        try {
            // Both stay empty when the group is not stored locally; an empty type is not "2", so
            // the toast and ringing still happen for such groups.
            String groupType = "";
            String groupName = "";
            //群成员退群
            if(msgType == 18)
            {
                // Unlike types 25 and 26, type 18 sends no CGroupResponse acknowledgement.
                groupId = jsonObject.getString("GroupId");
                Cursor cursor = null;
                try
                {
                    cursor = DBManager.queryGroupInfo(groupId);
                    if(cursor.moveToFirst()) {
                        groupType = cursor.getString(cursor.getColumnIndex("groupType"));
                        groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    if(cursor != null) cursor.close();
                }

                String groupMemberId = jsonObject.getString("GroupMemberId");
                // Groups of type "2" get only a log line instead of a toast. For other types the
                // member's name is looked up here, before deleteGroupMember runs.
                if(groupType.equals("2")){
                    EvvoVio.circleLog(Tag, "" + groupType);
                }else{
                    Toast.makeText(MainApplication.getInstance(), DBManager.queryGroupMemberName(groupId, groupMemberId) + "退出" + groupName, Toast.LENGTH_SHORT).show();
                }
                //在本地删除群成员表中的该成员
                DBManager.deleteGroupMember(groupId, groupMemberId);
                //广播,通知界面刷新
                Notification(BroadCastCount.MESSAGEOFGROUPMEMBERINFO,"群成员退群！",groupId,groupType);
            }
            //群成员被添加进群
            else if(msgType == 25)
            {
                groupId = jsonObject.getString("GroupId");
                Cursor cursor = null;
                try
                {
                    cursor = DBManager.queryGroupInfo(groupId);
                    if(cursor.moveToFirst()) {
                        groupType = cursor.getString(cursor.getColumnIndex("groupType"));
                        groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    if(cursor != null) cursor.close();
                }
                // A push without AddMemberId or AddMemberName throws JSONException before anything
                // is inserted, though the group lookup above has already run.
                String groupMemberId = jsonObject.getString("AddMemberId");
                //将新群成员插入群成员表，
                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                groupMemberInfo.setGroupId(groupId);
                groupMemberInfo.setGroupMemberId(groupMemberId);
                groupMemberInfo.setGroupMemberNichName(jsonObject.getString("AddMemberName"));
                groupMemberInfo.setMemberAddress("");
                // The new row gets role "1", IsAddGroup "0" and an empty address. Sex and age are
                // left for MyHandler to fill in once the profile lookup returns.
                groupMemberInfo.setManagementRole("1");
                groupMemberInfo.setIsAddGroup("0");
                groupMemberInfo.setAddGroupTime(jsonObject.getString("Time"));
                DBManager.insertGroupMemberInfo(groupMemberInfo);
                // Rows for this member and group in the add-or-application store are deleted once
                // the member row exists.
                DBManager.deleteGroupAddOrApplicationInfo(groupId, groupMemberId);
                //获取该群成员的性别年龄信息
                pendingMemberGroupIds.put(groupMemberId, groupId);
                // The pending entry is recorded before the lookup starts, so when the result
                // reaches handler it updates this group's row even if later pushes have changed
                // groupId. MyHandler treats a message with what 1 as the profile and -1 as an
                // error code.
                CSearchFriend cSearchFriend = new CSearchFriend(null,groupMemberId,handler,1,-1);
                cSearchFriend.excute();
                //告诉服务器已经收到了
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("GroupId", groupId);
                jsonObject2.put("ResponseUserId", GlobalParams.loginZXID);
                jsonObject2.put("Time", jsonObject.getString("Time"));
                jsonArray.put(jsonObject2);
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("msgList", jsonArray);
                EvvoVio.circleLog(Tag,"开始调用CGroupResponse接口");

                // The array holds the one entry just added, so the acknowledgement is always sent.
                if(jsonArray.length() > 0)
                {
                    CGroupResponse cGroupResponse = new CGroupResponse(null,jsonObject3.toString());
                    cGroupResponse.excute();
                }
                // Notification runs before the toast. For type "2" groups it skips ringing and the
                // toast below is skipped too, but the broadcast and a background status-bar notice
                // still happen.
                Notification(BroadCastCount.MESSAGEOFGROUPMEMBERINFO,"您有新消息了！",groupId,groupType);
                if(groupType.equals("2")){
                    EvvoVio.circleLog(Tag, groupType);
                }else{
                    Toast.makeText(MainApplication.getInstance(), jsonObject.getString("AddMemberName")+"被邀请进"+groupName+"了", Toast.LENGTH_SHORT).show();
                }
            }
            //群成员被T出群
            else if(msgType == 26)
            {
                // Separate locals hold this branch's group type and name. This branch shows its
                // toast for every group type, including "2".
                groupId = jsonObject.getString("GroupId");
                String groupType2 = "";
                String groupName2 = "";
                Cursor cursor = null;
                try
                {
                    cursor = DBManager.queryGroupInfo(groupId);
                    if(cursor.moveToFirst()) {
                        groupType2 = cursor.getString(cursor.getColumnIndex("groupType"));
                        groupName2 = cursor.getString(cursor.getColumnIndex("groupName"));
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally {
                    if(cursor != null) cursor.close();
                }
                String groupMemberId = jsonObject.getString("DelMemberId");
                // The removed member's name is read here, before deleteGroupMember runs, so the
                // toast can include it.
                Toast.makeText(MainApplication.getInstance().getApplicationContext(), DBManager.queryGroupMemberName(groupId, groupMemberId) + "被移出" + groupName2, Toast.LENGTH_SHORT).show();
                //在本地删除群成员表中的该成员
                DBManager.deleteGroupMember(groupId, groupMemberId);
                //告诉服务器已经收到了
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("GroupId", groupId);
                jsonObject2.put("ResponseUserId", GlobalParams.loginZXID);
                jsonObject2.put("Time", jsonObject.getString("Time"));
                jsonArray.put(jsonObject2);
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("msgList", jsonArray);
                EvvoVio.circleLog(Tag,"开始调用CGroupResponse接口");

                if(jsonArray.length() > 0)
                {
                    CGroupResponse cGroupResponse = new CGroupResponse(null,jsonObject3.toString());
                    cGroupResponse.excute();
                }
                // groupType2 decides in Notification whether a foreground ring and vibration are
                // skipped.
                Notification(BroadCastCount.MESSAGEOFGROUPMEMBERINFO,"群成员被移出群！",groupId,groupType2);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Broadcasts action with the group id, then alerts the user. When CommonUtil.isBackground
     * returns false it rings and vibrates, except for groups of type "2". When it returns true a
     * status-bar notification with msg is posted for every type. GroupType must be non-null, since
     * equals is called on it.
     */
    private void Notification(String action,String msg,String fingerprint,String GroupType){
		/* 通知界面的消息列表 */
        Intent myIntent = new Intent(action);
        myIntent.putExtra("groupId", fingerprint);
        MainApplication.getInstance().sendBroadcast(myIntent);
		/* 通知用户 */
        boolean appIsRunning = CommonUtil.isBackground(MainApplication.getInstance());
        if (!appIsRunning) {
            if(GroupType.equals("2")){
                EvvoVio.circleLog(Tag, GroupType);
            }else{
			    /* 在前台就响铃和震动 */
                RingUtils.RingPlay();
                RingUtils.VibratorPlay();
            }
        } else {
			/* 手机通知栏提示用户接受到新消息 */
            CommonUtil.MyNotification("通知", msg);
        }
    }
    //获取新建群成员的性别年龄
    static class MyHandler extends Handler {
        /**
         * Weak reference to the owning layer; handleMessage reaches Tag, groupId and
         * pendingMemberGroupIds through it.
         */
        WeakReference<MessageOfGroupMemberLayer> messageOfGroupMemberLayerWeakReference;

        public MyHandler(MessageOfGroupMemberLayer messageOfGroupMemberLayer)
        {
            messageOfGroupMemberLayerWeakReference = new WeakReference<MessageOfGroupMemberLayer>(messageOfGroupMemberLayer);
        }
        @Override
        public void handleMessage(Message msg) {
            MessageOfGroupMemberLayer messageOfGroupMemberLayer = messageOfGroupMemberLayerWeakReference.get();
            switch (msg.what) {
                case -1:
                {
                    // An error result may carry no code, in which case nothing is logged. Messages
                    // with what values other than 1 and -1 are ignored.
                    if(msg.obj != null)
                    {
                        EvvoVio.circleLog(messageOfGroupMemberLayer.Tag,"返回的错误码："+ msg.obj);
                    }
                    break;
                }
                case 1:
                {
                    EvvoVio.circleLog(messageOfGroupMemberLayer.Tag,"搜索到好友的信息:"+ msg.obj);
                    // A result with what 1 must carry a JSONObject in obj. A missing key below
                    // throws JSONException, which is printed and leaves the later steps undone,
                    // including the member update and the removal of the pending entry.
                    JSONObject json = (JSONObject)msg.obj;
                    //在本地保存新建成员的信息
                    //头像
                    try {
                        String userId = json.getString("zx_id");
                        String type = json.getString("img_type");
                        FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
                        friendAvatarInfo.setUserId(userId);
                        friendAvatarInfo.setAvatarType(type);
                        friendAvatarInfo.setMd5(json.getString("img_setTime"));
                        // Avatar type "2" stores img_num as the path and downloads nothing. Any
                        // other type stores img_url and has GetAvateThreadFromSV fetch it.
                        // img_setTime is saved as the md5 field in both cases.
                        if(type.equals("2"))
                        {
                            friendAvatarInfo.setAvatarPath(json.getString("img_num"));
                        }
                        else
                        {
                            friendAvatarInfo.setAvatarPath(json.getString("img_url"));
                            //去获取文件头像
                            GetAvateThreadFromSV.getInstance().getAvate(userId, json.getString("img_url"), json.getString("img_setTime"));
                        }
                        DBManager.insertFriendAvatar(friendAvatarInfo);
                        //性别年龄
                        String sex = json.getString("sex");
                        String age = json.getString("age");
                        // The row updated is the one for the group the lookup was started for.
                        String memberGroupId = messageOfGroupMemberLayer.pendingMemberGroupIds.remove(userId);
                        // With no pending entry for userId, the row is updated under the groupId
                        // field, which is the group of whichever push AnalyticalData handled last.
                        if(memberGroupId == null) memberGroupId = messageOfGroupMemberLayer.groupId;
                        DBManager.updateGroupmemberSex(memberGroupId, userId, sex, age);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }
    /**
     * Handler's no-argument constructor binds this handler to the Looper of the thread that first
     * calls getInstance. That thread must have a Looper, and profile results are handled on it.
     */
    private MyHandler handler = new MyHandler(this);
}
