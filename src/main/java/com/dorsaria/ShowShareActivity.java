/*
 * Shows a grid of three share targets and shares a fixed title, text and image along with linkUrl
 * through ShareSDK. Tapping position 0, 1 or 2 builds ShareParams for the Wechat, WechatMoments or
 * QQ platform and registers this activity as its listener. Each platform callback packs an outcome
 * into msg.arg1 (1 success, 2 error, 3 cancel) and passes it through UIHandler to handleMessage,
 * which shows a toast and finishes. Only the success case reports the share through CSharedTask. A
 * touch that reaches the activity itself closes it.
 */
package com.dorsaria;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvovio.EvvoVio;
import com.mob.tools.utils.UIHandler;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.mall.SourcePanel;

import java.util.HashMap;

/**
 * 分享页面
 */
public class ShowShareActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

    private String tag = "ShowShareActivity";

    private SourcePanel gridView;

    /**
     * Image attached to every share card; it is saved and restored with the other share fields.
     */
    private String imageUrl= "https://mmbiz.qlogo.cn/mmbiz/ia8RGgB9EicX7Vp4dGribZ2Zs34StdghaukqzINeWMTTaCgqQ5DtiaJTZmIDfSuqibuudStRA9rEedLEbfPtxIbuI8A/0?wx_fmt=png";

    private String linkUrl = "";

    private TextView showText;

    private String shareText = "星光-欢乐敲金蛋，幸运中大奖！你的幸运\"蛋\"无虚发！";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh launch only the link comes from the intent, and imageUrl and shareText keep
        // their field defaults.
        if (savedInstanceState == null) {
            linkUrl = getIntent().getStringExtra("url");
        } else {
            linkUrl = savedInstanceState.getString("linkUrl");
            imageUrl = savedInstanceState.getString("imgUrl");
            shareText = savedInstanceState.getString("shareText");
        }
        setContentView(R.layout.show_share_acticity);
        bindViews();
        initShareGrid();
    }


    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("linkUrl", linkUrl);
        outState.putString("imgUrl", imageUrl);
        outState.putString("shareText", shareText);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    private void bindViews() {
        showText = (TextView) findViewById(R.id.show_text);
        gridView = (SourcePanel) findViewById(R.id.grid_view);
    }




    /**
     * 初始化分享的网格布局
     */
    private void initShareGrid() {
        showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvvoVio.circleLog(tag,"点击到了分享到");
            }
        });
        // resId and names are parallel arrays, and their order fixes which platform shareTo picks
        // for each position.
        int[] resId = {R.drawable.ssdk_oks_classic_wechat,R.drawable.ssdk_oks_classic_wechatmoments,R.drawable.ssdk_oks_classic_qq};
        String[] names = {"微信","朋友圈","QQ"};
        ShareGridAdapter adapter = new ShareGridAdapter(this,resId,names);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareTo(position);
            }
        });
    }

    private void shareTo(int position){
        // Positions outside 0 to 2 do nothing.
        switch (position){
            case 0:
                EvvoVio.circleLog(tag,"分享到微信好友");
                shareToWechat();
                break;
            case 1:
                EvvoVio.circleLog(tag,"分享到朋友圈");
                shareToMoments();
                break;
            case 2:
                EvvoVio.circleLog(tag,"分享到QQ好友");
                shareToQq();
                break;
        }
    }


    private void shareToWechat(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("星光客户端");
        sp.setText(shareText);
        sp.setImageUrl(imageUrl);
        sp.setUrl(linkUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    /**
     * Moments puts shareText in the title and leaves the text empty, unlike the Wechat share,
     * which pairs a fixed title with shareText.
     */
    private void shareToMoments(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(shareText);
        sp.setText("");
        sp.setImageUrl(imageUrl);
        sp.setUrl(linkUrl);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);
        wechatMoments.share(sp);
    }

    /**
     * QQ carries the link as a title link instead of setUrl, and sets no share type.
     */
    private void shareToQq(){
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle("星光客户端");

        sp.setTitleUrl(linkUrl); // 标题的超链接
        sp.setText(shareText);
        sp.setImageUrl(imageUrl);
        Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(sp);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        EvvoVio.circleLog(tag,"分享成功");
        // 成功
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        EvvoVio.circleLog(tag,"分享失败");
        // 失败
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public void onCancel(Platform platform, int i) {
        EvvoVio.circleLog(tag,"取消分享");
        // 取消
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every outcome ends by finishing the activity; the three cases differ in their toast and
        // in whether the share is reported.
        switch (msg.arg1) {

            case 1: {
                // 成功
                EvvoVio.circleToast("ShowShareActivity", "分享成功");
                // Reporting starts before finish and uses this activity as the context, so the
                // later flush broadcast can reach DorsaRia's receiver.
                reportShare();
                finish();
            }
            break;

            case 2: {
                // 失败
                EvvoVio.circleToast("ShowShareActivity", "分享失败");
                finish();
            }
            break;

            case 3: {
                // 取消
                EvvoVio.circleToast("ShowShareActivity", "取消分享");
                finish();
            }
            break;
        }
        return false;
    }

    private void reportShare(){
        new CSharedTask(this).share();
    }
}
