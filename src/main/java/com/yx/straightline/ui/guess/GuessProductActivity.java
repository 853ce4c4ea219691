/*
 * Shows one daily-guess product chosen by the productId extra: its phase, HTML info, date, allowed
 * price range, participant count from a shared cache and up to three image pages, plus a form that
 * submits one guess price. onCreate runs init to read the product row and wire the views, then
 * compares the product's start date with today. A start less than a day back triggers
 * CGetGuessMoment with the handler; otherwise message 0 is posted directly. Each handler message
 * sets which of the failure text, the submit form or the prior guess is visible, then calls
 * initData, and a broadcast receiver registered in onResume and removed in onDestroy shows failure
 * dialogs and refreshes the participant count.
 */
package com.yx.straightline.ui.guess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.cyvatix.CGetGuessMoment;
import com.cyvatix.CProductCurrentNum;
import com.telrobex.MessageImageUtils;
import com.telrobex.MyImageLoaderListener;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.AlterDialogOneButton;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日竞猜界面
 */
public class GuessProductActivity extends BaseActivity {
    private ViewPager viewPager;
    private LinearLayout mLl_admit;
    private TextView mTv_guess_failure;
    private List<ImageView> imageViews;
    private Cursor c = null;
    private List<View> dots;
    private TextView productInfo;
    private Boolean timeFlag = false;//如果两个时间差在一天内就是true，默认为false
    private List<String> imageList;
    private TextView tv_has_guessed;
    private EditText et_input_price;
    private TextView tv_num;
    private TextView tv_date;
    private TextView tv_maxprice;
    private TextView tv_minprice;
    /**
     * Both prices stay 0 until initData parses the product row. While both are 0, no input passes
     * the submit range check.
     */
    private float maxPrice;         //最高价
    private float minPrice;         //最底价
    /**
     * Shared cache from GlobalParams, keyed by productId. This class only reads it.
     */
    private LruCache<String,String> numCache; //存储商品竞猜人数
    private GuessProductActivity.NotifyForceExitRecieve reciever;
    private TextView today_phase;
    private String productId;
    /**
     * Used both to format and to parse. This cuts a timestamp down to midnight of its day, so date
     * differences come out as whole days.
     */
    SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden when the screen opens, even though the page has an EditText.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.guess_product_layout);
        // init must run first, because it reads productId and opens c, which the date check below
        // and initData depend on.
        init();

        if(productId!=null) {
           // If productId is null, the cursor is empty, or parsing throws, timeFlag stays false
           // and the page takes the message-0 path.
           if(c.moveToFirst()){
               try {
                   // startTime is trimmed to its yyyy-MM-dd prefix, and today's date is formatted
                   // and then parsed back, so both Dates sit at midnight.
                   String time1 = c.getString(c.getColumnIndex("startTime")).substring(0, 10);
                   Date date1 = simpleDateFormat.parse(time1);
                   Date curtDate = new Date();
                   String timeNow=simpleDateFormat.format(curtDate);
                   Date date2=simpleDateFormat.parse(timeNow);
                   EvvoVio.circleLog("guessProductAc",date1.toString()+"--"+date2.toString());
                   long between=date2.getTime()-date1.getTime();
                   EvvoVio.circleLog("天数间隔",between+"");
                   // 86399999 is one millisecond short of a day (86,400,000 ms). A start date of
                   // today gives 0 and a future one a negative value, and both set true. A start
                   // of yesterday gives 86,400,000 and sets false.
                   if (between>86399999){
                       timeFlag=false;
                       EvvoVio.circleLog("guessProductAc","大于一天");
                   }else {
                       timeFlag=true;
                       EvvoVio.circleLog("guessProductAc","小于一天");
                   }
               } catch (Exception e) {
                   e.printStackTrace();
               }
         }
        }
         // Both branches request the current participant count. Only the within-a-day branch asks
         // CGetGuessMoment, which gets the handler. The other branch posts message 0 itself, which
         // shows the failure text and hides the form.
         if(timeFlag){
             CProductCurrentNum cProductCurrentNum = new CProductCurrentNum(productId);
             cProductCurrentNum.excute();

             CGetGuessMoment getGuessMoment=new CGetGuessMoment(this,handler);
             getGuessMoment.excute();

         }else {
             CProductCurrentNum cProductCurrentNum = new CProductCurrentNum(productId);
             cProductCurrentNum.excute();

             Message msg=handler.obtainMessage(0);
             handler.sendMessage(msg);
         }
    }

    /**
     *
     * 发送广播后，广播接收者开始接收
     *
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The null check stops repeated onResume calls from registering a second receiver. It
        // stays registered through pauses until onDestroy.
        if (reciever == null) {
            reciever = new GuessProductActivity.NotifyForceExitRecieve();
            IntentFilter filter = new IntentFilter();
            filter.addAction("ADMITPRICEFAIL");
            filter.addAction("CHECKNETWORK");
            filter.addAction(BroadCastCount.UPDATE_GUESS_NUM);
            registerReceiver(reciever, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EvvoVio.circleLog("GuessProductActivity","GuessProductActivity onDestory");
        // c is opened in init and kept for the activity's lifetime, because the handler and
        // initData read it after onCreate.
        if (c != null) {
            c.close();
        }
        unregisterReceiver(reciever);

    }

    private void init() {
        numCache= GlobalParams.getNumCache();
        today_phase=(TextView)findViewById(R.id.today_phase);
        Intent intent = getIntent();
        // productId is null if the extra is absent, and queryOneProduct is still called with it.
        productId = intent.getStringExtra("productId");
        EvvoVio.circleLog("GuessProductActivity", "商品Id:" + productId);
        c = DBManager.queryOneProduct(productId);
        TextView get_help=(TextView)findViewById(R.id.get_help);
        get_help.setVisibility(View.VISIBLE);
        get_help.setText("活动规则");
        // Opens the rules screen with the entry extra set to "1".
        get_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent();
                intent.setClass(GuessProductActivity.this, DailyGuessAboutActivity.class);
                intent.putExtra("entry","1");
                startActivity(intent);
            }
        });
        tv_num = (TextView) findViewById(R.id.tv_peoplenum);
        imageViews = new ArrayList<ImageView>();
        imageList = new ArrayList<String>();
        viewPager = (ViewPager) findViewById(R.id.guess_viewPager);
        mLl_admit = (LinearLayout) findViewById(R.id.ll_admit);
        mTv_guess_failure = (TextView) findViewById(R.id.tv_guess_failure);
        productInfo = (TextView) findViewById(R.id.tv_product_info);
        LinearLayout ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mTv_guess_failure = (TextView) findViewById(R.id.tv_guess_failure);
        tv_has_guessed = (TextView) findViewById(R.id.tv_has_guessed);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_maxprice = (TextView) findViewById(R.id.tv_maxpice);
        tv_minprice = (TextView) findViewById(R.id.tv_minpice);
        mLl_admit = (LinearLayout) findViewById(R.id.ll_admit);
        //提交价格超出范围时显示AlertDialog
        final AlertDialog exitDialog = new AlertDialog(this, "提交价格失败", "您输入的价格超出范围请重新输入", "返回", "取消", true);
        // Shown both for an empty field and for a price outside the range. Its positive button
        // clears the input.
        exitDialog.registerListener(new AlertDialog.IBaseDialogListener() {

            @Override
            public void onPositiveButtonClicked(View view) {
                et_input_price.setText("");
            }

            @Override
            public void onNegativeButtonClicked(View view) {

            }
        });
        et_input_price = (EditText) findViewById(R.id.et_input_price);
        LinearLayout ll_title_back1 = (LinearLayout) findViewById(R.id.ll_title_back);
        //提交竞猜价格
        TextView mTv_admit_price = (TextView) findViewById(R.id.tv_admit_price);
        mTv_admit_price.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows the range dialog. Text that is not a number shows a toast
                // instead.
                if (!TextUtils.isEmpty(et_input_price.getText())) {
                    try {
                        //判断输入价格是否符合规定范围
                        Float price = Float.parseFloat(et_input_price.getText().toString());
                        // Both bounds are exclusive: with minPrice 10 and maxPrice 20, an input of
                        // 15 passes, while 10 or 20 opens the out-of-range dialog.
                        if (price < maxPrice && price > minPrice) {
                            //弹框提示
                            final AlertDialog admitDialog = new AlertDialog(GuessProductActivity.this, "确认提交", "注意：每个产品只能提交一次输入价格，点击提交后将不能更改", "取消", "确定", true);
                            admitDialog.registerListener(new AlertDialog.IBaseDialogListener() {
                                @Override
                                public void onPositiveButtonClicked(View view) {
                                    admitDialog.dismiss();

                                }

                                // Submission happens in the negative-button callback; the positive
                                // one only dismisses. After submitting, the form is hidden and the
                                // entered price is shown as the user's guess. The result of
                                // AdmitGuessPrice is not checked here.
                                @Override
                                public void onNegativeButtonClicked(View view) {
                                    DailyGuessHandle.getInstance().AdmitGuessPrice(GuessProductActivity.this, et_input_price.getText().toString(), productId);
                                    admitDialog.dismiss();
                                    mLl_admit.setVisibility(View.INVISIBLE);
                                    tv_has_guessed.setText("¥您的竞猜价为" + et_input_price.getText().toString() + "元");
                                    tv_has_guessed.setVisibility(View.VISIBLE);
                                }
                            });
                            admitDialog.show();
                        } else {
                            exitDialog.show();
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Toast.makeText(GuessProductActivity.this, "您输入的价格有误", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    exitDialog.show();
                }
            }
        });
        ll_title_back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_title)).setText("竞猜");
        // Three indicator dots match the three-page cap in initData, so MyPageChangeListener can
        // index them by page position.
        dots = new ArrayList<View>();
        dots.add(findViewById(R.id.v_dot0));
        dots.add(findViewById(R.id.v_dot1));
        dots.add(findViewById(R.id.v_dot2));
    }

    /**
     * Fills the page from the product row in c, if it has one, and from the images stored
     * for productId. A product missing from numCache shows 0 participants.
     */
    private void initData() {
        Cursor imgcursor=null;
        try{
            imgcursor = DBManager.queryOneProductImage(productId);
            // Collects every IntentPath of the product's images in cursor order. Any failure is
            // logged and keeps the paths read so far, and the cursor is closed either way.
            if(imgcursor.moveToFirst()){
                EvvoVio.circleLog("GuessProductActivity",imgcursor.getCount()+"");
                imageList.add(imgcursor.getString(imgcursor.getColumnIndex("IntentPath")));
                while(imgcursor.moveToNext()){
                    imageList.add(imgcursor.getString(imgcursor.getColumnIndex("IntentPath")));
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }finally {
           if(imgcursor!=null){
               imgcursor.close();
           }
        }
        // Runs before the product-row check, so the count appears even when c is empty.
        if(numCache.get(productId)==null){
            tv_num.setText("0");
        }else {
            tv_num.setText(numCache.get(productId));
        }
        // Without a product row the rest is skipped: no prices are parsed and the pager gets no
        // adapter.
        if (!c.moveToFirst()) {
            return;
        }
        today_phase.setText("第"+c.getString(c.getColumnIndex("phase"))+"期");
        String info = c.getString(c.getColumnIndex("info"));
        productInfo.setText(Html.fromHtml(info));
        tv_date.setText((c.getString(c.getColumnIndex("startTime"))).substring(0, 10));
        tv_maxprice.setText(c.getString(c.getColumnIndex("maxPrice")));
        tv_minprice.setText(c.getString(c.getColumnIndex("minPrice")));
        //计算最高价和最底价
        maxPrice = Float.parseFloat(tv_maxprice.getText().toString());
        minPrice = Float.parseFloat(tv_minprice.getText().toString());

        // At most three pages are built, one per entry in dots, limited by the stored image
        // paths.
        for(int i = 0; i < 3 && i < imageList.size(); i++)
        {
            ImageView imageView = new ImageView(GuessProductActivity.this);
            MessageImageUtils.getInstance().loadMessageImage(imageList.get(i), MessageImageUtils.getInstance().getMessageBitmapCache(), new MyImageLoaderListener(imageView,R.drawable.dowmload_image,R.drawable.download_image_fail) {
                @Override
                public void onMySuccess() {

                }

                @Override
                public void onMyError(VolleyError volleyError) {

                }
            });

            imageViews.add(imageView);
        }
        // The adapter and listener are set after imageViews is filled, because getCount reads its
        // size.
        viewPager.setAdapter(new PageAdapter());
        viewPager.setOnPageChangeListener(new GuessProductActivity.MyPageChangeListener());
    }
    //定义ViewPager的数据适配器
    private class PageAdapter extends PagerAdapter
    {

        @Override
        public int getCount() {
            return imageViews.size();
        }

        /**
         * Pages are the prebuilt views from initData. Each is attached and returned as its own
         * key, which is why isViewFromObject compares by identity.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(imageViews.get(position));
            return imageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    //定义ViewPager的滑动改变监听器
    private class MyPageChangeListener implements ViewPager.OnPageChangeListener
    {

        /**
         * Starts at 0 to match the first page. Each selection resets the old dot and highlights
         * the new one.
         */
        private int oldPosition = 0;

        public void onPageSelected(int position) {
            dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
            dots.get(position).setBackgroundResource(R.drawable.dot_focused);
            oldPosition = position;
        }

        public void onPageScrollStateChanged(int arg0) {

        }

        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
    }
    /* 广播定义，用于处理接收到的通知 */
    class NotifyForceExitRecieve extends BroadcastReceiver
    {

        /**
         * ADMITPRICEFAIL and CHECKNETWORK each open a one-button dialog whose button closes the
         * activity. UPDATE_GUESS_NUM rereads the participant count for productId from numCache and
         * shows 0 when it is absent.
         */
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
           if ("ADMITPRICEFAIL".equals(action))
            {
                final AlterDialogOneButton faildialog = new AlterDialogOneButton(GuessProductActivity.this, "提交价格失败", "活动已经过期","返回");

                faildialog.registerListener(new AlterDialogOneButton.IBaseDialogListener() {
                    @Override
                    public void onCenterButtonClicked(View view) {
                        faildialog.dismiss();
                        GuessProductActivity.this.finish();

                    }
                });
                faildialog.show();

            }
            else if ("CHECKNETWORK".equals(action))
            {
                final AlterDialogOneButton faildialog = new AlterDialogOneButton(GuessProductActivity.this, "提交价格失败", "请检查你的网络连接","返回");
                faildialog.registerListener(new AlterDialogOneButton.IBaseDialogListener() {
                    @Override
                    public void onCenterButtonClicked(View view) {
                        faildialog.dismiss();
                        GuessProductActivity.this.finish();
                    }
                });
                faildialog.show();
            }else if (BroadCastCount.UPDATE_GUESS_NUM.equals(action)){
               if(productId!=null){
                   if(numCache.get(productId)==null){
                       tv_num.setText("0");
                   }else {
                       tv_num.setText(numCache.get(productId));
                   }

               }else {
                   EvvoVio.circleLog("产品ID","为空");
               }
            }
        }

    }
    /**
     * The message's what value selects which of the failure text, submit form and prior-guess line
     * is visible. Values -1 and 1 open the form, while 0, 2 and 3 show the failure text, and every
     * handled case ends with initData.
     */
    private Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                // Reads guessPrice from c at its current row, which onCreate positioned with
                // moveToFirst. A value of "0" is treated as no stored guess and leaves the form
                // open. Any other value, such as "15", is shown as the user's guess and the form
                // is hidden.
                case -1:
                    mTv_guess_failure.setVisibility(View.INVISIBLE);
                    mLl_admit.setVisibility(View.VISIBLE);
                    tv_has_guessed.setVisibility(View.INVISIBLE);
                    String price0=c.getString(c.getColumnIndex("guessPrice"));
                    if(!price0.equals("0")){
                        tv_has_guessed.setText("¥您的竞猜价为"+price0+"元");
                        tv_has_guessed.setVisibility(View.VISIBLE);
                        mTv_guess_failure.setVisibility(View.INVISIBLE);
                        mLl_admit.setVisibility(View.INVISIBLE);
                    }
                    initData();
                    break;
                case 0:
                    mTv_guess_failure.setVisibility(View.VISIBLE);
                    mLl_admit.setVisibility(View.INVISIBLE);
                    tv_has_guessed.setVisibility(View.INVISIBLE);
                    initData();

                    break;
                // Same handling as -1.
                case 1:
                    mTv_guess_failure.setVisibility(View.INVISIBLE);
                    mLl_admit.setVisibility(View.VISIBLE);
                    tv_has_guessed.setVisibility(View.INVISIBLE);
                    String price1=c.getString(c.getColumnIndex("guessPrice"));
                    if(!price1.equals("0")){
                        tv_has_guessed.setText("¥您的竞猜价为"+price1+"元");
                        tv_has_guessed.setVisibility(View.VISIBLE);
                        mTv_guess_failure.setVisibility(View.INVISIBLE);
                        mLl_admit.setVisibility(View.INVISIBLE);
                    }
                    initData();
                    break;
                // Values 2 and 3 are handled like 0.
                case 2:
                    mTv_guess_failure.setVisibility(View.VISIBLE);
                    mLl_admit.setVisibility(View.INVISIBLE);
                    tv_has_guessed.setVisibility(View.INVISIBLE);
                    initData();
                    break;
                case 3:
                    mTv_guess_failure.setVisibility(View.VISIBLE);
                    mLl_admit.setVisibility(View.INVISIBLE);
                    tv_has_guessed.setVisibility(View.INVISIBLE);
                    initData();
                    break;

            }
        }
    };
}
