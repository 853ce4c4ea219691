/*
 * Shows the user's coin balance and, when the account has reclaimed expired red packets, a
 * one-time notice of how many and how much. Each resume starts a chain of background tasks that
 * all report to MyHandler. Recovery finishes (5 or -5), then the coin fetch runs (1 or -1), then
 * the database write (2 or -2), and refreshView redraws from the database. The isBack flag, set in
 * onPause and cleared in onResume, stops late messages from drawing UI or opening dialogs while
 * the screen is not in front.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetCircleCoin;
import com.cyvatix.CGetHeadPictureTask;
import com.cyvatix.CRecoveryRedPacketTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

/****
 * 百宝箱
 *
 */
public class SafeBoxActivity extends BaseActivity {
    private LinearLayout ll_title_back;
    private TextView tv_title;
    private TextView tv_safebox_money;
    private TextView tv_safebox_money1;
    /**
     * Avatar shown only in the balance layout of 100 coins or more.
     */
    private XCRImageView ic_safe_avater1;

    private RelativeLayout rl_coin;
    private RelativeLayout rl_pager;
    private Button btn_enter_redpacket;
    private static String Tag = "SafeBoxActivity";
    /**
     * Written by refreshView and read by the avatar handler, so a finished download is only drawn
     * when the avatar view is on screen.
     */
    private boolean isBig = false;//是否是超过100
    private boolean isBack = false;//是否在后台
    private MyHandler myHandler;

