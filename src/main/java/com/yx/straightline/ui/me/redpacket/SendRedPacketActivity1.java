/*
 * Collects a red-packet amount in 圆形币, an optional remark and, in group mode, a packet count, and
 * enables sending only while the entries pass their checks. On send it hands those values as
 * string extras to SendToFriendActivity or SendToGroupActivity and finishes. At start it runs
 * CRecoveryRedPacketTask with MyHandler; on either of its codes, 5 or -5, the handler starts
 * CGetCircleCoin, and that task's code 1 passes the returned string to DBManager.updateCoinInfo.
 * The two TextWatchers share money, packet_count, countTrue, moneyTrue and couldSend, and each
 * re-checks the button using the other's last result, so the order of typing does not matter.
 * pressCount allows one send until onPause resets it.
 */
package com.yx.straightline.ui.me.redpacket;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CGetCircleCoin;
import com.cyvatix.CRecoveryRedPacketTask;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.activity.SendToFriendActivity;
import com.yx.straightline.ui.me.activity.SendToGroupActivity;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.lang.ref.WeakReference;

public class SendRedPacketActivity1 extends BaseActivity {

    /**
     * Passed as the first argument of every EvvoVio toast and log call in this class, including
     * the static MyHandler.
     */
    private static String Tag = "SendRedPacketActivity1";

    private LinearLayout ll_title_back, ll_redpacket_count, ll_repacket_money, ll_redpacket_money;
    private TextView tv_title;

    private TextView get_help;
    /**
     * 0 means a single packet sent through SendToFriendActivity, 1 means a packet split by count
     * sent through SendToGroupActivity; only converTab changes it, and it selects both the
     * validation path and the target screen.
     */
    private int type = 0;

    private Button btn_send_redpacket;


    private AlterDialogOneButton alterDialogOneButton;

    private EditText ed_redpacket_count, ed_redpacket_money, ed_redpacket_remark;

    private TextView tx_redpacket_money;

    /**
     * The only gate the send click checks; it is set true only by the watchers when all entries
     * are valid, and the button background follows it (red_bg when true, red_bg1 when false).
     */
    private boolean couldSend = false;
    /**
     * True only while the count field holds a number from 1 to 100; the money watcher reads it in
     * group mode.
     */
    private boolean countTrue = false;
    /**
     * True only while the money field holds a value above 0 and at most 200; the count watcher
     * reads it.
     */
    private boolean moneyTrue = false;

    /**
     * Holds the last parsed count even when that count was rejected or the field was emptied; the
     * money watcher still requires packet_count > 0 before dividing.
     */
    private int packet_count = 0;
    /**
     * Holds the last parsed amount; emptying the field clears moneyTrue but leaves this value as
     * it was.
     */
    private float money = 0f;

    private RelativeLayout rl_redpacket, rl_more_redpacket, rl_one_redpacket;
    private TextView tx_more_line, tx_one_line;
    private TextView tx_one_redpacket, tx_more_redpacket;
    private TextView tv_money_title;//圆形币还是总圆形币


    /**
     * Filled just before navigation with the trimmed remark, or with the default greeting when the
     * remark is blank.
     */
    private String info = "";


    private MyHandler myHandler;

