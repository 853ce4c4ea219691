/*
 * Requests group member lists and group details from the server and routes every reply through one
 * handler by its what code. Codes 1, 2 and 3 are results, and 101, 102 and 103 are the matching
 * errors. A member list replaces the stored members for that group, and the current login user is
 * added if the server left them out. Group info goes to the caller's handler when getOneGroupInfo
 * set one, and is otherwise stored if absent. The combined request stores a group only when it is
 * new locally, then chains a member-list request whose reply lands in case 1. serachHandler is
 * shared state: it is cleared after case 2 or 102 is forwarded, and while set, member results and
 * errors are reported to it.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetGroupMemberList;
import com.cyvatix.CSearchGroup;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找指定群的成员列表以及指定群的相关资料
 */
public class GetOneGroupMemberListAndGroupInfo {

    private String Tag = "GetOneGroupMemberListAndGroupInfo";
    /**
     * Lazily created single instance that holds the shared serachHandler and mHandler.
     */
    private static GetOneGroupMemberListAndGroupInfo getOneGroupMemberListAndGroupInfo;

    /**
     * Set only by getOneGroupInfo and cleared once its group info or error has been passed on.
     */
    private Handler serachHandler; //传过来的Handler



    private GetOneGroupMemberListAndGroupInfo(){

    }

    /**
     * Creates the instance on first call. Its mHandler is then bound to the Looper of the calling
     * thread.
     */
    public static GetOneGroupMemberListAndGroupInfo getInstance(){
        if(getOneGroupMemberListAndGroupInfo == null){
            getOneGroupMemberListAndGroupInfo = new GetOneGroupMemberListAndGroupInfo();
        }
        return getOneGroupMemberListAndGroupInfo;
    }

    /**
     *  获取某个群的成员列表
     * @param groupId 群ID
     */
    public void getOneGroupMemberList(String groupId){
        EvvoVio.circleLog(Tag,"开始调用CGetGroupMemberList接口");
        // Results arrive as what 1 and errors as what 101 on mHandler.
        CGetGroupMemberList getGroupMemberList = new CGetGroupMemberList(null,mHandler,groupId,1, 101);
        getGroupMemberList.excute();
    }


    /**
     *获取某个群的相关信息
     * @param groupId 群id
     */
    public void getOneGroupInfo(Handler searchHandler, String groupId){
        // Replaces any earlier caller's handler. A reply to an earlier request that arrives later
        // goes to this one.
        this.serachHandler = searchHandler;
        // Results arrive as what 2 and errors as what 102.
        CSearchGroup searchGroup = new CSearchGroup(null,groupId,mHandler,2, 102);
        searchGroup.excute();
    }


    /**
     * 获取某个群的相关信息  群成员列表  以及相关的群信息
     * @param groupId 群ID
     */
    public void getOneGroupMemberListAndOneGroupInfo(String groupId){
        // Results arrive as what 3 and errors as what 103. No caller handler is set, so results
        // are only stored.
        CSearchGroup searchGroup = new CSearchGroup(null,groupId,mHandler,3, 103);
        searchGroup.excute();
    }


