/*
 * Handles uncaught thread exceptions. The constructor saves whatever default handler is installed
 * at that moment.
 */
package com.yx.straightline.utils;

import com.evvovio.EvvoVio;

/**
 * 全局异常捕获类
 */
public class UnCeHandler implements Thread.UncaughtExceptionHandler {

    private String Tag = "UnCeHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;// 系统默认的UncaughtException处理类
    public UnCeHandler() {
        //获取系统默认的UncaughtException处理器
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        // A non-null throwable goes to the else branch: its stack trace is printed and the process
        // exits with status 0. The saved handler is therefore not called for it.
        if (!handleException(ex) && mDefaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            EvvoVio.circleLog(Tag,"ex为空");
            mDefaultHandler.uncaughtException(thread, null);
        } else
        {
            ex.printStackTrace();
            //退出程序
            System.exit(0);
        }
    }
    private boolean handleException(Throwable ex) {
        return ex != null;
    }
}