    /**
     * Zero means a send may go ahead; it becomes 1 once the balance check passes, so repeated taps
     * cannot start the next screen twice.
     */
    private int pressCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_redpacket1);
        // Keeps the soft keyboard closed when the screen opens, until a field is touched.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The handler must exist before initData, because the task receives it and replies through
        // it.
        myHandler = new MyHandler(this);
        initView();
        initData();
    }

    void initData() {
        // The last two arguments are the message codes MyHandler handles as success (5) and
        // failure (-5) of this task.
        CRecoveryRedPacketTask cRecoveryRedPacketTask = new CRecoveryRedPacketTask(this,myHandler,5,-5);
        cRecoveryRedPacketTask.excute();
    }

    void initView() {
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new MyListener());
        ll_title_back.setOnTouchListener(new MyOnTouchListener());
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("发红包");
        tv_title.setOnTouchListener(new MyOnTouchListener());

        get_help = (TextView) findViewById(R.id.get_help);

        rl_redpacket = (RelativeLayout) findViewById(R.id.rl_redpacket);
        rl_redpacket.setOnTouchListener(new MyOnTouchListener());
        rl_one_redpacket = (RelativeLayout) findViewById(R.id.rl_one_redpacket);
        rl_one_redpacket.setOnClickListener(new MyListener());
        rl_more_redpacket = (RelativeLayout) findViewById(R.id.rl_more_redpacket);
        rl_more_redpacket.setOnClickListener(new MyListener());

        ll_repacket_money = (LinearLayout) findViewById(R.id.ll_repacket_money);
        ll_repacket_money.setOnTouchListener(new MyOnTouchListener());
        ll_redpacket_money = (LinearLayout) findViewById(R.id.ll_redpacket_money);
        ll_redpacket_money.setOnTouchListener(new MyOnTouchListener());
        ll_redpacket_count = (LinearLayout) findViewById(R.id.ll_redpacket_count);
        ll_redpacket_count.setOnTouchListener(new MyOnTouchListener());
        tx_redpacket_money = (TextView) findViewById(R.id.tx_redpacket_money);

        tx_one_line = (TextView) findViewById(R.id.tx_one_line);
        tx_more_line = (TextView) findViewById(R.id.tx_more_line);
        tx_one_redpacket = (TextView) findViewById(R.id.tx_one_redpacket);
        tx_more_redpacket = (TextView) findViewById(R.id.tx_more_redpacket);
        tv_money_title = (TextView) findViewById(R.id.tv_money_title);


        ed_redpacket_count = (EditText) findViewById(R.id.ed_redpacket_count);
        ed_redpacket_money = (EditText) findViewById(R.id.ed_redpacket_money);
        ed_redpacket_remark = (EditText) findViewById(R.id.ed_redpacket_remark);
        // type is still 0 on the first call, so the screen opens in single-packet mode with the
        // count row hidden; converTab repeats this setup when the tab changes.
        if (type == 0) {
            ll_redpacket_count.setVisibility(View.GONE);
            tv_money_title.setText("圆形币");
        } else if (type == 1) {
            ll_redpacket_count.setVisibility(View.VISIBLE);
            tv_money_title.setText("总圆形币");
        }
        ed_redpacket_count.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Example: with money 0.05, typing "3" gives 0.05 / 3 ≈ 0.0167, which is above
                // 0.00999, so sending is enabled; with money 0.02 the share is ≈ 0.0067 and
                // sending stays disabled.
                if (s.length() > 0) {
                    packet_count = Integer.parseInt(s + "");
                    if (packet_count > 0) {
                        // Typing 150 shows the toast, and setText("100") re-enters this watcher
                        // with "100", which passes and re-checks the button against the current
                        // money.
                        if (packet_count > 100) {
                            EvvoVio.circleToast(Tag, "红包个数不能超过100个");
                            countTrue = false;
                            couldSend = false;
                            btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                            ed_redpacket_count.setText("100");
                        } else {
                            countTrue = true;
                            if (money > 0) {
                                float f = money / packet_count;
                                // The 0.00999 limit requires every packet to get at least 0.01,
                                // the smallest amount the two-decimal money field can hold.
                                if (moneyTrue && f > 0.00999) {
                                    couldSend = true;
                                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
                                } else {
                                    couldSend = false;
                                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                                }
                            } else {
                                couldSend = false;
                                btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                            }
                        }
                    } else {
                        countTrue = false;
                        couldSend = false;
                        btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                    }
                } else {
                    countTrue = false;
                    couldSend = false;
                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ed_redpacket_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field resets the preview to "0" and disables sending; that happens both
                // when the user deletes the text and when another line here clears it.
                if (s.length() > 0) {
                    boolean isOk = false;
                    if (s.length() == 1) {
                        // A lone "." is removed; the setText re-enters the watcher with empty
                        // text, and this outer call then skips parsing because isOk stays false.
                        if (s.charAt(0) == '.') {
                            ed_redpacket_money.setText("");
                            s = "";
                        } else {
                            isOk = true;
                        }
                    } else {
                        isOk = true;
                    }
                    if(isOk) {
                        int index = s.toString().indexOf(".");
                        // This keeps at most two decimal places when the point is at position 1,
                        // 2 or 3. "1.234" becomes "1.23" and "12.345" becomes "12.34". With the
                        // point at position 4 or later, nothing is cut.
                        if (index > 0 && index < 4) {
                            switch (index) {
                                case 1:
                                    if (s.length() > 4) {
                                        // setText re-enters the watcher with the shortened text,
                                        // and setSelection moves the cursor to the end; this outer
                                        // call then continues with the shortened value in s.
                                        s = s.subSequence(0, 4);
                                        ed_redpacket_money.setText(s);
                                        ed_redpacket_money.setSelection(s.length());
                                    }
                                    break;
                                case 2:
                                    if (s.length() > 5) {
                                        s = s.subSequence(0, 5);
                                        ed_redpacket_money.setText(s);
                                        ed_redpacket_money.setSelection(s.length());
                                    }
                                    break;
                                case 3:
                                    if (s.length() > 6) {
                                        s = s.subSequence(0, 6);
                                        ed_redpacket_money.setText(s);
                                        ed_redpacket_money.setSelection(s.length());
                                    }
                                    break;
                            }
                        }
                        // Float.parseFloat accepts a trailing point, so "5." parses as 5.0 while
                        // the user is still typing decimals.
                        money = Float.parseFloat(s + "");
                        int i = (int) money;
                        // flag is true for whole amounts, so the preview shows "5" instead of
                        // "5.0", while 2.5 is shown as "2.5".
                        boolean flag = money == i;
                        // An entry such as 250 is shown once in the preview, then setText("200")
                        // re-enters the watcher, which validates 200 and updates the preview and
                        // button again.
                        if (money > 200f) {
                            EvvoVio.circleToast(Tag, "发送圆形币不能超过200！");
                            if (flag) {
                                tx_redpacket_money.setText("" + i);
                            } else {
                                tx_redpacket_money.setText("" + money);
                            }
                            moneyTrue = false;
                            couldSend = false;
                            btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                            ed_redpacket_money.setText("200");
                        } else {
                            if (flag) {
                                tx_redpacket_money.setText("" + i);

                            } else {
                                tx_redpacket_money.setText("" + money);
                            }
                            moneyTrue = true;
                            // Single mode only needs a positive amount, so "0" or "0.00" keeps the
                            // button disabled.
                            if (type == 0) {
                                if (money > 0) {
                                    couldSend = true;
                                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
                                } else {
                                    couldSend = false;
                                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                                }
                            } else if (type == 1) {
                                // Group mode also needs a valid count and a share above 0.00999;
                                // for example, 0.5 split over 100 packets gives 0.005, which
                                // disables sending.
                                if (money > 0) {
                                    moneyTrue = true;
                                    if (packet_count > 0) {
                                        float f = money / packet_count;
                                        if (countTrue && f > 0.00999) {
                                            couldSend = true;
                                            btn_send_redpacket.setBackgroundResource(R.drawable.red_bg);
                                        } else {
                                            couldSend = false;
                                            btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                                        }
                                    } else {
                                        couldSend = false;
                                        btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                                    }
                                } else {
                                    moneyTrue = false;
                                    couldSend = false;
                                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                                }
                            }
                        }

                    }
                } else {
                    tx_redpacket_money.setText("0");
                    moneyTrue = false;
                    couldSend = false;
                    btn_send_redpacket.setBackgroundResource(R.drawable.red_bg1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Touch listeners on the fields decide which one may take focus; the focus listeners hide
        // the keyboard when a field loses it.
        ed_redpacket_count.setOnTouchListener(new MyOnTouchListener());
        ed_redpacket_money.setOnTouchListener(new MyOnTouchListener());
        ed_redpacket_remark.setOnTouchListener(new MyOnTouchListener());
        ed_redpacket_count.setOnFocusChangeListener(new MyFouceChangListener());
        ed_redpacket_money.setOnFocusChangeListener(new MyFouceChangListener());
        ed_redpacket_remark.setOnFocusChangeListener(new MyFouceChangListener());


        // The watchers above use this button only when text changes, which happens only after
        // initView has returned, so assigning it last still works.
        btn_send_redpacket = (Button) findViewById(R.id.btn_send_redpacket);
        btn_send_redpacket.setOnClickListener(new MyListener());
        btn_send_redpacket.setOnTouchListener(new MyOnTouchListener());
    }

    /**
     * Reached only from the send click and only while couldSend is true; without an internet
     * connection, or once pressCount is non-zero, the tap does nothing.
     */
    void sendRedPacket() {
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            if (pressCount == 0) {
                // Checks the amount against the locally stored balance, not against a server
                // balance.
                boolean isOk = getCircleCoinOk(money);
                if (isOk) {
                    pressCount++;
                    // The remark is trimmed; if it is blank, the default greeting is sent instead.
                    if (ed_redpacket_remark.getText().toString() != null && !"".equals(ed_redpacket_remark.getText().toString().trim())) {
                        info = ed_redpacket_remark.getText().toString().trim();
                    } else {
                        info = "恭喜发财，大吉大利！";
                    }
                    if (type == 0) {
                        // Every extra is a String; for example, money 5f is sent as "5.0", and the
                        // count extra is sent only in group mode.
                        Intent intent = new Intent(this, SendToFriendActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("money", money + "");
                        intent.putExtra("info", info);
                        startActivity(intent);
                        // finish removes this form from the back stack after handing off to the
                        // next screen.
                        finish();
                    } else if (type == 1) {
                        Intent intent = new Intent(this, SendToGroupActivity.class);
                        intent.putExtra("type", "2");
                        intent.putExtra("money", money + "");
                        intent.putExtra("count", packet_count + "");
                        intent.putExtra("info", info);
                        startActivity(intent);
                        finish();
                    }
                } else {
                    // Closes a dialog that is still showing before a new one replaces it, so
                    // repeated failed taps do not stack dialogs.
                    if (alterDialogOneButton != null && alterDialogOneButton.isShowing())
                        alterDialogOneButton.dismiss();
                    alterDialogOneButton = new AlterDialogOneButton(this, "圆形币不足请重新填写！", "", "知道了");
                    alterDialogOneButton.show();
                }
            }
        }

    }


    /**
     * Returns true when the stored balance is at least the amount; for example, a balance of
     * "10.5" against 10.5 passes. Any parse failure, including a null result from the query, is
     * caught and returns false.
     */
    boolean getCircleCoinOk(float money) {
        boolean isok = false;
        String mycoin = DBManager.queryMyCoin();
        try {
            float f = Float.parseFloat(mycoin);
            if (f >= money) {
                isok = true;
            } else {
                isok = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isok = false;
        }
        return isok;
    }

    /**
     * One listener type handles the back row, the send button and the two tabs, choosing the
     * action by view id.
     */
    class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title_back:
                    finish();
                    break;
                case R.id.btn_send_redpacket:
                    if (couldSend) {
                        //进行发送
                        sendRedPacket();
                    }
                    break;
                case R.id.rl_one_redpacket:
                    converTab(0);
                    break;
                case R.id.rl_more_redpacket:
                    converTab(1);
                    break;
            }
        }
    }

    /**
     * Clearing the three fields fires the watchers with empty text, which disables sending. Making
     * all fields unfocusable means the user must touch a field again to edit it. Values other than
     * 0 and 1 change nothing.
     */
    void converTab(int calog) {
        if (calog == 0) {
            type = 0;
            //单个红包
            tx_one_line.setVisibility(View.VISIBLE);
            tx_more_line.setVisibility(View.GONE);
            tx_one_redpacket.setTextColor(Color.parseColor("#FF7D05"));
            tx_more_redpacket.setTextColor(Color.parseColor("#AFAFAF"));
            ll_redpacket_count.setVisibility(View.GONE);
            tv_money_title.setText("圆形币");
            ed_redpacket_count.setText("");
            ed_redpacket_money.setText("");
            ed_redpacket_remark.setText("");
            ed_redpacket_count.setFocusable(false);
            ed_redpacket_money.setFocusable(false);
            ed_redpacket_remark.setFocusable(false);
        } else if (calog == 1) {
            type = 1;
            //多个红包
            tx_one_line.setVisibility(View.GONE);
            tx_more_line.setVisibility(View.VISIBLE);
            tx_more_redpacket.setTextColor(Color.parseColor("#FF7D05"));
            tx_one_redpacket.setTextColor(Color.parseColor("#AFAFAF"));
            tv_money_title.setText("总圆形币");
            ll_redpacket_count.setVisibility(View.VISIBLE);
            ed_redpacket_count.setText("");
            ed_redpacket_money.setText("");
            ed_redpacket_remark.setText("");
            ed_redpacket_count.setFocusable(false);
            ed_redpacket_money.setFocusable(false);
            ed_redpacket_remark.setFocusable(false);
        }
    }


    /**
     * Touching a field makes only that field focusable and gives it focus; touching any other view
     * that has this listener makes all three fields unfocusable, which drops focus and lets
     * MyFouceChangListener hide the keyboard. Returning false leaves the touch to the views' click
     * handling, so the send and back clicks still fire.
     */
    class MyOnTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (v.getId()) {
                case R.id.tv_title:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ll_title_back:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.get_help:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.btn_send_redpacket:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.rl_redpacket:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ll_redpacket_count:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ed_redpacket_count:
                    ed_redpacket_count.setFocusable(true);
                    ed_redpacket_count.setFocusableInTouchMode(true);
                    ed_redpacket_count.requestFocus();
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ll_redpacket_money:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ed_redpacket_money:
                    ed_redpacket_money.setFocusable(true);
                    ed_redpacket_money.setFocusableInTouchMode(true);
                    ed_redpacket_money.requestFocus();
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
                case R.id.ed_redpacket_remark:
                    ed_redpacket_remark.setFocusable(true);
                    ed_redpacket_remark.setFocusableInTouchMode(true);
                    ed_redpacket_remark.requestFocus();
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_count.setFocusable(false);
                    break;
                case R.id.ll_repacket_money:
                    ed_redpacket_count.setFocusable(false);
                    ed_redpacket_money.setFocusable(false);
                    ed_redpacket_remark.setFocusable(false);
                    break;
            }
            return false;
        }
    }

    /**
     * Hides the soft keyboard whenever one of the three fields loses focus; gaining focus does
     * nothing here.
     */
    class MyFouceChangListener implements View.OnFocusChangeListener {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            switch (v.getId()) {
                case R.id.ed_redpacket_count:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(), 0); //强制隐藏键盘
                    }
                    break;
                case R.id.ed_redpacket_money:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(), 0); //强制隐藏键盘
                    }
                    break;
                case R.id.ed_redpacket_remark:
                    if (!hasFocus) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(ed_redpacket_count.getWindowToken(), 0); //强制隐藏键盘
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resetting here lets the user send again after leaving the screen and coming back.
        pressCount = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The view fields are cleared after destruction; any handler or watcher callback that runs
        // later must not use them.
        ll_title_back = null;
        ll_redpacket_count = null;
        ll_repacket_money = null;
        ll_redpacket_money = null;
        tv_title = null;
        get_help = null;
        tx_redpacket_money = null;
        ed_redpacket_count = null;
        ed_redpacket_money = null;
        ed_redpacket_remark = null;
        btn_send_redpacket = null;
        rl_redpacket = null;
        rl_more_redpacket = null;
        rl_one_redpacket = null;
        tx_more_line = null;
        tx_one_line = null;
        tx_one_redpacket = null;
        tx_more_redpacket = null;
        tv_money_title = null;

    }

    /**
     * Holds the activity weakly, so pending task replies do not keep a destroyed screen in memory;
     * a message that arrives after the activity is collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<SendRedPacketActivity1> sendRedPacketActivity1WeakReference;

        public MyHandler(SendRedPacketActivity1 sendRedPacketActivity1) {
            sendRedPacketActivity1WeakReference = new WeakReference<>(sendRedPacketActivity1);
        }

        @Override
        public void handleMessage(Message msg) {
            SendRedPacketActivity1 sendRedPacketActivity1 = sendRedPacketActivity1WeakReference.get();
            if (sendRedPacketActivity1 == null) {
                return;
            }
            switch (msg.what) {
                case -5://虚拟币回收失败，仍拉取圆形币
                    // Whichever way the recovery ends, the balance is fetched next, with codes 1
                    // and -1 sent back to this same handler.
                    CGetCircleCoin cGetCircleCoin1 = new CGetCircleCoin(sendRedPacketActivity1,sendRedPacketActivity1.myHandler,1,-1);
                    cGetCircleCoin1.excute();
                    break;
                case 5://虚拟币回收成功
                    CGetCircleCoin cGetCircleCoin = new CGetCircleCoin(sendRedPacketActivity1,sendRedPacketActivity1.myHandler,1,-1);
                    cGetCircleCoin.excute();
                    break;
                case 1://拉取圆形币成功
                    EvvoVio.circleLog(Tag, "圆形币拉取成功");
                    String str = (String) msg.obj;
                    //修改本地圆形币
                    DBManager.updateCoinInfo(str, sendRedPacketActivity1.myHandler);
                    break;
                case -1://拉取圆形币失败
                    // A failed fetch is only logged, so the stored balance that getCircleCoinOk
                    // reads stays as it was.
                    EvvoVio.circleLog(Tag, "圆形币拉取失败");
                    break;

            }
        }
    }
}
