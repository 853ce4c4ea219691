/*
 * Shows the daily-guess about page, or the activity rules page when it is started with entry "1",
 * and lets the user switch the daily guess on or off. onCreate inflates the layout, then bindViews
 * finds the views, picks the title and text from the entry extra, and sets the switch's starting
 * state from GlobalParams.guessswitch. Only after that does initdata attach the checked-change
 * listener. Because of this order, the toggle done during setup never reaches the listener and
 * sends no switch request.
 */
package com.yx.straightline.ui.guess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CDailyGuessSwitch;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.library.switchbutton.SwitchButton;
import com.yx.straightline.ui.main.BaseActivity;

/**
 * 每日一猜关于页面
 */

public class DailyGuessAboutActivity extends BaseActivity {


    private SwitchButton mSetguessbutton;
    private TextView tv_about;
    private RelativeLayout rl_guess_everyday;
    /**
     * Holds the latest switch request; each change of the switch replaces it with a new
     * CDailyGuessSwitch.
     */
    private CDailyGuessSwitch cDailyGuessSwitch=null;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_guess_about);
        bindViews();
        // Must follow bindViews, because initdata reads mSetguessbutton, which bindViews assigns;
        // before that it is still null and no listener would be set.
        initdata();
    }

    private void initdata() {

        if(mSetguessbutton!=null)
            mSetguessbutton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                  // Unchecked sends "0" and checked sends "1". Each flip builds and executes a new
                  // request, so flipping the switch twice in a row sends two requests.
                  if(!isChecked)
                  {
                      //执行关闭操作
                      cDailyGuessSwitch=new CDailyGuessSwitch("0");
                      cDailyGuessSwitch.execute();

                  }else
                  {
                      //执行开启操作
                      cDailyGuessSwitch=new CDailyGuessSwitch("1");
                      cDailyGuessSwitch.execute();
                  }
                }
            });

    }

    private void bindViews() {

       tv_about=(TextView)findViewById(R.id.tv_about);
        rl_guess_everyday=(RelativeLayout)findViewById(R.id.rl_guess_everyday);
        // The row is hidden at once and stays hidden, since nothing in this class shows it again.
        rl_guess_everyday.setVisibility(View.INVISIBLE);

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_title_back);
        if (ll_back != null) {
            ll_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        //赋值
        TextView tv_title=(TextView)findViewById(R.id.tv_title);
        TextView guess_show_history=(TextView)findViewById(R.id.guess_show_history);
        if(guess_show_history!=null)
            guess_show_history.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.setClass(DailyGuessAboutActivity.this, GuessChatActivity.class);
                    // "0" tells GuessChatActivity that it was opened from this page; entry "1" on
                    // this page means the rules page.
                    intent.putExtra("entry","0");   //从关于页面进入
                    startActivity(intent);
                }
            });
        /*
        进入该页面的入口 entry为"1"进入是活动规则
         */
        if(!"1".equals(getIntent().getStringExtra("entry"))
                ||guess_show_history==null)
        {
            // Reached when entry is not "1", including when the extra is absent, since equals is
            // called on the literal. It is also reached when guess_show_history is missing, so the
            // else branch can call setVisibility on it without a null check.
            if(tv_title!=null)
                tv_title.setText("每日一猜");
        }
        else
        {
            guess_show_history.setVisibility(View.GONE);
            if(tv_title!=null)
            tv_title.setText("活动规则");

            // tv_about is used here without a null check, unlike the other views, so the layout
            // must contain it whenever entry is "1".
            tv_about.setText("每日早晚分别推送商品价格竞猜、开奖消息。\n"+
                    "【商品价格竞猜消息】用户对给出的商品在规定时间内进行价格竞猜，商品的价格由系统在商品价格区间内随机产生。\n"+
                    "【中奖条件】1、提交的价格与正确价格一致。2、根据时间先后顺序选取正确价格的提交者。（每一期中奖名额不同）\n"+
                    "【开奖消息】公布正确的价格以及中奖名单。\n【奖励】中奖者均分当期所给出的圆形币(若奖金均分后余下的圆形币分给第一名猜对价格的用户)。\n"+
                    "圆形币可在商城中的礼品区兑换任一商品。\n");
        }

        mSetguessbutton=(SwitchButton)findViewById(R.id.setguessbutton);
        //初始化 开关按钮
        if("1".equals(GlobalParams.guessswitch))
        {
            // toggle flips the current state, so the switch ends up checked only if the layout
            // starts it unchecked and guessswitch is "1".
            if(mSetguessbutton!=null)
                mSetguessbutton.toggle();
        }


    }
}
