/*
 * Sends a new age for a user id to the server off the UI thread. It reports success (what=1) or
 * failure (what=-1) to the caller's Handler, with the BasicShowMsgResponse as obj in both cases.
 * doInBackground builds the parameter map, posts it and lets HandleData classify the JSON reply.
 * onPostExecute does the dispatch on the UI thread.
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

public class UpdateAgeTask extends AsyncTask<Object, Void, Object> {

    private Handler handler;
    private String userId;
    private String age;
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * The parameters run age first, then user id, which is the reverse of the field order, so
     * callers must pass them in this order.
     */
    public UpdateAgeTask(Handler mHandler, String age, String userId) {
        super();
        Log.i("UpdateAgeTask", "UpdateAgeTask age:" + age + "  userId:" + userId);
        this.userId = userId;
        this.age = age;
        this.handler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("UpdateAgeTask", "UpdateAgeTask doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        try {
            hmParams.put("age", age);
            // The user id goes out under the key "zx_id", not "username".
            hmParams.put("zx_id", userId);

            String url = "select_age.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url,
                    getParams(), null);
            // A null response, or an empty "message" value, throws inside HandleData and is caught
            // below, so the caller still receives a failure response.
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
        // The handler must be non-null here, because sendMessage is called on it with no check.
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
     * Any first character other than "1" counts as failure and gets one generic message. For
     * example, "0" and "7" are treated alike. A null body leaves showMsg's fields unset.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    String result = jsonObject.getString("message").substring(0, 1);
                    if (result.equals("1")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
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
        return showMsg;
    }

}
