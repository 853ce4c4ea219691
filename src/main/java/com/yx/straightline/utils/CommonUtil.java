package com.yx.straightline.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.yx.straightline.broadcastrecieve.ConnectionChangeReceiver;
import com.yx.straightline.ui.main.MainApplication;

import java.util.regex.Pattern;

/**
 * 公共的常量和小工具。
 */
public class CommonUtil {

    /** 圆形团队（系统账号）的 id，CircleTeam 发出的消息 sender 为 "0" */
    public static String CIRCLETEAID = "0";
    /** 新闻平台（系统账号）的 id */
    public static String NEWS = "000001";
    /** 每日一猜小助手（系统账号）的 id */
    public static String GUESS = "000002";

    private static final String CHANNEL_ID = "yx_message";
    private static final int NOTIFICATION_ID = 1;
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 删除好友后发 0 过来：通知联系人列表重新加载。
     */
    public static Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MainApplication.getInstance().sendBroadcast(
                        new Intent(ConnectionChangeReceiver.CONTACT_DATASET_CHANGED));
            }
        }
    };

    /**
     * 应用在后台时，在通知栏提示新消息，点击回到应用。
     */
    public static void MyNotification(String title, String content) {
        Context context = MainApplication.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息通知",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setTicker(content)
                .setContentTitle(title)
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE)
                .setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    public static boolean isBackground(Context context) {
        return MainApplication.isBackground(context);
    }

    /**
     * 是否是手机号码（11 位，1 开头）
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
