/*
 * Presents a four-item share panel for one link and sends that link either inside the app or to
 * WeChat, WeChat Moments or QQ through ShareSDK. The link, image, title and text arrive as intent
 * extras, or from the saved bundle after recreation, and shareLink is derived from the link for
 * the external platforms. In-app sharing registers a contact listener and a group callback on
 * HeadImageManager, opens TransmitActivity, and starts OneChatShareTask or GroupShareTask with the
 * activity's ShareHandler. That handler's cases 4, -4, 5 and -5 decide which broadcast is sent.
 * External results come back through PlatformActionListener and are routed by arg1 to
 * handleMessage, and every handled result ends with finish.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharemodel;

import android.content.Intent;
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
import com.router.ActivityRouter;
import com.mob.tools.utils.UIHandler;
import com.daltebex.NetWorkIsAvailable;
import com.dorsaria.ShareGridAdapter;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.GroupShareTask;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.OneChatShareTask;
import com.yx.straightline.ui.msg.messagefragment.ContactInfo;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 从连接打开我要分享的情况
 */
public class MyShareActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

    /**
     * Log tag passed to EvvoVio.circleLog in this activity.
     */
    private  String tag = "MyShareActivity";
    private SourcePanel gridView;
    private TextView showText;

    /**
     * Set to a ShareHandler in onCreate and handed to the share tasks, whose results are handled
     * in ShareHandler.handleMessage.
     */
    private Handler handler;

    /**
     * These four hold the share data. shareLink is derived from shareUrl in onCreate and used only
     * by the external platforms, while in-app sharing passes shareUrl itself.
     */
    private String imageUrl = "";    //图片连接
    private String shareUrl = "";
    private String shareContent = "";
    private String shareTitle = "";
    private String shareLink = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start reads the extras sent by the opener, with "shareContant" as the key for
        // the text. A recreated activity reads the different keys written by onSaveInstanceState,
        // so the two sets of names must stay in step.
        if (savedInstanceState == null){

            shareUrl = getIntent().getStringExtra("shareUrl");
            imageUrl = getIntent().getStringExtra("imageUrl");
            shareContent = getIntent().getStringExtra("shareContant");
            shareTitle = getIntent().getStringExtra("shareTitle");
        }
        else {
            shareUrl = savedInstanceState.getString("linkUrl");
            imageUrl = savedInstanceState.getString("imgUrl");
            shareContent = savedInstanceState.getString("shareText");
            shareTitle = savedInstanceState.getString("shareTitle");

        }
        setContentView(R.layout.show_share_acticity);

        handler = new ShareHandler(this);

        // Example: a shareUrl of "X/shareIn.html?id=7" becomes
        // "X/shareOut.html?id=7&isApple=0&circleDevice=0". Every occurrence of "shareIn.html" is
        // replaced, and shareUrl must be non-null at this point.
        shareLink = shareUrl.replace("shareIn.html", "shareOut.html") +
                "&isApple=0&circleDevice=0";

        // Views must be found before setupShareGrid, which attaches listeners to them.
        findViews();

        setupShareGrid();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

         outState.putString("linkUrl", shareUrl);
         outState.putString("imgUrl", imageUrl);
         outState.putString("shareText", shareContent);
         outState.putString("shareTitle", shareTitle);
    }

    /**
     * Any touch event that reaches the activity, meaning one its views did not consume, closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return super.onTouchEvent(event);
    }

    private void findViews() {
        showText = (TextView) findViewById(R.id.show_text);
        gridView = (SourcePanel) findViewById(R.id.grid_view);
    }

    private void setupShareGrid() {
        // The header text only reports the click and starts no share.
        showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                EvvoVio.circleLog(tag, "点击到了分享到");

            }
        });
        // Icons and names are parallel arrays, so grid positions 0 to 3 line up with the cases in
        // onShareItemSelected; a new entry needs a matching case there.
        int[] appIcons = { R.drawable.ic_launcher, R.drawable.ssdk_oks_classic_wechat,
                R.drawable.ssdk_oks_classic_wechatmoments, R.drawable.ssdk_oks_classic_qq };
        String[] appNames = { "圆形", "微信", "朋友圈", "QQ" };
        ShareGridAdapter shareGridAdapter = new ShareGridAdapter(this, appIcons, appNames);
        // Four columns put all four entries on a single row.
        gridView.setNumColumns(4);
        gridView.setAdapter(shareGridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                onShareItemSelected(position);
            }
        });
    }

    private void onShareItemSelected(int position) {
        switch (position) {
            case 0:
                EvvoVio.circleLog(tag, "分享到圆形平台");
                shareToOneChat();
                break;
            case 1:
                EvvoVio.circleLog(tag, "分享到微信好友");
                shareToWechat();
                break;
            case 2:
                EvvoVio.circleLog(tag, "分享到朋友圈");
                shareToWechatMoments();
                break;
            case 3:
                EvvoVio.circleLog(tag, "分享到QQ好友");
                shareToQQ();
                break;
            default:
                break;
        }
    }

    /**
     * 圆形分享
     */
    private void shareToOneChat() {

        // Listener and callback are registered on the shared HeadImageManager before
        // TransmitActivity is opened, so they are in place when a contact or group is picked
        // there.
        HeadImageManager.getInstance().setTransmitListener(new TransmitListener() {
            @Override
            public void onContactSelected(ContactInfo contactInfo) {
                // The network check happens at selection time, not when the panel opens.
                if(NetWorkIsAvailable.isInternetConnected(MyShareActivity.this)){
                    // The codes 4 and -4 passed here match the one-to-one cases handled in
                    // ShareHandler.
                    new OneChatShareTask(MyShareActivity.this,handler,contactInfo.getUserId(), shareContent, shareUrl,
                            shareTitle,imageUrl,4,-4).start();
                }else{
                    EvvoVio.circleToast("MyShareActivity", "请检查网络");
                }

            }
        });

        HeadImageManager.getInstance().setOnTransmitCallback(new TransmitCallback() {
            @Override
            public void onGroupSelected(GroupInfo contactInfo) {
                if(NetWorkIsAvailable.isInternetConnected(MyShareActivity.this)){
                    // The sender id is read from UserPrefs under "USERID" at selection time and
                    // passed along with the group id. The codes 5 and -5 match the group cases in
                    // ShareHandler.
                    String userId = UserPrefs.getInstance().getString(MyShareActivity.this, "USERID");
                    new GroupShareTask(MyShareActivity.this,handler,contactInfo.getGroupId(),userId, shareContent, shareUrl,
                            shareTitle,imageUrl,5,-5).start();
                }else{
                    EvvoVio.circleToast("MyShareActivity", "请检查网络");
                }
            }
        });
        Map<String,String> params = new HashMap<>();
        // The parameter "type" with value "1" is the only one given to TransmitActivity, which is
        // opened by class name through ActivityRouter.
        params.put("type","1");
        ActivityRouter.getInstance().navigate(MyShareActivity.this,"com.yx.straightline.ui.msg.transmit.TransmitActivity",params);

    }


    /**
     * 微信好友分享
     */
    private void shareToWechat() {

        // Sends the title, text, image and the derived shareLink. The share type 4 is passed to
        // ShareSDK unchanged for both WeChat targets.
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(shareTitle);
        sp.setText(shareContent);
        sp.setImageUrl(imageUrl);
        sp.setUrl(shareLink);
        sp.setShareType(4);

        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        wechat.setPlatformActionListener(this);// 设置分享事件回调
        // 执行图文分享
        wechat.share(sp);
    }


    /**
     * 微信朋友圈分享
     */
    private void shareToWechatMoments() {

        Platform.ShareParams sp = new Platform.ShareParams();
        // Unlike the WeChat friend share, Moments receives the content text as its title and an
        // empty text.
        sp.setTitle(shareContent);
        sp.setText("");
        sp.setImageUrl(imageUrl);
        sp.setUrl(shareLink);
        sp.setShareType(4);

        Platform wechatMoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
        wechatMoments.setPlatformActionListener(this);// 设置分享事件回调
        // 执行图文分享
        wechatMoments.share(sp);
    }

    /**
     * QQ分享
     */
    private void shareToQQ() {
        Platform.ShareParams sp = new Platform.ShareParams();

        sp.setTitle(shareTitle);
        // QQ takes the link through setTitleUrl rather than setUrl.
        sp.setTitleUrl(shareLink);
        sp.setText(shareContent);
        sp.setImageUrl(imageUrl);

        Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
        qq.setPlatformActionListener(this);// 设置分享事件回调
        // 执行图文分享
        qq.share(sp);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {


        EvvoVio.circleLog(tag,"分享成功");


        // Packs the result with what 2, arg1 1 for success, arg2 the action code and obj the
        // platform, then passes it to UIHandler with this activity as the Handler.Callback.
        // handleMessage below switches on arg1 alone.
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


        // arg1 2 marks failure, and obj carries the Throwable instead of the platform.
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

        // arg1 3 marks a cancel.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);

    }

    @Override
    public boolean handleMessage(Message msg) {
        // Each of the three result values shows a toast and finishes the activity, and any other
        // arg1 is ignored. Returning false reports the message as not consumed by this callback.
        switch (msg.arg1){
            case 2:
                //分享失败

                EvvoVio.circleToast("MyShareActivity", "分享失败");
                finish();
                break;
            case 3:
                //取消分享
                EvvoVio.circleToast("MyShareActivity", "取消分享");
                finish();
                break;
            case 1:
                //分享成功
                EvvoVio.circleToast("MyShareActivity", "分享成功");
                finish();
                break;
            default:
                break;
        }

        return false;
    }

    /**
     * Holds the activity through a WeakReference, so a result that arrives after the activity is
     * gone is dropped instead of keeping the activity reachable.
     */
    static class ShareHandler extends Handler {


        WeakReference<MyShareActivity> activityRef;

        public ShareHandler(MyShareActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(final Message msg) {
            // A null reference means the activity has been collected, and the message is ignored.
            final MyShareActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 4: {
                        //圆形分享成功
                        EvvoVio.circleToast("MyShareActivity", "分享成功");
                        Intent mainIntent = null;
                        // For one-to-one results obj must be a String array with at least three
                        // entries: recent message, unique id and an ok flag.
                        if (msg.obj != null) {
                            String[] data = (String[]) msg.obj;
                            String recentMsg = data[0];
                            String uniqueId = data[1];
                            String isOk = data[2];
                            // The broadcast is sent only when the flag is exactly "true"; the
                            // activity finishes either way.
                            if("true".equals(isOk)){
                                mainIntent = new Intent("MyShareActivity.oneChatShare");
                                mainIntent.putExtra("recentMsg", recentMsg);
                                mainIntent.putExtra("uniqueId", uniqueId);
                                activity.sendBroadcast(mainIntent);
                            }
                        }
                        activity.finish();
                    }
                    break;


                    case 5: {
                        //圆形分享成功
                        EvvoVio.circleToast("MyShareActivity", "分享成功");
                        Intent mainIntent = null;
                        // Group results use a different order: group id, unique id, recent
                        // message, then the ok flag at index 3.
                        if (msg.obj != null) {
                            String[] data = (String[]) msg.obj;
                            String groupID = data[0];
                            String recentMsg = data[2];
                            String uniqueId = data[1];
                            String isOk = data[3];
                            if("true".equals(isOk)){
                                mainIntent = new Intent("MyShareActivity.groupChatShare");
                                mainIntent.putExtra("groupId", groupID);
                                mainIntent.putExtra("uniqueId", uniqueId);
                                mainIntent.putExtra("recentMsg", recentMsg);
                                activity.sendBroadcast(mainIntent);
                            }
                        }
                        activity.finish();
                    }
                    break;

                    // The failure codes show a failure toast but still send the same broadcast as
                    // a success when the flag is "true".
                    case -5: {
                        //圆形分享失败
                        EvvoVio.circleToast("MyShareActivity", "分享失败");

                        Intent mainIntent = null;
                        if (msg.obj != null) {
                            String[] data = (String[]) msg.obj;
                            String groupID = data[0];
                            String recentMsg = data[2];
                            String uniqueId = data[1];
                            String isOk = data[3];
                            if("true".equals(isOk)){
                                mainIntent = new Intent("MyShareActivity.groupChatShare");
                                mainIntent.putExtra("groupId", groupID);
                                mainIntent.putExtra("uniqueId", uniqueId);
                                mainIntent.putExtra("recentMsg", recentMsg);
                                activity.sendBroadcast(mainIntent);
                            }
                        }
                        activity.finish();
                    }
                    break;

                    // Same data layout and broadcast as case 4; only the toast differs.
                    case -4: {
                        //圆形分享失败
                        EvvoVio.circleToast("MyShareActivity", "分享失败");
                        Intent mainIntent = null;
                        if (msg.obj != null) {
                            String[] data = (String[]) msg.obj;
                            String recentMsg = data[0];
                            String uniqueId = data[1];
                            String isOk = data[2];
                            if("true".equals(isOk)){
                                mainIntent = new Intent("MyShareActivity.oneChatShare");
                                mainIntent.putExtra("recentMsg", recentMsg);
                                mainIntent.putExtra("uniqueId", uniqueId);
                                activity.sendBroadcast(mainIntent);
                            }
                        }
                        activity.finish();
                    }
                    break;

                }

            }
        }
    }
}
