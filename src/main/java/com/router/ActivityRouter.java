package com.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

/**
 * 按类名打开界面，Map 中的每一项作为字符串 extra 传过去（目标界面用 getStringExtra 读取）。
 * open / navigate / startActivity / openActivity 是同一个操作。
 */
public class ActivityRouter {

    private static ActivityRouter instance;

    private ActivityRouter() {
    }

    public static synchronized ActivityRouter getInstance() {
        if (instance == null) {
            instance = new ActivityRouter();
        }
        return instance;
    }

    public static ActivityRouter get() {
        return getInstance();
    }

    public void open(Context context, String className, Map<String, String> extras) {
        Intent intent = new Intent();
        intent.setClassName(context, className);
        if (extras != null) {
            for (Map.Entry<String, String> entry : extras.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void navigate(Context context, String className, Map<String, String> extras) {
        open(context, className, extras);
    }

    public void startActivity(Context context, String className, Map<String, String> extras) {
        open(context, className, extras);
    }

    public void openActivity(Context context, String className, Map<String, String> extras) {
        open(context, className, extras);
    }
}
