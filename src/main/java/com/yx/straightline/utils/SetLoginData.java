/*
 * Keeps the logged-in user's session, profile and alarm thresholds in two places: string
 * preferences and the static fields of GlobalParams. setData takes a login JSON response and
 * writes it to both places. setData1 later fills GlobalParams again from the preference keys that
 * setData wrote. UserInfoSave reads those same cached keys into a Myinfo database row, and
 * setData3 refreshes only the token and session. Preference key names are shared between the
 * writer and the readers, so renaming a key in one method breaks the others.
 */
package com.yx.straightline.utils;

import android.content.Context;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.Myinfo;
import com.yx.straightline.ui.main.MainApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class SetLoginData {
    /**
     * Single shared instance; it is created lazily by getInstance.
     */
    private static SetLoginData loginData = null;
    private SetLoginData(){

    }
    /**
     * Creates the instance on the first call and returns the same object on every later call.
     */
    public static SetLoginData getInstance(){
        if(loginData == null){
            loginData = new SetLoginData();
        }
        return loginData;
    }
    /**
     * 从缓存数据中读取登录信息和阈值，写入全局变量。
     */
    public void setData1(){
        // Each value is read with the application context, using the exact keys setData writes.
        // "USERID" holds the server's zx_id, so loginZXID comes back from that key. The JSON field
        // "nickname" is read back from the "nickName" key.
        GlobalParams.loginTel = PreferenceUtils.getString(MainApplication.getInstance(),"LOGINTEL");
        GlobalParams.loginZXID = PreferenceUtils.getString(MainApplication.getInstance(),"USERID");
        GlobalParams.highPressMax = PreferenceUtils.getString(MainApplication.getInstance(),"highPressMax");
        GlobalParams.highPressMin = PreferenceUtils.getString(MainApplication.getInstance(),"highPressMin");
        GlobalParams.lowPressMax = PreferenceUtils.getString(MainApplication.getInstance(),"lowPressMax");
        GlobalParams.lowPressMin = PreferenceUtils.getString(MainApplication.getInstance(),"lowPressMin");
        GlobalParams.sugarMaxEatBefore = PreferenceUtils.getString(MainApplication.getInstance(),"sugarMaxEatBefore");
        GlobalParams.sugarMinEatBefore = PreferenceUtils.getString(MainApplication.getInstance(),"sugarMinEatBefore");
        GlobalParams.sugarMaxEatAfter = PreferenceUtils.getString(MainApplication.getInstance(),"sugarMaxEatAfter");
        GlobalParams.sugarMinEatAfter = PreferenceUtils.getString(MainApplication.getInstance(),"sugarMinEatAfter");
        GlobalParams.tempMax = PreferenceUtils.getString(MainApplication.getInstance(),"tempMax");
        GlobalParams.tempMin = PreferenceUtils.getString(MainApplication.getInstance(),"tempMin");
        GlobalParams.heartMax = PreferenceUtils.getString(MainApplication.getInstance(),"heartMax");
        GlobalParams.heartMin = PreferenceUtils.getString(MainApplication.getInstance(),"heartMin");
        GlobalParams.trackswitch = PreferenceUtils.getString(MainApplication.getInstance(),"trackswitch");
        GlobalParams.intervalswitch = PreferenceUtils.getString(MainApplication.getInstance(),"intervalswitch");
        GlobalParams.nickName = PreferenceUtils.getString(MainApplication.getInstance(),"nickName");
        GlobalParams.userAge = PreferenceUtils.getString(MainApplication.getInstance(),"AGE");
        GlobalParams.userSex = PreferenceUtils.getString(MainApplication.getInstance(),"SEX");
        GlobalParams.userHeight = PreferenceUtils.getString(MainApplication.getInstance(),"HEIGHT");
    }
    /**
     * 保存从服务器获取的登录数据
     */
    public void setData(Context context, JSONObject jt){
        // Each jt.getString throws JSONException when its key is absent, and the first missing key
        // stops the method. Preferences written before that key stay saved. No GlobalParams field
        // is assigned, because all global writes come after the preference writes.
        try {
            //保存登录之后的access_token信息。
            PreferenceUtils.setString(MainApplication.getInstance(),"access_token",jt.getString("access_token"));
            // sessionId is written through the caller's context, while every other key here goes
            // through the application instance.
            PreferenceUtils.setString(context, "sessionId", jt.getString("sessionId"));
            // zx_id is stored under both USERID and LOGINZXID. setData1 and UserInfoSave read only
            // USERID.
            PreferenceUtils.setString(MainApplication.getInstance(),"USERID",jt.getString("zx_id"));
            PreferenceUtils.setString(MainApplication.getInstance(),"LOGINTEL",jt.getString("username"));
            PreferenceUtils.setString(MainApplication.getInstance(),"LOGINZXID",jt.getString("zx_id"));
            //记录阈值限值。
            PreferenceUtils.setString(MainApplication.getInstance(),"highPressMax",jt.getString("highPressMax"));
            PreferenceUtils.setString(MainApplication.getInstance(),"highPressMin",jt.getString("highPressMin"));
            PreferenceUtils.setString(MainApplication.getInstance(),"lowPressMax",jt.getString("lowPressMax"));
            PreferenceUtils.setString(MainApplication.getInstance(),"lowPressMin",jt.getString("lowPressMin"));
            PreferenceUtils.setString(MainApplication.getInstance(),"sugarMaxEatBefore",jt.getString("sugarMaxEatBefore"));
            PreferenceUtils.setString(MainApplication.getInstance(),"sugarMinEatBefore",jt.getString("sugarMinEatBefore"));
            PreferenceUtils.setString(MainApplication.getInstance(),"sugarMaxEatAfter",jt.getString("sugarMaxEatAfter"));
            PreferenceUtils.setString(MainApplication.getInstance(),"sugarMinEatAfter",jt.getString("sugarMinEatAfter"));
            PreferenceUtils.setString(MainApplication.getInstance(),"heartMax",jt.getString("heartMax"));
            PreferenceUtils.setString(MainApplication.getInstance(),"heartMin",jt.getString("heartMin"));
            PreferenceUtils.setString(MainApplication.getInstance(),"tempMax",jt.getString("tempMax"));
            PreferenceUtils.setString(MainApplication.getInstance(),"tempMin",jt.getString("tempMin"));
            PreferenceUtils.setString(MainApplication.getInstance(),"trackswitch",jt.getString("trackswitch"));
            PreferenceUtils.setString(MainApplication.getInstance(),"intervalswitch",jt.getString("intervalswitch"));
            // The lowercase JSON fields are mapped to differently cased keys: nickname to
            // "nickName", and sex, height and age to "SEX", "HEIGHT" and "AGE". setData1 and
            // UserInfoSave use these same keys.
            PreferenceUtils.setString(MainApplication.getInstance(),"nickName",jt.getString("nickname"));
            PreferenceUtils.setString(MainApplication.getInstance(),"SEX",jt.getString("sex"));
            PreferenceUtils.setString(MainApplication.getInstance(),"HEIGHT",jt.getString("height"));
            PreferenceUtils.setString(MainApplication.getInstance(),"AGE",jt.getString("age"));
            //写入全局变量。
            GlobalParams.loginTel = jt.getString("username");
            GlobalParams.loginZXID = jt.getString("zx_id");
            GlobalParams.highPressMax = jt.getString("highPressMax");
            GlobalParams.highPressMin = jt.getString("highPressMin");
            GlobalParams.lowPressMax = jt.getString("lowPressMax");
            GlobalParams.lowPressMin = jt.getString("lowPressMin");
            GlobalParams.sugarMaxEatBefore = jt.getString("sugarMaxEatBefore");
            GlobalParams.sugarMinEatBefore = jt.getString("sugarMinEatBefore");
            GlobalParams.sugarMaxEatAfter = jt.getString("sugarMaxEatAfter");
            GlobalParams.sugarMinEatAfter = jt.getString("sugarMinEatAfter");
            GlobalParams.tempMax = jt.getString("tempMax");
            GlobalParams.tempMin = jt.getString("tempMin");
            GlobalParams.trackswitch = jt.getString("trackswitch");
            GlobalParams.intervalswitch = jt.getString("intervalswitch");
            GlobalParams.nickName = jt.getString("nickname");
            GlobalParams.userAge = jt.getString("age");
            GlobalParams.userSex = jt.getString("sex");
            GlobalParams.userHeight = jt.getString("height");

            GlobalParams.heartMax = jt.getString("heartMax");
            GlobalParams.heartMin = jt.getString("heartMin");
        } catch (JSONException e) {
            // The error is only printed, so a caller cannot tell whether the save was partial.
            e.printStackTrace();
        }
    }

    /**
     * 保存用户的性别、年龄和身高等基本信息
     */
    public void UserInfoSave(Context context, String PassWord){
        // Reads the profile values cached by setData, using the given context.
        String USERSEX = PreferenceUtils.getString(context,"SEX");
        String USERHEIGHT = PreferenceUtils.getString(context,"HEIGHT");
        String USERAGE = PreferenceUtils.getString(context,"AGE");
        String USERID = PreferenceUtils.getString(context,"USERID");
        String USERNICKNAME = PreferenceUtils.getString(context,"nickName");
        // Empty cached values get defaults. For example, a user with no stored age, height or sex
        // is saved as age "45", height "165" and sex "0".
        if(USERAGE.equals("")){
            USERAGE = "45";
        }
        if(USERHEIGHT.equals("")){
            USERHEIGHT = "165";
        }
        if(USERSEX.equals("")){
            USERSEX = "0";
        }
        // A user with no row yet gets a full Myinfo insert. For an existing row only USERAGE is
        // passed to updataMyInfo, so the password, nickname, sex and height are not sent for that
        // row.
        if(DBManager.queryMyInfoCount(USERID) == 0){
            Myinfo myinfo = new Myinfo();
            myinfo.setUserId(USERID);
            myinfo.setPassWord(PassWord);
            myinfo.setNickName(USERNICKNAME);
            myinfo.setSex(USERSEX);
            // The age string is stored as it is through setBirthYear.
            myinfo.setBirthYear(USERAGE);
            // The current epoch time in milliseconds, stored as a decimal string.
            myinfo.setDate(""+System.currentTimeMillis());
            myinfo.setHeight(USERHEIGHT);
            myinfo.setAddress("宁波");
            Log.i("用户的基本信息","用户的基本信息：userId="+USERID+", nickName="+USERNICKNAME+", sex="+USERSEX+", age="+USERAGE+", height="+USERHEIGHT);
            DBManager.insertMyInfo(myinfo);
        }else{
            DBManager.updataMyInfo(USERAGE,USERID);
        }
    }

    /**
     * 保存从服务器获取的access_token和sessionId
     */
    public void setData3(Context context, JSONObject jt){
        // Only the token and session are refreshed; GlobalParams and profile keys are untouched. A
        // missing "access_token" skips the sessionId write.
        try {
            //保存登录之后的access_token信息。
            PreferenceUtils.setString(MainApplication.getInstance(),"access_token",jt.getString("access_token"));
            PreferenceUtils.setString(context, "sessionId", jt.getString("sessionId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
