/*
 * Shows a panel of share targets for one link (title, description, image and URL) and sends that
 * link to the chosen target. The link fields come from the launching intent on first creation, or
 * from the saved state after recreation. The in-app target registers contact and group listeners,
 * then opens a picker screen, and runs a background task whose result returns through
 * MessageHandler as what codes 4, -4, 5 or -5. The WeChat, Moments and QQ targets go through
 * ShareSDK, whose callbacks repost the result to this activity's handleMessage. Every result path
 * shows a toast and finishes the activity.
 */
package com.yx.straightline.ui.msg.chatmanager.chatsharewebview;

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
import com.mob.tools.utils.UIHandler;
import com.daltebex.NetWorkIsAvailable;
import com.router.ActivityRouter;
import com.dorsaria.ShareGridAdapter;
import com.yx.straightline.R;
import com.yx.straightline.entity.GroupInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.mall.SourcePanel;
import com.yx.straightline.ui.msg.messagefragment.ContactInfo;
import com.yx.straightline.ui.msg.transmit.TransmitCallback;
import com.yx.straightline.ui.msg.transmit.TransmitListener;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 分享页面
 */
public class MyShareWebViewActivity extends BaseActivity implements Handler.Callback, PlatformActionListener {

    /**
     * The four share fields are saved and restored as a group; linkUrl is always copied from
     * shareUrl in onCreate and is not saved separately.
     */
    private String tag = "MyShareWebViewActivity";
    private String imageUrl = "";//点击分享后显示的image
    private String shareUrl = "";//分享的url
    private String shareContent = "";//分享的描述
    private String shareTitle = "";//分享的标题
    private String linkUrl = "";//分享的网络连接

    private TextView showText;
    private SourcePanel sourcePanel;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so the intent extras are read. Otherwise the keys
        // written by onSaveInstanceState are used, so both methods must keep the same key names.
        if (null == savedInstanceState) {
            // 传入分享要显示的内容
            shareUrl = getIntent().getStringExtra("shareUrl");
            imageUrl = getIntent().getStringExtra("imageUrl");
            shareContent = getIntent().getStringExtra("shareContant");
            shareTitle = getIntent().getStringExtra("shareTitle");
        } else {
            // 恢复的数据
            shareUrl = savedInstanceState.getString("linkUrl");
            imageUrl = savedInstanceState.getString("imgUrl");
            shareContent = savedInstanceState.getString("shareText");
            shareTitle = savedInstanceState.getString("shareTitle");
        }
        // The external platforms read linkUrl, while the in-app tasks read shareUrl; both hold the
        // same value after onCreate.
        linkUrl = shareUrl;

        setContentView(R.layout.show_share_acticity);

