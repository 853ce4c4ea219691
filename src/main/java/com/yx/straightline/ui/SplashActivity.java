/*
 * Shows a fading welcome image for half a second and then decides where the app starts, keeping
 * its routing flags in shared preferences. When the animation ends, the first start for each
 * version code opens the welcome screen. Later starts are routed by network state and by the login
 * mode stored in isAutomaticallyLogin. With a connection and login mode "2", a background login
 * task reports back through SplashHandler, which opens the main screen on success or returns to
 * the login screen on failure. The alive flag stops a late login result from starting another
 * screen.
 */
package com.yx.straightline.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import cn.jpush.android.api.JPushInterface;

import com.rennotro.MustChangedParams;
import com.imageloader.ImageLoader;
import com.cyvatix.CLoginTaskSecond;
import com.facebook.drawee.view.SimpleDraweeView;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.login.LoginActivityNew;
import com.yx.straightline.ui.login.WelcomeActivity;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.utils.FrescoUtils;
import com.yx.straightline.utils.PreferenceUtils;

import java.lang.ref.WeakReference;

public class SplashActivity extends Activity {
    /**
     * SplashHandler acts on messages only while this is true. It becomes false in onDestroy and as
     * soon as a successful login result is handled, so a result that arrives later does nothing.
     */
    private boolean alive = true;
    private String tag = "SplashActivity";
    private SplashHandler splashHandler;
    private SimpleDraweeView welcomeImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        PreferenceUtils.put(this, "isMainActivity", "0");
        alive = true;
        // Created before the animation can end, because routeByLoginState may pass it to
        // CLoginTaskSecond as the target for the login result.
        splashHandler = new SplashHandler(this);

