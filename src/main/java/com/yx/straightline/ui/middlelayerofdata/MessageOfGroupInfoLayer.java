/*
 * Applies server pushes about the user's own membership in a group to local storage and the UI.
 * AnalyticalData takes a parsed push and its type. Types 15 and 16 remove the group from every
 * local table that is keyed by it. Type 17 stores a newly joined group and starts fetching its
 * members, and any other type is only logged. The handled branches acknowledge the push to the
 * server with a CGroupResponse, which type 17 sends only for a group not yet stored. They then
 * call Notification, which broadcasts the change and either rings or posts a status-bar notice.
 */
package com.yx.straightline.ui.middlelayerofdata;

import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.cyvatix.CGroupResponse;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.mesosphere.GetOneGroupMemberListAndGroupInfo;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.RingUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageOfGroupInfoLayer
{
    private String Tag = "MessageOfGroupInfoLayer";
    private static MessageOfGroupInfoLayer groupInfoLayer = null;
    private MessageOfGroupInfoLayer()
    {

    }

    public static MessageOfGroupInfoLayer getInstance()
    {
        // The outer check skips locking once the instance exists; the inner check, made while
        // holding the class lock, stops two threads that both saw null from creating two
        // instances.
        if (groupInfoLayer == null)
        {
            synchronized (MessageOfGroupInfoLayer.class)
            {
                if(groupInfoLayer == null){
                    groupInfoLayer = new MessageOfGroupInfoLayer();
                }
            }
        }
        return groupInfoLayer;
    }
    public void AnalyticalData(JSONObject jsonObject, int msgType)
    {
        // Cursor for the type 17 existence check, declared outside the try so the outer finally
        // closes it on every path, including after an exception.
        Cursor cursor = null;
        try
        {
            // A push without GroupId throws JSONException here, which is caught and printed below,
            // so nothing changes locally.
            String groupId = jsonObject.getString("GroupId");
            //查询本地保存的群名称
            String groupName = "";
            // The group name is read before any deletion so the type 15 and 16 toasts can still
            // show it; if no row exists or the lookup fails, groupName stays empty and the toast
            // shows only the fixed text.
            Cursor nameCursor = null;
            try
            {
                nameCursor = DBManager.queryGroupInfo(groupId);
                if(nameCursor.moveToFirst()) {
                    groupName = nameCursor.getString(nameCursor.getColumnIndex("groupName"));
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            finally {
                if(nameCursor != null) nameCursor.close();
            }
            if(msgType == 15 || msgType == 16)
            {
                //收到了：被请出群或者群主解散了群，应该去删除本地数据库相关信息
                DBManager.deleteGroupInfo(groupId);
                DBManager.deleteGroupMemberList(groupId);
                DBManager.deleteGroupChatMessageList(groupId);
                DBManager.deleteContact(groupId);
                DBManager.deleteGroupChatTimeNum(groupId);
                MainApplication.getInstance().sendBroadcast(new Intent("DeleteManager.DeleteGroupInfo").putExtra("groupId", groupId));// 新版群页面等的是这个广播
                //告诉服务器已经收到了
                JSONArray jsonArray = new JSONArray();
                // Acknowledgement body has the shape
                // {"msgList":[{"GroupId":…,"ResponseUserId":…,"Time":…}]}, with one entry for this
                // push.
                JSONObject jsonObject2 = new JSONObject();
                jsonObject2.put("GroupId", groupId);
                jsonObject2.put("ResponseUserId", GlobalParams.loginZXID);
                // Time is read only after the local deletions and the delete broadcast, so a push
                // lacking Time still clears the group locally but throws before the
                // acknowledgement, toast and notification.
                jsonObject2.put("Time", jsonObject.getString("Time"));
                jsonArray.put(jsonObject2);
                JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("msgList", jsonArray);
                EvvoVio.circleLog(Tag,"开始调用CGroupResponse接口");

                // The array holds the single entry just added, so this test passes and the
                // acknowledgement is sent.
                if(jsonArray.length() > 0)
                {
                    CGroupResponse cGroupResponse = new CGroupResponse(null,jsonObject3.toString());
                    cGroupResponse.excute();
                }

                // Type 15 and type 16 use the same broadcast action and differ only in the toast
                // and notification text.
                if(msgType == 15)
                {
                    Toast.makeText(MainApplication.getInstance(), "您被群主请出了" + groupName + "!", Toast.LENGTH_SHORT).show();
                    Notification(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE, "您被群主请出了群！", groupId);
                }
                else{
                    Toast.makeText(MainApplication.getInstance(), "群主解散了" + groupName + "!", Toast.LENGTH_SHORT).show();
                    Notification(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE, "群主解散了群！", groupId);
                }
            }
            else if(msgType == 17)
            {
                //收到别人邀请进群
                GroupInfo groupInfo = new GroupInfo();
                groupId = jsonObject.getString("GroupId");
                groupInfo.setGroupId(groupId);
                groupInfo.setGroupMasterId(jsonObject.getString("GroupHostId"));
                String groupType = jsonObject.getString("GroupType");
                groupInfo.setGroupType(groupType);
                groupInfo.setGroupCreateTime(jsonObject.getString("Time"));
                groupInfo.setGroupName(jsonObject.getString("GroupName"));
                groupInfo.setAvateFilePath("");
                if(groupType.equals("0")) {
                    groupInfo.setGroupIntroduction(" ");
                }else {
                    groupInfo.setGroupIntroduction(" ");
                }
                groupInfo.setGroupDisturb("0");
                //插入群信息表
                cursor = DBManager.queryGroupInfo(groupId);
                // If the group is already stored, this branch does nothing more: no member fetch,
                // no acknowledgement, no toast and no notification.
                if(cursor.moveToFirst()){
                    EvvoVio.circleLog(Tag,"群信息表中有该群啦，不用插入");
                }else{
                    EvvoVio.circleLog(Tag,"群信息表中没有该群，可以插入，并获取群成员列表");
                    // The new row has an empty avatar path, a blank introduction and disturb flag
                    // "0"; GetOneGroupMemberListAndGroupInfo then requests the member list for
                    // this group id.
                    DBManager.insertGroupInfo(groupInfo,null);
                    //获取群成员列表和群信息
                    EvvoVio.circleLog(Tag,"开始调用CGetGroupMemberList接口---");
                    GetOneGroupMemberListAndGroupInfo.getInstance().getOneGroupMemberList(groupId);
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

                    Toast.makeText(MainApplication.getInstance(),"您被邀请进"+jsonObject.getString("GroupName")+"!", Toast.LENGTH_SHORT).show();
                    //删掉群申请和群邀请表中的数据
                    DBManager.deleteGroupAddOrApplicationInfo(groupId,GlobalParams.loginZXID);
                    Notification(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD, "您被邀请进群！", groupId);
                }
            }
            else
            {
                EvvoVio.circleLog(Tag,"该层接收到的数据类型不对");
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            // Any other failure, such as a database error or a missing key later in the branch, is
            // only printed, and the steps after the failing one are skipped without retry.
            e.printStackTrace();
        }
        finally {
            if(cursor != null) cursor.close();
        }
    }
    /**
     * Broadcasts action with the group id under the groupId extra, then alerts the user: when
     * CommonUtil.isBackground returns false the device rings and vibrates, otherwise a status-bar
     * notification titled 通知 with msg is posted. Both callers pass a group id as fingerprint.
     */
    private void Notification(String action,String msg,String fingerprint){
        /* 通知界面的消息列表 */
        Intent myIntent = new Intent(action);
        myIntent.putExtra("groupId", fingerprint);
        MainApplication.getInstance().sendBroadcast(myIntent);
        /* 通知用户 */
        boolean appIsRunning = CommonUtil.isBackground(MainApplication.getInstance());
        if (!appIsRunning) {
            /* 在前台就响铃和震动 */
            RingUtils.RingPlay();
            RingUtils.VibratorPlay();
        } else {
            /* 手机通知栏提示用户接受到新消息 */
            CommonUtil.MyNotification("通知", msg);
        }
    }
}
