/*
 * Asks the server to dissolve a group on behalf of its host and reports the outcome to a
 * caller-supplied Handler. doInBackground posts the group id and host id as plain form fields,
 * logs the call and passes the reply to HandleData. HandleData maps the server's one-character
 * result code to a BasicShowMsgResponse and posts it to mHandler. mHandler runs on the thread that
 * created the task and sends the caller what=1 on success, or what=-1 with just the message text
 * on failure. Unlike the member-removal tasks, this one makes no local database change.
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
public class DisbandGroupTask extends AsyncTask<Object, Void, Object> {

    private HashMap<String, Object> hmParams = new HashMap<>();
    /**
     * Static log tag for the URL trace in doInBackground; DropoutGroupTask uses the same text.
     */
    private static String Tag = "AddGroupTask";
    /**
     * Posted as group_id; userId is posted as group_host_id.
     */
    private String groupId;
    private String userId;
    private Handler handler;

    /**
     * Must run on a thread with a Looper, since the mHandler field initializer creates its Handler
     * during construction.
     */
    public DisbandGroupTask(Handler handler, String groupId, String userId) {
        this.groupId = groupId;
        this.userId = userId;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Ignores its arguments, because the ids come from the constructor. No JSON is built, so there
     * is no JSONException path, and HandleData is reached whenever executePost returns.
     */
    @Override
    protected Object doInBackground(Object... params) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        hmParams.put("group_id", groupId);
        hmParams.put("group_host_id", userId);
        String url = "dissolveGroup.action";
        BaseHttpResponse response = HandleHttper.executePost(url,
                getParams(), null);
        // Written after the request completes; it rebuilds the form fields as a query string for
        // tracing only.
        Log.i(Tag, "访问的地址:" + HandleHttper.BASE_URL + url + "?group_id="
                + groupId + "&group_host_id=" + userId);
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
     * Takes the first character of the reply's message field as a code: 1 is success, and 0 and 2
     * to 5 are failures with Chinese texts, 5 here meaning awaiting verification. Other codes or a
     * null body leave showMsg as constructed. A non-success transport status gives the
     * network-error text.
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
        // Posting from the background thread moves delivery onto mHandler's Looper; the returned
        // object reaches only the empty onPostExecute.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    /**
     * On success the forwarded message carries no obj. On failure obj is the message String, not
     * the response object as in DeleteMemberTask, so receivers must cast accordingly.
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
