package com.rennotro;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * VolleyRequest 的回调：成功时 onMySuccess，出错时 onMyError，超时（每次重试）时 onTimeOut。
 */
public abstract class VolleyInterface {

    private Context context;

    /**
     * The listeners given here are kept only until loadingListener() or errorListener() is called,
     * because each call replaces them.
     */
    public VolleyInterface(Context context,
                           Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        this.context = context;
        this.mListener = listener;
        this.mErrorListener = errorListener;
    }

    public abstract void onMySuccess(String result);

    public abstract void onMyError(VolleyError error);

    public abstract void onTimeOut(VolleyError error);

    public Response.Listener<String> mListener;

    public Response.ErrorListener mErrorListener;

    public Response.Listener<String> loadingListener() {
        mListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                onMySuccess(response);
            }
        };
        return mListener;
    }

    public Response.ErrorListener errorListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onMyError(error);
            }
        };
        return mErrorListener;
    }
}
