/*
 * Runs a smash-the-egg lottery screen: it shows the player's remaining chances, a seven-digit
 * number panel, a scrolling notice line and a pager of images, and turns a tap on the egg into a
 * hammer swing and, every second completed swing, a lottery draw. Each fetch is a task object
 * started with the shared EggHandler and a pair of codes, and the handler's switch on msg.what
 * applies the result to the views. Two timers re-run the digit and notice fetches on a schedule. A
 * broadcast receiver re-enables hitting or updates the chance count when other screens send their
 * actions. Everything is set up in onCreate and torn down in onDestroy.
 */
package com.dorsaria.eggprotogenesis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.evvovio.EvvoVio;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.ConnectManager;
import com.dorsaria.ShowShareActivity;
import com.dorsaria.eggprotogenesis.task.DigitsTask;
import com.dorsaria.eggprotogenesis.task.EggCountTask;
import com.dorsaria.eggprotogenesis.task.LotteryTask;
import com.dorsaria.eggprotogenesis.task.NoticeTask;
import com.dorsaria.eggprotogenesis.task.PressPagesTask;
import com.dorsaria.eggprotogenesis.task.ShareCountTask;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.geturl.ShareImageUrlProvider;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UrlEncoder;
import com.yx.straightline.widget.adtextview.ADTextView;
import com.zhy.autolayout.AutoLayoutActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 砸金蛋
 */
public class ShowProtogenEgg extends AutoLayoutActivity implements View.OnClickListener {

    /**
     * Created and registered in registerStateReceiver during onCreate; unregisterStateReceiver
     * skips it while it is still null.
     */
    private EggStateReceiver receiver;
    private LinearLayout titleBackLayout;//返回
    private TextView titleText;//标题
    private Button getButton;//获取
    private Button flushButton;
    /**
     * Seven digit cells that showDigits fills right-aligned, padding unused leading cells with
     * "0".
     */
    private TextView digitView0;
    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    private TextView digitView4;
    private TextView digitView5;
    private TextView digitView6;

    private ViewPager pressViewPager;//广告条
    private ProgressBar progressBar;
    private TextView rulesText;//游戏规则
    private ADTextView adTextView;//文字

    private ImageView hammerImage;//锤子
    private ImageView eggStateImage;//砸金蛋状态
    private ImageView getOppImage;//获得机会
    private TextView oppText;//多少机会
    private TextView txText;//谢谢参与
    private TextView myPrizeText;//我的奖品
    private LinearLayout tipLayout;


    /**
     * Counts completed hammer swings while chances remain; only its parity is used, so a draw
     * happens on the even counts (2, 4, ...).
     */
    private int tapCount = 0;
    private int eggCount = 0; //并没有获得机会鸡蛋的数量，为防止出现意外，默认获得不到机会。
    /**
     * Cleared when a draw is requested and set again only by the EGG_RESET or EGG_RESTORE
     * broadcast, so at most one draw is in flight until one of those arrives.
     */
    private boolean canHit = true;

    private String myPrizeUrl; //我的奖品
    private String rsizeUrl; //游戏规则
    private String otherPrizeUrl; //其他奖品

    /**
     * Overwritten by the handler's case 8 result, saved across recreation, and passed as "num" or
     * "shareNum" to the share and prize screens.
     */
    private String shareNum = "5";

    private String shareUrl = "http://203.0.113.1:9000/pages/h5/eggActivity/index.html"; //分享链接，默认设置

    private Timer eggTimer;//刷新中奖数字
    private Timer prizeTimer;//刷新其他人广播

