package com.cyvatix;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;
import com.rennotro.ResultProcessCode;
import com.yx.straightline.db.DBManager;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群主一次删除几个群成员（delGroupMember.action jsonList={MemberId2del, GroupId, groupMember:[{GroupMemberId}]}）。
 * 成功后删掉本地的这些成员，广播 "DeleteGroupMemberActivity.delete"，handler 收到 success；
 * 失败收到 fail，obj 为错误码。
 */
public class DeleteFriendsTask extends RennoTro {
    private String Tag = "DeleteFriendsTask";
    private Context context;
    private Handler handler;
    private String groupId;
    private List<String> memberIds;
    private int success;
    private int fail;
    private Map<String, String> params;

    public DeleteFriendsTask(Context context, Handler handler, String userId, String groupId,
                             List<String> memberIds, int success, int fail) {
        this.context = context;
        this.handler = handler;
        this.groupId = groupId;
        this.memberIds = memberIds;
        this.success = success;
        this.fail = fail;
        params = CircleBaseMap.getMap();
        try {
            JSONArray array = new JSONArray();
            for (String id : memberIds) {
                array.put(new JSONObject().put("GroupMemberId", id));
            }
            params.put("jsonList", new JSONObject().put("MemberId2del", userId).put("GroupId", groupId)
                    .put("groupMember", array).toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void start() {
        executeVolleyPost(context, CircleActions.DELETEMEMBER, Tag + "_" + CircleActions.DELETEMEMBER, params);
    }

    @Override
    public void onSuccess(String response) {
        String resultCode = "-1";
        try {
            resultCode = new JSONObject(response).getString("message");
        } catch (Exception e) {
            resultCode = "-2";
        }
        if (!"1".equals(resultCode)) {
            ResultProcessCode.resultCode(Tag + "_" + CircleActions.DELETEMEMBER, resultCode);
            send(fail, resultCode);
            return;
        }
        for (String id : memberIds) {
            DBManager.deleteGroupMember(groupId, id);
        }
        context.sendBroadcast(new Intent("DeleteGroupMemberActivity.delete"));
        send(success, null);
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag, volleyError.toString());
        send(fail, "-1");
    }

    private void send(int what, String obj) {
        if (handler != null) {
            Message msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }
}