    /**
     * Receives the result of the head picture download started in refreshView: 1 means success and
     * -1 means failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    EvvoVio.circleLog(Tag, "自己的头像下载失败");
                    break;
                case 1:
                    if (isBig) {
                        // Reloads the avatar from the image cache so the newly downloaded picture
                        // replaces whatever was shown before.
                        getMeImage(GlobalParams.loginZXID, ic_safe_avater1);
                    }
                    EvvoVio.circleLog(Tag, "自己的头像下载成功");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_safe_box);
        // Created before initView so every task started later can post back to it.
        myHandler = new MyHandler(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isBack = false;
        // Runs on every resume, not only the first, so the balance and the recovery notice are
        // refreshed whenever the user comes back to this screen.
        initData();
    }


    @Override
    protected void onPause() {
        super.onPause();
        isBack = true;
    }

    void initView() {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("百宝箱");
        tv_safebox_money = (TextView) findViewById(R.id.tv_safebox_money);
        tv_safebox_money1 = (TextView) findViewById(R.id.tv_safebox_money1);
        btn_enter_redpacket = (Button) findViewById(R.id.btn_enter_redpacket);
        btn_enter_redpacket.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(SafeBoxActivity.this, IntegralcoinActivity.class);
                startActivity(intent);
            }
        });
        ic_safe_avater1 = (XCRImageView) findViewById(R.id.ic_safe_avater1);
        rl_coin = (RelativeLayout) findViewById(R.id.rl_coin);
        rl_pager = (RelativeLayout) findViewById(R.id.rl_pager);
        // Draws the balance stored in the database straight away, before any network result
        // arrives.
        refreshView();
    }

    void initData() {
        // The 5 and -5 are the message codes this task uses to report success or failure to
        // MyHandler.
        CRecoveryRedPacketTask cRecoveryRedPacketTask = new CRecoveryRedPacketTask(SafeBoxActivity.this, myHandler, 5, -5);
        cRecoveryRedPacketTask.excute();
    }

    //更新界面
    void refreshView() {
        // The balance is read as text and shown as that same text. The parsed number is used only
        // to choose a layout.
        String coin = DBManager.queryMyCoin();//查询圆形币从数据库
        float myCoin = 0;
        try {
            // If parsing fails, myCoin stays 0 and the screen shows the layout for under 100.
            myCoin = Float.parseFloat(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After onPause nothing is redrawn. The next onResume starts a new fetch, and its result
        // triggers the redraw.
        if (!isBack) {
            // Example: "100" parses to 100.0, which shows the large-balance panel with the avatar.
            // "99.5" shows the plain coin panel.
            if (myCoin >= 100) {//圆形币不少于100
                isBig = true;
                // The null checks matter because onDestroy clears these fields, and queued handler
                // messages can still call this method afterwards.
                if (rl_pager != null) {
                    rl_pager.setVisibility(View.VISIBLE);
                }
                if (rl_coin != null) {
                    rl_coin.setVisibility(View.GONE);
                }
                if (tv_safebox_money1 != null) {
                    tv_safebox_money1.setText(coin);
                }
                String str = PreferenceUtils.getString(this, "isFirst");
                // The head picture is downloaded only when this preference holds "1". In the
                // large-balance layout, the avatar is loaded from the image cache right below,
                // whether or not the download runs.
                if ("1".equals(str)) {
                    CGetHeadPictureTask cGetHeadPictureTask = new CGetHeadPictureTask(this, GlobalParams.loginZXID, handler, 1, -1);
                    cGetHeadPictureTask.excute();
                }
                if (ic_safe_avater1 != null) {
                    getMeImage(GlobalParams.loginZXID, ic_safe_avater1);
                }
            } else {//圆形币小于100.显示圆形币
                isBig = false;
                if (rl_pager != null) {
                    rl_pager.setVisibility(View.GONE);
                }
                if (rl_coin != null) {
                    rl_coin.setVisibility(View.VISIBLE);
                }
                if (tv_safebox_money != null) {
                    tv_safebox_money.setText(coin);
                }
                String str = PreferenceUtils.getString(this, "isFirst");
                if ("1".equals(str)) {
                    CGetHeadPictureTask cGetHeadPictureTask = new CGetHeadPictureTask(this, GlobalParams.loginZXID, handler, 1, -1);
                    cGetHeadPictureTask.excute();
                }
            }
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * alive. Once the activity has been collected, messages are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SafeBoxActivity> safeBoxActivityWeakReference;

        public MyHandler(SafeBoxActivity safeBoxActivity) {
            safeBoxActivityWeakReference = new WeakReference<SafeBoxActivity>(safeBoxActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final SafeBoxActivity safeBoxActivity = safeBoxActivityWeakReference.get();
            if (safeBoxActivity != null) {
                switch (msg.what) {
                    case 1: {//圆形币拉取成功了
                        EvvoVio.circleLog(Tag, "圆形币拉取成功");
                        String coin = (String) msg.obj;
                        // Passes myHandler along so the result of the database write comes back
                        // here as message 2 or -2, and both redraw.
                        DBManager.updateCoinInfo(coin, safeBoxActivity.myHandler);
                        break;
                    }
                    case -1:
                        EvvoVio.circleLog(Tag, "圆形币拉取失败");
                        // A failed fetch still redraws, showing the balance last stored in the
                        // database.
                        safeBoxActivity.refreshView();
                        break;
                    case 2:
                        EvvoVio.circleLog(Tag, "圆形币插入数据库成功");
                        safeBoxActivity.refreshView();
                        break;
                    case -2:
                        EvvoVio.circleLog(Tag, "圆形币插入数据库失败");
                        safeBoxActivity.refreshView();
                        break;
                    case 5://回收红包
                        // Expects a two-element array: element 0 holds "count" and element 1 holds
                        // "coin". A bad shape only skips the dialog.
                        try {
                            JSONArray jsonArray = (JSONArray) msg.obj;
                            JSONObject j = (JSONObject) jsonArray.get(0);
                            JSONObject coin = (JSONObject) jsonArray.get(1);
                            safeBoxActivity.showDialog(j.getString("count"), coin.getString("coin"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The coin fetch runs after both recovery success and failure, so the
                        // balance is reloaded either way.
                        CGetCircleCoin cGetCircleCoin = new CGetCircleCoin(safeBoxActivity, safeBoxActivity.myHandler, 1, -1);
                        cGetCircleCoin.excute();
                        break;
                    case -5:
                        CGetCircleCoin cGetCircleCoin1 = new CGetCircleCoin(safeBoxActivity, safeBoxActivity.myHandler, 1, -1);
                        cGetCircleCoin1.excute();
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes an open dialog before the window goes away.
        if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
            alterDialogOneButton.dismiss();
        }
        super.onDestroy();
        ll_title_back = null;
        tv_title = null;
        tv_safebox_money = null;
        tv_safebox_money1 = null;
        rl_coin = null;
        rl_pager = null;
        ic_safe_avater1 = null;
        btn_enter_redpacket = null;
    }

    /**
     * 弹框
     *
     * @param count
     * @param coin
     */
    void showDialog(String count, String coin) {
        // The notice is dropped while the screen is not in front.
        if (isBack) return;//如果在后台
        int countNum = 0;
        float coinNum = 0;
        try {
            // Null or empty strings leave the value at 0, and parse errors are caught, so any of
            // these cases ends in the early return below.
            if (count != null && !"".equals(count))
                countNum = Integer.parseInt(count);
            if (coin != null && !"".equals(coin))
                coinNum = Float.parseFloat(coin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Example: count "3" and coin "12.5" open the dialog. Count "0", or a coin that cannot be
        // parsed, opens nothing.
        if (countNum == 0 || 0 == coinNum) {
            return;
        }
        String title = "你发送的红包共有" + count + "个过期，回收金额为" + coin + "圆形币";//标题
        // Only one notice is kept open, so a second recovery result replaces the first dialog.
        if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
            alterDialogOneButton.dismiss();
        }
        alterDialogOneButton = null;
        alterDialogOneButton = new AlterDialogOneButton(SafeBoxActivity.this, title, "", "知道了");
        alterDialogOneButton.show(new AlterDialogOneButton.IBaseDialogListener() {
            @Override
            public void onCenterButtonClicked(View v) {
                alterDialogOneButton.dismiss();
            }
        });
    }

    private void getMeImage(String userId, ImageView iv_Avater) {
        LoadImage.GetImageFromLruCache(this, iv_Avater, userId);
    }

    private AlterDialogOneButton alterDialogOneButton;//弹窗
}
