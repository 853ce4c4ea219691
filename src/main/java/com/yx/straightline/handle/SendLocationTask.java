/*
 * Uploads the device location for the logged-in user. The constructor stores latitude, longitude
 * and address; doInBackground adds them with GlobalParams.loginZXID to the parameter map and posts
 * them to the map-insert action through HandleHttper. The reply's leading status digit is then
 * mapped to a BasicShowMsgResponse. No Handler or callback receives that response: doInBackground
 * only returns it, and onPostExecute ignores it.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SendLocationTask extends AsyncTask<Object, Void, Object> {

    /**
     * Held as the strings passed in; nothing here parses or checks them before sending.
     */
    private String longitude;
    private String latitude;
    private String address;

    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    /**
     * Latitude comes before longitude in this signature; swapping the arguments swaps the values
     * sent to the server.
     */
    public SendLocationTask(String latitude, String longitude, String address) {
        Log.i("task", "UpdateLocationTask" + " latitude:" + latitude + "  longitude:" + longitude + " address: " + address);
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("task", "UpdateLocationTask" + " doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            hmParams.put("longitude", longitude);
            hmParams.put("latitude", latitude);
            // The user id is read when the task runs on the worker thread, not when it is
            // constructed.
            hmParams.put("zx_id", GlobalParams.loginZXID);
            hmParams.put("address", address);
            hmParams.put("httpRequest", "post");
            String url = "insertMap.action";
            BaseHttpResponse response = HandleHttper.executePost(url, getParams(), null);
            showMsg = HandleData(response);
        } catch (Exception e) {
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
     * Reads only the first character of the "message" field. A failed transport gives the network
     * text and a JSON error the generic text; other digits, such as 6, or a null body leave the
     * response as constructed.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (response.getMessage() != null) {
                    JSONObject jsontwo = new JSONObject(response.getMessage());
                    String result = jsontwo.getString("message").substring(0, 1);
                    if (result.equals("1")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                    } else if (result.equals("0")) {
                        // Status "0" only sets extra to -101; error and message stay as
                        // constructed.
                        showMsg.setExtra(-101);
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