    /**
     * All six codes from the three request types arrive here, and serachHandler decides whether
     * cases 1, 2, 101 and 102 report back to a caller.
     */
    private Handler mHandler =  new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1: // 获取到的指定群的成员信息
                    EvvoVio.circleLog(Tag,"获取到的指定群的成员信息:"+msg.obj);
                    JSONArray groupMember = (JSONArray) msg.obj;
                    List<GroupMemberInfo> memberInfoList = new ArrayList<>();
                    try {
                        // Records whether the login user appears among the returned members.
                        boolean isYour = false;
                        for (int i = 0; i < groupMember.length(); i++) {
                            if(groupMember.getJSONObject(i).getString("GroupMemberId").equals(GlobalParams.loginZXID)){
                                isYour = true;
                            }
                            GroupMemberInfo memberInfo = new GroupMemberInfo();
                            memberInfo.setAddGroupTime(groupMember.getJSONObject(i).getString("Time"));
                            memberInfo.setGroupId(groupMember.getJSONObject(i).getString("GroupId"));
                            memberInfo.setGroupMemberId(groupMember.getJSONObject(i).getString("GroupMemberId"));
                            memberInfo.setGroupMemberNichName(groupMember.getJSONObject(i).getString("Remark"));
                            memberInfo.setManagementRole(groupMember.getJSONObject(i).getString("Role"));
                            memberInfo.setIsAddGroup("0");
                            memberInfo.setMemberAddress("");
                            memberInfo.setSex(groupMember.getJSONObject(i).getString("Sex"));
                            memberInfo.setAge(groupMember.getJSONObject(i).getString("Age"));
                            memberInfoList.add(memberInfo);
                        }

                        // When the user is missing, an entry for them is appended. It takes the
                        // last member's join time and the first member's group id. With an empty
                        // list, getJSONObject(-1) throws, and the catch branch reports -3.
                        if(!isYour){
                            // 列表中没有登录用户 需要自己加上
                            GroupMemberInfo memberInfo = new GroupMemberInfo();
                            memberInfo.setAddGroupTime(groupMember.getJSONObject(groupMember.length()-1).getString("Time"));
                            memberInfo.setGroupId(groupMember.getJSONObject(0).getString("GroupId"));
                            memberInfo.setGroupMemberId(GlobalParams.loginZXID);
                            // The user's own entry gets nickname "1" and role "1", and sex and age
                            // come from saved preferences.
                            memberInfo.setGroupMemberNichName("1");
                            memberInfo.setManagementRole("1");
                            memberInfo.setIsAddGroup("0");
                            memberInfo.setMemberAddress("");
                            memberInfo.setSex(PreferenceUtils.getString(MainApplication.getInstance(),"SEX"));
                            memberInfo.setAge(PreferenceUtils.getString(MainApplication.getInstance(),"AGE"));
                            memberInfoList.add(memberInfo);
                        }
                        // Old members are deleted first, so the stored list is replaced rather
                        // than merged. This uses the first member's group id.
                        DBManager.deleteGroupMemberList(groupMember.getJSONObject(0).getString("GroupId")); // 删除以前老的数据
                        // 存入群成员到我的群
                        if(serachHandler != null){
                            // Passing serachHandler lets the insert report to the caller. With no
                            // caller, null is passed.
                            DBManager.insertGroupMemberInfo(memberInfoList,serachHandler,"1");
                        }else {
                            DBManager.insertGroupMemberInfo(memberInfoList,null,"1");
                        }
                    } catch (JSONException e) {
                        EvvoVio.circleLog(Tag,"从服务器返回的JSON出错");
                        e.printStackTrace();
                        // Parse errors on the member list reach the caller as what -3.
                        // serachHandler is not cleared here.
                        if(serachHandler != null){
                            serachHandler.sendEmptyMessage(-3);
                        }
                    }
                    break;
                case 2: // 获取到的指定群的群信息（getOneGroupInfo）
                    EvvoVio.circleLog(Tag,"获取到的指定群的群信息:"+msg.obj);
                    // With a caller handler, the raw reply is forwarded as what 2 and the handler
                    // is cleared. Nothing is stored in that case.
                    if(serachHandler != null){
                        Message serchMessage = new Message();
                        serchMessage.what = 2;
                        serchMessage.obj = msg.obj;
                        serachHandler.sendMessage(serchMessage);
                        serachHandler = null;
                       break;
                    }
                    // Without a caller, the group info is parsed and stored below.
                    JSONObject jsongroup = (JSONObject) msg.obj;
                    try {
                        GroupInfo mgroupInfo = new GroupInfo();
                        String qrouId = jsongroup.getString("group_id");
                        mgroupInfo.setGroupId(qrouId);
                        mgroupInfo.setGroupName(jsongroup.getString("group_name"));
                        mgroupInfo.setGroupMasterId(jsongroup.getString("group_host_id"));
                        mgroupInfo.setGroupType(jsongroup.getString("group_type"));
                        mgroupInfo.setGroupCreateTime(jsongroup.getString("time"));
                        mgroupInfo.setAvateFilePath("");
                        mgroupInfo.setGroupIntroduction(jsongroup.getString("remark"));
                        mgroupInfo.setGroupDisturb("0");
                        Cursor cursor = null;
                        try {
                            cursor = DBManager.queryGroupInfo(qrouId);
                            // An existing row is never updated, so fields stored earlier win over
                            // the server's.
                            if(cursor.getCount() == 0){// 数据库中没有这个群才插入
                                DBManager.insertGroupInfo(mgroupInfo,null);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        } finally {
                            if(cursor != null){
                                cursor.close();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3: //  获取到的指定群的群资料和群成员列表（getOneGroupMemberListAndOneGroupInfo）
                    EvvoVio.circleLog(Tag,"getOneGroupMemberListAndOneGroupInfo 获取到的指定群的群信息:"+msg.obj);
                    JSONObject jsonObject = (JSONObject) msg.obj;
                    try {
                        GroupInfo mGroupInfo = new GroupInfo();
                        String groupId = jsonObject.getString("group_id");
                        mGroupInfo.setGroupId(groupId);
                        mGroupInfo.setGroupName(jsonObject.getString("group_name"));
                        mGroupInfo.setGroupMasterId(jsonObject.getString("group_host_id"));
                        mGroupInfo.setGroupType(jsonObject.getString("group_type"));
                        mGroupInfo.setGroupCreateTime(jsonObject.getString("time"));
                        mGroupInfo.setAvateFilePath("");
                        // A missing or empty remark is stored as "无".
                        if(jsonObject.optString("remark", null) == null){
                            mGroupInfo.setGroupIntroduction("无");
                        }else if(jsonObject.getString("remark").equals("")){
                            mGroupInfo.setGroupIntroduction("无");
                        }else {
                            mGroupInfo.setGroupIntroduction(jsonObject.getString("remark"));
                        }

                        mGroupInfo.setGroupDisturb("0");
                        Cursor cursor = null;
                        try {
                            cursor = DBManager.queryGroupInfo(groupId);
                            // Only a group not yet stored is inserted and has its member list
                            // requested. A known group gets no member refresh.
                            if(cursor.getCount() == 0){// 数据库中没有这个群才插入并拉取成员列表
                                DBManager.insertGroupInfo(mGroupInfo,null);
                                EvvoVio.circleLog(Tag,"开始调用CGetGroupMemberList接口");
                                // The chained request reports through cases 1 and 101, like
                                // getOneGroupMemberList.
                                CGetGroupMemberList getGroupMemberList = new CGetGroupMemberList(null,mHandler,groupId,1, 101);
                                getGroupMemberList.excute();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        } finally {
                            if(cursor != null){
                                cursor.close();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 101://群成员列表的错误码
                    // Errors reach the caller as what -3 without clearing serachHandler, so a
                    // later member-list reply also goes there.
                    if(msg.obj != null){
                        EvvoVio.circleLog(Tag,"返回的错误码:"+msg.obj);
                    }
                    // Member-list errors, whether from a direct call or a chained one, go to
                    // whichever caller handler is set.
                    if(serachHandler != null){
                        serachHandler.sendEmptyMessage(-3);
                    }
                    break;
                case 102:// 群信息的错误码
                    if(serachHandler != null){
                        // The group info error is forwarded as what -2 with the server's object,
                        // and then the caller handler is cleared.
                        Message serchMessage = Message.obtain();
                        serchMessage.what = -2;
                        serchMessage.obj = msg.obj;
                        serachHandler.sendMessage(serchMessage);
                        serachHandler = null;
                    }
                    break;
                case 103://群信息和群成员列表的错误码
                    // Errors from the combined request are only logged, with nothing stored or
                    // reported.
                    EvvoVio.circleLog(Tag,"错误码:"+msg.obj);
                    break;
            }
        }
    };
}
