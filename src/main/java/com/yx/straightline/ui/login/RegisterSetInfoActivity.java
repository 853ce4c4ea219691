/*
 * Collects the second registration step: sex, a four-digit birth year and a three-digit height,
 * with each digit on its own PickerView. These are submitted together with the user name, password
 * and nickname passed in the launching Intent. The select listeners write digits into the years
 * and heith arrays, and the first two year pickers rewrite each other's lists so that only a 19xx
 * or 20xx prefix can be formed. Pressing next validates the joined values and, when online, runs
 * RegisterUserTask on the thread pool with a MyHandler to receive its reply. On success the
 * handler fills a Myinfo through setInfo, stores it and a randomly chosen built-in avatar through
 * DBManager, then opens RegisterSuccessActivity. That path reads setYear, setHeith and sex saved
 * by the submit click, so it depends on that click having happened first.
 */
package com.yx.straightline.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.dalnetia.tools.PickerView;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.entity.Myinfo;
import com.yx.straightline.ui.login.handle.RegisterUserTask;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LocationManager;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 注册下一步Activity
 * 设置用户信息
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class RegisterSetInfoActivity extends BaseActivity implements View.OnClickListener {

    // Log tag; MyHandler also reads it when logging the server reply and the saved profile.
    private String Tag = "RegisterNextActivity";
    // Kept as fields because each of these two pickers' select listener replaces the other's data.
    private PickerView picker1, picker2;
    // The page's outer scroller; TouchScrollListener switches its touch interception on and off so
    // the pickers can be dragged.
    private ScrollView scroll1;
    private String userName;
    private String passWord;
    private String nickName;
    // Current four-digit year, taken once in init; it is saved as the profile's date and used as
    // "now" when computing the age that picks the avatar.
    private String date1;
    // These are the birth-year digits, one per picker. The select listeners update them, and
    // submit joins them in this order; init sets the last two to the year forty years back.
    private String[] years = {"1", "9", "7", "5"};
    // Height digits (hundreds, tens, units) for pickerh1 to pickerh3. They stay 1, 6, 5 until a
    // picker reports a selection, and are joined and parsed on submit.
    private String[] heith = {"1", "6", "5"};
    // Server-assigned id, set by MyHandler from a successful reply before setInfo copies it into
    // Myinfo.
    private String userId;
    private Myinfo myInfo;
    // setYear and setHeith stay null until next is pressed. sex is "0" for male and "1" for
    // female, matching the icon click cases, and defaults to male.
    private String setYear,setHeith,sex = "0";
    private ImageView sexul_man,sexul_woman;
    // Handed to RegisterUserTask so the task's result comes back as a Message on this handler.
    private MyHandler httpHandler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_setinfo);

        // The handler exists before any submit can happen, and the database is opened here because
        // the success path inserts into it. The city lookup is started now; its address is read
        // later, at submit and again in setInfo.
        httpHandler = new MyHandler(this);
        DBManager.initDataBase(RegisterSetInfoActivity.this);
        LocationManager.getInstance().getLocationCity(this);
        init();
    }

    private void init() {
        scroll1 = (ScrollView) findViewById(R.id.scroll1);
        // Credentials and nickname come from the previous step's Intent; nothing here checks them,
        // and they are passed unchanged to the task and to setInfo.
        userName = getIntent().getStringExtra("userName");
        passWord = getIntent().getStringExtra("passWord");

        Button register = (Button) findViewById(R.id.tv_next);
        register.setOnClickListener(this);

        LinearLayout gBack = (LinearLayout) findViewById(R.id.ll_title_back);
        gBack.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText("注册");

        nickName = getIntent().getStringExtra("nickName");

        EvvoVio.circleLog(Tag, "userName=" + userName + "nickName" + nickName);

        SimpleDateFormat format1 = new SimpleDateFormat("yyyy");
        date1 = format1.format(new Date());

        sexul_man = (ImageView) findViewById(R.id.btn_sexul_man);
        sexul_woman = (ImageView) findViewById(R.id.btn_sexul_woman);
        sexul_man.setOnClickListener(this);
        sexul_woman.setOnClickListener(this);

        picker1 = (PickerView) findViewById(R.id.picker1);
        picker2 = (PickerView) findViewById(R.id.picker2);
        PickerView picker3 = (PickerView) findViewById(R.id.picker3);
        PickerView picker4 = (PickerView) findViewById(R.id.picker4);

        PickerView pickerh1 = (PickerView) findViewById(R.id.pickerh1);
        PickerView pickerh2 = (PickerView) findViewById(R.id.pickerh2);
        PickerView pickerh3 = (PickerView) findViewById(R.id.pickerh3);

        List<String> year1 = new ArrayList<String>();
        List<String> year2 = new ArrayList<String>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
        String year = sdf.format(new Date());
        // Index 1 of the year string is its hundreds digit. For a 20xx year picker1 offers 2 and 1
        // and picker2 offers 0 and 9, giving a 20 or 19 prefix; for 21xx the lists are 2, 2 and 1,
        // 0. Any other digit leaves both lists empty.
        if (year.substring(1, 2).equals("0")) {
            year1.add("2");
            year1.add("1");
            year2.add("0");
            year2.add("9");
        } else if (year.substring(1, 2).equals("1")) {
            year1.add("2");
            year1.add("2");
            year2.add("1");
            year2.add("0");
        }
        // Defaults are set forty years back: in 2024 moren is 1984, so shi is 8 and ge is 4. The
        // substring indexes assume moren has four digits. With the default 1 and 9 in years[0] and
        // years[1], an untouched form sends 1984.
        int moren = Integer.parseInt(year) - 40;
        int shi = Integer.parseInt((moren + "").substring(2, 3));
        // getPicklistData puts the default digit at index 5 of its ten entries; for 8 the list
        // runs 3, 4, …, 9, 0, 1, 2.
        List<String> year3 = getPicklistData(shi);
        int ge = Integer.parseInt((moren + "").substring(3, 4));
        List<String> year4 = getPicklistData(ge);
        years[2] = shi + "";
        years[3] = ge + "";

        picker1.setData(year1);
        picker2.setData(year2);
        picker3.setData(year3);
        picker4.setData(year4);

        // The height pickers allow 000 to 299: hundreds 0 to 2, tens 1 to 9 then 0, units 0 to 9.
        // The range check on submit narrows this.
        List<String> heith1 = new ArrayList<String>();
        heith1.add("0");
        heith1.add("1");
        heith1.add("2");
        List<String> heith2 = new ArrayList<String>();
        List<String> heith3 = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // For i = 9 the tens value wraps from 10 to 0, so the tens list ends with 0 instead of
            // starting with it.
            if (i + 1 >= 10) {
                heith2.add((i + 1 - 10) + "");
            } else {
                heith2.add((i + 1) + "");
            }
            heith3.add("" + i + "");
        }
        pickerh1.setData(heith1);
        pickerh2.setData(heith2);
        pickerh3.setData(heith3);

        // Every picker gets a listener so that dragging a digit does not scroll the enclosing
        // ScrollView.
        picker1.setOnTouchListener(new TouchScrollListener());
        picker2.setOnTouchListener(new TouchScrollListener());
        picker3.setOnTouchListener(new TouchScrollListener());
        picker4.setOnTouchListener(new TouchScrollListener());
        pickerh1.setOnTouchListener(new TouchScrollListener());
        pickerh2.setOnTouchListener(new TouchScrollListener());
        pickerh3.setOnTouchListener(new TouchScrollListener());

        // Choosing the first digit rewrites picker2 to the matching pair and forces years[1]: 1
        // gives 19 and 2 gives 20. The forced digit is second in the new two-item list. Any other
        // text only updates years[0].
        picker1.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                years[0] = text;
                if (text.equals("1")) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("0");
                    list.add("9");
                    picker2.setData(list);
                    years[1] = "9";
                } else if (text.equals("2")) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("9");
                    list.add("0");
                    picker2.setData(list);
                    years[1] = "0";
                }
            }
        });

        // Mirror of picker1: 9 forces a leading 1 and 0 forces a leading 2, so whichever of the
        // two pickers changes last decides the century.
        picker2.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                years[1] = text;
                if (text.equals("9")) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("2");
                    list.add("1");
                    picker1.setData(list);
                    years[0] = "1";
                } else if (text.equals("0")) {
                    ArrayList<String> list = new ArrayList<String>();
                    list.add("1");
                    list.add("2");
                    picker1.setData(list);
                    years[0] = "2";
                }
            }
        });

        picker3.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                years[2] = text;
            }
        });

        picker4.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                years[3] = text;
            }
        });

        pickerh1.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                heith[0] = text;
            }
        });
        pickerh2.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                heith[1] = text;
            }
        });
        pickerh3.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                heith[2] = text;
            }
        });
    }

    // Dispatches by view id. The sex buttons only swap the two icons and set sex, while next
    // validates and submits.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.btn_sexul_man: // 选择性别男
                sexul_man.setBackgroundResource(R.drawable.sex_man_choose);
                sexul_woman.setBackgroundResource(R.drawable.sex_woman);
                sex = "0";
                break;
            case R.id.btn_sexul_woman: // 选择性别女
                sexul_man.setBackgroundResource(R.drawable.sex_man);
                sexul_woman.setBackgroundResource(R.drawable.sex_woman_choose);
                sex = "1";
                break;
            case R.id.tv_next:
                // Digits are joined in picker order: 1, 9, 8, 4 gives "1984" and 1, 6, 5 gives
                // "165". These strings are what the task and setInfo receive.
                setYear = years[0] + years[1] + years[2] + years[3];
                setHeith = heith[0] + heith[1] + heith[2];
                int getYear = Integer.parseInt(setYear);
                int getHeith = Integer.parseInt(setHeith);
                setYear = years[0] + years[1] + years[2] + years[3];
                setHeith = heith[0] + heith[1] + heith[2];
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
                String year = sdf.format(new Date());
                // The birth year must be strictly earlier than the current year, and the height
                // must lie in 82 to 229 inclusive, so the default 165 passes while 081 or 230 is
                // rejected. The year is checked first, so a bad year and a bad height together
                // show only the year message.
                if (getYear >= Integer.parseInt(year)) {
                    MyDialog.getInstance().resultRequestDialog(RegisterSetInfoActivity.this, "提示", "出生年份输入有误");
                } else if (getHeith > 81 && getHeith < 230) {
                    // The progress dialog is shown and the task started only when a connection is
                    // present; MyHandler dismisses that dialog for every reply it receives.
                    if (NetWorkIsAvailable.isInternetConnected(RegisterSetInfoActivity.this)) {
                        MyDialog.getInstance().preRequestDialog(this,"正在注册中...",false);
                        String address = LocationManager.getInstance().getAddress();
                        RegisterUserTask registerUserTask = new RegisterUserTask(httpHandler,userName, passWord, nickName, sex, setHeith, address, setYear);
                        // executeOnExecutor with THREAD_POOL_EXECUTOR runs the task in parallel
                        // rather than on AsyncTask's default serial executor.
                        registerUserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        MyDialog.getInstance().resultRequestDialog(RegisterSetInfoActivity.this, "提示", "请先连接网络");
                    }
                } else {
                    MyDialog.getInstance().resultRequestDialog(RegisterSetInfoActivity.this, "提示", "身高输入有误");
                }
                break;
        }
    }
    // Copies the activity's state into info: setYear and setHeith from the last submit, userId
    // from the server reply, and sex as chosen. The address is fetched again here rather than
    // reused from the submit. MyHandler calls this only after a successful reply.
    public void setInfo(Myinfo info) {
        String address = LocationManager.getInstance().getAddress();
        info.setAddress(address);
        info.setBirthYear(setYear);
        info.setDate(date1);
        info.setHeight(setHeith);
        info.setNickName(nickName);
        info.setPassWord(passWord);
        info.setSex(sex);
        info.setUserId(userId);
    }

    // Returns 0 to max - 1 from a fresh Random. Each call is a separate draw, which shapes the
    // avatar odds in MyHandler, since it calls this once per else-if.
    private int getRand(int max) {
        Random rand = new Random();
        return rand.nextInt(max);
    }

    /**
     * 返回从 (year + 5) % 10 开始循环排列的十个数字
     */
    private ArrayList<String> getPicklistData(int year) {
        ArrayList<String> list = new ArrayList<String>();
        // For a value outside 0 to 9 no case below matches, so the result is the single entry "0".
        if (year < 0 || year > 9) {
            list.add("0");
        }
        // The argument digit always lands at index 5: for 3 the list starts at 8 and reaches 3
        // after five entries.
        switch (year) {
            case 0:
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                break;
            case 1:
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                break;
            case 2:
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                break;
            case 3:
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                break;
            case 4:
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                break;
            case 5:
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                break;
            case 6:
                list.add("1");
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                break;
            case 7:
                list.add("2");
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                break;
            case 8:
                list.add("3");
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                break;
            case 9:
                list.add("4");
                list.add("5");
                list.add("6");
                list.add("7");
                list.add("8");
                list.add("9");
                list.add("0");
                list.add("1");
                list.add("2");
                list.add("3");
                break;
        }
        return list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed so neither outlives this activity, including a progress
        // dialog still open when the task's reply has not yet arrived.
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearResultRequestDialog();
    }

    // Static, holding the activity only through a WeakReference, so a pending reply does not keep
    // a finished activity in memory. It is built in onCreate, so its messages run on the main
    // thread's looper.
    static class MyHandler extends Handler {
        WeakReference<RegisterSetInfoActivity> mActivity;
        public MyHandler(RegisterSetInfoActivity activity) {
            mActivity = new WeakReference<RegisterSetInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final RegisterSetInfoActivity theActivity = mActivity.get();
            // The progress dialog is cleared before the null check, so it is dismissed even when
            // the activity is already gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if(theActivity != null){
                // msg.obj is cast to BasicShowMsgResponse without a type check. A what of -1 means
                // failure and 1 means success; any other value is ignored.
                BasicShowMsgResponse response = (BasicShowMsgResponse) msg.obj;
                switch (msg.what){
                    case -1:
                        // Both branches show the same failure dialog; a non-null server message is
                        // only written to the log.
                        if(response.getMessage() != null){
                            EvvoVio.circleLog(theActivity.Tag, "返回的错误码：" + response.getMessage());
                            MyDialog.getInstance().resultRequestDialog(theActivity, "提示", "注册失败");
                        }else {
                            MyDialog.getInstance().resultRequestDialog(theActivity, "提示", "注册失败");
                        }
                        break;
                    case 1:
                        // The reply's extra is the new user id; it must be stored before setInfo
                        // reads it.
                        theActivity.userId = (String) response.getExtra();
                        theActivity.myInfo = new Myinfo();
                        theActivity.setInfo(theActivity.myInfo);
                        EvvoVio.circleLog(theActivity.Tag, theActivity.myInfo.toString());
                        DBManager.insertMyInfo(theActivity.myInfo);
                        EvvoVio.circleLog(theActivity.Tag, "现在的年份：" + theActivity.myInfo.getDate());
                        EvvoVio.circleLog(theActivity.Tag, "出生的年月：" + theActivity.myInfo.getBirthYear());
                        EvvoVio.circleLog(theActivity.Tag, "性别：" + theActivity.myInfo.getSex());
                        // Age is the current year minus the birth year. For example, 2024 - 1970 =
                        // 54 takes the over-50 branch, while 2024 - 1974 = 50 does not.
                        int data = Integer.parseInt(theActivity.myInfo.getDate());
                        int data1 = Integer.parseInt(theActivity.myInfo.getBirthYear());
                        int num;
                        if ((data - data1) > 50) {
                            // Each else-if draws a new random number, so outcomes are not equally
                            // likely. For an older male, 0 has 1/3, 2 has 2/9, 5 has 4/27, and the
                            // default 3 is kept with 8/27. Older females get 1, 3, 4 or the
                            // default 2 with the same odds.
                            if (theActivity.myInfo.getSex().equals("0")) {
                                num = 3;
                                if (theActivity.getRand(3) == 0) {
                                    num = 0;
                                } else if (theActivity.getRand(3) == 1) {
                                    num = 2;
                                } else if (theActivity.getRand(3) == 2) {
                                    num = 5;
                                }
                            } else {
                                num = 2;
                                if (theActivity.getRand(3) == 0) {
                                    num = 1;
                                } else if (theActivity.getRand(3) == 1) {
                                    num = 3;
                                } else if (theActivity.getRand(3) == 2) {
                                    num = 4;
                                }
                            }
                        } else {
                            // At 50 or younger, males draw from 0, 2, 6, 8 (default 4) and females
                            // from 1, 3, 7, 9 (default 5). With four separate getRand(4) draws,
                            // the first value has 1/4 and the default is kept with 81/256.
                            if (theActivity.myInfo.getSex().equals("0")) {
                                num = 4;
                                if (theActivity.getRand(4) == 0) {
                                    num = 0;
                                } else if (theActivity.getRand(4) == 1) {
                                    num = 2;
                                } else if (theActivity.getRand(4) == 2) {
                                    num = 6;
                                } else if (theActivity.getRand(4) == 3) {
                                    num = 8;
                                }
                            } else {
                                num = 5;
                                if (theActivity.getRand(4) == 0) {
                                    num = 1;
                                } else if (theActivity.getRand(4) == 1) {
                                    num = 3;
                                } else if (theActivity.getRand(4) == 2) {
                                    num = 7;
                                } else if (theActivity.getRand(4) == 3) {
                                    num = 9;
                                }
                            }
                        }

                        // The chosen number is saved as the new user's avatar path with type "2",
                        // and the current time in milliseconds fills the md5 field. The same
                        // number is passed to the success screen as headNum.
                        FriendAvatarInfo avateInfo = new FriendAvatarInfo();
                        avateInfo.setUserId(theActivity.userId);
                        avateInfo.setAvatarType("2");
                        avateInfo.setAvatarPath("" + num);
                        avateInfo.setMd5(System.currentTimeMillis() + "");
                        DBManager.insertFriendAvatar(avateInfo);
                        Intent intent = new Intent();
                        intent.setClass(theActivity, RegisterSuccessActivity.class);
                        intent.putExtra("userId", theActivity.userId);
                        intent.putExtra("password", theActivity.passWord);
                        intent.putExtra("headNum", num + "");
                        theActivity.startActivity(intent);
                        break;
                }
            }
        }
    }

    // An inner class so it can reach scroll1. It keeps no state of its own, so the separate
    // instances on each picker behave identically.
    public class TouchScrollListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On ACTION_UP the ScrollView may intercept again. On every
            // other action, including ACTION_CANCEL, it is kept from taking the drag so the picker
            // can scroll vertically. Returning false still lets the picker handle the event.
            if(event.getAction()==MotionEvent.ACTION_UP){
                scroll1.requestDisallowInterceptTouchEvent(false);
            }else{
                scroll1.requestDisallowInterceptTouchEvent(true);
            }
            return false;
        }
    }

}
