/*
 * Base class that routes AsyncInterface callbacks to its own abstract onMy methods. Subclasses
 * start a request with executeAsyncRequest and handle the result by overriding onMySuccess,
 * onMyFail and onMyTimeOut.
 */
package com.zallelio;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

public abstract class CreateAsyncTask {

    private AsyncInterface asyncInterface = new AsyncInterface() {
        @Override
        public void onSuccess(String result) {
            onMySuccess(result);
        }

        @Override
        public void onFail() {
            onMyFail();
        }

        @Override
        public void onTimeOut() {
            onMyTimeOut();
        }
    };

    public void executeAsyncRequest(Context context, String url, Map<String, String> hashMap, int timeout, String tag) {
        // Each call builds a new AsyncRequest, since an AsyncTask instance can run only once; all
        // of them share the one adapter field.
        AsyncRequest asyncRequest = new AsyncRequest(context, url, hashMap, timeout, asyncInterface, tag);
        asyncRequest.execute(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyFail();

    public abstract void onMyTimeOut();

}
