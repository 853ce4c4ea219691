/*
 * Process-wide singleton that starts the daily-guess network requests and follows up on product-id
 * replies. GetProductIdTheDay is the only request given mHandler, so its replies are what reach
 * MyHandler. For message codes 1, 2 and 3, MyHandler reads productIdList and calls GetProductInfo
 * for every id not yet stored in DBManager. For code 3 it also calls GetGuessRewardList for every
 * id that has no stored winner list. The other three requests are started without a handler, and
 * each call overwrites the matching request field.
 */
package com.yx.straightline.ui.guess;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CDailyProductGuessing;
import com.cyvatix.CGetGuessRewardList;
import com.cyvatix.CGetMomentAndIdByTime;
import com.cyvatix.CGetProductById;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日一猜处理类
 *
 */

public class DailyGuessHandle {


    /**
     * Created on the first getInstance call and then kept by this static field for the life of the
     * process.
     */
    private static DailyGuessHandle dailyGuessHandle;       //单例对象

    private CGetMomentAndIdByTime cGetMomentAndIdByTime=null;
    private CGetProductById  cGetProductById=null;
    private CGetGuessRewardList cGetGuessRewardList=null;
    private CDailyProductGuessing cDailyProductGuessing=null;

    private String Tag="DailyGuessHandle";

    private  MyHandler mHandler=null;

    public static DailyGuessHandle getInstance()
    {
        if(dailyGuessHandle==null)
        {
            dailyGuessHandle=new DailyGuessHandle();

        }
        return dailyGuessHandle;
    }
    private DailyGuessHandle()
    {
        // The no-argument Handler binds to the looper of the thread that constructs it, so the
        // first getInstance call must come from a thread with a Looper, or the constructor throws.
        mHandler=new MyHandler(this);
    }

    /**
     * 获取一天中竞猜商品ID
     */
    public void GetProductIdTheDay()
    {
         // Only this request is given mHandler, so only its replies come back through MyHandler.
         cGetMomentAndIdByTime=new CGetMomentAndIdByTime(mHandler);
         cGetMomentAndIdByTime.excute();
    }

    /**
     * 获取竞猜商品详情
     * @param productId
     */
    public void GetProductInfo(String productId)
    {
        // Built without a handler, so nothing in this class sees the result of this request.
        cGetProductById=new CGetProductById(productId);
        cGetProductById.excute();
    }


    /**
     * 获取竞猜中奖名单
     * @param productId
     */
    public void GetGuessRewardList(String productId)
    {
        // Built without a handler, like GetProductInfo.
        cGetGuessRewardList=new CGetGuessRewardList(productId);
        cGetGuessRewardList.excute();
    }


    /**
     * 提交竞猜价格
     * @param price
     */
    public void AdmitGuessPrice(Context context,String price,String productId)
    {
        // The context is passed through to the request object; this class does not keep it.
        cDailyProductGuessing=new CDailyProductGuessing(context,price,productId);
        cDailyProductGuessing.excute();
    }




    /**
     * 使用内部弱引用防止内存泄露
     */

    static class MyHandler extends Handler
    {
        /**
         * The static singleton field keeps a strong reference to the instance, so get() returns it
         * while that field is set.
         */
        WeakReference<DailyGuessHandle> dailyGuessHandleWeakReference;

        public MyHandler(DailyGuessHandle dailyGuessHandle)
        {
            dailyGuessHandleWeakReference=new WeakReference<DailyGuessHandle>(dailyGuessHandle);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The result is used below without a null check.
            DailyGuessHandle dailyGuessHandle=dailyGuessHandleWeakReference.get();
            switch (msg.what)
            {
                // Errors are only logged; nothing is retried.
                case -1:
                    EvvoVio.circleLog(dailyGuessHandle.Tag,"每日一猜拉取信息出现错误");
                    break;
                case 1:
                    JSONObject responseObject1=(JSONObject)msg.obj;
                    try {
                        // A missing key, a bad element or a missing ProductId throws JSONException
                        // from inside the loop. Because the catch is outside the loop, the
                        // remaining ids are skipped. For example, with
                        // [{"ProductId":"a"},{},{"ProductId":"c"}], only "a" is checked and "c" is
                        // never reached.
                        JSONArray array=(JSONArray)responseObject1.get("productIdList");
                        for(int i=0;i<array.length();i++)
                        {
                            String productId=((JSONObject)array.get(i)).getString("ProductId");
                            // Example: with ids "a" and "b" where "a" is already stored, only
                            // GetProductInfo("b") runs.
                            if(productId!=null&&!DBManager.queryGuessProductisExist(productId)) //数据库不存在该商品信息
                            {
                                dailyGuessHandle.GetProductInfo(productId);

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Handled exactly like code 1.
                case 2:
                    JSONObject responseObject2=(JSONObject)msg.obj;
                    try {
                        JSONArray array=(JSONArray)responseObject2.get("productIdList");
                        for(int i=0;i<array.length();i++)
                        {
                            String productId=((JSONObject)array.get(i)).getString("ProductId");
                            if(productId!=null&&!DBManager.queryGuessProductisExist(productId)) //数据库不存在该商品信息
                            {
                                dailyGuessHandle.GetProductInfo(productId);

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:           //还需拉取未保存的中奖名单
                    JSONObject responseObject3=(JSONObject)msg.obj;
                    try {
                        JSONArray array=(JSONArray)responseObject3.get("productIdList");
                        for(int i=0;i<array.length();i++)
                        {
                            String productId=((JSONObject)array.get(i)).getString("ProductId");
                            if(productId!=null)
                            {
                                // The two checks are independent: a product whose details are
                                // stored but whose winners are not triggers only
                                // GetGuessRewardList.
                                if(!DBManager.queryGuessProductisExist(productId)) //数据库不存在该商品信息
                                {
                                    dailyGuessHandle.GetProductInfo(productId);
                                }
                                if(!DBManager.queryWinnerListisExist(productId))
                                    dailyGuessHandle.GetGuessRewardList(productId);

                            }
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
            }

        }
    }
}
