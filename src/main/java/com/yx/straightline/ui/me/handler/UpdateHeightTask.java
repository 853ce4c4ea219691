/*
 * Sends a new height for a user to the server on a worker thread. Only after the server accepts it
 * does the code copy the height into GlobalParams.userHeight. Results travel through the private
 * mHandler rather than onPostExecute: HandleData, or the catch in doInBackground, posts what=1
 * with the BasicShowMsgResponse. mHandler then sends the caller's Handler what=3 on success, or
 * what=-3 with the failure text as obj. mHandler binds to the Looper of the thread that constructs
 * the task, so construction must happen on such a thread.
 */
package com.yx.straightline.ui.me.handler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateHeightTask extends AsyncTask<Object, Void, Object> {

    private String userId;
    private String height;
    private Handler handler;
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message msg1 = new Message();
                    // Any error other than the success constant falls into the else branch,
                    // including an error HandleData left unset because the body was null.
                    if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        // 返回正常数据
                        if (handler != null) {
                            msg1.what = 3;
                            // The height string is stored exactly as the caller passed it, without
                            // parsing, and only on success.
                            GlobalParams.userHeight = height;
                            Log.i("UpdateHeightTask", GlobalParams.userHeight + "修改身高信息成功");
                            handler.sendMessage(msg1);
                        }
                    } else {
                        // 返回异常
                        if (handler != null) {
                            msg1.what = -3;
                            msg1.obj = responese.getMessage();
                            handler.sendMessage(msg1);
                        }
                    }

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * gb_id is sent to the server as "username".
     */
    public UpdateHeightTask(String gb_id, String height, Handler handler) {
        this.userId = gb_id;
        this.height = height;
        this.handler = handler;
    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The returned result is not used; the caller is notified only through mHandler.
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("UpdateHeightTask", "UpdateHeightTask doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            Log.i("UpdateHeightTask", userId + "---" + height);
            hmParams.put("username", userId);
            // The map holds exactly these two keys, and a task instance is executed at most once.
            hmParams.put("height", height);

            String url = "alterHeight.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url,
                    getParams(), null);
            // A null response throws here; the catch below then posts the failure to the caller.
            Log.i("UpdateHeightTask", "---------" + baseHttpResponse.getMessage());
            showMsg = HandleData(baseHttpResponse);
        } catch (Exception e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
            Log.i("UpdateHeightTask", showMsg.getMessage());
            Message msg = mHandler.obtainMessage();
            msg.obj = showMsg;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        return showMsg;
    }

    /**
     * A failed transport status gives the network-error text. Otherwise the first character of the
     * JSON "message" field decides the result: "1" means success, "7" gives the timeout text and
     * anything else gives the generic failure text.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    // A null body skips this block, so showMsg keeps its default error and
                    // message.
                    String result = jsonObject.getString("message").substring(0, 1);
                    if (result.equals("1")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                    } else if (result.equals("7")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("连接超时");
                    } else {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("其它错误");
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

        // Runs on the worker thread for every HandleData outcome. If executePost throws or
        // substring fails on an empty "message", control skips this and the catch in
        // doInBackground posts the failure instead.
        Message msg = mHandler.obtainMessage();
        msg.obj = showMsg;
        msg.what = 1;
        mHandler.sendMessage(msg);
        return showMsg;
    }

}
