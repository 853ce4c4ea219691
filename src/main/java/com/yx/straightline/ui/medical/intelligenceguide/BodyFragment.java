/*
 * Shows a tappable human body picture and turns touches into a named body region, which it
 * broadcasts to the rest of the app. The calog field picks which of four pictures is shown: 0 male
 * front, 1 male back, 2 female front, 3 female back. calog is recomputed from sex and face when
 * the front/back toggle is clicked or a sex-change broadcast arrives, and refreshView then redraws
 * the base picture. On touch-down the matching region finder turns the touch into ratios of the
 * view's size, swaps in a highlighted picture and stores the region name. On touch-up the base
 * picture comes back and positionPress broadcasts the region with the sex; the sex receiver is
 * registered in onStart and unregistered in onStop.
 */
package com.yx.straightline.ui.medical.intelligenceguide;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseFragment;

/**
 * 人体图
 * 点击部位后通过广播发出所选部位信息
 */
public class BodyFragment extends BaseFragment {
    /**
     * Region codes returned by the four region finders and matched in the touch switches; ERROR
     * means the touch hit no region and leads to no broadcast.
     */
    public static final int ERROR = -1;
    public static final int HEAD = 0;
    public static final int LEFT_HAND = 1;//左手
    /**
     * RIGHT_HAND has the same value as LEFT_HAND, so a touch on either arm lands in the LEFT_HAND
     * case and yields 上肢 with the same hand picture.
     */
    public static final int RIGHT_HAND = 1;//右手
    public static final int NECK = 2;
    public static final int CHEST = 3;
    public static final int ABDOMEN = 4;
    public static final int GENITALS = 5;//生殖器
    public static final int FOOT = 6;//脚
    public static final int BACK = 7;//背部
    public static final int BUTT = 8;//排泄部(臀部)
    private View rootView;
    private TextView tv_body;//人体图片，点击部位后会更新
    private TextView tv_cut_face;//正反面切换
    /**
     * Region name set on touch-down and read on touch-up; it is null when the last touch-down hit
     * no region, and then touch-up sends nothing.
     */
    private String clickPosition;
    private Context context;
    private static String Tag = "BodyFragment";
    /**
     * Index of the picture shown: 0 male front, 1 male back, 2 female front, 3 female back. When
     * sex is 0 or 1 it equals sex*2 + face, e.g. female (1) back (1) gives 3.
     */
    private int calog = 0;
    DisplayMetrics dm;
    float density;
    int densityDPI;
    int xx, yy;
    private int sex = 0;//0:男  1:女
    /**
     * Receiver for sex-change broadcasts; a fresh instance is made in each onStart so that onStop
     * unregisters exactly the one that was registered.
     */
    private NotifyDataSetChangedRecieve recieve;
    private int face = 0;//0:正面图  1:反面图

    /**
     * Android re-creates fragments through the public no-argument constructor, so it must stay.
     */
    public BodyFragment() {

    }

