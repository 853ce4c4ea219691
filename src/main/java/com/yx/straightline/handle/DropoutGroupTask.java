/*
 * Asks the server to take a member out of a group and reports the outcome to a caller-supplied
 * Handler. doInBackground posts the group id and member id as plain form fields to the quitGroup
 * action, logs the call and hands the reply to HandleData. HandleData turns the server's
 * one-character code into a BasicShowMsgResponse and posts it to mHandler. mHandler runs on the
 * task's creating thread and forwards what=1 on success or what=-1 with the failure text. The
 * local database is not touched.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class DropoutGroupTask extends AsyncTask<Object, Void, Object> {

    private HashMap<String, Object> hmParams = new HashMap<>();
    /**
     * Static log tag for the URL trace; it has the same text as the one in DisbandGroupTask.
     */
    private static String Tag = "AddGroupTask";
    /**
     * Posted as group_id; userId is posted as group_member_id, the member leaving the group.
     */
    private String groupId;
    private String userId;
    private Handler handler;

    /**
     * Construct on a thread with a Looper, because mHandler is created by a field initializer at
     * this point.
     */
    public DropoutGroupTask(Handler handler, String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * The varargs are unused. With no JSON step there is no checked-exception path, so each normal
     * return from executePost leads to HandleData and a post to mHandler.
     */
    @Override
    protected Object doInBackground(Object... params) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        hmParams.put("group_id", groupId);
        hmParams.put("group_member_id", userId);
        String url = "quitGroup.action";
        BaseHttpResponse response = HandleHttper.executePost(url,
                getParams(), null);
        // Logged after the POST returns; the query string only mirrors the form fields for
        // tracing.
        Log.i(Tag, "访问的地址:" + HandleHttper.BASE_URL + url + "?group_id="
                + groupId + "&group_member_id=" + userId);
        showMsg = HandleData(response);
        return showMsg;
    }

    @Override
    protected void onPostExecute(Object result) {

    }

    private HashMap<String, Object> getParams() {

        return hmParams;
    }

    /**
     * The first character of the message field picks the outcome, e.g. a message of "5..." yields
     * a failure with the awaiting-verification text, and only "1" yields success. A null body or
     * an unlisted code leaves showMsg as constructed. A JSON parse failure gives the generic error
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
                        showMsg.setMessage("等待验证");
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
        // Delivery switches from the background thread to mHandler's Looper here; the caller is
        // told through this path, not through onPostExecute.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    /**
     * Forwards only what=1. A failure message carries the text as a String in obj, while a success
     * message has no obj at all.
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
                    } else {
                        message.what = -1;
                        message.obj = responese.getMessage();

                    }
                    handler.sendMessage(message);

                    break;

            }
        }

    };
}
