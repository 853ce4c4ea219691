package com.cyvatix;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.VolleyError;
import com.evvovio.EvvoVio;
import com.rennotro.CircleActions;
import com.rennotro.CircleBaseMap;
import com.rennotro.RennoTro;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拉取一个群的成员（groupMembersList.action group_id）。成功时 handler 收到 success，
 * obj 为 groupMembersList 数组，arg1 为成员数，arg2 为群的人数上限（MaxNumAllowed）；失败收到 fail，obj 为错误码。
 */
public class GroupMemberLoader extends RennoTro {
    private String Tag = "GroupMemberLoader";
    private Context context;
    private Handler handler;
    private int success;
    private int fail;
    private Map<String, String> params;

    public GroupMemberLoader(Context context, Handler handler, String groupId, int success, int fail) {
        this.context = context;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        params = CircleBaseMap.getMap();
        params.put("group_id", groupId);
    }

    public void start() {
        executeVolleyPost(context, CircleActions.GETGROUPMEMBERLIST, Tag + "_" + CircleActions.GETGROUPMEMBERLIST, params);
    }

    @Override
    public void onSuccess(String response) {
        Message msg = Message.obtain();
        msg.what = fail;
        try {
            JSONObject json = new JSONObject(response);
            msg.obj = json.getString("message");
            if ("1".equals(msg.obj)) {
                JSONArray array = json.getJSONArray("groupMembersList");
                msg.what = success;
                msg.obj = array;
                msg.arg1 = array.length();
                msg.arg2 = json.optInt("MaxNumAllowed");
            }
        } catch (Exception e) {
            msg.obj = "-2";
        }
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onFail(VolleyError volleyError) {
        EvvoVio.circleLog(Tag, volleyError.toString());
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(fail, "-1"));
        }
    }
}
