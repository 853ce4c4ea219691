package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetApplicationMsg;
import com.cyvatix.CGetFriendApplicationAndWaite;
import com.cyvatix.CGetGroupInfo;
import com.cyvatix.CGetWaiteForVeriftyMsg;
import com.cyvatix.CMessageRecieve;
import com.rennotro.CircleActions;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupAddOrApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取加群申请、我的加群验证以及好友添加与验证的信息
 */

public class GetWaiteAndApplicationMsg {

    /**
     * Lazily created by `getInstance`; every caller gets this same object and therefore shares its
     * `list`, `handler`, `userId` and result codes.
     */
    private static GetWaiteAndApplicationMsg getWaiteAndApplicationMsg;
    private String Tag = "GetWaiteAndApplicationMsg";
    /**
     * Accumulates rows across steps 3, 4 and 5 until step 5 or error 105 inserts them. It is
     * cleared when step 3 replies and whenever step 3 fails.
     */
    private List<GroupAddOrApplicationInfo> list = new ArrayList<GroupAddOrApplicationInfo>();
    private boolean flag = true;
    private String userId;
    private Handler handler;

    /**
     * Message `what` values sent to the caller's `handler` when the chain ends: `success` after
     * step 5 parses, `fail` on a step-5 parse error or a 105 error.
     */
    private int success;
    private int fail;

    private GetWaiteAndApplicationMsg() {

    }

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static GetWaiteAndApplicationMsg getInstance() {
        if (getWaiteAndApplicationMsg == null) {
            getWaiteAndApplicationMsg = new GetWaiteAndApplicationMsg();
        }
        return getWaiteAndApplicationMsg;
    }

    /**
     * Starts the chain with a caller handler that will receive `success` or `fail` at the end. It
     * does not clear stored rows first.
     */
    public void getWaiteAndApplicationMessage(Handler handler, String userId, Context context, int success, int fail) {
        this.userId = userId;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        getApplicationMsg(context, userId);
    }
    /**
     * Deletes the stored application and waiting rows for `GlobalParams.loginZXID` before
     * fetching, so the final insert does not stack on old rows. It does not set `handler`,
     * `success` or `fail`, so the end of the chain reports through whatever the last call to the
     * other overload stored, or reports nothing if `handler` is still null.
     */
    public void getWaiteAndApplicationMessage(String userId, Context context) {
        this.userId = userId;
        //对插入之前先进行删除
        DBManager.deleteApplicationAndWaiteInfo(GlobalParams.loginZXID);
        DBManager.deleteApplicationAndWaiteInfoB(GlobalParams.loginZXID);
        getApplicationMsg(context, userId);
    }

    /**
     * 获取申请加群我的信息
     */
    private void getApplicationMsg(Context context, String userId) {
        // Replies arrive at `mHandler` with `what` 3 on success or 103 on error; both lead on to
        // `getWaiteForVerifyMsg`.
        CGetApplicationMsg cGetApplicationMsg = new CGetApplicationMsg(context, userId, mHandler, 3, 103);
        cGetApplicationMsg.excute();
    }

    /**
     * 获取我要验证的群
     */
    private void getWaiteForVerifyMsg() {
        // Replies come back as 2 on success or 102 on error.
        CGetWaiteForVeriftyMsg cGetWaiteForVeriftyMsg = new CGetWaiteForVeriftyMsg(null, userId, mHandler, 2, 102);
        cGetWaiteForVeriftyMsg.excute();
    }


    /**
     * 获取添加我和我添加或拒绝别人的信息
     */
    private void getFirendApplictionOrWaite(String userId) {
        // Replies come back as 5 on success or 105 on error; both end the chain.
        CGetFriendApplicationAndWaite cgetFirendApplicationOrWaite = new CGetFriendApplicationAndWaite(null, userId, mHandler, 5, 105);
        cgetFirendApplicationOrWaite.excute();
    }


