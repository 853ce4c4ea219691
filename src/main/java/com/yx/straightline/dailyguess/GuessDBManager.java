/*
 * A DBManager subclass that adds nothing but passing the context to the parent constructor.
 */
package com.yx.straightline.dailyguess;

import android.content.Context;

import com.yx.straightline.db.DBManager;

/**
 * 每日一猜，数据库管理操作类
 * 
 */
public class GuessDBManager extends DBManager {
    private static String TAG = "GuessDBManager";

    
    public GuessDBManager(Context context) {
        super(context);
    }
    
   
}
