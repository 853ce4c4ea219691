/*
 * Looks up a group by id and reports it to a caller's Handler. doInBackground posts the group id
 * to the search action through HandleHttper. HandleData reads the leading status digit of the
 * reply, keeps the reply JSON in jsonObject on success and posts a BasicShowMsgResponse to
 * mHandler. mHandler is bound to the constructing thread's Looper and forwards either jsonObject
 * or the error text to the caller under the caller's success or fail code.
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

// 查询群组详细信息
@SuppressLint("HandlerLeak")
public class SearchGroupTask extends AsyncTask<Object, Void, Object> {

    private static String Tag = "SearchGroupTask";
    private int success;
    private int fail;
    private Handler handler;
    private String groupId;
    /**
     * Whole reply for status "1"; written on the worker thread before the post to mHandler and
     * read afterwards on the Looper thread.
     */
    private JSONObject jsonObject;

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Every response other than the success status is forwarded as fail, including ones whose
     * message was never set. When handler is null, nothing is sent.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message message = new Message();
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        if (handler != null) {
                            message.what = success;
                            message.obj = jsonObject;
                            handler.sendMessage(message);
                        }
                    } else {
                        if (handler != null) {
                            message.what = fail;
                            message.obj = responese.getMessage();
                            handler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * id is kept and sent as group_id; success and fail are the what codes the caller will
     * receive.
     */
    public SearchGroupTask(Handler handler, String id, int success, int fail) {
        this.handler = handler;
        this.groupId = id;
        this.success = success;
        this.fail = fail;
    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        hmParams.put("group_id", groupId);
        String url = "serachGroup.action";

        BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
        // The logged address is built by hand for reading only; the request itself goes through
        // executePost with hmParams as its parameters.
        Log.i(Tag, "访问的连接：" + HandleHttper.BASE_URL + url + "?" + "group_id=" + groupId);
        return HandleData(response);
    }

    @Override
    protected void onPostExecute(Object result) {

    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    /**
     * Only the first character of the "message" field is checked, so "1" and "1x" both count as
     * found. A failed transport gives the network text and a parse error the generic text. Digits
     * outside 0 to 5 and 7, or a null body, leave the response as constructed.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {
                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    String result = jsontwo.getString("message").substring(0, 1);
                    if (result.equals("0")) {
                        // Status "0" fails with no text set, so the caller's fail message carries
                        // whatever getMessage returns on a fresh response.
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);

                    } else if (result.equals("1")) {
                        jsonObject = jsontwo;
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
        // This post is the only path to the caller, since onPostExecute does nothing.
        Message msg = mHandler.obtainMessage();
        msg.what = 1;
        msg.obj = showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

}
