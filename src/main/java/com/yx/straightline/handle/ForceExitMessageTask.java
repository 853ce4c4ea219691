/*
 * Posts a caller-supplied value as the jsonList field to the ReceiveCacheNoticeQuit action and
 * turns the reply into a BasicShowMsgResponse. The result goes only to onPostExecute, which
 * ignores it, and no Handler is involved.
 */
package com.yx.straightline.handle;

import android.os.AsyncTask;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

public class ForceExitMessageTask extends AsyncTask<Object, Void, Object> {
    private HashMap<String, Object> hmParams = new HashMap<>();

    public ForceExitMessageTask() {

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object... params) {

        // params[0] is posted as given, with no JSON building here, so the caller supplies the
        // already serialized body.
        hmParams.put("jsonList", params[0]);
        String url = "ReceiveCacheNoticeQuit.action";
        BaseHttpResponse response = HandleHttper.executePost(url,
                getParams(), null);
        return HandleData(response);
    }

    @Override
    protected void onPostExecute(Object result) {


    }

    private HashMap<String, Object> getParams() {

        return hmParams;
    }

    /**
     * Status 1 gives failure 1 with a server-busy text. Any other status returns showMsg as
     * constructed, because the non-null branch does nothing.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse response) {

        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();

        if (response.getError() == 1) {
            showMsg.setError(1);
            showMsg.setMessage("服务器繁忙");
        } else {
            if (response.getMessage() != null) {
            }
        }
        return showMsg;
    }
}