    /**
     * Shared by every task this screen starts and by the receiver's refetch; it is created in
     * onCreate before any of them runs.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh launch takes only the share link from the intent; a recreated activity restores
        // the link, tap parity, chance count, hammer flag and the three config URLs under the same
        // keys onSaveInstanceState writes.
        if (savedInstanceState == null) {
            shareUrl = getIntent().getStringExtra("myUrl");//分享链接
        } else {
            shareUrl = savedInstanceState.getString("urlShare");//分享链接;
            tapCount = savedInstanceState.getInt("tampeNum");//点击第二次数量;
            eggCount = savedInstanceState.getInt("myEggNum");//还有多少次机会;
            shareNum = savedInstanceState.getString("shareNum");

            canHit = savedInstanceState.getBoolean("flag");//锤子状态
            myPrizeUrl = savedInstanceState.getString("urlMyPrize"); //我的奖品
            rsizeUrl = savedInstanceState.getString("urlRsize"); //游戏规则
            otherPrizeUrl = savedInstanceState.getString("urlOtherPrize"); //其他奖品
        }


        setContentView(R.layout.show_protogen_egg);

        // Must exist before registerStateReceiver and initViews, because both may start tasks that
        // post results to it.
        handler = new EggHandler(ShowProtogenEgg.this);

        ShareSDK.initSDK(getApplicationContext());

        //注册广播事件
        registerStateReceiver();

        //初始化控件
        bindViews();
        initViews();
    }

    /**
     * Only looks up views; it must run after setContentView and before initViews, which uses every
     * field set here.
     */
    private void bindViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        getButton = (Button) findViewById(R.id.btn_get_button);
        flushButton = (Button) findViewById(R.id.btn_get_flush);
        pressViewPager = (ViewPager) findViewById(R.id.press_viewPage);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        rulesText = (TextView) findViewById(R.id.textView);

        adTextView = (ADTextView) findViewById(R.id.adTextView);

