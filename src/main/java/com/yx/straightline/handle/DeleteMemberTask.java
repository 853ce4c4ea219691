/*
 * Removes one member from a group on the server and, once the server confirms, from the local
 * database, then reports the result to a caller-supplied Handler. The constructor fixes the
 * caller's handler and the user, group and member ids. doInBackground ignores its arguments, packs
 * those ids into a JSON body, posts it as the jsonList form field and passes the reply to
 * HandleData. HandleData maps the server's one-character result code to a BasicShowMsgResponse and
 * posts it to mHandler. mHandler relays a what=1 or what=-1 message carrying that response to the
 * caller's handler, on the thread that created the task.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组内删除成员
 *
 */

@SuppressLint("HandlerLeak")
public class DeleteMemberTask extends AsyncTask<Object, Void, Object> {

    /**
     * Form fields for the POST; filled in doInBackground and exposed both to executePost and,
     * through getHmParams, to outside code.
     */
    private HashMap<String, Object> hmParams = new HashMap<>();
    /**
     * Log tag for the request trace in doInBackground.
     */
    private String Tag = "DeleteMemberTask";
    private Handler handler;
    /**
     * Together with deleteId, identifies the membership that HandleData removes from the local
     * database after a success code.
     */
    private String groupId;
    private String deleteId;
    /**
     * Sent to the server as MemberId2del and not used locally.
     */
    private String userId;

    /**
     * Must run on a thread with a Looper, because the mHandler field is created during
     * construction.
     */
    public DeleteMemberTask(Handler handler, String userId, String groupId,
                            String deleteId) {
        this.handler = handler;
        this.groupId = groupId;
        this.deleteId = deleteId;
        this.userId = userId;
    }

    @Override
    protected Object doInBackground(Object... params) {

        // Builds a body such as
        // {"MemberId2del":"u1","GroupId":"g1","groupMember":[{"GroupMemberId":"m2"}]}; the member
        // array always holds exactly one entry, deleteId.
        JSONObject json = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            JSONObject json1 = new JSONObject();
            json1.put("GroupMemberId", deleteId);
            jsonArray.put(json1);
            json.put("MemberId2del", userId);
            json.put("GroupId", groupId);
            json.put("groupMember", jsonArray);
            hmParams.put("jsonList", json.toString());
            String url = "delGroupMember.action";
            // The URL is written in query-string form for tracing only; the request itself is a
            // POST carrying the same jsonList field.
            Log.i(Tag,
                    "访问地址:" + HandleHttper.BASE_URL + url + "?jsonList="
                            + json.toString());
            BaseHttpResponse response = HandleHttper.executePost(url,
                    getHmParams(), null);
            showMsg = HandleData(response);
        } catch (JSONException e) {
            // On a JSON build failure no request is sent and mHandler is never posted, so the
            // caller's handler receives nothing.
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
        }
        return showMsg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

    /**
     * Uses the same code table as the other tasks here, plus code 7 for a timeout, and only code 1
     * touches the local database. Codes outside the table, or a null body, leave showMsg as
     * constructed. For example, a reply of {"message":"7..."} gives a failure with the timeout
     * text.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {
                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    String result = jsontwo.getString("message").substring(0,
                            1);
                    if (result.equals("0")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("该用户不存在");
                    } else if (result.equals("1")) {
                        // Local removal happens only after the server confirms, which keeps local
                        // membership matching the server's.
                        DBManager.deleteGroupMember(groupId, deleteId);
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                    } else if (result.equals("2")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("参数错误");
                    } else if (result.equals("3")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("插入数据库失败");
                    } else if (result.equals("4")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("商城错误");
                    } else if (result.equals("5")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("其他错误");
                    } else if (result.equals("7")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("连接超时");
                    }
                }
            } else {
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("网络异常，请检查");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
        }
        // Posting from the background thread hands the result to mHandler's Looper; the same
        // object is also returned to onPostExecute, which only calls super.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    /**
     * Bound to the constructing thread's Looper; it handles only what=1 and forwards the response
     * object itself in both outcomes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message message = new Message();
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        message.what = 1;
                        message.obj = responese;
                    } else {
                        message.what = -1;
                        message.obj = responese;
                    }
                    handler.sendMessage(message);
                    break;
            }
        }

    };




    /**
     * Returns the field itself, not a copy, so anything a caller puts into it before
     * doInBackground runs is posted alongside jsonList.
     */
    public HashMap<String, Object> getHmParams() {

        return hmParams;
    }

}
