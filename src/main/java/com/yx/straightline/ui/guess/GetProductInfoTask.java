/*
 * AsyncTask that posts product_id to productInfoIsGuess.action through HandleHttper on a worker
 * thread and turns the reply into a BasicShowMsgResponse. HandleData runs inside doInBackground
 * and posts that result to mHandler, which is bound to the thread that built the task. When the
 * error is the success value, mHandler forwards the full response text to the caller's handler as
 * what 1. Failures are only logged, so the caller hears nothing. onPreExecute and onPostExecute
 * add nothing beyond super.
 */
package com.yx.straightline.ui.guess;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.handle.HandleHttper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拉取商品信息任务
 * 100代表请求成功 -101代表请求失败
 */

public class GetProductInfoTask extends AsyncTask<Object,Void,Object>{


    /**
     * Each task instance gets its own map, and an AsyncTask runs only once, so parameters from an
     * earlier run never leak into this request.
     */
    private HashMap<String, Object> hmParams = new HashMap<String, Object>();
    private Handler handler;





    /**
     * The caller's handler receives only successful results.
     */
    public GetProductInfoTask(Handler handler)
    {
        this.handler=handler;

    }

    private HashMap<String, Object> getParams()
    {
        return hmParams;
    }


    /**
     * params[0] must be the product id; calling execute with no arguments throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    protected Object doInBackground(Object... params) {
        //加入参数
        hmParams.put("product_id", params[0]);
        String url = "productInfoIsGuess.action";
        BaseHttpResponse r = HandleHttper.executePost(url, getParams(), null);
        BasicShowMsgResponse basicShowMsgResponse=HandleData(r);
        // getMessage may be null, which String.valueOf logs as "null".
        Log.i("GetProductInfoTask",String.valueOf(r.getMessage()));
        return basicShowMsgResponse;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);

    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

    }

    //数据处理
    private BasicShowMsgResponse HandleData(BaseHttpResponse r)
    {
        BasicShowMsgResponse basicShowMsgResponse=new BasicShowMsgResponse();

        // Anything other than transport success is reported as a failure with a network message.
        if(r.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
        {
            if(r.getMessage()!=null)
            {
                try {
                    Log.i("GetProductInfoTask", r.getMessage());
                    JSONObject object=new JSONObject(r.getMessage());
                    // Only the first character of the message field is tested: "1..." counts as
                    // success and "0..." as failure. An empty message makes substring throw
                    // StringIndexOutOfBoundsException, which this catch does not handle.
                    if(object.getString("message").substring(0, 1).equals("1"))
                    {
                        basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS);
                        Log.i("GetProductInfoTask","竞猜商品拉取成功");
                        // Stores the whole response JSON text, not just the message field.
                        basicShowMsgResponse.setMessage(r.getMessage());
                    }else
                    {
                        // No message is set on this path; only the error value is set.
                        basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
                        Log.i("GetProductInfoTask","竞猜商品拉取失败"+object.getString("message"));

                    }
                } catch (JSONException e) {
                    // Here, and when the message is null, this code never sets the error, so what
                    // the caller sees depends on BasicShowMsgResponse's default.
                    e.printStackTrace();
                    Log.i("GetProductInfoTask","发生错误");
                }
            }

        }else
        {
            basicShowMsgResponse.setError(HandleHttper.HTTP_RESPONSE_STATUS_DATA_FAILED);
            basicShowMsgResponse.setMessage("网络不畅通，请先检查网络");

        }
        // HandleData runs on the worker thread, so this message moves the result to the looper of
        // the thread that created the task.
        Message msg=mHandler.obtainMessage();
        msg.what=1;
        msg.obj=basicShowMsgResponse;
        mHandler.sendMessage(msg);
        return  basicShowMsgResponse;
    }


    private Handler mHandler=new Handler()
    {
        @Override
        public void handleMessage(Message msg) {
            BasicShowMsgResponse responese=(BasicShowMsgResponse)msg.obj;
            super.handleMessage(msg);
            switch (msg.what)
            {
                case 1:
                   // Only success reaches the caller; every other case stops at the log.
                   if(responese.getError()==HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS)
                   {
                       Log.i("GetProductInfoTask",responese.getMessage());
                       Message msg1=new Message();
                       msg1.what=1;
                       // The caller receives the raw JSON string, not the parsed object.
                       msg1.obj=responese.getMessage();
                       handler.sendMessage(msg1);



                   }else
                   {
                       Log.i("GetProductInfoTask","出现错误");
                   }
                    break;
            }
        }
    };
}
