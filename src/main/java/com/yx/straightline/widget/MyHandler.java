/*
 * A Handler that keeps either a Class or an AsyncTask through a weak reference, so that object can
 * still be garbage-collected; it adds no message handling.
 */
package com.yx.straightline.widget;

import android.os.AsyncTask;
import android.os.Handler;

import java.lang.ref.WeakReference;

public class MyHandler extends Handler {

    WeakReference<Class<?>> weakReference;
    WeakReference<AsyncTask<?, ?, ?>> asyncTaskWeakReference;

    public MyHandler(Class<?> kls) {
        weakReference = new WeakReference<Class<?>>(kls);
    }

    public MyHandler(AsyncTask<?, ?, ?> asyncTask) {
        asyncTaskWeakReference = new WeakReference<AsyncTask<?, ?, ?>>(asyncTask);
    }
}
