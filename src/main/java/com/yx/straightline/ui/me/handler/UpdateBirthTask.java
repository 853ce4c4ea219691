/*
 * Sends a birth year for a user to the server. Once the server accepts it, the code derives the
 * user's age from the current year, stores it in GlobalParams.userAge and in the "AGE" preference,
 * and notifies the caller's Handler. The outcome does not travel through onPostExecute.
 * HandleData, or the catch in doInBackground, posts what=1 to the private mHandler, whose
 * handleMessage turns it into what=4 or what=-4 for the caller. Because mHandler is created with
 * the task, the task must be constructed on a thread that has a Looper, normally the main thread.
 */
package com.yx.straightline.ui.me.handler;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.pelnorel.GlobalParams;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.PreferenceUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateBirthTask extends AsyncTask<Object, Void, Object> {
    private String userId;
    private String birth;
    private Handler handler;
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();

    @SuppressLint({"SimpleDateFormat", "HandlerLeak"})
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    BasicShowMsgResponse showMsg = (BasicShowMsgResponse) msg.obj;
                    // An error equal to neither constant, for instance when HandleData received a
                    // null body and set nothing, sends nothing to the caller.
                    if (showMsg.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                        // 返回正常数据，按当前年份计算年龄
                        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy");
                        String sysDate = sDateFormat.format(new Date());
                        Log.i("UpdateBirthTask", sysDate);
                        // The current year comes from the device clock, formatted as four digits.
                        int intYear = Integer.valueOf(sysDate);
                        BasicShowMsgResponse obj = (BasicShowMsgResponse) msg.obj;
                        Message msg2 = new Message();
                        // If the caller passed no handler, nothing is computed or stored, even
                        // when the server accepted the change.
                        if (handler != null) {
                            // birth must be a decimal year string, because it is parsed here on
                            // the handler thread.
                            int intBirth = Integer.valueOf(birth);
                            // Example: a birth year 25 below the current year gives age 25. An
                            // equal year gives 0. A later year is rejected with what=-4, and
                            // neither the global nor the preference is written.
                            if (intBirth <= intYear) {
                                msg2.what = 4;
                                int age = intYear - intBirth;
                                Log.i("UpdateBirthTask", intYear + "--" + intBirth + "--" + age);
                                // The age is kept as a string both globally and in preferences.
                                // The caller receives only what=4, with no obj.
                                GlobalParams.userAge = age + "";
                                PreferenceUtils.setString(MainApplication.getInstance(), "AGE", age + "");
                                Log.i("UpdateBirthTask", GlobalParams.userAge);
                                handler.sendMessage(msg2);
                            } else {
                                msg2.what = -4;
                                msg2.obj = "输入年龄有误";
                                handler.sendMessage(msg2);
                            }
                        }
                    } else if (showMsg.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED) {
                        // 返回异常
                        if (handler != null) {
                            Message msg1 = new Message();
                            msg1.what = -4;
                            msg1.obj = showMsg.getMessage();
                            handler.sendMessage(msg1);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * gb_id is sent to the server as "username", and birth as "birthYear".
     */
    public UpdateBirthTask(String gb_id, String birth, Handler handler) {
        this.userId = gb_id;
        this.birth = birth;
        this.handler = handler;
    }

    private HashMap<String, Object> getParams() {
        return hmParams;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        // The returned result is not used; reporting goes through mHandler only.
        super.onPostExecute(result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        Log.i("UpdateBirthTask", "UpdateBirthTask doInBackground");
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {
            hmParams.put("username", userId);
            hmParams.put("birthYear", birth);

            String url = "alterBirthYear.action";
            BaseHttpResponse baseHttpResponse = HandleHttper.executePost(url, getParams(), null);
            // A null response throws here; the catch then runs and HandleData never posts, so the
            // catch posts the error to mHandler itself.
            Log.i("UpdateBirthtTask", "---------" + baseHttpResponse.getMessage());
            showMsg = HandleData(baseHttpResponse);
        } catch (Exception e) {
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            e.printStackTrace();
            Log.i("UpdateBirthTask", showMsg.getMessage());
            Message msg = mHandler.obtainMessage();
            msg.obj = showMsg;
            msg.what = 1;
            mHandler.sendMessage(msg);
        }
        return showMsg;
    }


    /**
     * Any first character other than "1" or "7" gets the generic failure text. A null body sets
     * neither field, but the message below is still posted.
     */
    private BasicShowMsgResponse HandleData(BaseHttpResponse baseHttpResponse) {
        BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
        try {

            if (baseHttpResponse.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS) {
                if (baseHttpResponse.getMessage() != null) {
                    JSONObject jsonObject = new JSONObject(baseHttpResponse.getMessage());
                    String result = jsonObject.getString("message").substring(0, 1);

                    if (result.equals("1")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                    } else if (result.equals("7")) {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("连接超时");
                    } else {
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("其它错误");
                    }

                }
            } else {
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("网络异常，请检查");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
        }

        // Posted for every outcome HandleData reaches, so each request notifies mHandler exactly
        // once.
        Message msg = mHandler.obtainMessage();
        msg.obj = showMsg;
        msg.what = 1;
        mHandler.sendMessage(msg);
        return showMsg;
    }

}
