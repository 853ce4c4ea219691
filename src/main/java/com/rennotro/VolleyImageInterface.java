/*
 * Adapts Volley's image callbacks to two abstract methods. successListener and fialListener each
 * build a new listener that forwards to onSuccess or onFail, store it in the public field and
 * return it, replacing whatever the constructor stored. VolleyRequest.HeadImageRequest calls both
 * when building its ImageRequest.
 */
package com.rennotro;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public abstract class VolleyImageInterface {

    private Context context;

    public VolleyImageInterface(Context context,
                                Response.Listener<Bitmap> listener,
                                Response.ErrorListener errorListener) {
        this.context = context;
        this.mErrorListener = errorListener;
        this.mListener = listener;
    }

    /**
     * 请求成功回调
     * @param response 服务端响应图片
     */
    public abstract void onSuccess(Bitmap response);

    /**
     * 请求失败回调
     * @param error 异常信息
     */
    public abstract void onFail(VolleyError error);

    /**
     * Each call makes a fresh listener; onSuccess receives the decoded Bitmap.
     */
    public Response.Listener<Bitmap> successListener() {
        mListener = new Response.Listener<Bitmap>() {
            @Override
            public void onResponse(Bitmap bitmap) {
                onSuccess(bitmap);
            }
        };
        return mListener;
    }

    public Response.Listener<Bitmap> mListener;

    /**
     * The error counterpart; the VolleyError reaches onFail unchanged.
     */
    public Response.ErrorListener fialListener() {
        mErrorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onFail(error);
            }
        };
        return mErrorListener;
    }

    public Response.ErrorListener mErrorListener;





}