    /**
     * Created with the no-argument `Handler` constructor, so it runs on the looper of the thread
     * that builds the singleton, and the steps run one at a time on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Used only by case 3, which reuses it across groups and closes it in its `finally`.
            Cursor cursor = null;
            switch (msg.what) {
                case 2://获取我申请加群的信息,以及群的基本信息
                    EvvoVio.circleLog(Tag, "获取我申请加群的基本信息:" + msg.obj);
                    JSONArray waiteforJson = (JSONArray) msg.obj;
                    try {
                        // Keeps only `GroupId` from each entry; two entries for g1 and g2 give
                        // `{"msgList":[{"GroupId":"g1"},{"GroupId":"g2"}]}` for the group-info
                        // request.
                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < waiteforJson.length(); i++) {
                            JSONObject jsonObject = waiteforJson.getJSONObject(i);
                            JSONObject jsontemp = new JSONObject();
                            jsontemp.put("GroupId", jsonObject.getString("GroupId"));
                            jsonArray.put(jsontemp);
                        }
                        // With no groups, posting 104 to itself skips the group-info request and
                        // still moves on to the friend step.
                        if (jsonArray.length() > 0) {
                            JSONObject sendJson = new JSONObject();
                            sendJson.put("msgList", jsonArray);
                            CGetGroupInfo cGetGroupInfo = new CGetGroupInfo(null, sendJson.toString(), mHandler, 4, 104);
                            cGetGroupInfo.excute();
                        } else {
                            if (mHandler != null) {
                                Message message = mHandler.obtainMessage();
                                message.what = 104;
                                message.obj = "没有返回值";
                                mHandler.sendMessage(message);
                            }
                        }
                    } catch (JSONException e) {
                        // A parse error here is only printed: no message is posted, so no later
                        // step runs and the caller hears nothing.
                        e.printStackTrace();
                    }
                    break;
                case 3://获取申请加群我的信息
                    EvvoVio.circleLog(Tag, "获取我要验证的群信息:" + msg.obj);
                    list.clear();
                    JSONArray groupInfoList = (JSONArray) msg.obj;
                    try {
                        for (int i = 0; i < groupInfoList.length(); i++) {
                            JSONObject json = groupInfoList.getJSONObject(i);
                            String groupId = json.getString("GroupId");
                            JSONArray jsonArray = json.getJSONArray("requestMsgList");
                            // Closes the previous group's cursor before querying the next group,
                            // so at most one cursor is open at a time.
                            if (cursor != null) {
                                cursor.close();
                            }
                            cursor = DBManager.queryGroupInfo(groupId);
                            // Group name and master come from the local group table, not from the
                            // server reply.
                            String groupName = cursor.getString(cursor.getColumnIndex("groupName"));
                            String groupMasterId = cursor.getString(cursor.getColumnIndex("groupMasterId"));
                            EvvoVio.circleLog(Tag, "一个jsonArray的内容:" + jsonArray);
                            for (int j = 0; j < jsonArray.length(); j++) {
                                JSONObject jsonResult = jsonArray.getJSONObject(j);
                                GroupAddOrApplicationInfo groupAddOrApplicationInfo = new GroupAddOrApplicationInfo();

                                groupAddOrApplicationInfo.setGroupId(groupId);

                                // In these rows A is the requester and B is the logged-in user.
                                // They are stored as unread ("0"), unlike the rows added in steps
                                // 4 and 5.
                                groupAddOrApplicationInfo.setUserIdA(jsonResult.getString("RequestUserId"));
                                groupAddOrApplicationInfo.setUserIdB(GlobalParams.loginZXID);
                                groupAddOrApplicationInfo.setGroupMemberAName(jsonResult.getString("Nickname"));
                                groupAddOrApplicationInfo.setGroupMemberBName(GlobalParams.loginNickName);
                                groupAddOrApplicationInfo.setMemberAdress(jsonResult.getString("Address"));
                                groupAddOrApplicationInfo.setIsCompany("0");
                                groupAddOrApplicationInfo.setTime(jsonResult.getString("Time"));
                                groupAddOrApplicationInfo.setGroupName(groupName);
                                groupAddOrApplicationInfo.setGroupMasterId(groupMasterId);
                                groupAddOrApplicationInfo.setIsRead("0");//0代表未读状态，1代表已读状态
                                list.add(groupAddOrApplicationInfo);
                            }
                        }

                        // Step 2 starts only after every group in the reply has been added to
                        // `list`.
                        getWaiteForVerifyMsg();

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Any failure drops the partial rows from this step but still starts step
                        // 2, so the chain goes on.
                        if (list != null) {
                            list.clear();
                        }
                        getWaiteForVerifyMsg();
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (list != null) {
                            list.clear();
                        }
                        getWaiteForVerifyMsg();
                    } finally {
                        // Closes the cursor of the last group processed, including when an
                        // exception left the loop early.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    break;
                case 4://获取所加群的基本信息
                    EvvoVio.circleLog(Tag, "获取所加群的基本信息:" + msg.obj);
                    JSONArray jsonGroupInfo = (JSONArray) msg.obj;
                    // A null reply adds no rows but still moves on to the friend step.
                    if (jsonGroupInfo != null) {
                        try {
                            for (int i = 0; i < jsonGroupInfo.length(); i++) {
                                JSONObject jsonObject = jsonGroupInfo.getJSONObject(i);
                                GroupAddOrApplicationInfo groupAddOrApplicationInfo = new GroupAddOrApplicationInfo();
                                groupAddOrApplicationInfo.setGroupId(jsonObject.getString("GroupId"));
                                // In these rows A is the logged-in user shown as "我" and B is the
                                // group itself (`GroupId` and `GroupName`). They are stored as
                                // read.
                                groupAddOrApplicationInfo.setUserIdA(GlobalParams.loginZXID);
                                groupAddOrApplicationInfo.setUserIdB(jsonObject.getString("GroupId"));
                                groupAddOrApplicationInfo.setGroupName(jsonObject.getString("GroupName"));
                                groupAddOrApplicationInfo.setGroupMemberAName("我");
                                groupAddOrApplicationInfo.setGroupMemberBName(jsonObject.getString("GroupName"));
                                groupAddOrApplicationInfo.setGroupMasterId(jsonObject.getString("GroupHostId"));
                                groupAddOrApplicationInfo.setIsCompany("0");
                                groupAddOrApplicationInfo.setMemberAdress(jsonObject.getString("GroupRemark"));
                                groupAddOrApplicationInfo.setTime(jsonObject.getString("Time"));
                                groupAddOrApplicationInfo.setIsRead("1");//0代表未读状态，1代表已读状态
                                list.add(groupAddOrApplicationInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Placed outside the try, so a parse error part-way through still keeps the
                    // rows added so far and continues the chain.
                    getFirendApplictionOrWaite(GlobalParams.loginZXID);
                    break;
                case 5:
                    EvvoVio.circleLog(Tag, "获取我添加别人和别人添加我的信息:" + msg.obj);
                    try {
                        JSONArray jaList = (JSONArray) msg.obj;
                        JSONArray newsJson = new JSONArray();
                        for (int i = 0; i < jaList.length(); i++) {
                            JSONObject jsonsTemp = jaList.getJSONObject(i);
                            EvvoVio.circleLog(Tag, "获取好友的添加与验证的具体格式 = " + jsonsTemp);
                            // A row is built for every entry, but only type "10" entries are kept.
                            // They use the fixed group id "oneFriend" and master id "11", which
                            // sets them apart from group rows.
                            GroupAddOrApplicationInfo groupAddOrApplicationInfo = new GroupAddOrApplicationInfo();
                            groupAddOrApplicationInfo.setGroupId("oneFriend");
                            groupAddOrApplicationInfo.setUserIdA(jsonsTemp.getString("Aline"));
                            groupAddOrApplicationInfo.setUserIdB(jsonsTemp.getString("Bline"));
                            groupAddOrApplicationInfo.setGroupName("");
                            groupAddOrApplicationInfo.setGroupMemberAName(jsonsTemp.getString("Anickname"));
                            groupAddOrApplicationInfo.setGroupMemberBName(jsonsTemp.getString("Bnickname"));
                            groupAddOrApplicationInfo.setGroupMasterId("11");
                            groupAddOrApplicationInfo.setIsCompany("0");
                            groupAddOrApplicationInfo.setMemberAdress("");
                            groupAddOrApplicationInfo.setTime("");
                            groupAddOrApplicationInfo.setIsRead("1");//0代表未读状态，1代表已读状态
                            // Type "09" entries are not stored; each becomes `{"Bline": loginZXID,
                            // "time": ..., "Type": "09"}` in `newsJson`. Any other type is
                            // dropped. A missing "type" key throws and takes the `fail` path.
                            if (jsonsTemp.getString("type").equals("09")) {
                                JSONObject putJson = new JSONObject();
                                putJson.put("Bline", GlobalParams.loginZXID);
                                putJson.put("time", jsonsTemp.getString("time"));
                                putJson.put("Type", "09");
                                newsJson.put(putJson);
                            } else if (jsonsTemp.getString("type").equals("10")) {
                                list.add(groupAddOrApplicationInfo);
                            }
                        }

                        // This one insert writes everything gathered in steps 3, 4 and 5. The type
                        // 09 messages are forwarded whether or not the list is empty.
                        if (list != null && list.size() > 0) {
                            DBManager.insertGroupAddOrApplicationInfoList(list);
                        }
                        if (newsJson.length() > 0) {
                            CMessageRecieve cMessageRecieve = new CMessageRecieve(null, newsJson, CircleActions.MSGADDFRIENDACTION);
                            cMessageRecieve.excute();
                        }
                        // The result is sent only when a caller handler was set through the
                        // five-argument overload, or is still stored from an earlier call to it.
                        if (handler != null) {
                            handler.sendEmptyMessage(success);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // On a parse error neither the insert nor the forward of `newsJson`
                        // happens, so none of the rows gathered in steps 3 and 4 are saved.
                        if (handler != null) {
                            handler.sendEmptyMessage(fail);
                        }
                    }

                    break;
                case 102://获取我申请加群的基本信息返回的错误信息
                    EvvoVio.circleLog(Tag, "GetWaiteForVeriftyMsgTask返回的错误消息,错误码：" + msg.obj);
                    if (mHandler != null) {
                        Message message = mHandler.obtainMessage();
                        message.what = 104;
                        message.obj = "没有返回值";
                        mHandler.sendMessage(message);
                    }
                    break;
                case 103://获取申请我加群的基本信息返回的错误
                    EvvoVio.circleLog(Tag, "GetApplicationMsgTask返回的错误消息,返回码：" + msg.obj);
                    // Drops any rows from step 3 and still starts step 2.
                    if (list != null) {
                        list.clear();
                    }
                    getWaiteForVerifyMsg();
                    break;
                case 104://获取所加群的基本信息返回的错误消息
                    EvvoVio.circleLog(Tag, "返回的错误码:" + msg.obj);
                    // A group-info error only skips the step-4 rows; the chain continues with the
                    // friend step.
                    getFirendApplictionOrWaite(GlobalParams.loginZXID);
                    break;
                case 105://获取我添加别人和别人添加我的信息返回的错误
                    EvvoVio.circleLog(Tag, "获取我添加别人和别人添加我的信息返回的错误信息,错误码:" + msg.obj);
                    // Rows from steps 3 and 4 are still saved when the friend step fails, but the
                    // caller receives `fail`.
                    if (list != null && list.size() > 0) {
                        DBManager.insertGroupAddOrApplicationInfoList(list);
                    }
                    if (handler != null) {
                        handler.sendEmptyMessage(fail);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Only clears `flag`; none of the shown steps read `flag`, so a running chain keeps going.
     */
    public void TaskCancle() {
        flag = false;
    }
}
