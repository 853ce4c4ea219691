/*
 * Sends a user's feedback text and user id to the server on a worker thread and reports the
 * outcome to a Handler supplied by the caller. doInBackground fills the parameter map, posts it
 * through HandleHttper.executePost and turns the reply into a BasicShowMsgResponse through
 * HandleData. Any exception on the way becomes a failure response instead. onPostExecute then runs
 * on the UI thread and sends the response as obj, with what=1 for success and what=-1 for anything
 * else.
 */
package com.yx.straightline.ui.me.handler;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendCommentTask extends AsyncTask<Object, Void, Object> {

    private Handler handler;
    private String userId;
    private String comment;
    /**
     * Filled only inside doInBackground. Because an AsyncTask instance can be executed only once,
     * the map never carries entries left over from an earlier request.
     */
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Only stores its arguments. The handler must be non-null by the time onPostExecute calls
     * sendMessage on it.
     */
    public SendCommentTask(Handler mHandler, String userId, String comment) {
        super();
        Log.i("SendCommentTask", "SendCommentTask userId:" + userId + "  comment:" + comment);
        this.userId = userId;
        this.comment = comment;
        this.handler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("SendCommentTask", "SendCommentTask doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        try {
            hmParams.put("opinion", comment);
            hmParams.put("username", userId);
            // Sent to the server as an ordinary form parameter, next to the opinion text and the
            // user id.
            hmParams.put("httpRequest","post");

            String url = "opinionFeedback.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url,
                    getParams(), null);
            // A null response, or an empty "message" string, throws inside HandleData. That
            // exception lands in the catch below, which marks the original empty showMsg as
            // failed.
            showMsg = HandleData(baseHttpResponse);

        } catch (Exception e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
        }

        return showMsg;
    }

    @Override
    protected void onPostExecute(Object result) {
        BasicShowMsgResponse responese = (BasicShowMsgResponse) result;
        Message message = new Message();
        // Branches only on the error field. A response whose server code matched no branch in
        // HandleData goes out as what=-1 unless its default error happens to equal the success
        // constant.
        if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
            message.what = 1;
            message.obj = responese;
        } else {
            message.what = -1;
            message.obj = responese;
        }
        handler.sendMessage(message);
    }


    private HashMap<String, Object> getParams() {
        return hmParams;
    }


    /**
     * Maps the server reply to a fresh BasicShowMsgResponse. A transport failure reported by
     * HandleHttper becomes the network-error text. Otherwise the JSON "message" field is read, and
     * only its first character decides the outcome.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    // Only the first character counts, so "1" and "15" are both success. An empty
                    // string makes substring throw StringIndexOutOfBoundsException, which the
                    // JSONException catch does not cover.
                    String result = jsonObject.getString("message").substring(0, 1);
                    if (result.equals("1")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                    } else if (result.equals("0")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("参数错误");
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
        return showMsg;
    }

}
