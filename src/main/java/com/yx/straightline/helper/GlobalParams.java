/*
 * Holds one static Context, CONTEXT, shared across the application.
 */
package com.yx.straightline.helper;

import android.content.Context;

public class GlobalParams {
    //Application全局视图
    public static Context CONTEXT;
}
