/*
 * Fetches the user's groups and then all members of those groups from the server in two chained
 * requests, and stores both in the local database. getAllGroupList starts the group request.
 * mHandler case 3 parses the groups into the grouplist field and starts the member request, and
 * case 1 parses the members into list and writes groups and members together. The caller's handler
 * and codes are kept in fields and read by mHandler, so the four-argument overload must have set
 * them for any result to be reported.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.cyvatix.CGetAllGroupList;
import com.cyvatix.CGetAllGroupMembersList;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.entity.GroupMemberInfo;
import com.yx.straightline.utils.NickNameCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：从服务器获取所有群和群成员信息并存入数据库
 */
public class GetAllGroupAndAllGroupMember {
    public final static String DELETENOTEIXTMSG = "com.yx.straight.deletenotexitmsg";
    private static GetAllGroupAndAllGroupMember getAllGroupAndAllGroupMember;

    private GetAllGroupAndAllGroupMember() {
    }

    /**
     * mHandler is built with the instance, so both replies are handled on the Looper of the thread
     * that first calls this.
     */
    public static GetAllGroupAndAllGroupMember getInstance() {
        if (getAllGroupAndAllGroupMember == null) {
            getAllGroupAndAllGroupMember = new GetAllGroupAndAllGroupMember();
        }
        return getAllGroupAndAllGroupMember;
    }

    private String Tag = "GetAllGroupAndAllGroupMember";
    private Handler handler;
    private int success;
    private int fail;
    /**
     * Kept so the member request in case 3 can reuse the same argument that started the group
     * request.
     */
    private String sendMessage;
    private JSONArray allGroupMemList;
    private List<GroupMemberInfo> list;

    /**
     * 请求服务端获得群成员信息成功返回群id，以及群成员详情信息
     *
     * @param sendMessage
     */
    public void getAllGroupAndAllGroupMemberMessage(Handler handler, String sendMessage,
                                                    int success, int fail) {
        // Records the caller's handler and codes, which both replies read when reporting success
        // or fail.
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.sendMessage = sendMessage;
        //此处清空群成员所在的缓存
        LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
        if (nickCache != null && nickCache.size() > 0) {
            nickCache.evictAll();
        }
        getAllGroupList(sendMessage);
    }

    // 被动
    public void getAllGroupAndAllGroupMemberMessage(String sendMessage) {
        this.sendMessage = sendMessage;
        getAllGroupList(sendMessage);
    }

    private void getAllGroupMember(String sendMessage) {
        // Codes 1 and 101 tell mHandler that the reply is the member list or a member failure.
        CGetAllGroupMembersList cGetAllGroupMembersList = new CGetAllGroupMembersList(null, sendMessage, mHandler, 1, 101);
        cGetAllGroupMembersList.excute();
    }

    public void getAllGroupList(String userId) {
        // Codes 3 and -3 select the group-list and group-failure cases in mHandler.
        CGetAllGroupList cGetAllGroupList = new CGetAllGroupList(null, userId, mHandler, 3, -3);
        cGetAllGroupList.excute();
    }

