/*
 * Uploads pressure and heart-rate rows from a Cursor to batchInsertPress.action in one request and
 * reports the outcome to the caller's Handler using message codes the caller chooses.
 * doInBackground turns each cursor row into a JSON object, wraps the array together with the user
 * id, and sends it as the jsonList parameter. HandleData, or the catch on any exception, posts a
 * BasicShowMsgResponse to mHandler. mHandler runs on the constructing thread's Looper and sends
 * the caller a new Message whose what is success or fail.
 */
package com.yx.straightline.handle;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BatchInsertPressInfoTask extends AsyncTask<Object,Void,Object> {
    private HashMap<String,Object> hmParams=new HashMap<>();
    private Handler handler;
    /**
     * The cursor is only read here and never closed, so closing it stays with the caller.
     */
    private Cursor c;
    private String userId;
    /**
     * success and fail become the what of the message sent to the caller, so passing 10 and 11
     * makes a successful upload arrive as what 10 and a failed one as what 11.
     */
    private int success;
    private int fail;

    public BatchInsertPressInfoTask(Handler handler, Cursor c,String userId,int success,int fail) {
        this.handler = handler;
        this.c = c;
        this.userId=userId;
        this.success = success;
        this.fail = fail;
    }

    /**
     * This leaves c null, so doInBackground ends in the catch and no message reaches a caller's handler.
     */
    public BatchInsertPressInfoTask() {

    }

    /**
     * Returns its argument unchanged; both calls pass the hmParams field.
     */
    private HashMap<String,Object> getParams(HashMap<String,Object> mParams){


        return mParams;
    }


    @Override
    protected Object doInBackground(Object... objects) {
        String url= "batchInsertPress.action";
        BaseHttpResponse httpResponse;
        JSONObject json = new JSONObject();
        JSONArray array1 = new JSONArray();
        BasicShowMsgResponse showMsg=new BasicShowMsgResponse();
        try{
            // moveToFirst takes row one and the while loop's moveToNext takes the rest, so a
            // cursor of 3 rows yields 3 objects and the fourth moveToNext returns false. An empty
            // cursor skips both and sends an empty pressData array.
            if(c.moveToFirst()){
                JSONObject jsonFirst = new JSONObject();
                jsonFirst.put("HighPress",c.getString(c.getColumnIndex("highPressure")));
                // Each key must match a column name in the cursor exactly, since getColumnIndex
                // returns -1 for a name it does not find.
                jsonFirst.put("LowPress",c.getString(c.getColumnIndex("lowPressurer")));
                jsonFirst.put("Heart",c.getString(c.getColumnIndex("heartRate")));
                if(c.getString(c.getColumnIndex("address"))!=null){
                    jsonFirst.put("Address",c.getString(c.getColumnIndex("address")));
                }else{
                    // A null address is sent as the placeholder 空, so every object carries the
                    // same five keys.
                    jsonFirst.put("Address","空");
                }

                jsonFirst.put("Time",c.getString(c.getColumnIndex("time")));
                array1.put(jsonFirst);
                Log.i("cCount", "信息条数" + c.getCount());
            }

            while(c.moveToNext()){
                JSONObject jsonIn = new JSONObject();
                jsonIn.put("HighPress",c.getString(c.getColumnIndex("highPressure")));
                jsonIn.put("LowPress",c.getString(c.getColumnIndex("lowPressurer")));
                jsonIn.put("Heart",c.getString(c.getColumnIndex("heartRate")));
                if(c.getString(c.getColumnIndex("address"))!=null){
                    jsonIn.put("Address",c.getString(c.getColumnIndex("address")));
                }else{
                    jsonIn.put("Address","空");
                }
                jsonIn.put("Time", c.getString(c.getColumnIndex("time")));
                array1.put(jsonIn);
            }
                // The request body has the form {"id": userId, "pressData": [{HighPress, LowPress,
                // Heart, Address, Time}, ...]}, sent as one string under jsonList.
                json.put("id",userId);
                json.put("pressData",array1);
                hmParams.put("jsonList",json.toString());
            Log.i("BatchInsertTempInfoTask", getParams(hmParams).toString());
            httpResponse = HandleHttper
                    .executePost(url, getParams(hmParams), null);

            // A null response message throws here. The broad catch turns that, and any cursor
            // error, into "发生错误" and posts it as a failure.
            Log.i("BatchInsertTempInfoTask", "服务器返回" + httpResponse.getMessage().toString());
            showMsg = HandleData(httpResponse);

        } catch (Exception e) {
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
            Log.i("UpdateBirthTask", "异常" + showMsg.getMessage());
            Message msg=mHandler.obtainMessage();
            msg.what=1;
            msg.obj=showMsg;
            mHandler.sendMessage(msg);

        }

        return showMsg;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
    }
    private BasicShowMsgResponse HandleData(BaseHttpResponse response){
        BasicShowMsgResponse showMsg=new BasicShowMsgResponse();
        try{
            if(response.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
                if(null!=response.getMessage()){
                    JSONObject jsontwo=new JSONObject(response.getMessage());

                    // Only the first character counts, so "1..." succeeds, a reply starting with 5
                    // reads 其他错误 here, and a digit with no branch leaves showMsg as constructed.
                    String result=jsontwo.getString("message").substring(0,1);
                    if(result.equals("0")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("该用户不存在");
                    }else if(result.equals("1")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);

                    }else if(result.equals("2")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("参数错误");
                    }else if(result.equals("3")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("插入数据库失败");
                    }
                    else if(result.equals("4")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("商城错误");
                    }
                    else if(result.equals("5")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("其他错误");
                    }else if(result.equals("7")){
                        showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        showMsg.setMessage("连接超时");
                    }
                }
            }else{
                showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                showMsg.setMessage("网络异常，请检查");
            }
        }catch (JSONException e) {
            e.printStackTrace();
            showMsg.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            showMsg.setMessage("发生错误");
        }
        // Posted once per HandleData call, for both success and failure, so mHandler alone decides
        // what the caller receives.
        Message msg=mHandler.obtainMessage();
        msg.what=1;
        msg.obj=showMsg;
        mHandler.sendMessage(msg);
        return showMsg;
    }

    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The cast happens before the switch. Only HandleData and the catch in doInBackground post to this private handler,
            // always with a BasicShowMsgResponse.
            BasicShowMsgResponse responese = (BasicShowMsgResponse)msg.obj;
            Message message = new Message();
            switch (msg.what) {
                case 1:
                    if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS){
                        // With a null caller handler the result is dropped without error.
                        if(handler!=null){
                            // A success message carries no obj; only its what code tells the
                            // caller the upload worked.
                            message.what=success;
                            handler.sendMessage(message);
                        }
                    }else{
                        if(handler!=null){
                            // A failure carries the text set by HandleData or the catch, for
                            // example 参数错误 for a reply whose message starts with 2.
                            message.what=fail;
                            message.obj=responese.getMessage();
                            handler.sendMessage(message);
                        }
                    }
                    break;
            }
        }
    };
}
