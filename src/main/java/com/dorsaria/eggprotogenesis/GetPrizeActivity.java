/*
 * Displays a won prize from a JSON string in the "prize" extra: its name, short description,
 * image, and a tip and button image chosen by prize type. The JSON, the my-prize and share URLs
 * and the share count come from the Intent on first start and from the saved bundle after
 * recreation. Each of the three buttons sends PRIZE_DIALOG_CLOSED and finishes. The claim button
 * first opens the prize page through ConnectManager, and the share button first opens
 * EggGetShareActivity with the share count.
 */
package com.dorsaria.eggprotogenesis;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.image.ImageLoader;
import com.router.ActivityRouter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dorsaria.ConnectManager;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.zhy.autolayout.AutoLayoutActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetPrizeActivity extends AutoLayoutActivity implements View.OnClickListener{

    private LinearLayout closeLayout;
    private SimpleDraweeView prizeImage;
    private TextView prizeName;
    private TextView prizeDesc;
    private ImageView getPrizeButton;
    private ImageView getShareButton;
    private TextView tipText;
    private String prize;
    private String urlMyPrize;
    private String urlShare;
    /**
     * Passed on to EggGetShareActivity as its "num" extra.
     */
    private String shareNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.get_prize_activity);
        // Same restore pattern as onSaveInstanceState below: Intent extras on a fresh start, saved
        // keys after recreation.
        if (savedInstanceState == null){
            prize = getIntent().getStringExtra("prize");
            urlMyPrize = getIntent().getStringExtra("urlMyPrize");
            urlShare = getIntent().getStringExtra("urlShare");
            shareNum = getIntent().getStringExtra("shareNum");
        }else{
            prize = savedInstanceState.getString("prize");
            urlMyPrize = savedInstanceState.getString("urlMyPrize");
            urlShare = savedInstanceState.getString("urlShare");
            shareNum = savedInstanceState.getString("shareNum");
        }
        initViews();
        initListeners();
    }
    //保存到bundle
    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("prize",prize);
        outState.putString("urlMyPrize",urlMyPrize);
        outState.putString("urlShare",urlShare);
        outState.putString("shareNum",shareNum);
    }
    private void initViews(){
        closeLayout = (LinearLayout)findViewById(R.id.ll_close);
        prizeImage = (SimpleDraweeView)findViewById(R.id.prize_image);
        prizeName = (TextView)findViewById(R.id.prize_name);
        prizeDesc = (TextView)findViewById(R.id.prize_des);
        getPrizeButton = (ImageView) findViewById(R.id.iv_get_prize);
        getShareButton = (ImageView) findViewById(R.id.iv_get_share);
        tipText = (TextView)findViewById(R.id.tv_show_tip);
    }

    private void initListeners(){
        closeLayout.setOnClickListener(this);
        getPrizeButton.setOnClickListener(this);
        getShareButton.setOnClickListener(this);
        // Listeners are attached before showPrize, so the buttons work even if the prize JSON
        // fails to parse.
        showPrize();
    }

    private void showPrize(){
        try {
            // All four keys must be present; a missing one throws JSONException, which is only
            // printed, and the name, description, tip and image keep their layout defaults.
            JSONObject prizeObject = new JSONObject(prize);
            String name = prizeObject.getString("prizeName");
            String des = prizeObject.getString("shortDescription");
            String imgUrl = prizeObject.getString("imgUrl");
            String type = prizeObject.getString("type");
            prizeName.setText(name);
            prizeDesc.setText(des);
            String tipString;
            // Type "2", "3" or any unknown type shows the claim-in-my-prizes tip with
            // egg_prize_get. "1" says the reward was credited automatically and "4" says it was
            // already claimed, and both use egg_prize_get1. For example, "3" gives egg_prize_get.
            if ("2".equals(type)||"3".equals(type)){
                tipString = "提示\n请在“我的奖品”中领取您的奖品,并确认\n您的收货信息,我们会在3个工作日内完成\n审核";
                getPrizeButton.setBackgroundResource(R.drawable.egg_prize_get);
            }else if ("1".equals(type)){
                tipString = "提示\n奖励已自动发放至您的账户\n请在“百宝箱”内查看!";
                getPrizeButton.setBackgroundResource(R.drawable.egg_prize_get1);
            }else if ("4".equals(type)){
                tipString = "提示\n您已领取该奖励,我们会在3个工作日内\n完成审核并发放至您的账户!";
                getPrizeButton.setBackgroundResource(R.drawable.egg_prize_get1);
            }else{
                tipString = "提示\n请在“我的奖品”中领取您的奖品,并确认\n您的收货信息,我们会在3个工作日内完成\n审核";
                getPrizeButton.setBackgroundResource(R.drawable.egg_prize_get);
            }
            tipText.setText(tipString);
            ImageLoader.getInstance().loadUrl(this, prizeImage, imgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_close:
                sendBroadcastAction();
                finish();
                break;
            case R.id.iv_get_prize:
                // With no my-prize URL the tap only logs, but the dialog still broadcasts its
                // close and finishes.
                if (urlMyPrize != null){
                    EvvoVio.circleLog("GetPrizeActivity","连接 = "+urlMyPrize);
                    ConnectManager.getInstance().openPrizePage(this,urlShare,urlMyPrize);
                }else{
                    EvvoVio.circleLog("GetPrizeActivity","连接为空");
                }
                sendBroadcastAction();
                finish();
                break;
            case R.id.iv_get_share:
                // The "num" key must match the extra that EggGetShareActivity reads. With no count
                // the share screen is skipped, but the dialog still closes.
                if (shareNum!=null){
                    Map<String,String> map = new HashMap<>();
                    map.put("num",shareNum);
                    ActivityRouter.getInstance().openActivity(this,"com.dorsaria.eggprotogenesis.EggGetShareActivity",map);
                }
                sendBroadcastAction();
                finish();
                break;
        }
    }

    /**
     * Sent on every exit path, so a receiver of PRIZE_DIALOG_CLOSED learns the dialog is gone
     * whichever button was used.
     */
    private void sendBroadcastAction(){
        Intent intent = new Intent(BroadcastActions.PRIZE_DIALOG_CLOSED);
        sendBroadcast(intent);
    }
}
