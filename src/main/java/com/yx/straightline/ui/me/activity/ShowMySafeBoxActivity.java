/*
 * Shows the signed-in user's coin balance and head image and warns about expired red packets whose
 * coins came back. onCreate builds SafeBoxHandler, and then setupViews starts two background tasks
 * that report through it. The balance task answers with what 1 (success) or -1 (failure). The
 * recovered-packet task answers with what 2 or -2. The handler updates coinText and the "MyCoin"
 * preference cache, or passes the recovered count and amount to showExpiredRedPacketDialog. The
 * button opens another activity through ActivityRouter by class name.
 */
package com.yx.straightline.ui.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.CRecoveryRedPacketTask;
import com.cyvatix.CGetCircleCoin;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyButton;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMySafeBoxActivity extends BaseActivity {
	private String tag = "ShowMySafeBoxActivity";

	/**
	 * Static nested class holding only a weak reference, so a pending message does not keep a
	 * finished activity alive. Its what codes are the success and failure codes passed to
	 * CGetCircleCoin (1/-1) and CRecoveryRedPacketTask (2/-2) in loadCoinData.
	 */
	static class SafeBoxHandler extends Handler{
        WeakReference<ShowMySafeBoxActivity> activityRef ;

        public SafeBoxHandler(ShowMySafeBoxActivity activity){
            activityRef = new WeakReference<ShowMySafeBoxActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped without touching
            // any views.
            ShowMySafeBoxActivity activity = activityRef.get();
            if (activity == null)
                return;

            switch (msg.what){
                // A failed recovery fetch is only logged; no UI changes.
                case -2:
                    EvvoVio.circleLog(activity.tag, "回收的圆形币拉取失败");
                    break;
                case 2:
                    EvvoVio.circleLog(activity.tag, "回收的圆形币拉取成功");
                    if (msg.obj!=null){
                        try {
                            JSONArray array = (JSONArray) msg.obj;
                            EvvoVio.circleLog(activity.tag, "数据：" + array.toString());
                            // The result must be a JSONArray whose first element carries "count"
                            // and second carries "coin". Any cast, index or missing-key error is
                            // caught and printed, so no dialog appears.
                            JSONObject obg = (JSONObject) array.get(0);
                            JSONObject objV = (JSONObject) array.get(1);
                            activity.showExpiredRedPacketDialog(obg.getString("count"), objV.getString("coin"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case -1://获取圆形币失败
                    EvvoVio.circleLog(activity.tag, "圆形币拉取失败");
                    // On failure the last cached balance is shown, or "0.00" when nothing was ever
                    // cached.
                    String coin = PreferenceUtils.getString(activity,"MyCoin");
                    if(coin!=null && coin.length()>0){
                        activity.coinText.setText(coin);
                    }
                    else{
                        activity.coinText.setText("0.00");
                    }
                    break;
                case 1://获取圆形币成功
                    EvvoVio.circleLog(activity.tag, "圆形币拉取成功");
                    if (msg.obj!=null){
                        String s = (String) msg.obj;
                        activity.coinText.setText(s);
                        // The fresh balance is cached in preferences so a later failed fetch can
                        // fall back to it, and is also stored through DBManager with no callback
                        // handler.
                        PreferenceUtils.putString(activity,"MyCoin",s);
                        DBManager.saveMyCoin(s,(Handler) null);
                    }else{
                        String coinS = PreferenceUtils.getString(activity, "MyCoin");
                        if(coinS!=null && coinS.length()>0){
                            activity.coinText.setText(coinS);
                        }else{
                            activity.coinText.setText("0.00");
                        }
                    }
                    break;
            }
        }
    }
    
    private TextView titleText;
    private LinearLayout backButton;
    private NewHeadView headView;
    private Handler handler;
    private TextView coinText;
    private MyButton enterBoxButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null){
            tag = "ShowMySafeBoxActivity";
        }
        setContentView(R.layout.my_safe_box);

        // The handler must exist before setupViews runs, because loadCoinData hands it to both
        // tasks.
        handler = new SafeBoxHandler(this);

        findViews();
        setupViews();
    }

    /**
     * 查找控件
     */
    private void findViews() {
    	
    	backButton = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        headView = (NewHeadView) findViewById(R.id.iv_set_headpic);
        coinText = (TextView) findViewById(R.id.show_my_coin);
        enterBoxButton = (MyButton) findViewById(R.id.come_in_box);
    }

    /**
     * 设置控件
     */
    private void setupViews() {
    	
    	backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
    	
        titleText.setText("百宝箱");

        loadHeadImage();

        loadCoinData();

        setupRedPacketButton();
    }
    /**
     * 加载头像图片
     */
    private void loadHeadImage(){
        headView.setImage(UserPrefs.getInstance().getString(this, "USERID"));
    }

    /**
     * 加载圆形币数据
     */
    private void loadCoinData(){

        // 拉取圆形币数据
        new CGetCircleCoin(this, handler,1, -1).excute();


        // 拉取被回收的圆形币数据
        new CRecoveryRedPacketTask(this,handler,2,-2).excute();
    }

    /**
     * 设置发红包按钮
     */
    private void setupRedPacketButton(){
        enterBoxButton.setText("圆形红包");
        enterBoxButton.setTextColori(Color.WHITE);
        enterBoxButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        enterBoxButton.setFillet(true);
        enterBoxButton.setRadius(10);
        enterBoxButton.setBackColor(Color.parseColor("#ff7d05"));

        enterBoxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	ActivityRouter.getInstance().open(ShowMySafeBoxActivity.this, "com.yx.straightline.ui.me.redpacket.IntegralcoinActivity", null);
            }
        });
    }
    
	/**
     * 显示过期红包的弹窗
     */
    private void showExpiredRedPacketDialog(String count , String money){
        // Both values default to 0, so a missing, empty or unparsable count or money makes the
        // check below return early.
        int  c = 0;
        float m = 0;
        try {
            if (count!=null && !"".equals(count)){
                c = Integer.parseInt(count);
            }

            if (money !=null && !"".equals(money)){
                m = Float.parseFloat(money);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The toast appears only when both are nonzero. Example: count "3" and money "1.50" give
        // c=3 and m=1.5, so it shows. Count "0", or money "abc" (m stays 0), shows nothing.
        if (c ==0 || 0f ==m){
            return;
        }

        EvvoVio.circleToast("ShowMySafeBoxActivity", "你发送的红包共有" + count + "个过期，回收金额为" + money + "圆形币");
    }
}
