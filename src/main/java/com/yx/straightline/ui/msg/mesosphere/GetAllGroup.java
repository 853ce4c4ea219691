/*
 * Fetches the logged-in user's group list from the server, stores it in the local database and
 * tells the caller's Handler whether it worked. getMyAllGroup records the handler and its success
 * and fail codes in fields, clears the nickname cache and sends the request. mHandler receives the
 * reply, builds GroupInfo objects, removes pending add-group records for groups the user does not
 * host, inserts the list and reports back. Because the handler and codes are fields, a reply is
 * reported with the values set by the most recent call.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;

import com.cyvatix.CGetAllGroupList;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.utils.NickNameCache;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：从服务器获取所有群信息并存入数据库
 */
public class GetAllGroup {
    private static GetAllGroup getAllGroup;

    private GetAllGroup() {
    }

    /**
     * Double-checked creation; mHandler is built with the instance, so replies run on the Looper
     * of the thread that first calls this.
     */
    public static GetAllGroup getInstance() {
        if (getAllGroup == null) {
            synchronized (GetAllGroup.class) {
                if (getAllGroup == null) {
                    getAllGroup = new GetAllGroup();
                }
            }
        }
        return getAllGroup;
    }

    private String Tag = "GetAllGroup";
    private Handler handler;
    private int success;
    private int fail;

    /**
     * 请求服务端获得所有群信息
     *
     * @param sendMessage
     */
    public void getMyAllGroup(Handler handler, String sendMessage
            , int success, int fail) {
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        //此处清空群成员所在的缓存
        LruCache<String, String> nickCache = NickNameCache.getInstance().getNickCache();
        if (nickCache != null && nickCache.size() > 0) {
            nickCache.evictAll();
        }
        getAllGroupList(sendMessage);
    }

    /**
     * Public, so it can be called directly, but then the cache is not cleared, and the reply goes
     * to whatever handler and codes an earlier getMyAllGroup left, or to nobody if none was set.
     */
    public void getAllGroupList(String userId) {
        // mHandler handles 1 as the group list and -1 as a failure, matching the codes passed
        // here.
        CGetAllGroupList cGetAllGroupList = new CGetAllGroupList(null, userId, mHandler, 1, -1);
        cGetAllGroupList.excute();
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //获取所有群信息成功
                case 1:
                    JSONArray groupInfoList = (JSONArray) msg.obj;
                    //所有群
                    try {
                        List<GroupInfo> grouplist = new ArrayList<GroupInfo>();
                        //当前所有已加入群的群id
                        ArrayList<String> gList = new ArrayList<String>();
                        // Each array element must contain all seven keys read below; getString
                        // throws on a missing key, which ends the loop and takes the catch branch.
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
                            //当前用户不是群主时
                            if (!json.getString("GroupHostId").equals(GlobalParams.loginZXID)) {
                                //若有，则删除群加群申请信息
                                DBManager.deleteGroupAddOrApplicationInfo(json.getString("GroupId")
                                        , GlobalParams.loginZXID);
                            }
                        }
                        // An empty list from the server writes nothing but still reports success.
                        if (grouplist.size() > 0) {
                            DBManager.insertGroupInfoList(grouplist);
                        }
                        if (handler != null)
                            handler.sendEmptyMessage(success);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        EvvoVio.circleLog(Tag, "Json解析错误");
                        if (handler != null)
                            handler.sendEmptyMessage(fail);
                    }
                    break;
                // msg.obj holds the server's error code as a String; it is only logged, and the
                // caller gets fail without it.
                case -1:
                    String string = (String) msg.obj;
                    EvvoVio.circleLog(Tag, "返回的错误码：" + string);
                    if (handler != null)
                        handler.sendEmptyMessage(fail);
                    break;
            }
        }
    };
}