    /**
     * Filled in case 3 and read in case 1; it stays null until a group reply has been parsed, and
     * a partly filled list remains if parsing stopped early.
     */
    private List<GroupInfo> grouplist;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Each element is one group with a "GroupId" and a "memberList" array; for
                    // example, two groups with 3 and 4 members give 7 GroupMemberInfo entries,
                    // each tagged with its group's id.
                    allGroupMemList = (JSONArray) msg.obj;
                    list = new ArrayList<>();
                    try {
                        for (int i = 0; i < allGroupMemList.length(); i++) {
                            JSONObject json = allGroupMemList.getJSONObject(i);
                            String groupId = json.getString("GroupId");
                            JSONArray jsonArray = json.getJSONArray("memberList");
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonTemp = jsonArray.getJSONObject(j);
                                GroupMemberInfo groupMemberInfo = new GroupMemberInfo();
                                //建立时间
                                groupMemberInfo.setAddGroupTime(jsonTemp.getString("Time"));
                                //群id
                                groupMemberInfo.setGroupId(groupId);
                                //群成员id
                                groupMemberInfo.setGroupMemberId(jsonTemp.getString("GroupMemberId"));
                                //群成员昵称
                                groupMemberInfo.setGroupMemberNichName(jsonTemp.getString("Remark"));
                                // Every member parsed here gets the add-group flag "0" and an
                                // empty address.
                                groupMemberInfo.setIsAddGroup("0");
                                //管理角色
                                groupMemberInfo.setManagementRole(jsonTemp.getString("Role"));
                                //群成员地址
                                groupMemberInfo.setMemberAddress("");
                                //群成员性别
                                groupMemberInfo.setSex(jsonTemp.getString("Sex"));
                                //群成员年龄
                                groupMemberInfo.setAge(jsonTemp.getString("Age"));
                                list.add(groupMemberInfo);
                            }
                        }
                        // Success is sent before the database writes below; it is only enqueued,
                        // so a caller on this same Looper sees it after the writes finish, but a
                        // caller on another thread may read the database earlier.
                        if (handler != null)
                            handler.sendEmptyMessage(success);
                    } catch (JSONException e) {
                        EvvoVio.circleLog(Tag, "Json解析错误");
                        e.printStackTrace();
                        if (handler != null)
                            handler.sendEmptyMessage(fail);
                        break;
                    }
                    // Groups are stored only when at least one group was parsed. Members are
                    // stored only when both lists are non-empty. After a JSONException, the caller
                    // gets fail and nothing is written.
                    if (grouplist != null && grouplist.size() > 0) {
                        DBManager.insertGroupInfoList(grouplist);
                        if (list != null && list.size() > 0) {
                            DBManager.insertGroupMemberInfo(list, null, "0");
                        }
                    }
                    break;
                // A failed member request reports fail, but the groups parsed in case 3 are not
                // written, and the deletions made there remain.
                case 101:
                    //获取群成员失败
                    if (handler != null)
                        handler.sendEmptyMessage(fail);
                    String str = (String) msg.obj;
                    EvvoVio.circleLog(Tag, "返回的错误码：" + str);
                    break;
                // A failed group request reports fail before any parsing, so neither list is
                // changed and no member request is sent.
                case -3:
                    String string = (String) msg.obj;
                    EvvoVio.circleLog(Tag, "返回的错误码：" + string);
                    if (handler != null)
                        handler.sendEmptyMessage(fail);
                    break;
                case 3:
                    JSONArray groupInfoList = (JSONArray) msg.obj;
                    // This branch catches any Exception, not only JSONException, so any exception
                    // thrown in the loop or while starting the member request reports fail.
                    try {
                        //所有群
                        grouplist = new ArrayList<>();
                        //当前所有已加入群的群id
                        ArrayList<String> gList = new ArrayList<String>();
                        for (int i = 0; i < groupInfoList.length(); i++) {
                            JSONObject json = groupInfoList.getJSONObject(i);
                            GroupInfo groupInfo = new GroupInfo();
                            groupInfo.setAvateFilePath("");
                            //群建立时间
                            groupInfo.setGroupCreateTime(json.getString("Time"));
                            //群id
                            groupInfo.setGroupId(json.getString("GroupId"));
                            //群创建人id
                            groupInfo.setGroupMasterId(json.getString("GroupHostId"));
                            //群名称
                            groupInfo.setGroupName(json.getString("GroupName"));
                            //群类型
                            groupInfo.setGroupType(json.getString("Type"));
                            //群简介
                            groupInfo.setGroupIntroduction(json.getString("GroupRemark"));
                            //群免打扰
                            groupInfo.setGroupDisturb(json.getString("AvoidDisturb"));
                            gList.add(json.getString("GroupId"));
                            grouplist.add(groupInfo);
                            // Records for groups not hosted by the logged-in user are deleted as
                            // each element is read, so they stay deleted even if a later element
                            // or the member request fails.
                            if (!json.getString("GroupHostId").equals(GlobalParams.loginZXID)) {
                                //若有，则删除群加群申请信息
                                DBManager.deleteGroupAddOrApplicationInfo(json.getString("GroupId")
                                        , GlobalParams.loginZXID);
                            }
                        }
                        // 获取所有群成员
                        GetAllGroupAndAllGroupMember.this.getAllGroupMember(sendMessage);
                    } catch (Exception e) {
                        e.printStackTrace();
                        EvvoVio.circleLog(Tag, "Json解析错误");
                        if (handler != null)
                            handler.sendEmptyMessage(fail);
                    }
                    break;
            }
        }
    };
}
