/*
 * Sends a new phone number for a user name to the server on a worker thread. The outcome reaches
 * the caller's Handler as what=3 on success or what=-2 otherwise, with the BasicShowMsgResponse as
 * obj. doInBackground posts the two parameters through HandleHttper and hands the reply to
 * HandleData, which turns the first character of the JSON "message" field into a status and text.
 * onPostExecute runs on the UI thread and only performs the dispatch.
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

public class UpdateBindPhoneNumTask extends AsyncTask<Object, Void, Object> {

    private Handler handler;
    private String userName;
    private String phoneNum;
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Only stores its arguments. The handler must be non-null by the time onPostExecute sends the
     * result.
     */
    public UpdateBindPhoneNumTask(Handler mHandler, String userName, String phoneNum) {
        super();
        Log.i("UpdateBindPhoneNumTask", "UpdateBindPhoneNumTask userName:" + userName + "  phoneNum:" + phoneNum);
        this.userName = userName;
        this.phoneNum = phoneNum;
        this.handler = mHandler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("UpdateBindPhoneNumTask", "UpdateBindPhoneNumTask doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        try {
            hmParams.put("username", userName);
            // The map holds only these two keys. It is filled once, because a task instance
            // executes at most once.
            hmParams.put("phoneNum", phoneNum);

            String url = "alterPhoneNum.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url,
                    getParams(), null);
            // Exceptions that HandleData does not catch, such as a null response or an empty
            // "message" string, go to the catch below and yield a failure response.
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
        // A Handler receiving this task's result must switch on 3 and -2. It will not see 1 or -1
        // from this task.
        if (responese.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
            message.what = 3;
            message.obj = responese;
        } else {
            message.what = -2;
            message.obj = responese;
        }
        handler.sendMessage(message);
    }


    private HashMap<String, Object> getParams() {
        return hmParams;
    }


    /**
     * A failed transport status becomes the network-error text. Otherwise the JSON "message" field
     * is parsed and its first character is mapped to success or to a specific failure text.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    // For example, "3..." maps to the database-insert failure text. An empty value
                    // makes substring throw an exception that this method's catch does not handle.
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
