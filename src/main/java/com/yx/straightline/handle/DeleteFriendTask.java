/*
 * Asks the server, through a push request, to delete a friend relationship and reports the outcome
 * to a caller-supplied Handler. doInBackground builds a JSON push body from two string arguments,
 * posts it and hands the reply to HandleData. HandleData maps the server's one-character result
 * code to a BasicShowMsgResponse and, on success, removes the contact from the local database. It
 * then posts the result to the private mHandler, which runs on the thread that built the task and
 * relays a what=1 or what=-1 message to the caller's handler. The value doInBackground returns
 * reaches onPostExecute, which ignores it.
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
import com.yx.straightline.utils.CommonUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mHandler, an anonymous inner Handler that holds a reference to this
 * task until its queued messages are handled.
 */
@SuppressLint("HandlerLeak")
public class DeleteFriendTask extends AsyncTask<Object, Void, Object> {

    /**
     * Form fields for the POST; doInBackground stores the JSON push body under pushStr, and
     * getParams hands this same map to HandleHttper.executePost.
     */
    private HashMap<String, Object> hmParams = new HashMap<>();
    /**
     * Set from params[1] in doInBackground so HandleData knows which local contact to delete when
     * the server reports success.
     */
    private String userId;
    /**
     * Caller's Handler; it receives what=1 with the response object on success and what=-1 with
     * the response object otherwise.
     */
    private Handler handler;

    public DeleteFriendTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {

    }

    /**
     * Expects params[0] and params[1], the second being a String used as the friend id; fewer than
     * two arguments throws ArrayIndexOutOfBoundsException before any request is made.
     */
    @Override
    protected Object doInBackground(Object... params) {

        JSONObject json = new JSONObject();
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        userId = (String) params[1];
        try {
            json.put("Aline", params[0]);
            json.put("Bline", params[1]);
            // Type 09 with Msg 0 is the push variant this task sends; DisapproveFriendTask posts
            // the same fields with Type 07 and Msg 1.
            json.put("Type", "09");
            json.put("Msg", "0");
            json.put("HttpRequest", "post");
            hmParams.put("pushStr", json.toString());
            String url = "push.action";
            BaseHttpResponse response = HandleHttper.executePost(url,
                    getParams(), null);
            // HandleData both builds the result and posts it to mHandler, so the caller is
            // notified from here, not from onPostExecute.
            showMsg = HandleData(response);
        } catch (JSONException e) {
            // Only JSON building can fail here; in that case no request is sent and HandleData
            // never runs, so the caller's handler gets no message.
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
        }

        return showMsg;
    }

    @Override
    protected void onPostExecute(Object result) {

    }

    private HashMap<String, Object> getParams() {

        return hmParams;
    }

    /**
     * Reads the reply as JSON and takes only the first character of its message field as a result
     * code, e.g. a message of "1..." gives "1" and counts as success. Codes 0 and 2 to 5 set a
     * failure status with a Chinese description; any other code, or a null body, leaves showMsg as
     * its constructor made it. A non-success transport status gives the network-error text.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {

                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    Log.i("删除好友返回的信息：",jsontwo.toString());
                    String result = jsontwo.getString("message").substring(0, 1);
                    if (result.equals("0")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("该用户不存在");
                    } else if (result.equals("1")) {
                        // Local state changes only on code 1, so a request the server rejects
                        // never removes the contact locally.
                        DBManager.deleteContact(userId);
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                        CommonUtil.mHandler.sendEmptyMessage(0);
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
        // This runs on the background thread; posting to mHandler moves delivery onto the Looper
        // of the thread that created the task.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    /**
     * Created by the field initializer with the no-argument Handler constructor, so it binds to
     * the constructing thread's Looper and the task must be built on a thread that has one. Only
     * what=1 is acted on, and the result is rewrapped in a fresh Message for the caller.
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




}
