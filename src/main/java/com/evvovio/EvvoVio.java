/*
 * Thin wrappers over Log and Toast. Each has an if (true) gate, so every call always logs or shows
 * its toast.
 */
package com.evvovio;

import android.util.Log;
import android.widget.Toast;

import com.yx.straightline.ui.main.MainApplication;

/**
 * Description：测试log和错误log定义及toast的开关
 */
public class EvvoVio {
    public static void circleLog(String Tag,String info)
    {
        if(true)
        {
            Log.i(Tag,info);
        }
    }
    /**
     * Writes at info level through Log.i, the same as circleLog.
     */
    public static void circleErrorLog(String Tag,String info)
    {
        if(true)
        {
            Log.i(Tag,info);
        }
    }
    public static void circleToast(String Tag,String info)
    {
        // Uses the application instance as the context, so callers need no activity.
        if(true)
            Toast.makeText(MainApplication.getInstance(), info, Toast.LENGTH_SHORT).show();
    }
}
