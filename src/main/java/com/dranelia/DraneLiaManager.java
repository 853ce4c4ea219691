package com.dranelia;

import android.content.Context;
import android.content.Intent;

/**
 * 梦想城（DraneLiaOfHtml 网页）的入口
 */
public class DraneLiaManager {
    private static DraneLiaManager instance;

    public static synchronized DraneLiaManager getInstance() {
        if (instance == null) {
            instance = new DraneLiaManager();
        }
        return instance;
    }

    public void start(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, "com.dranelia.DraneLiaOfHtml");
        intent.putExtra("colage", "0");
        context.startActivity(intent);
    }
}
