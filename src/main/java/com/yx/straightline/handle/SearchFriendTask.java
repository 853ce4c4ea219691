/*
 * Sends a friend request and reports the outcome to a caller's Handler. doInBackground puts the
 * target id and note into a JSON push string, posts it through HandleHttper and hands the reply to
 * HandleData, which turns the reply's leading status digit into a BasicShowMsgResponse. HandleData
 * posts that response to mHandler, which forwards either the stored reply JSON or an error text to
 * the caller under the caller's own success or fail code.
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
public class SearchFriendTask extends AsyncTask<Object, Void, Object> {
    /**
     * Message.what codes chosen by the caller: success is sent with jsonFriendInfo as obj, fail
     * with the response's message text.
     */
    private int fail;

    private int success;

    /**
     * Caller's Handler; when null, the outcome is still computed but never delivered.
     */
    private Handler handler;

    /**
     * Whole server reply. HandleData sets it on the worker thread, only for status "1", before it
     * posts mHandler; handleMessage reads it afterwards.
     */
    private JSONObject jsonFriendInfo;

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * constructs the task. That thread must have a Looper, and handleMessage runs there rather
     * than on the worker thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message message = new Message();
                    // 100 maps to success. Any other error value, including -101, maps to fail.
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED) {
                        message.what = fail;
                        message.obj = responese.getMessage();
                    } else if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        message.what = success;
                        message.obj = jsonFriendInfo;
                    } else {
                        message.what = fail;
                        message.obj = responese.getMessage();
                    }
                    if (handler != null) {
                        handler.sendMessage(message);
                    }
                    break;
            }
        }
    };

    public SearchFriendTask(Handler handler, int success, int fail) {
        this.handler = handler;
        this.fail = fail;
        this.success = success;
    }

    @Override
    protected void onPreExecute() {
        Log.i("UI", "start task");

    }

    /**
     * Expects params[0] as the target id and params[1] as the note; fewer than two params throws
     * at the log line, before the try block.
     */
    @Override
    protected Object doInBackground(Object... params) {
        // 第一个参数是要添加的id，第二个参数是验证信息
        Log.i("task", "SearchFriendTask doInBackground Aline:" + params[0] + "   Msg:" + params[1]);

        JSONObject json = new JSONObject();
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            json.put("Aline", params[0]);
            json.put("Bline", params[0]);
            json.put("Type", "04");
            json.put("Msg", params[1]);
            json.put("HttpRequest", "post");

            // The serialized JSON travels as a single form field, pushStr, not as separate
            // parameters.
            hmParams.put("pushStr", json.toString());
            String url = "push.action";

            BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
            showMsg = HandleData(response);
        } catch (JSONException e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
        }
        return showMsg;
    }

    /**
     * Empty: the result reaches the caller through mHandler, posted from HandleData, not through
     * this callback.
     */
    @Override
    protected void onPostExecute(Object result) {
    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    /**
     * Runs on the worker thread. A transport failure gives the network text. Otherwise only the
     * first character of the reply's "message" field is read, so "1..." becomes "1" and means
     * success. Digits 0, 2, 3, 4, 5 and 7 give fixed failure texts, other digits or a null body
     * leave the response as constructed, and parse errors give the generic text.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {
                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    String result = jsontwo.getString("message").substring(0, 1);
                    if (result.equals("0")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("用户不存在");

                    } else if (result.equals("1")) {
                        jsonFriendInfo = jsontwo;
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
        // Posting here, rather than in onPostExecute, is what delivers the response; handleMessage
        // then picks success or fail for the caller.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    @Override
    protected void onCancelled() {
        Log.i("task", "SearchFriendTask onCancelled");
        super.onCancelled();
    }
}