    public BodyFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the container's layout params are not applied here; the
        // framework attaches the returned view.
        rootView = inflater.inflate(R.layout.test_layout,null);
        dm = new DisplayMetrics();
        dm  = getResources().getDisplayMetrics();
        xx = getActivity().getWindowManager().getDefaultDisplay().getWidth();
        yy = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        density = dm.density;
        densityDPI = dm.densityDpi;
        // initView must run before initData, because refreshView draws into tv_body, which
        // initView looks up; with calog still 0 the first picture is the male front.
        initView();
        initData();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop means sex changes are only received while
        // the fragment is started.
        recieve = new NotifyDataSetChangedRecieve();
        IntentFilter adf = new IntentFilter();
        // The action string must match the one the sender uses, and the sender puts the sex as a
        // string extra named sex.
        adf.addAction("com.yx.straight.changeguidesex");
        getActivity().registerReceiver(recieve, adf);

    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregisters the receiver created by the last onStart, so the activity does not keep it
        // after the fragment stops.
        getActivity().unregisterReceiver(recieve);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    void initView() {
        tv_body = (TextView) rootView.findViewById(R.id.tv_body);
        tv_cut_face = (TextView) rootView.findViewById(R.id.tv_cut_face);
        LinearLayout ll_cut_face = (LinearLayout) rootView.findViewById(R.id.ll_cut_face);

        ll_cut_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips face and recomputes calog from the current sex, e.g. sex 1 on the front
                // switches to face 1 and calog 3 (female back); the label names the side now
                // shown. A sex other than 0 or 1 flips face but leaves calog as it was.
                if (face == 0) {
                    if (tv_cut_face != null) {
                        tv_cut_face.setText("反面");
                    }
                    face = 1;
                    if (sex == 0) {
                        calog = 1;
                    } else if (sex == 1) {
                        calog = 3;
                    }
                } else if (face == 1) {
                    if (tv_cut_face != null) {
                        tv_cut_face.setText("正面");
                    }
                    face = 0;
                    if (sex == 0) {
                        calog = 0;
                    } else if (sex == 1) {
                        calog = 2;
                    }
                }
                refreshView();
            }
        });
        // Touches on the body picture are decoded by MyOnTouchListener with the calog current at
        // touch time.
        tv_body.setOnTouchListener(new MyOnTouchListener());
    }

    /**
     * Broadcasts the chosen region together with the sex as text: sex 1 gives 女, while 0 and any
     * other value give 男. A null or empty region falls back to 头部, although the touch-up path only
     * calls this with a non-null name.
     */
    void positionPress(int sex, String clickPosition) {
        String s;
        if (sex == 0) {
            s = "男";
        } else if (1 == sex) {
            s = "女";
        } else {
            s = "男";
        }
        if (clickPosition == null) {
            clickPosition = "头部";
        } else if ("".equals(clickPosition)) {
            clickPosition = "头部";
        }
        // Receivers of this action read the sex and position string extras.
        Intent intent = new Intent("com.yx.straight.positiontouched");
        intent.putExtra("sex", s);
        intent.putExtra("position", clickPosition);
        getActivity().sendBroadcast(intent);
    }

    void initData() {
        refreshView();
    }

    /**
     * 刷新当前人体图
     */
    private void refreshView() {
        if (tv_body != null) {
            // Sets the base picture for calog; a calog outside 0–3 matches no case and keeps the
            // current background. Touch-up also calls this to clear a highlight.
            switch (calog) {
                case 0:
                    tv_body.setBackgroundResource(R.drawable.man_body_front);
                    return;
                case 1:
                    tv_body.setBackgroundResource(R.drawable.man_body_back);
                    return;
                case 2:
                    tv_body.setBackgroundResource(R.drawable.women_body_default);
                    return;
                case 3:
                    tv_body.setBackgroundResource(R.drawable.women_body_back);
                    return;
            }
        } else {
            EvvoVio.circleLog(Tag, "部位图为null");
        }
    }

    /**
     * 收到有关人体图的更新 主要用于 人体图的刷新 （男女正反面切换）
     *
     */
    class NotifyDataSetChangedRecieve extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.yx.straight.changeguidesex")) {
                // The sex extra arrives as a string; parseInt throws for a missing or non-numeric
                // value, and sex then falls back to 0 (male).
                try {
                    sex = Integer.parseInt(intent.getStringExtra("sex"));
                } catch (Exception e) {
                    e.printStackTrace();
                    sex = 0;
                }
                // calog is rebuilt from the new sex and the current face so the side on screen is
                // kept, e.g. sex 1 with face 1 gives calog 3; a sex other than 0 or 1 leaves calog
                // unchanged.
                if (sex == 0) {
                    if (face == 0) {
                        calog = 0;
                    } else if (face == 1) {
                        calog = 1;
                    }
                } else if (1 == sex) {
                    if (face == 0) {
                        calog = 2;
                    } else if (face == 1) {
                        calog = 3;
                    }
                }
                refreshView();
            }
        }
    }

    //触摸底部人像的监听 用于区分部位
    class MyOnTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only the body picture is given this listener, so its id is the only one handled.
            int Id = v.getId();
            switch (Id) {
                case R.id.tv_body:
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {//触摸按下
                        if (tv_body != null) {
                            // Event coordinates are relative to the touched view, which is why
                            // they can be compared with tv_body's width and height.
                            int xPoint = (int) event.getX();
                            int yPoint = (int) event.getY();
                            //根据人体图的宽高和触摸坐标，算出点击的区域，然后更新人体图
                            switch (calog) {
                                case 0:
                                    // The finder returns a region code, and each code it can
                                    // produce has a case here; ERROR puts back the base picture
                                    // and clears clickPosition.
                                    int touchPoisition = getManFrontTouchPosition(tv_body.getWidth(), tv_body.getHeight(), xPoint, yPoint);
                                    switch (touchPoisition) {
                                        case HEAD:
                                            tv_body.setBackgroundResource(R.drawable.man_front_head);
                                            clickPosition = "头部";
                                            break;
                                        case LEFT_HAND:
                                            tv_body.setBackgroundResource(R.drawable.man_front_hand);
                                            clickPosition = "上肢";
                                            break;
                                        case NECK:
                                            tv_body.setBackgroundResource(R.drawable.man_front_neck);
                                            clickPosition = "颈部";
                                            break;
                                        case CHEST:
                                            tv_body.setBackgroundResource(R.drawable.man_front_chest);
                                            clickPosition = "胸部";
                                            break;
                                        case ABDOMEN:
                                            tv_body.setBackgroundResource(R.drawable.man_front_abdomen);
                                            clickPosition = "腹部";
                                            break;
                                        case GENITALS:
                                            tv_body.setBackgroundResource(R.drawable.man_front_genitals);
                                            clickPosition = "生殖器";
                                            break;
                                        case FOOT:
                                            tv_body.setBackgroundResource(R.drawable.man_front_foot);
                                            clickPosition = "下肢";
                                            break;
                                        case ERROR:
                                            tv_body.setBackgroundResource(R.drawable.man_body_front);
                                            clickPosition = null;
                                            break;
                                    }

                                    break;
                                case 1:
                                    // The back finders return BACK and BUTT where the front ones
                                    // return CHEST, ABDOMEN and GENITALS, so this switch lists
                                    // those instead.
                                    touchPoisition = getManenBehindTouchPosition(tv_body.getWidth(), tv_body.getHeight(), xPoint, yPoint);
                                    switch (touchPoisition) {
                                        case HEAD:
                                            tv_body.setBackgroundResource(R.drawable.man_back_head);
                                            clickPosition = "头部";
                                            break;
                                        case LEFT_HAND:
                                            tv_body.setBackgroundResource(R.drawable.man_back_hand);
                                            clickPosition = "上肢";
                                            break;
                                        case NECK:
                                            tv_body.setBackgroundResource(R.drawable.man_back_neck);
                                            clickPosition = "颈部";
                                            break;
                                        case BACK:
                                            tv_body.setBackgroundResource(R.drawable.man_back_back);
                                            clickPosition = "背部";
                                            break;
                                        case BUTT:
                                            tv_body.setBackgroundResource(R.drawable.man_back_butt);
                                            clickPosition = "排泄部";
                                            break;
                                        case FOOT:
                                            tv_body.setBackgroundResource(R.drawable.man_back_foot);
                                            clickPosition = "下肢";
                                            break;
                                        case ERROR:
                                            tv_body.setBackgroundResource(R.drawable.man_body_back);
                                            clickPosition = null;
                                            break;
                                    }

                                    break;
                                case 2:
                                    // The female front picture uses getTouchPosition, whose arm
                                    // columns start and end nearer the middle than the male ones.
                                    touchPoisition = getTouchPosition(tv_body.getWidth(), tv_body.getHeight(), xPoint, yPoint);
                                    switch (touchPoisition) {
                                        case HEAD:
                                            tv_body.setBackgroundResource(R.drawable.women_front_head);
                                            clickPosition = "头部";
                                            break;
                                        case LEFT_HAND:
                                            tv_body.setBackgroundResource(R.drawable.women_front_hand);
                                            clickPosition = "上肢";
                                            break;
                                        case NECK:
                                            tv_body.setBackgroundResource(R.drawable.women_front_neck);
                                            clickPosition = "颈部";
                                            break;
                                        case CHEST:
                                            tv_body.setBackgroundResource(R.drawable.women_front_chest);
                                            clickPosition = "胸部";
                                            break;
                                        case ABDOMEN:
                                            tv_body.setBackgroundResource(R.drawable.women_front_abdomen);
                                            clickPosition = "腹部";
                                            break;
                                        case GENITALS:
                                            tv_body.setBackgroundResource(R.drawable.women_front_genitals);
                                            clickPosition = "生殖器";
                                            break;
                                        case FOOT:
                                            tv_body.setBackgroundResource(R.drawable.women_front_foot);
                                            clickPosition = "下肢";
                                            break;
                                        case ERROR:
                                            tv_body.setBackgroundResource(R.drawable.women_body_default);
                                            clickPosition = null;
                                            break;
                                    }
                                    break;
                                case 3:
                                    // Same handling for the female back picture, with its own
                                    // highlighted drawables and ERROR restoring women_body_back.
                                    touchPoisition = getWomenBehindTouchPosition(tv_body.getWidth(), tv_body.getHeight(), xPoint, yPoint);
                                    switch (touchPoisition) {
                                        case HEAD:
                                            tv_body.setBackgroundResource(R.drawable.women_back_head);
                                            clickPosition = "头部";
                                            break;
                                        case LEFT_HAND:
                                            tv_body.setBackgroundResource(R.drawable.women_back_hand);
                                            clickPosition = "上肢";
                                            break;
                                        case NECK:
                                            tv_body.setBackgroundResource(R.drawable.women_back_neck);
                                            clickPosition = "颈部";
                                            break;
                                        case BACK:
                                            tv_body.setBackgroundResource(R.drawable.women_back_back);
                                            clickPosition = "背部";
                                            break;
                                        case BUTT:
                                            tv_body.setBackgroundResource(R.drawable.women_back_butt);
                                            clickPosition = "排泄部";
                                            break;
                                        case FOOT:
                                            tv_body.setBackgroundResource(R.drawable.women_back_foot);
                                            clickPosition = "下肢";
                                            break;
                                        case ERROR:
                                            tv_body.setBackgroundResource(R.drawable.women_body_back);
                                            clickPosition = null;
                                            break;
                                    }

                                    break;
                            }
                        } else {
                            EvvoVio.circleLog(Tag, "tv_body 为null");
                            // Without the picture view the touch cannot be decoded, so the region
                            // is cleared and the following touch-up sends nothing.
                            clickPosition = null;
                        }

                    } else if (event.getAction() == MotionEvent.ACTION_UP) {//触摸松开
                        //不论有没有点击位置 点击后的人体图都设回初始状态
                        refreshView();
                        //得到点击的位置，然后通知相应的地方
                        if (clickPosition != null) {
                            // clickPosition still holds the value from the matching touch-down,
                            // because nothing else changes it between the two events.
                            positionPress(sex, clickPosition);
                        }

                    }
                    break;
            }
            // Returning true consumes the touch-down, which this listener needs in order to
            // receive the matching touch-up; other actions, such as moves, are consumed with no
            // effect.
            return true;
        }
    }

    //判断女性正面图点击区域
    private int getTouchPosition(int width, int height, int X, int Y) {
        int position = 0;//头部
        // A zero coordinate or size is replaced by 1 so the ratios never divide by zero; e.g. with
        // width 360, a touch at x = 0 becomes 1/360 ≈ 0.003, left of the first column, so ERROR.
        float x = X == 0 ? 1 : X;
        float y = Y == 0 ? 1 : Y;
        float v1 = width == 0 ? 1 : width;
        float v2 = height == 0 ? 1 : height;
        double relativeWidth = x / v1;
        double relativeHeight = y / v2;
        // Columns: the outer margins are ERROR. The left and right columns count as an arm only
        // between 17.7% and 31.65% of the height. The middle column from 0.4083 to 0.5903 is split
        // top to bottom into head, neck, chest, abdomen, genitals and legs.
        if (relativeWidth < 0.0264) {
            position = ERROR;
        } else if (relativeWidth > 0.974) {
            position = ERROR;
        } else if (relativeWidth >= 0.0264 && relativeWidth <= 0.4083) {//左手
            if (relativeHeight >= 0.177 && relativeHeight <= 0.3165) {
                position = LEFT_HAND;
            } else {
                position = ERROR;
            }
        } else if (relativeWidth > 0.4083 && relativeWidth <= 0.5903) {//身体部分
            if (relativeHeight < 0.0367) {
                position = ERROR;
            } else if (relativeHeight > 0.934) {
                position = ERROR;
            } else if (relativeHeight >= 0.0367 && relativeHeight < 0.177) {
                position = HEAD;
            } else if (relativeHeight >= 0.177 && relativeHeight < 0.2101) {
                position = NECK;
            } else if (relativeHeight >= 0.2101 && relativeHeight < 0.323) {
                position = CHEST;
            } else if (relativeHeight >= 0.323 && relativeHeight < 0.439) {
                position = ABDOMEN;
            } else if (relativeHeight >= 0.439 && relativeHeight < 0.506) {
                position = GENITALS;
            } else if (relativeHeight >= 0.506 && relativeHeight < 0.934) {
                position = FOOT;
            }

        } else if (relativeWidth > 0.5903 && relativeWidth <= 0.974) {
            if (relativeHeight >= 0.177 && relativeHeight <= 0.3165) {
                position = RIGHT_HAND;
            } else {
                position = ERROR;
            }
        }
        // position starts at HEAD, but the branches above cover every ratio and each assigns it,
        // so the starting value never decides the result.
        return position;
    }

    //判断男性正面图点击区域
    private int getManFrontTouchPosition(int width, int height, int X, int Y) {
        int position = 0;//头部
        float x = X == 0 ? 1 : X;
        float y = Y == 0 ? 1 : Y;
        float v1 = width == 0 ? 1 : width;
        float v2 = height == 0 ? 1 : height;
        double relativeWidth = x / v1;
        double relativeHeight = y / v2;
        // Same scheme as the female front finder, with edges at 0.008 and 0.9944, a middle column
        // from 0.3931 to 0.6097 and its own row bands.
        if (relativeWidth < 0.008) {
            position = ERROR;
        } else if (relativeWidth > 0.9944) {
            position = ERROR;
        } else if (relativeWidth >= 0.008 && relativeWidth <= 0.3931) {//左手
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = LEFT_HAND;
            } else {
                position = ERROR;
            }
        } else if (relativeWidth > 0.3931 && relativeWidth <= 0.6097) {//身体部分
            if (relativeHeight < 0.0367) {
                position = ERROR;
            } else if (relativeHeight > 0.9468) {
                position = ERROR;
            } else if (relativeHeight >= 0.0367 && relativeHeight < 0.157) {
                position = HEAD;
            } else if (relativeHeight >= 0.157 && relativeHeight < 0.1835) {
                position = NECK;
            } else if (relativeHeight >= 0.1835 && relativeHeight < 0.2835) {
                position = CHEST;
            } else if (relativeHeight >= 0.2835 && relativeHeight < 0.4177) {
                position = ABDOMEN;
            } else if (relativeHeight >= 0.4177 && relativeHeight < 0.4975) {
                position = GENITALS;
            } else if (relativeHeight >= 0.4975 && relativeHeight < 0.9468) {
                position = FOOT;
            }

        } else if (relativeWidth > 0.6097 && relativeWidth <= 0.9944) {
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = RIGHT_HAND;
            } else {
                position = ERROR;
            }
        }
        return position;
    }


    //判断男性反面图点击区域
    private int getManenBehindTouchPosition(int width, int height, int X, int Y) {
        int position = 0;//头部
        float x = X == 0 ? 1 : X;
        float y = Y == 0 ? 1 : Y;
        float v1 = width == 0 ? 1 : width;
        float v2 = height == 0 ? 1 : height;
        double relativeWidth = x / v1;
        double relativeHeight = y / v2;
        // Same columns as the male front finder; the middle column is split into head, neck, back
        // (0.1962–0.4177), butt (0.4177–0.5177) and legs up to 0.9443.
        if (relativeWidth < 0.008) {
            position = ERROR;
        } else if (relativeWidth > 0.9944) {
            position = ERROR;
        } else if (relativeWidth >= 0.008 && relativeWidth <= 0.3931) {//左手
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = LEFT_HAND;
            } else {
                position = ERROR;
            }
        } else if (relativeWidth > 0.3931 && relativeWidth <= 0.6097) {//身体部分
            if (relativeHeight < 0.0367) {
                position = ERROR;
            } else if (relativeHeight > 0.9443) {
                position = ERROR;
            } else if (relativeHeight >= 0.0367 && relativeHeight < 0.157) {
                position = HEAD;
            } else if (relativeHeight >= 0.157 && relativeHeight < 0.1962) {
                position = NECK;
            } else if (relativeHeight >= 0.1962 && relativeHeight < 0.4177) {
                // E.g. a height ratio of 0.3 falls between 0.1962 and 0.4177 and gives BACK.
                position = BACK;
            } else if (relativeHeight >= 0.4177 && relativeHeight < 0.5177) {
                position = BUTT;
            } else if (relativeHeight >= 0.5177 && relativeHeight < 0.9443) {
                position = FOOT;
            }
        } else if (relativeWidth > 0.6097 && relativeWidth <= 0.9944) {
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = RIGHT_HAND;
            } else {
                position = ERROR;
            }
        }
        return position;
    }

    //判断女性背面图点击区域
    private int getWomenBehindTouchPosition(int width, int height, int X, int Y) {
        int position = 0;//头部
        float x = X == 0 ? 1 : X;
        float y = Y == 0 ? 1 : Y;
        float v1 = width == 0 ? 1 : width;
        float v2 = height == 0 ? 1 : height;
        double relativeWidth = x / v1;
        double relativeHeight = y / v2;
        // Columns as in the female front finder, but with edges at 0.025 and 0.975 and the middle
        // column ending at 0.5917.
        if (relativeWidth < 0.025) {
            position = ERROR;
        } else if (relativeWidth > 0.975) {
            position = ERROR;
        } else if (relativeWidth >= 0.025 && relativeWidth <= 0.4083) {//左手
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = LEFT_HAND;
            } else {
                position = ERROR;
            }
        } else if (relativeWidth > 0.4083 && relativeWidth <= 0.5917) {//身体部分
            if (relativeHeight < 0.0367) {
                position = ERROR;
            } else if (relativeHeight > 0.9367) {
                position = ERROR;
            } else if (relativeHeight >= 0.0367 && relativeHeight < 0.1696) {
                position = HEAD;
            } else if (relativeHeight >= 0.1696 && relativeHeight < 0.2088) {
                position = NECK;
            } else if (relativeHeight >= 0.2088 && relativeHeight < 0.4253) {
                // The bands are tested in order, so BACK takes every ratio from 0.2088 up to
                // 0.4253. BUTT's lower bound 0.323 is in effect reached only from 0.4253, and
                // FOOT's 0.439 only from 0.5241, giving back, butt and legs one after another.
                position = BACK;
            } else if (relativeHeight >= 0.323 && relativeHeight < 0.5241) {
                position = BUTT;
            } else if (relativeHeight >= 0.439 && relativeHeight < 0.9367) {
                position = FOOT;
            }
        } else if (relativeWidth > 0.5917 && relativeWidth <= 0.975) {
            if (relativeHeight >= 0.1772 && relativeHeight <= 0.3165) {
                position = RIGHT_HAND;
            } else {
                position = ERROR;
            }
        }
        return position;
    }

}