        hammerImage = (ImageView) findViewById(R.id.show_egg_hammer);
        eggStateImage = (ImageView) findViewById(R.id.show_egg_state);
        oppText = (TextView) findViewById(R.id.tv_show_egg_opp);
        getOppImage = (ImageView) findViewById(R.id.iv_show_get_opp);
        digitView0 = (TextView) findViewById(R.id.num_0);
        digitView1 = (TextView) findViewById(R.id.num_1);
        digitView4 = (TextView) findViewById(R.id.num_2);
        digitView3 = (TextView) findViewById(R.id.num_3);
        digitView2 = (TextView) findViewById(R.id.num_4);
        digitView5 = (TextView) findViewById(R.id.num_5);
        digitView6 = (TextView) findViewById(R.id.num_6);
        tipLayout = (LinearLayout) findViewById(R.id.ll_show_tip);
        myPrizeText = (TextView) findViewById(R.id.tv_show_myPrize);
        txText = (TextView) findViewById(R.id.tv_show_tx);
    }

    /**
     * Wires click targets, then starts the first fetches of digits, notices, image pages, chance
     * count and share count, and finally the repeating timers.
     */
    private void initViews() {
        titleBackLayout.setOnClickListener(this);

        titleText.setText("圆形金蛋");

        getButton.setOnClickListener(this);
        getButton.setBackgroundResource(R.drawable.share_black);

        flushButton.setVisibility(View.VISIBLE);
        flushButton.setOnClickListener(this);


        getOppImage.setOnClickListener(this);

        txText.setVisibility(View.INVISIBLE);

        // Shows the initial or restored chance count until the case 6 result replaces it.
        oppText.setText(buildEggText(eggCount));
        tipLayout.setOnClickListener(this);

        rulesText.setOnClickListener(this);
        myPrizeText.setOnClickListener(this);

        // Runs after state restoration, so each non-empty configured URL replaces the restored
        // value.
        loadConfig();//读取配置文件(规则，奖品)

        fetchDigits();
        fetchNotices();
        initEggAnimation();
        loadPressPages();

        fetchEggCount();

        fetchShareCount();

        rulesText.setText(Html.fromHtml("<u>游戏规则</u>"));

        startTimers();

    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("urlShare", shareUrl);//分享链接;
        outState.putString("shareNum", shareNum);
        outState.putString("urlMyPrize", myPrizeUrl); //我的奖品
        outState.putString("urlRsize", rsizeUrl); //游戏规则
        outState.putString("urlOtherPrize", otherPrizeUrl); //其他奖品
        outState.putInt("tampeNum", tapCount);//点击第二次数量;
        outState.putInt("myEggNum", eggCount);//还有多少次机会;

        outState.putBoolean("flag", canHit);//锤子状态

    }

    /*********************** 读取配置文件(规则，奖品)  *************************/

    private void loadConfig() {
        // Reads config entry "4" as a JSON object whose keys "1", "2" and "3" hold the my-prize,
        // other-prize and rules links. getString throws on a missing key, so one absent key leaves
        // all three fields as they were.
        try {
            String json = ShareImageUrlProvider.getInstance().getConfig("4");

            JSONObject object = new JSONObject(json);

            String myUrl = object.getString("1"); //我的奖品

            String otherUrl = object.getString("2"); //其他奖品

            String roUrl = object.getString("3"); //游戏规则

            // Empty strings are ignored; only the my-prize link gets the user id and token query
            // appended through buildShareUrl.
            if (myUrl != null && myUrl.length() > 0) {
                myPrizeUrl = buildShareUrl(myUrl); //我的奖品
            }
            if (otherUrl != null && otherUrl.length() > 0) {
                otherPrizeUrl = otherUrl; //其他奖品
            }

            if (roUrl != null && roUrl.length() > 0) {
                rsizeUrl = roUrl; //游戏链接
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*********************** 获取分享数量  *************************/
    private void fetchShareCount() {
        // Its result arrives at the handler as case 8 and updates shareNum; case -8 does nothing.
        ShareCountTask task = new ShareCountTask(ShowProtogenEgg.this, handler, 8, -8);
        task.start();
    }


    /*********************** 开启定时器  *************************/

    private void startTimers() {
        // The digit panel refreshes every 5 seconds after a 5 second delay, and the notice line
        // every 60 seconds. TimerTask.run executes on each Timer's own thread, so results reach
        // the views only through the handler.
        eggTimer = new Timer();
        eggTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                DigitsTask task = new DigitsTask(ShowProtogenEgg.this, handler, 5, -5);
                task.start();
            }
        }, 5000, 5000);

        prizeTimer = new Timer();
        prizeTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                NoticeTask task = new NoticeTask(ShowProtogenEgg.this, "10", handler, 4, -4);
                task.start();
            }
        }, 60000, 60000);

    }

    /**
     * Null checks cover a destroy that happens before startTimers ran; a cancelled Timer runs none
     * of its remaining scheduled tasks.
     */
    private void stopTimers() {
        if (eggTimer != null) {
            eggTimer.cancel();
        }
        if (prizeTimer != null) {
            prizeTimer.cancel();
        }
    }

    /*********************** 获得金蛋个数  *************************/
    private void fetchEggCount() {
        // The handler's case 6 parses the result into eggCount and switches between the hammer
        // view and the no-chance view.
        EggCountTask task = new EggCountTask(this, handler, 6, -6);
        task.start();
    }

    /*********************** 中奖数字展示  *************************/

    private void fetchDigits() {
        DigitsTask task = new DigitsTask(ShowProtogenEgg.this, handler, 5, -5);
        task.start();
    }

    /**
     * Receives the handler's split array, where index 0 is the padding "0" and indexes 1..n are
     * the real digits. Example: "123" becomes ["0","1","2","3"], length 4, so digitView6 gets "3",
     * digitView5 "2", digitView2 "1" and the other four cells "0". Lengths 2 to 8, that is 1 to 7
     * digits, are handled; any other length matches no case and leaves the panel unchanged.
     */
    private void showDigits(String[] digits) {
        switch (digits.length) {
            case 2:
                digitView6.setText(digits[1]);
                digitView5.setText("0");
                digitView2.setText("0");
                digitView3.setText("0");
                digitView4.setText("0");
                digitView1.setText("0");
                digitView0.setText("0");
                break;
            case 3:
                digitView6.setText(digits[2]);
                digitView5.setText(digits[1]);
                digitView2.setText("0");
                digitView3.setText("0");
                digitView4.setText("0");
                digitView1.setText("0");
                digitView0.setText("0");
                break;
            case 4:
                digitView6.setText(digits[3]);
                digitView5.setText(digits[2]);
                digitView2.setText(digits[1]);
                digitView3.setText("0");
                digitView4.setText("0");
                digitView1.setText("0");
                digitView0.setText("0");
                break;
            case 5:
                digitView6.setText(digits[4]);
                digitView5.setText(digits[3]);
                digitView2.setText(digits[2]);
                digitView3.setText(digits[1]);
                digitView4.setText("0");
                digitView1.setText("0");
                digitView0.setText("0");
                break;
            case 6:
                digitView6.setText(digits[5]);
                digitView5.setText(digits[4]);
                digitView2.setText(digits[3]);
                digitView3.setText(digits[2]);
                digitView4.setText(digits[1]);
                digitView1.setText("0");
                digitView0.setText("0");
                break;
            // Seven real digits fill every cell except digitView0, which only the eight-element
            // case sets from digits[1].
            case 7:
                digitView6.setText(digits[6]);
                digitView5.setText(digits[5]);
                digitView2.setText(digits[4]);
                digitView3.setText(digits[3]);
                digitView4.setText(digits[2]);
                digitView1.setText(digits[1]);
                digitView0.setText("0");
                break;
            case 8:
                digitView6.setText(digits[7]);
                digitView5.setText(digits[6]);
                digitView2.setText(digits[5]);
                digitView3.setText(digits[4]);
                digitView4.setText(digits[3]);
                digitView1.setText(digits[2]);
                digitView0.setText(digits[1]);
                break;
        }
    }


    /*********************** 用户广播时间展示  *************************/

    private void fetchNotices() {
        // The "10" argument is passed unchanged on every notice fetch, including the timer and
        // post-draw refreshes; results arrive as case 4.
        NoticeTask task = new NoticeTask(ShowProtogenEgg.this, "10", handler, 4, -4);
        task.start();
    }

    /*********************** 动画展示  *************************/

    private void initEggAnimation() {
        // The egg image's click starts the first rotation in onClick; this listener then chains
        // the remaining two rotations.
        eggStateImage.setOnClickListener(this);
        EggAnimator.getInstance().setListener(new AnimationListener() {
            @Override
            public void onRotateEnd(int from, int to) {
                // Each 100 ms rotation's end starts the next: 0→15, then 15→-15, then -15→0, and
                // only after that last one does onEggTapped run. Changing any angle here or in
                // onClick breaks the matching and the swing never reaches onEggTapped.
                if (from == 0 && to == 15) {
                    EggAnimator.getInstance().rotate(hammerImage, 15, -15, 100);
                } else if (from == 15 && to == -15) {
                    EggAnimator.getInstance().rotate(hammerImage, -15, 0, 100);
                } else if (from == -15 && to == 0) {
                    EvvoVio.circleLog("ShowProtogenEgg", "动画结束");
                    onEggTapped();
                }
            }
        });
    }


    private void onEggTapped() {


        // eggCount is decremented locally as soon as a draw is requested, before any server
        // answer, so the chance text already reflects the spent chance when case 7 redraws it.
        if (eggCount > 0) {
            tapCount++;
            int tap = tapCount % 2;

            // Example: starting at tapCount 0, the first swing makes it 1 and only changes the egg
            // image; the second makes it 2, and if canHit is still true it spends a chance and
            // starts the lottery task.
            if (tap == 0) {
                if (canHit) {
                    eggCount--;
                    drawLottery();//获取礼品物
                    canHit = false;
                }
                eggStateImage.setBackgroundResource(R.drawable.egg_5);

            }
            // After a draw canHit is false, so odd swings stop changing the image until a reset
            // broadcast arrives.
            if (canHit) {
                if (tap == 1) {
                    eggStateImage.setBackgroundResource(R.drawable.egg_5);
                }
            }

        } else {
            // With no chances left, a finished swing hides the hammer and shows the egg_1 image
            // instead of counting a tap.
            hammerImage.setVisibility(View.INVISIBLE);
            hammerImage.clearAnimation();
            eggStateImage.setBackgroundResource(R.drawable.egg_1);
        }


    }

    /*********************** 砸蛋抽奖  *************************/

    private void drawLottery() {
        // Its result arrives at the handler as case 7 with a JSON object, or as case -7 with a
        // string code.
        LotteryTask task = new LotteryTask(this, handler, 7, -7);
        task.start();
    }


    /*********************** 画廊展示  *************************/

    private void loadPressPages() {
        // When the handler gets case 3 it builds the pager adapter from the cached pages.
        PressPagesTask task = new PressPagesTask(ShowProtogenEgg.this, handler, 3, -3);
        task.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_get_button: //分享,获取
                openShare();
                break;

            case R.id.btn_get_flush: //刷新
                // Refresh re-requests both the digit panel and the chance count; the results
                // arrive as cases 5 and 6.
                DigitsTask task = new DigitsTask(ShowProtogenEgg.this, handler, 5, -5);
                task.start();
                EggCountTask task1 = new EggCountTask(this, handler, 6, -6);
                task1.start();
                break;

            case R.id.ll_show_tip: //连接
                if (otherPrizeUrl != null) {
                    ConnectManager.getInstance().openUrl(this, shareUrl, otherPrizeUrl);
                } else {
                    EvvoVio.circleLog("ShowProtogenEgg", "连接为空");
                }
                break;
            case R.id.show_egg_state://砸蛋
                // The swing starts only when the network is connected and at least one chance
                // remains; otherwise the tap either shows a network toast or does nothing.
                if (NetWorkIsAvailable.isInternetConnected(this)) {
                    if (eggStateImage != null && eggCount > 0) {
                        EggAnimator.getInstance().rotate(hammerImage, 0, 15, 100);
                    }
                } else {
                    EvvoVio.circleToast("ShowProtogenEgg", "请检查网络");
                }
                break;
            case R.id.iv_show_get_opp:
                // The share-for-chances screen is opened by class name through the router with the
                // latest shareNum under "num".
                Map<String, String> map = new HashMap<String, String>();
                map.put("num", shareNum);
                ActivityRouter.getInstance().open(this, "com.dorsaria.eggprotogenesis.EggGetShareActivity", map);
                break;
            case R.id.tv_show_myPrize: //我的奖品
                if (myPrizeUrl != null) {
                    // 链接中带有 access_token，只记录问号前的部分
                    EvvoVio.circleLog("ShowProtogenEgg", "连接 = " + myPrizeUrl.split("\\?")[0]);
                    ConnectManager.getInstance().openUrl(this, shareUrl, myPrizeUrl);
                } else {
                    EvvoVio.circleLog("ShowProtogenEgg", "连接为空");
                }
                break;
            case R.id.textView:  //游戏规则
                if (rsizeUrl != null) {
                    ConnectManager.getInstance().openUrl(this, shareUrl, rsizeUrl);
                    EvvoVio.circleLog("ShowProtogenEgg", "连接为空");
                } else {
                    EvvoVio.circleLog("ShowProtogenEgg", "连接为空");
                }
                break;
            default:
                break;
        }
    }

    /************************
     * 跳转分享页面
     *************************/
    private void openShare() {
        // A null or empty share link, possible when the launch intent lacks "myUrl", makes the
        // share button do nothing.
        if (shareUrl != null && shareUrl.length() > 0) {
            Intent intent = new Intent(this, ShowShareActivity.class);
            intent.putExtra("url", shareUrl);
            startActivity(intent);
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the animator singleton, unregisters the receiver and cancels both timers, so no
        // further timer fetches are started after destruction.
        super.onDestroy();

        EggAnimator.getInstance().release();

        unregisterStateReceiver();

        stopTimers();
    }

    /**
     * Listens for the reset and restore actions and for "com.dorsaria.flush_activity", which
     * carries an optional new chance count.
     */
    private void registerStateReceiver() {
        receiver = new EggStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.EGG_RESET);
        filter.addAction(BroadcastActions.EGG_RESTORE);
        filter.addAction("com.dorsaria.flush_activity");

        registerReceiver(receiver, filter);
    }

    /**
     * The null check matters only if onCreate stopped before registerStateReceiver ran.
     */
    private void unregisterStateReceiver() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /*********************** 拼接分享Url  *************************/
    private String buildShareUrl(String aUrl) {
        // Appends myid, myac and isApple=0 as a query to the base link. Example: base "/prize"
        // with id "7" and token "t" gives "/prize?myid=7&myac=t&isApple=0", each value passed
        // through UrlEncoder.encode.
        StringBuilder builder = new StringBuilder();
        String myUserID = PreferenceUtils.getString(this, "USERID");
        String accessToken = PreferenceUtils.getString(this, "access_token");
        builder.append(aUrl);
        builder.append("?myid=");
        builder.append(UrlEncoder.encode(myUserID));
        builder.append("&myac=");
        builder.append(UrlEncoder.encode(accessToken));
        builder.append("&isApple=0");
        return builder.toString();
    }

    /*********************** 鸡蛋个数数字判断  *************************/

    private String buildEggText(int num) {
        // Picks the layout by decimal length of the count: three characters stay on one line, one
        // or two get a line break around the number, anything else gets double breaks. Example: 5
        // becomes "您有\n5\n次机会", while 120 becomes "您有120次机会".
        String eggString = "" + num;
        if (eggString.length() == 3) {
            return "您有" + num + "次机会";
        } else if (eggString.length() == 2) {
            return "您有\n" + num + "\n次机会";
        } else if (eggString.length() == 1) {
            return "您有\n" + num + "\n次机会";
        } else {
            return "您有\n\n" + num + "\n\n次机会";
        }
    }


    /**
     * Static and holding only a weak reference, so messages queued after the activity is gone
     * neither keep it alive nor touch its views. Created on the main thread in onCreate, it
     * handles messages on that thread's looper.
     */
    static class EggHandler extends Handler {
        WeakReference<ShowProtogenEgg> activityRef;

        public EggHandler(ShowProtogenEgg activity) {
            this.activityRef = new WeakReference<ShowProtogenEgg>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            // A collected activity means the message is dropped silently.
            ShowProtogenEgg activity = activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 3://滚动图片

                    // The adapter also becomes the page-change listener, and it receives the
                    // progress bar to drive.
                    if (activity.progressBar != null && activity.pressViewPager != null) {
                        PressPagerAdapter adapter = new PressPagerAdapter(activity, EggDataCache.getInstance().getPressPages(), activity.progressBar);
                        activity.pressViewPager.setAdapter(adapter);
                        activity.pressViewPager.setOnPageChangeListener(adapter);
                    }

                    break;
                case 4://显示最新数据消息
                    // An empty notice list leaves the scrolling text as it was.
                    if (EggDataCache.getInstance().getNotices().size() > 0) {
                        if (activity.adTextView != null) {
                            activity.adTextView.setmTexts(EggDataCache.getInstance().getNotices());
                            activity.adTextView.setFrontColor(Color.parseColor("#ffca00"));
                            activity.adTextView.setBackColor(Color.WHITE);
                            activity.adTextView.setSpeed(2);
                            activity.adTextView.invalidate();
                        }
                    }

                    break;

                case 5: //显示数字

                    // An empty string is skipped. Example: "4501" becomes ["0","4","5","0","1"],
                    // length 5, which fills the four rightmost cells.
                    if (msg.obj != null) {
                        String numString = (String) msg.obj;
                        if (numString.length() > 0) {
                            String[] arr = ("0" + numString).split(""); // 首位补 0：新版 split 不再给出开头的空串
                            activity.showDigits(arr);
                        }
                    }
                    break;
                case 6: //显示鸡蛋数量
                    try {
                        if (msg.obj != null) {
                            // A non-numeric count throws before any view changes, so eggCount and
                            // the display keep their previous values.
                            activity.eggCount = Integer.parseInt((String) msg.obj);
                    /* 鸡蛋数量和文本显示  */
                            if (activity.oppText != null) {
                                activity.oppText.setVisibility(View.VISIBLE);
                                // A positive count shows the hammer and hides the no-luck text;
                                // zero or a negative count shows the no-luck text, the egg_1 image
                                // and a zero count.
                                if (activity.eggCount > 0) {

                                    activity.oppText.setText(activity.buildEggText(activity.eggCount));
                                    activity.txText.setVisibility(View.INVISIBLE);
                                    activity.hammerImage.setVisibility(View.VISIBLE);
                                } else {

                                    activity.oppText.setText(activity.buildEggText(0));
                                    activity.txText.setVisibility(View.VISIBLE);
                                    activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                                    activity.hammerImage.setVisibility(View.INVISIBLE);
                                }
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    break;

                case 7://砸蛋结果

                    if (msg.obj != null) {
                        try {
                            // The result object must carry string keys "luck" and "noChanges"; a
                            // missing one throws JSONException, which also skips the digit and
                            // notice refresh below.
                            JSONObject jsonObject = (JSONObject) msg.obj;
                            String luckString = jsonObject.getString("luck");
                            String noChangesString = jsonObject.getString("noChanges");

                            if ("true".equals(luckString)) {

                                /* 获奖情况  */
                                JSONObject prizeObject = jsonObject.getJSONObject("prize");
                                EvvoVio.circleLog("Test", "获奖的情况 = " + prizeObject);

                                // noChanges "false" keeps the hammer available while eggCount is
                                // positive; any other value forces the no-chance view regardless
                                // of eggCount.
                                if (("false".equals(noChangesString))) {

                                    if (activity.oppText != null) {
                                        if (activity.eggCount > 0) {
                                            activity.oppText.setText(activity.buildEggText(activity.eggCount));
                                            activity.txText.setVisibility(View.INVISIBLE);
                                            activity.hammerImage.setVisibility(View.VISIBLE);
                                        } else {
                                            activity.txText.setVisibility(View.VISIBLE);
                                            activity.hammerImage.setVisibility(View.INVISIBLE);
                                            activity.hammerImage.clearAnimation();
                                            activity.oppText.setText(activity.buildEggText(0));
                                            activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                                        }
                                    }
                                } else {
                                    if (activity.hammerImage != null
                                            && activity.txText != null) {
                                        activity.hammerImage.setVisibility(View.INVISIBLE);
                                        activity.hammerImage.clearAnimation();
                                        activity.txText.setVisibility(View.VISIBLE);
                                        activity.oppText.setText(activity.buildEggText(0));
                                        activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                                    }
                                }

                                // The prize screen receives the prize JSON as text along with the
                                // my-prize link, share link and share count, so it can offer the
                                // same follow-up actions.
                                Map<String, String> map = new HashMap<String, String>();
                                map.put("prize", prizeObject.toString());
                                map.put("urlMyPrize", activity.myPrizeUrl);
                                map.put("urlShare", activity.shareUrl);
                                map.put("shareNum", activity.shareNum);
                                ActivityRouter.getInstance().open(activity, "com.dorsaria.eggprotogenesis.GetPrizeActivity", map);
                            } else if ("false".equals(luckString)) {

                                activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);

                                if (("false".equals(noChangesString))) {

                                    if (activity.oppText != null) {
                                        if (activity.eggCount > 0) {
                                            activity.txText.setVisibility(View.INVISIBLE);
                                            activity.oppText.setText(activity.buildEggText(activity.eggCount));
                                            activity.hammerImage.setVisibility(View.VISIBLE);
                                        } else {
                                            activity.oppText.setText(activity.buildEggText(0));
                                            activity.txText.setVisibility(View.VISIBLE);
                                            activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                                            activity.hammerImage.setVisibility(View.INVISIBLE);
                                            activity.hammerImage.clearAnimation();
                                        }
                                    }
                                } else {
                                    if (activity.hammerImage != null
                                            && activity.txText != null) {
                                        activity.oppText.setText(activity.buildEggText(0));
                                        activity.txText.setVisibility(View.VISIBLE);
                                        activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                                        activity.hammerImage.setVisibility(View.INVISIBLE);
                                        activity.hammerImage.clearAnimation();
                                    }
                                }

                                // A losing draw opens the no-prize screen with no extras; a "luck"
                                // value other than "true" or "false" opens neither screen but
                                // still refreshes.
                                ActivityRouter.getInstance().open(activity, "com.dorsaria.eggprotogenesis.NoPrizeActivity", null);
                            }

                            // After any parsed result, the digit panel and notices are
                            // re-requested with this handler, so the panel and broadcast line
                            // update without waiting for the timers.
                            DigitsTask task = new DigitsTask(activity, this, 5, -5);
                            task.start();

                            /* 重新获取用户广播  */
                            NoticeTask task2 = new NoticeTask(activity, "10", this, 4, -4);
                            task2.start();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    break;
                case -7:

                    if (msg.obj != null) {
                        String message = (String) msg.obj;

                        // Only "9002" and "9001" produce a toast; any other code just resets the
                        // egg image. canHit is not restored here, so hitting stays blocked until a
                        // reset broadcast.
                        if ("9002".equals(message)) {
                            EvvoVio.circleToast("ShowProtogenEgg", "活动已关闭");
                        } else if ("9001".equals(message)) {
                            EvvoVio.circleToast("ShowProtogenEgg", "活动未开始");
                        }

                        if (activity.eggStateImage != null) {
                            activity.eggStateImage.setBackgroundResource(R.drawable.egg_1);
                        }

                    }

                    break;

                case 8: //显示分享数量

                    if (msg.obj != null) {
                        String message = (String) msg.obj;
                        // Stored as received, with no numeric check; it is only passed on to other
                        // screens.
                        activity.shareNum = message;
                    }

                    break;
                case -8:

                    break;
            }
        }
    }


    /*
      * 监听广播
      */
    class EggStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread and, as an inner class, writes the activity's fields
            // directly.
            final String action = intent.getAction();

            if (BroadcastActions.EGG_RESET.equals(action)) {

                if (eggStateImage != null) {
                    eggStateImage.setBackgroundResource(R.drawable.egg_1);
                    // Re-enabling canHit lets the next even-numbered swing start another draw.
                    canHit = true;
                }
            } else if (BroadcastActions.EGG_RESTORE.equals(action)) {

                eggStateImage.setBackgroundResource(R.drawable.egg_1);
                canHit = true;

            } else if ("com.dorsaria.flush_activity".equals(action)) {

                String myChange = intent.getStringExtra("myChange");

                // A non-empty "myChange" extra sets the chance count directly; an unparsable one
                // logs and returns without touching the views.
                if (myChange != null && myChange.length() > 0) {
                    try {
                        eggCount = Integer.parseInt(myChange);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        return;
                    }
                    if (oppText != null) {
                        oppText.setVisibility(View.VISIBLE);
                        if (eggCount > 0) {

                            oppText.setText(buildEggText(eggCount));
                            txText.setVisibility(View.INVISIBLE);
                            hammerImage.setVisibility(View.VISIBLE);
                        } else {

                            oppText.setText(buildEggText(0));
                            txText.setVisibility(View.VISIBLE);
                            eggStateImage.setBackgroundResource(R.drawable.egg_1);
                            hammerImage.setVisibility(View.INVISIBLE);
                        }
                    }
                } else {

                    // Without a usable extra, the count is fetched from the server and applied by
                    // the handler's case 6.
                    EggCountTask task = new EggCountTask(ShowProtogenEgg.this, handler, 6, -6);
                    task.start();
                }

            }

        }
    }


}