        welcomeImage = (SimpleDraweeView) findViewById(R.id.welcome_img);
        //进入闪屏界面把倒计时预设为60
        CountdownState.seconds = 60;
        //检查当前版本号，如有更新手动更新缓存版本号
        checkVersionCode();
        //播放闪屏界面动画
        playWelcomeAnimation();
    }

    /**
     * @desc 播放首页动画
     */
    private void playWelcomeAnimation() {
        // Fades the image from 30% to full opacity over 500 ms. All routing runs from
        // onAnimationEnd, so this duration is the shortest time the splash stays on screen.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
        alphaAnimation.setDuration(500);
        welcomeImage.startAnimation(alphaAnimation);
        alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                // Loads the welcome drawable as soon as the fade begins, so the image is visible
                // while it fades in.
                ImageLoader.getInstance().display(welcomeImage, R.drawable.bg_welcome);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //第一次打开程序进入欢迎页面
                if ("".equals(PreferenceUtils.get(SplashActivity.this, "isFirstEntry" + MustChangedParams.versonCode))) {
                    // The key includes the version code, so each new version finds it empty once
                    // and shows the welcome pages. Storing "1" before leaving sends the next start
                    // down the login path.
                    PreferenceUtils.put(SplashActivity.this, "isFirstEntry" + MustChangedParams.versonCode, "1");
                    Intent intent = new Intent();
                    intent.setClass(SplashActivity.this, WelcomeActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Any start on which the first-entry flag is already set is routed by
                    // connectivity and the stored login mode.
                    routeByLoginState();
                }
            }
        });
    }


    /**
     * Keeps the versionCode preference equal to the installed package's version code and writes
     * only when the two differ. If the package lookup fails, the stored value stays unchanged and
     * the error is only printed.
     */
    private void checkVersionCode() {
        PackageManager manager = getPackageManager();
        try {
            int versionCode = manager.getPackageInfo(getPackageName(), 0).versionCode;
            int version = PreferenceUtils.getInt(SplashActivity.this, "versionCode");
            if (versionCode != version) {
                PreferenceUtils.put(SplashActivity.this, "versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        // Reports the resume to the JPush SDK, paired with the onPause call below.
        JPushInterface.onResume(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /*-------------------login related---------------*/
    private void routeByLoginState() {
        // Online path: the stored login mode picks the target. "1" opens the login screen, "2"
        // runs an automatic login in the background and waits for SplashHandler, and any other
        // value is logged and the splash finishes without opening another screen.
        if (NetWorkIsAvailable.isInternetConnected(SplashActivity.this)) {

            // ZIDONGDENGLU records whether this start skipped a network login: false on this path,
            // true on the offline path.
            PreferenceUtils.put(SplashActivity.this, "ZIDONGDENGLU", false);

            String isAutomaticallyLogin = PreferenceUtils.get(SplashActivity.this, "isAutomaticallyLogin");

            // An empty mode is defaulted to "1" and read back, so the checks below compare against
            // the stored value.
            if ("".equals(isAutomaticallyLogin)) {
                PreferenceUtils.put(SplashActivity.this, "isAutomaticallyLogin", "1");

                isAutomaticallyLogin = PreferenceUtils.get(SplashActivity.this, "isAutomaticallyLogin");
            }

            if (isAutomaticallyLogin.equals("1")) {

                PreferenceUtils.put(SplashActivity.this, "isFirst", "1");

                //闪屏完直接跳转登录页面
                Intent intent = new Intent(this, LoginActivityNew.class);

                startActivity(intent);

                this.finish();
            } else if (isAutomaticallyLogin.equals("2")) {

                // This activity is not finished here, because SplashHandler needs it alive to
                // receive what 1 or -1 and route from there.
                new CLoginTaskSecond(getApplicationContext(), splashHandler, 1, -1).excute();
                PreferenceUtils.put(SplashActivity.this, "isFirst", "2");

            } else {
                EvvoVio.circleLog(tag, "出现不明的错误");
                this.finish();
            }
        } else {
            // Offline path: no login request is made, the local database is initialised directly,
            // and the route depends only on whether a login mode was ever saved.
            PreferenceUtils.put(SplashActivity.this, "ZIDONGDENGLU", true);

            String userId = PreferenceUtils.get(SplashActivity.this, "USERID");
            EvvoVio.circleLog(tag, "当前登录Id" + userId);
            DBManager.initDatabase(getApplication());

            //没有网络时，已设置登录方式则直接进入MainActivity
            if ("".equals(PreferenceUtils.get(SplashActivity.this, "isAutomaticallyLogin"))) {
                // A mode is first saved on the online path, so an empty mode opens the login
                // screen even without a network. Otherwise the main screen opens.
                startActivity(new Intent(SplashActivity.this, LoginActivityNew.class));
                this.finish();
            } else {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                //记录当前Activity
                ActivityCollector.getInstance().addActivity(this);
                this.finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, SplashHandler ignores any login result still in flight.
        alive = false;
        //fresco释放内存
        FrescoUtils.release(welcomeImage);
    }

    /**
     * Receives the result of CLoginTaskSecond. It holds the activity only through a weak
     * reference, so a slow login does not keep a finished activity in memory. what 1 means
     * success; -1 means failure, with an optional error code string in obj.
     */
    static class SplashHandler extends Handler {
        WeakReference<SplashActivity> activityRef;

        //弱引用activity
        public SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
            // Both checks are needed: the weak reference may already be cleared, and an activity
            // that was destroyed or has already routed still exists but has alive set to false.
            if (activity != null && activity.alive) {
                switch (msg.what) {
                    case 1:
                        long loginTime = System.currentTimeMillis();
                        // Cleared before starting MainActivity so that a second success message
                        // cannot launch it again. The two logs measure how long startActivity and
                        // finish take.
                        activity.alive = false;
                        activity.startActivity(new Intent(activity, MainActivity.class));
                        EvvoVio.circleLog("时间", "时间差 = " + (System.currentTimeMillis() - loginTime));
                        activity.finish();
                        EvvoVio.circleLog("时间", "时间差111 = " + (System.currentTimeMillis() - loginTime));
                        break;
                    case -1:
                        String errorString = (String) msg.obj;//返回的错误码
                        EvvoVio.circleLog(activity.tag, "返回的错误码:" + errorString);
                        if (errorString != null) {
                            // Only codes "-3" and "-4" show the timeout toast. Any other code, or
                            // a null one, goes to the login screen without a message.
                            boolean flag = "-3".equals(errorString) || "-4".equals(errorString);
                            if (flag) {
                                ToastHelper.show(activity, "登录失败,连接超时");
                            }
                        }
                        //登陆状态设置为1（超时或没有错误码时也一样）
                        PreferenceUtils.put(activity, "isAutomaticallyLogin", "1");
                        //跳转到登录页面
                        activity.startActivity(new Intent(activity, LoginActivityNew.class));
                        // Unlike case 1, alive is not cleared here; finish leads to onDestroy,
                        // which clears it.
                        activity.finish();
                        break;
                }
            }
        }
    }
}