        // MessageHandler holds only a weak reference to this activity, so a task that finishes
        // after the activity is gone sends a message that is then ignored.
        handler = new MessageHandler(this);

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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch that reaches the activity, and is not consumed by a child view, closes the
        // share panel.
        finish();
        return super.onTouchEvent(event);
    }

    /**
     * 初始化控件
     */
    private void findViews() {
        showText = (TextView) findViewById(R.id.show_text);
        sourcePanel = (SourcePanel) findViewById(R.id.grid_view);
    }

    /**
     * 设置分享表格
     */
    private void setupShareGrid() {
        // 点击事件
        showText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EvvoVio.circleLog(tag, "点击到了分享到");
            }
        });

        // The icon and label arrays are parallel, and their index order (0 in-app, 1 WeChat, 2
        // Moments, 3 QQ) must match the cases in onShareItemSelected.
        int[] gridImg = new int[]{R.drawable.ic_launcher, R.drawable.ssdk_oks_classic_wechat, R.drawable.ssdk_oks_classic_wechatmoments, R.drawable.ssdk_oks_classic_qq};
        String[] shareModes = {"圆形", "微信", "朋友圈", "QQ"};

        // 初始化adapter
        ShareGridAdapter adapter = new ShareGridAdapter(this, gridImg, shareModes);
        // Four columns let the four targets sit in a single row.
        sourcePanel.setNumColumns(4);
        sourcePanel.setAdapter(adapter);
        sourcePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 分享到不同平台的跳转列表
                onShareItemSelected(position);
            }
        });
    }

    /**
     * 当分享到指定平台时
     *
     * @param position
     */
    private void onShareItemSelected(int position) {
        // The grid position maps directly to a target; any position outside 0 to 3 does nothing.
        switch (position) {
            // 分享到 圆形平台
            case 0:
                EvvoVio.circleLog(tag, "分享到圆形平台");
                shareToChat();
                break;
            // 分享到 微信平台
            case 1:
                EvvoVio.circleLog(tag, "分享到微信好友");
                shareToWechat();
                break;
            // 分享到 朋友圈平台
            case 2:
                EvvoVio.circleLog(tag, "分享到朋友圈");
                shareToMoments();
                break;
            // 分享到 QQ平台
            case 3:
                EvvoVio.circleLog(tag, "分享到QQ好友");
                shareToQQ();
                break;
        }
    }

    /**
     * 分享到圆形上
     */
    private void shareToChat() {
        // 单聊内容
        HeadImageManager.getInstance().setContactListener(new TransmitListener() {
            @Override
            public void onContactSelected(ContactInfo contactInfo) {
                boolean isConnect = NetWorkIsAvailable.isInternetConnected(MyShareWebViewActivity.this);
                if (isConnect) {
                    // The last two arguments are the success and failure what codes, 4 and -4,
                    // that MessageHandler handles for one-to-one results.
                    OneChatShareTask task = new OneChatShareTask(MyShareWebViewActivity.this, handler, contactInfo.getUserId(), shareContent, shareUrl, shareTitle, imageUrl, 4, -4);
                    // 执行分享
                    task.start();

                } else {
                    EvvoVio.circleToast("MyShareWebViewActivity", "请检查网络");
                }
            }
        });
        // 群聊内容
        HeadImageManager.getInstance().setGroupListener(new TransmitCallback() {
            @Override
            public void onGroupSelected(GroupInfo groupInfo) {
                boolean isConnect = NetWorkIsAvailable.isInternetConnected(MyShareWebViewActivity.this);
                if (isConnect) {
                    String userId = UserPrefs.getInstance().getString(MyShareWebViewActivity.this, "USERID");
                    // Group shares pass the current user id from UserPrefs and use result codes 5
                    // and -5, the group branches of MessageHandler.
                    GroupShareTask task = new GroupShareTask(MyShareWebViewActivity.this, handler, groupInfo.getGroupId(), userId, shareContent, shareUrl, shareTitle, imageUrl, 5, -5);
                    // 执行分享
                    task.start();
                } else {
                    EvvoVio.circleToast("MyShareWebViewActivity", "请检查网络");
                }
            }
        });

        Map<String, String> params = new HashMap<>();
        params.put("type", "1");
        // The picker is opened through the router by its class name string with type "1"; no
        // result is read here, because the selection arrives through the listeners above.
        ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.msg.transmit.TransmitActivity", params);
    }

    /**
     * 调用微信分享
     */
    private void shareToWechat() {
        // Fields are taken at call time, so they reflect the intent or the restored state.
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 标题
        shareParams.setTitle(shareTitle);
        // 内容
        shareParams.setText(shareContent);
        // 图片路径
        shareParams.setImageUrl(imageUrl);
        // 网页地址
        shareParams.setUrl(linkUrl);
        // 分享的类型应该为 网页类型
        shareParams.setShareType(4);

        Platform wechat = ShareSDK.getPlatform(this, Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(shareParams);//执行图文分享
    }

    /**
     * 调用微信朋友圈分享
     */
    private void shareToMoments() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        // 分享内容
        shareParams.setTitle(shareContent);
        // Moments puts the description in the title slot and sends an empty text.
        shareParams.setText("");
        // 图片路径
        shareParams.setImageUrl(imageUrl);
        // 网页地址
        shareParams.setUrl(linkUrl);
        // 分享的类型应该为 网页类型
        shareParams.setShareType(4);

        Platform wechatmoments = ShareSDK.getPlatform(this, WechatMoments.NAME);
        wechatmoments.setPlatformActionListener(this);
        wechatmoments.share(shareParams);
    }

    /**
     * 调用QQ分享
     */
    private void shareToQQ() {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(shareTitle);
        // For QQ the link is set as the title hyperlink, and no share type is set, unlike the two
        // WeChat methods.
        shareParams.setTitleUrl(linkUrl); // 标题的超链接
        shareParams.setText(shareContent);
        shareParams.setImageUrl(imageUrl);

        Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
        qq.setPlatformActionListener(this);
        qq.share(shareParams);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        EvvoVio.circleLog(tag, "分享成功");
        // Each platform callback builds the same shape of message: what 2, arg1 as the outcome (1
        // success, 2 error, 3 cancel), arg2 as the action code from ShareSDK, and obj as the
        // platform or error.
        Message msg = new Message();
        msg.what = 2;// 分享网页
        msg.arg1 = 1;
        msg.arg2 = i;
        msg.obj = platform;
        // The message goes to UIHandler with this activity as the Handler.Callback, so the result
        // is handled in handleMessage below and not in MessageHandler.
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        EvvoVio.circleLog(tag, "分享失败");
        Message msg = new Message();
        msg.what = 2;// 分享网页
        msg.arg1 = 2;
        msg.arg2 = i;
        msg.obj = throwable;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onCancel(Platform platform, int i) {
        EvvoVio.circleLog(tag, "取消分享");
        Message msg = new Message();
        msg.what = 2;// 分享网页
        msg.arg1 = 3;
        msg.arg2 = i;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public boolean handleMessage(Message message) {
        // 分享结果
        switch (message.arg1) {
            case 1: {
                // 成功
                EvvoVio.circleToast("MyShareWebViewActivity", "分享成功");
                finish();
            }
            break;
            case 2: {
                // 失败
                EvvoVio.circleToast("MyShareWebViewActivity", "分享失败");
                finish();
            }
            break;
            case 3: {
                // 取消
                EvvoVio.circleToast("MyShareWebViewActivity", "取消分享");
                finish();
            }
            break;
        }
        // Returning false marks the message as not handled by this callback.
        return false;
    }

    /**
     * Receives the results of the in-app share tasks. It keeps a weak reference, so a message that
     * arrives after the activity has been collected is dropped without a toast or broadcast.
     */
    static class MessageHandler extends Handler {
        WeakReference<MyShareWebViewActivity> activityReference;

        public MessageHandler(MyShareWebViewActivity friendsActivity) {
            activityReference = new WeakReference<>(friendsActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            // A null activity skips the whole switch, including the broadcast that refreshes the
            // chat list.
            MyShareWebViewActivity activity = activityReference.get();
            if (null != activity) {
                switch (msg.what) {
                    case 4: {
                        // 单聊分享成功
                        EvvoVio.circleToast("MyShareWebViewActivity", "分享成功");
                        if (null != msg.obj) {
                            // One-to-one results carry a three-item array: recent message text,
                            // unique id, and "true" when the target chat is the one currently
                            // open. A missing obj skips the broadcast but still finishes.
                            String[] mesStrings = (String[]) msg.obj;
                            String RecentMessage = mesStrings[0];
                            String uniqueId = mesStrings[1];
                            // Only the exact string "true" counts. For example, "TRUE" or null is
                            // treated as not current, so no broadcast is sent.
                            boolean isCurrentChat = "true".equals(mesStrings[2]);
                            Intent mesIntent;
                            // 更新列表里面的cell
                            if (isCurrentChat) {
                                // 刷新单聊列表里面的数据
                                mesIntent = new Intent("MyShareActivity.oneChatShare");
                                mesIntent.putExtra("recentMsg", RecentMessage);
                                mesIntent.putExtra("uniqueId", uniqueId);
                                activity.sendBroadcast(mesIntent);
                            }
                        }

                        // Success and failure both finish the activity; they differ only in the
                        // toast text.
                        activity.finish();
                    }
                    break;
                    case -4: {
                        // 单聊分享失败
                        EvvoVio.circleToast("MyShareWebViewActivity", "分享失败");
                        if (null != msg.obj) {
                            String[] mesStrings = (String[]) msg.obj;
                            String RecentMessage = mesStrings[0];
                            String uniqueId = mesStrings[1];
                            // 判断是不是在当前的聊天中
                            boolean isCurrentChat = "true".equals(mesStrings[2]);
                            Intent mesIntent;
                            // 更新单聊列表里面的cell
                            if (isCurrentChat) {
                                mesIntent = new Intent("MyShareActivity.oneChatShare");
                                mesIntent.putExtra("recentMsg", RecentMessage);
                                mesIntent.putExtra("uniqueId", uniqueId);
                                activity.sendBroadcast(mesIntent);
                            }
                        }

                        activity.finish();
                    }
                    break;
                    case 5: {
                        // 群聊分享成功
                        EvvoVio.circleToast("MyShareWebViewActivity", "分享成功");
                        if (null != msg.obj) {
                            String[] mesStrings = (String[]) msg.obj;
                            String groupId = mesStrings[0];
                            String uniqueId = mesStrings[1];
                            // Group results carry four items (group id, unique id, message count,
                            // current-chat flag), one more than one-to-one results.
                            String messageCount = mesStrings[2];
                            // 判断是不是在当前的聊天中
                            boolean isCurrentChat = "true".equals(mesStrings[3]);
                            // 更新群聊列表里面的cell
                            Intent mesIntent;
                            if (isCurrentChat) {
                                mesIntent = new Intent("MyShareActivity.groupChatShare");
                                mesIntent.putExtra("groupId", groupId);
                                mesIntent.putExtra("uniqueId", uniqueId);
                                // The group broadcast sends the message count under the
                                // "recentMsg" key, the same key that one-to-one uses for the
                                // message text.
                                mesIntent.putExtra("recentMsg", messageCount);
                                activity.sendBroadcast(mesIntent);
                            }
                        }

                        activity.finish();
                    }
                    break;
                    case -5: {
                        // 群聊分享失败
                        EvvoVio.circleToast("MyShareWebViewActivity", "分享失败");
                        if (null != msg.obj) {
                            String[] mesStrings = (String[]) msg.obj;
                            String groupId = mesStrings[0];
                            String uniqueId = mesStrings[1];
                            String messageCount = mesStrings[2];
                            // 判断是不是在当前的聊天中
                            boolean isCurrentChat = "true".equals(mesStrings[3]);
                            Intent mesIntent;
                            // 更新群聊列表里面的cell
                            if (isCurrentChat) {
                                mesIntent = new Intent("MyShareActivity.groupChatShare");
                                mesIntent.putExtra("groupId", groupId);
                                mesIntent.putExtra("uniqueId", uniqueId);
                                mesIntent.putExtra("recentMsg", messageCount);
                                activity.sendBroadcast(mesIntent);
                            }
                        }

                        // Same finishing path as the success branch: toast, an optional broadcast
                        // when the group chat is open, then finish.
                        activity.finish();
                    }
                    break;
                }
            }
        }
    }
}
