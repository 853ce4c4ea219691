/*
 * Holds three public static Volley listener fields, for string, bitmap and error responses, shared
 * by the whole process.
 */
package com.rennotro;

import android.graphics.Bitmap;

import com.android.volley.Response;

public class VolleyListener {

    public static Response.Listener<String> mListener;
    public static Response.Listener<Bitmap> mImageListener;
    public static Response.ErrorListener mErrorListener;

}
