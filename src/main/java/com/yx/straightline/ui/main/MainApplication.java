/*
 * Sets up the app process and routes pushed server messages by numeric type to the data layers
 * that handle them. onCreate stores the instance in a static field, creates the voice, avatar and
 * image folders, starts the libraries and a service, and builds a shared Volley queue. Other code
 * gets the handler through getBroadcastReceiverHandle and posts messages whose what field is the
 * message type. The handler drops every message until isLogin is true. It then calls one or two
 * layer singletons, starts follow-up server requests, or handles a forced logout. The memory
 * callbacks empty the image and nickname caches.
 */
package com.yx.straightline.ui.main;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.cyvatix.CAdmitRewardToServer;
import com.cyvatix.CGetGuessRewardList;
import com.cyvatix.CGetProductById;
import com.cyvatix.CGroupChatLongMessage;
import com.dalnetia.service.ServiceOne;
import com.rennotro.ProcessResultByCode;
import com.evvovio.EvvoVio;
import com.iflytek.cloud.SpeechUtility;
import com.pelnorel.GlobalParams;
import com.yx.straightline.broadcastrecieve.ConnectionChangeReceiver;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.handle.ForceExitMessageTask;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.middlelayerofdata.MessageOfApplcationAndWaiteLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfCircleTeamLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfFriendInfoLayer;
import com.yx.straightline.ui.middlelayerofdata.GroupChatMessageLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfGroupChatLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfGroupInfoLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfGroupMemberLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfMedicalLayer;
import com.yx.straightline.ui.middlelayerofdata.MessageOfOneChatLayer;
import com.yx.straightline.ui.middlelayerofdata.OneChatMessageLayer;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UnCeHandler;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainApplication extends Application {
    /**
     * One day in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
     */
    public static final long ONE_DAY = 24 * 60 * 60 * 1000;
    /**
     * Set at the start of onCreate and read through getInstance, which returns null before then.
     */
    private static MainApplication application;
    /**
     * Built once at the end of onCreate; getHttpQueues returns null until then.
     */
    private static RequestQueue requestQueue;
    private static String Tag = MainApplication.class.getSimpleName();
    /**
     * 是否被强制退出
     */
    public Boolean isForceExit = false;
    /**
     * Gates the whole message handler: while false, every posted message, including
     * network-available and forced-logout notices, is dropped.
     */
    public Boolean isLogin = false;
    /**
     * Folder paths filled in onCreate. Only the voice, avatar and image folders are created there;
     * the source-image and group-message paths are only assigned.
     */
    public String AVATARFILEPATH, IMAGEFILEPATH, VOICEFILEPATH, SOURCEIMAGEFILEPATH, GROUPMESSAGEFILEPATH;

    @Override
    public void onTerminate() {
        super.onTerminate();
    }



    /**
     * Built with the no-argument Handler constructor, so it runs messages on the thread that set
     * up the application's fields. msg.what picks the case, and msg.obj is a JSONObject for every
     * case except -29 and 12.
     */
    private Handler broadcastReceiverHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The early return also skips the -29 reply, so a long group message fetched during
            // logout is discarded.
            if(!isLogin) {
                return;
            }
            switch (msg.what) {
                // Reply to the 29 case, which passes this handler and -29 to
                // CGroupChatLongMessage; here msg.obj is read as a JSON string, not a JSONObject.
                case -29:
                    // 从服务器取回的群聊长消息，按群聊天消息处理
                    String responese = (String) msg.obj;
                    try {
                        JSONObject jsonIn29 = new JSONObject(responese);
                        EvvoVio.circleLog(Tag, jsonIn29.toString());
                        JSONArray jsonArray = jsonIn29.getJSONArray("groupChatLongTextMsg");
                        // Only the first array element is used. It is read as a string and parsed
                        // again, and an empty array throws a JSONException that the catch below
                        // swallows.
                        String sList = jsonArray.getString(0);
                        JSONObject jsonIn229 = new JSONObject(sList);
                        // Rebuilds the record in the shape of a type-21 text message, with Message
                        // renamed to Msg and Type fixed at "21", so the group chat layer can
                        // handle it with code 21.
                        JSONObject jsonEnd = new JSONObject();
                        jsonEnd.put("Time", jsonIn229.getString("Time"));
                        jsonEnd.put("Msg", jsonIn229.getString("Message"));
                        jsonEnd.put("Type", "21");
                        jsonEnd.put("GroupMemberId", jsonIn229.getString("GroupMemberId"));
                        jsonEnd.put("GroupId", jsonIn229.getString("GroupId"));
                        EvvoVio.circleLog(Tag, jsonEnd.toString());
                        MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), jsonEnd, 21);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 0:
                    // 圈队的消息
                    JSONObject json0 = (JSONObject) msg.obj;
                    // Unlike the chat layers, the circle-team layer also receives the application
                    // context.
                    MessageOfCircleTeamLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json0, 0);
                    break;
                case 1:
                    // 个人聊天的消息
                    JSONObject json1 = (JSONObject) msg.obj;
                    // Each one-to-one chat case calls the OneChatMessageLayer method that matches
                    // the content kind (text 1, image 2, voice 3, expression 13, long text 28, red
                    // packet 30, opened red packet 34). It then passes the same object and code to
                    // MessageOfOneChatLayer.
                    OneChatMessageLayer.getInstance().processTextMsgData(MainApplication.getInstance(), json1);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json1, 1);
                    break;
                case 2:
                    // 个人聊天的消息
                    JSONObject json2 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processImageMsgData(MainApplication.getInstance(), json2);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json2, 2);
                    break;
                case 3:
                    // 个人聊天的消息
                    JSONObject json3 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processVoiceMsgData(MainApplication.getInstance(), json3);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json3, 3);
                    break;
                // Types 6, 7 and 8 all go to the same medical layer, each with its own code.
                case 6:
                    JSONObject json6 = (JSONObject) msg.obj;
                    MessageOfMedicalLayer.getInstance().AnalyticalData(json6, 6);
                    break;
                case 7:
                    JSONObject json7 = (JSONObject) msg.obj;
                    MessageOfMedicalLayer.getInstance().AnalyticalData(json7, 7);
                    break;
                case 8:
                    JSONObject json8 = (JSONObject) msg.obj;
                    MessageOfMedicalLayer.getInstance().AnalyticalData(json8, 8);
                    break;
                case 9:
                    // 验证好友的申请
                    JSONObject json9 = (JSONObject) msg.obj;
                    MessageOfApplcationAndWaiteLayer.getInstance().AnalyticalData(json9, 9);
                    break;
                case 10:
                    // 验证好友的申请 同意好友申请
                    JSONObject json10 = (JSONObject) msg.obj;
                    MessageOfApplcationAndWaiteLayer.getInstance().AnalyticalData(json10, 10);
                    break;
                case 11:
                    // 好友信息
                    JSONObject json11 = (JSONObject) msg.obj;
                    MessageOfFriendInfoLayer.getInstance().AnalyticalData(json11, 11);
                    break;
                // msg.obj is not read here; the logout request is built only from the stored login
                // id and push registration id.
                case 12:// 强制退出 强制被下线
                    // Stores "1" under isAutomaticallyLogin before anything else, so the flag is
                    // saved even if building the JSON fails.
                    PreferenceUtils.setString(MainApplication.getInstance(), "isAutomaticallyLogin", "1");
                    try {
                        // Builds
                        // {"msgList":[{"line":loginZXID,"deviceToken":REGISTERID,"deviceType":"1"}]}
                        // for ForceExitMessageTask.
                        JSONObject json = new JSONObject();
                        json.put("line", GlobalParams.loginZXID);
                        json.put("deviceToken", PreferenceUtils.getString(MainApplication.getInstance(), "REGISTERID"));
                        json.put("deviceType", "1");// 注册设备的类型
                        JSONArray jsona = new JSONArray();
                        jsona.put(json);
                        JSONObject jsontwo = new JSONObject();
                        jsontwo.put("msgList", jsona);
                        ForceExitMessageTask forceExitMessageTask = new ForceExitMessageTask();
                        // Runs on the shared thread pool rather than the default serial executor,
                        // so it does not queue behind other AsyncTasks.
                        forceExitMessageTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, jsontwo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Set before the foreground check, so it becomes true on both paths below.
                    isForceExit = true;
                    // In the background the user only gets a system notification, and
                    // processBy7001 is not called by this message.
                    if (isBackground(MainApplication.this)) {
                        CommonUtil.MyNotification("异地登录","您的帐号在异地登录！");
                        return;
                    }
                    ProcessResultByCode.getInstance().processBy7001();
                    break;
                case 13:
                    JSONObject json13 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processExpressionMsgData(MainApplication.getInstance(), json13);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json13, 13);
                    break;
                case 15:
                    // 被踢出群
                    EvvoVio.circleLog(Tag, "接受到被踢出群的消息" + msg.obj);
                    JSONObject json15 = (JSONObject) msg.obj;
                    MessageOfGroupInfoLayer.getInstance().AnalyticalData(json15, 15);
                    break;
                case 16:
                    // 群主解散群
                    EvvoVio.circleLog(Tag, "接收到群主解散群的消息：" + msg.obj);
                    JSONObject json16 = (JSONObject) msg.obj;
                    MessageOfGroupInfoLayer.getInstance().AnalyticalData(json16, 16);
                    break;
                case 17:
                    // 我加入群
                    EvvoVio.circleLog(Tag, "我被邀请进群：" + msg.obj);
                    JSONObject json17 = (JSONObject) msg.obj;
                    MessageOfGroupInfoLayer.getInstance().AnalyticalData(json17, 17);
                    break;
                case 18:
                    // 当前用户看到其他成员退群
                    EvvoVio.circleLog(Tag, "接收到群成员退群的消息：" + msg.obj);
                    JSONObject json18 = (JSONObject) msg.obj;
                    MessageOfGroupMemberLayer.getInstance().AnalyticalData(json18, 18);
                    break;
                case 19:
                    // 其他人申请加群
                    EvvoVio.circleLog(Tag, "其他人申请加群：" + msg.obj);
                    JSONObject json19 = (JSONObject) msg.obj;
                    MessageOfApplcationAndWaiteLayer.getInstance().AnalyticalData(json19, 19);
                    break;
                case 20:
                    // 验证好友的申请 群主同意好友申请
                    EvvoVio.circleLog(Tag, "群主同意添加好友：" + msg.obj);
                    JSONObject json20 = (JSONObject) msg.obj;
                    MessageOfApplcationAndWaiteLayer.getInstance().AnalyticalData(json20, 20);
                    break;
                // Group chat types 21 to 24 (text, image, voice, expression), 29, 31 and 35 follow
                // the same two-step pattern: the GroupChatMessageLayer method for the content
                // kind, then MessageOfGroupChatLayer with the application and the code.
                case 21:
                    // 群聊天
                    JSONObject json21 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processTextMsgData(MainApplication.getInstance(), json21);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json21, 21);
                    break;
                case 22:
                    JSONObject json22 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processImageMsgData(MainApplication.getInstance(), json22);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json22, 22);
                    break;
                case 23:
                    JSONObject json23 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processVoiceMsgData(MainApplication.getInstance(), json23);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json23, 23);
                    break;
                case 24:
                    JSONObject json24 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processExpressionMsgData(MainApplication.getInstance(), json24);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json24, 24);
                    break;
                case 25:
                    // 其他人被邀请进群
                    EvvoVio.circleLog(Tag, "其他人被邀请进群：" + msg.obj);
                    JSONObject json25 = (JSONObject) msg.obj;
                    MessageOfGroupMemberLayer.getInstance().AnalyticalData(json25, 25);
                    break;
                case 26:
                    // 其他人被请出群
                    EvvoVio.circleLog(Tag, "其他人被请出群：" + msg.obj);
                    JSONObject json26 = (JSONObject) msg.obj;
                    MessageOfGroupMemberLayer.getInstance().AnalyticalData(json26, 26);
                    break;
                case 28:
                    JSONObject json28 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processLongText(MainApplication.getInstance(), json28);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json28, 28);
                    // 同时按类型6交给MessageOfMedicalLayer处理
                    MessageOfMedicalLayer.getInstance().AnalyticalData(json28, 6);
                    break;
                case 29:
                    // 群聊长消息，需要向服务器获取完整内容
                    JSONObject json29 = (JSONObject) msg.obj;
                    EvvoVio.circleLog(Tag, json29.toString());
                    try {
                        // The Time, GroupId and GroupMemberId keys must all be present; if one is
                        // missing, no fetch starts, but the two layer calls below still run.
                        CGroupChatLongMessage mCGroupChatLongMessage = new CGroupChatLongMessage(null, broadcastReceiverHandle,
                                json29.getString("Time"), json29.getString("GroupId"), json29.getString("GroupMemberId"), -29);
                        mCGroupChatLongMessage.excute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Runs even when the fetch could not start, so the short form is always handed
                    // to both group layers.
                    GroupChatMessageLayer.getInstance().processLongText(MainApplication.getInstance(), json29);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json29, 29);
                    break;
                case 30:
                    // 个人透传消息，当前消息是个人的红包
                    EvvoVio.circleLog(Tag, "收到个人红包：" + msg.obj);
                    JSONObject json30 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processRedPacketMsgData(MainApplication.getInstance(), json30);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json30, 30);
                    break;
                case 31:
                    // 群发送红包的广播
                    EvvoVio.circleLog(Tag, "收到群红包：" + msg.obj);
                    JSONObject json31 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processRedPacketMsgData(MainApplication.getInstance(), json31);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json31, 31);
                    break;
                case 32:
                    //处理每日一猜的业务（获取商品）
                    EvvoVio.circleLog(Tag, "获取今天每日一猜推送：" + msg.obj);
                    JSONObject json32 = (JSONObject) msg.obj;
                    String productid = null;
                    try {
                        productid = json32.getString("ProductId");
                        // The product is fetched only when the local database does not already
                        // hold it, so repeated pushes for the same ProductId trigger one request.
                        if (!DBManager.queryGuessProductisExist(productid)) {
                            CGetProductById mCGetProductById = new CGetProductById(productid);
                            mCGetProductById.excute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 33:
                    //处理每日一猜的业务（获取中奖名单）
                    EvvoVio.circleLog(Tag, "获取今天每日一猜中奖名单推送：" + msg.obj);
                    JSONObject json33 = (JSONObject) msg.obj;
                    String productid2 = null;
                    try {
                        productid2 = json33.getString("ProductId");
                        // Same rule as case 32: the winner list is requested only if none is
                        // stored yet for that product.
                        if (!DBManager.queryWinnerListisExist(productid2)) {
                            CGetGuessRewardList mCGetGuessRewardList = new CGetGuessRewardList(productid2);
                            mCGetGuessRewardList.excute();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 34:
                    // 个人聊天的红包消息被领取之后的广播
                    EvvoVio.circleLog(Tag, "收到个人红包被领取的消息：" + msg.obj);
                    JSONObject json34 = (JSONObject) msg.obj;
                    OneChatMessageLayer.getInstance().processOpenedRedPacketMsgData(MainApplication.getInstance(), json34);
                    MessageOfOneChatLayer.getInstance().AnalyticalData(json34, 34);
                    break;
                case 35:
                    // 群聊天的红包消息被领取之后的广播
                    EvvoVio.circleLog(Tag, "收到群红包被领取的消息：" + msg.obj);
                    JSONObject json35 = (JSONObject) msg.obj;
                    GroupChatMessageLayer.getInstance().processOpenedRedPacketMsgData(MainApplication.getInstance(), json35);
                    MessageOfGroupChatLayer.getInstance().AnalyticalData(MainApplication.getInstance(), json35, 35);
                    break;
                case 36:
                    // 每日一猜中奖：发送广播并向服务器提交领奖
                    JSONObject json36 = (JSONObject) msg.obj;
                    final Intent intent = new Intent("GUESSREWARD");
                    // All four keys are read before sendBroadcast, so if any is missing, neither
                    // the GUESSREWARD broadcast nor the reward submission happens.
                    try {
                        intent.putExtra("RewardCoin", json36.getString("RewardCoin"));
                        intent.putExtra("Phase", json36.getString("Phase"));
                        String productId = json36.getString("ProductId");
                        String time = json36.getString("Time");
                        MainApplication.getInstance().sendBroadcast(intent);
                        CAdmitRewardToServer mCAdmitRewardToServer = new CAdmitRewardToServer(productId, time);
                        mCAdmitRewardToServer.excute();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Re-broadcast as the action "net connected success" so waiting screens can
                // refresh; because of the isLogin guard this is sent only while logged in.
                case ConnectionChangeReceiver.NETWORK_AVAILABLE:// 网络重新连接，等待的界面刷新
                    MainApplication.getInstance().sendBroadcast(new Intent("net connected success"));
                    break;
            }
        }
    };

    /**
     * The only way other code can post to the dispatcher; the 29 case also passes this handler to
     * its fetch, so the reply returns here.
     */
    public Handler getBroadcastReceiverHandle() {
        return broadcastReceiverHandle;
    }

    /**
     * 返回应用是否在前台或者后台 true为在后台运行
     */
    public static boolean isBackground(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        // Lists the running processes and looks for the one whose name equals the package name.
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : tasks) {
            EvvoVio.circleLog(Tag, "appProcess.processName:" + appProcess.processName);
            if (appProcess.processName.equals(context.getPackageName())) {
                EvvoVio.circleLog(Tag, "appProcess.importance:" + appProcess.importance);
                // Only BACKGROUND and SERVICE importance count as background. For example,
                // IMPORTANCE_FOREGROUND returns false, while IMPORTANCE_SERVICE returns true.
                if (appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                        && appProcess.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                    EvvoVio.circleLog(Tag, "fore");
                    return false;
                } else {
                    EvvoVio.circleLog(Tag, "back");
                    return true;
                }
            }
        }
        // If no process matches the package name, the app is treated as being in the foreground.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned first so that getInstance works for everything started below and for messages
        // the handler processes later.
        application = this;
        EvvoVio.circleLog(Tag,"isForceExit is " +isForceExit);
        UnCeHandler catchExcep = new UnCeHandler();
        // Replaces the default handler for uncaught exceptions on every thread of the process.
        Thread.setDefaultUncaughtExceptionHandler(catchExcep);
        // Voice, avatar and image folders live under internal files storage; source images and
        // group chat messages live under the cache folder.
        VOICEFILEPATH = getFilesDir() + File.separator + "voice";
        AVATARFILEPATH = getFilesDir() + File.separator + "avatar";
        IMAGEFILEPATH = getFilesDir() + File.separator + "image";
        SOURCEIMAGEFILEPATH = getCacheDir()+ File.separator + "image";
        GROUPMESSAGEFILEPATH = getCacheDir() + File.separator + "groupchatmessage";
        File file = new File(VOICEFILEPATH);
        // mkdir creates one level only, which is enough because getFilesDir() already exists.
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(AVATARFILEPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        file = new File(IMAGEFILEPATH);
        if (!file.exists()) {
            file.mkdir();
        }
        // The image library, push client, background service and speech utility start in this
        // order. The Volley queue is created last, so getHttpQueues stays null while these calls
        // run.
        Fresco.initialize(this);
        JPushInterface.init(this);
        startService(new Intent(this, ServiceOne.class));
        SpeechUtility.createUtility(this, "appid=YOUR_IFLYTEK_APP_ID");
        MainApplication.requestQueue = Volley.newRequestQueue(getApplicationContext());
    }

    public static MainApplication getInstance() {
        return application;
    }

    public static RequestQueue getHttpQueues() {
        return requestQueue;
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Requests a garbage collection at every trim level, without clearing any cache.
        System.gc();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        EvvoVio.circleLog(Tag, "内存不足，onLowMemory() 调用GC()");
        // Each cache is checked for null and emptiness before evictAll, so an empty or missing
        // cache is skipped.
        LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
        if (mMemoryCache != null && mMemoryCache.size() > 0) {
            mMemoryCache.evictAll();
        }
        android.support.v4.util.LruCache<String, String> mCache = NickNameCache.getInstance().getNickCache();
        if (mCache != null && mCache.size() > 0) {
            mCache.evictAll();
        }
        android.support.v4.util.LruCache<String, String> mKeyCache = ImageUtils.getInstance().GetKeyHashMap();
        if (mKeyCache != null && mKeyCache.size() > 0) {
            mKeyCache.evictAll();
        }
        System.gc();
    }

}
