/*
 * Sends a user's configuration value to the server under the key "remark", off the UI thread, and
 * reports the outcome to the caller's Handler. doInBackground posts the parameters and classifies
 * the reply through HandleData. onPostExecute then sends what=1 with the whole
 * BasicShowMsgResponse on success. Otherwise it sends what=-1 with only the failure text as obj,
 * so a receiver must cast obj differently for the two codes.
 */
package com.yx.straightline.ui.me.handler;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateLocationConfigTask extends AsyncTask<Object, Void, Object> {

    private Handler handler;
    private String userId;
    private String param;
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Only stores its arguments. The handler must be non-null when onPostExecute runs, because it
     * is used there without a check.
     */
    public UpdateLocationConfigTask(Handler mHandler, String userId, String param) {
        super();
        this.userId = userId;
        this.param = param;
        this.handler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        try {
            hmParams.put("zx_id", userId);
            // The user id goes out as "zx_id", and the caller's param as "remark".
            hmParams.put("remark", param);

            String url = "standard_update.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url,
                    getParams(), null);
            // A null response or an empty "message" value throws inside HandleData. The catch
            // below then builds the failure response.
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
        if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
            message.what = 1;
            message.obj = responese;
        } else {
            message.what = -1;
            // On failure obj is the String message, not the response object. It may be null if
            // HandleData set no message.
            message.obj = responese.getMessage();
        }
        handler.sendMessage(message);
    }


    private HashMap<String, Object> getParams() {
        return hmParams;
    }


    /**
     * A failed transport status gives the network-error text. Otherwise the first character of the
     * JSON "message" field is looked up among codes 0–5 and 7.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    // Example: a "message" of "4" sets the failure status with its matching text.
                    // An empty value makes substring throw outside this method's catch.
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
