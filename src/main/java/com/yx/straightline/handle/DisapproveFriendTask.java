/*
 * Sends a type 07 push request between two users and turns the reply into a BasicShowMsgResponse.
 * doInBackground builds the JSON push body from params[0] and params[1], posts it through
 * HandleHttper and passes the reply to HandleData. The result goes only to onPostExecute, which
 * does no more than the base class, and no Handler is involved.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DisapproveFriendTask extends AsyncTask<Object, Void, Object> {

    private HashMap<String, Object> hmParams = new HashMap<>();

    public DisapproveFriendTask() {

    }

    @Override
    protected void onPreExecute() {

    }

    @Override
    protected Object doInBackground(Object... params) {

        JSONObject json = new JSONObject();
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            json.put("Aline", params[0]);
            json.put("Bline", params[1]);
            // Type 07 with Msg 1; DeleteFriendTask posts the same fields with Type 09 and Msg 0.
            json.put("Type", "07");
            json.put("Msg", "1");
            json.put("HttpRequest", "post");
            hmParams.put("pushStr", json.toString());
            String url = "push.action";
            BaseHttpResponse response = HandleHttper.executePost(url,
                    getParams(), null);
            showMsg = HandleData(response);
        } catch (JSONException e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
        }

        return showMsg;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);

    }

    private HashMap<String, Object> getParams() {

        return hmParams;
    }

    /**
     * Compares against the literal status 1 rather than the HandleHttper constants, and on a match
     * sets failure status 1 with a send-failed text. Otherwise the body must parse as JSON holding
     * a list array. The getJSONArray call's only effect is to throw when list is absent or is not
     * an array, and the catch turns that into status 1 with a generic-error text. A null body
     * leaves showMsg as constructed.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            if (response.getError() == 1) {
                showMsg.setError(1);
                showMsg.setMessage("发送失败");
            } else {
                if (response.getMessage() != null) {
                    JSONObject json = new JSONObject(response.getMessage());
                    json.getJSONArray("list");

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(1);
            showMsg.setMessage("其他错误");
        }
        return showMsg;
    }

}
