/*
 * Posts the user id as Bzx_id to gameInfoList.action through HandleHttper and reports the result
 * to a caller-supplied handler under success and fail codes chosen by the caller. doInBackground
 * runs the request, and HandleData turns the response into a BasicShowMsgResponse whose error 2
 * means sList holds the parsed body. onPostExecute passes that result through the internal
 * myHandler, which sends either success with sList or fail with a text. A cancelled task gets
 * onCancelled instead of onPostExecute, so the caller receives one reply.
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

public class GetAllGameInfoTask extends AsyncTask<Object, Void, Object> {
    private static final String Tag = "GetAllGameInfoTask";

    private Handler handler;
    private String sendMessage;
    private int success;
    private int fail;

    private JSONObject sList;

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    public GetAllGameInfoTask(Handler handler, String sendMessage, int success, int fail) {
        sList = new JSONObject();
        Log.i("dddddddddddddd", "get rgame task start");
        this.handler = handler;
        this.sendMessage = sendMessage;
        this.success = success;
        this.fail = fail;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the main thread after cancel(true) when the task had not yet delivered its result,
     * and reports fail with a timeout text; this pairs with the ten-second cancel in
     * GetAllGameInfoList.
     */
    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (handler != null) {
            Message message = new Message();
            message.what = fail;
            message.obj = "请求超时";
            handler.sendMessage(message);
        }
    }

    @Override
    protected Object doInBackground(Object... arg0) {
        // hmParams belongs to this instance, and an AsyncTask runs only once, so each request
        // carries just this one parameter.
        hmParams.put("Bzx_id", sendMessage);

        BaseHttpResponse response;

        String url = "gameInfoList.action";
        Log.i(Tag, "获取游戏信息，访问地址：" + HandleHttper.BASE_URL + url + "?Bzx_id=" + sendMessage);

        response = HandleHttper.executePost(url, getParams(), null);

        return HandleData(response);
    }

    //包装请求参数
    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        try {
            if (response != null) {
                Log.i(Tag, "获取所有的游戏：" + response.getError() + "," + response.getMessage());
            }

            // A non-null response whose error is not 1 counts as success once its message parses.
            // If such a response has a null message, the error field is left as constructed. A
            // null response is reported as a network failure.
            if (response != null && response.getError() != 1) {
                if (response.getMessage() != null) {
                    // sList is written on the background thread and read in myHandler; AsyncTask
                    // makes doInBackground's writes visible to onPostExecute, which posts the
                    // message.
                    sList = new JSONObject(response.getMessage());

                    showMsg.setError(2);

                }
            } else {
                showMsg.setError(1);
                showMsg.setMessage("网络异常，请检查");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(1);
            showMsg.setMessage("其他错误");
        }

        return showMsg;
    }

    @Override
    protected void onPostExecute(Object arg0) {
        Message msg = myHandler.obtainMessage();
        msg.what = 1;
        msg.obj = arg0;
        myHandler.sendMessage(msg);
    }

    /**
     * Created in a field initializer with the no-argument constructor, so the task must be
     * constructed on a looper thread, as getAllGame does.
     */
    private Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:
                    BasicShowMsgResponse responese = (BasicShowMsgResponse) msg.obj;
                    Message message = new Message();
                    if (responese.getError() == 2) {
                        if (handler != null) {
                            message.what = success;
                            message.obj = sList;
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

                default:
                    break;
            }

        }
    };
}
