/*
 * Shows another user's profile and lets the current user send that user a friend request. The
 * profile fields come from intent extras on first launch and from the saved bundle after
 * recreation, together with whether the add button is still usable. Tapping the commit button
 * shows a progress dialog and starts an AddFriendTask with this activity's handler. The handler
 * closes the dialog; on message 1 it marks the request as sent, and on -1 it re-enables the button
 * and shows an error chosen by code. The head image opens a full-size view when the cache has a
 * path for this user.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.image.ImageLoader;
import com.cyvatix.AddFriendTask;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.entity.FriendRequest;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageCache;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;

public class NewAddFriend extends BaseActivity implements View.OnClickListener {

    private String userId;
    private String nickName = "";
    private String address = "";
    private String imageType = "";
    private String imageUrl = "";
    private String userName = "";
    private String sex = "";
    private String age = "";

    private LinearLayout backLayout;
    private TextView titleView;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView addressView;
    private TextView userIdView;
    private TextView nameView;
    private TextView commitButton;

    private boolean canAddFriend = true;
    private RelativeLayout remarkLayout;
    private TextView dividerLine;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both branches fill the same eight fields; only the restore path also brings back
        // canAddFriend, which otherwise starts true.
        if (savedInstanceState == null) {
            userId = getIntent().getExtras().getString("userId");
            nickName = getIntent().getExtras().getString("nickName");
            address = getIntent().getExtras().getString("address");
            imageType = getIntent().getStringExtra("imageType");
            imageUrl = getIntent().getStringExtra("imageUrl");
            userName = getIntent().getStringExtra("userName");
            sex = getIntent().getStringExtra("sex");
            age = getIntent().getStringExtra("age");
        } else {
            userId = savedInstanceState.getString("userId");
            nickName = savedInstanceState.getString("nickName");
            address = savedInstanceState.getString("address");
            imageType = savedInstanceState.getString("imageType");
            imageUrl = savedInstanceState.getString("imageUrl");
            userName = savedInstanceState.getString("userName");
            sex = savedInstanceState.getString("sex");
            age = savedInstanceState.getString("age");
            canAddFriend = savedInstanceState.getBoolean("flag");
        }
        setContentView(R.layout.new_show_other_info);
        // Created before any click can start a task, because sendAddFriendRequest hands this
        // handler to AddFriendTask.
        handler = new NewAddFriendHandler(this);
        bindViews();
        setupViews();
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        headView = (NewHeadView) findViewById(R.id.headImage);
        nicknameView = (TextView) findViewById(R.id.show_nickname);
        addressView = (TextView) findViewById(R.id.show_address);
        userIdView = (TextView) findViewById(R.id.tv_show_userId);
        nameView = (TextView) findViewById(R.id.tv_show_name);
        commitButton = (TextView) findViewById(R.id.tv_show_commit);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_show_remark);
        dividerLine = (TextView) findViewById(R.id.aLine);
    }

    /**
     * 初始化控件
     */
    private void setupViews() {
        backLayout.setOnClickListener(this);
        titleView.setText("资料信息");
        loadHeadImage();
        nicknameView.setText(nickName);
        addressView.setText(address);
        userIdView.setText(userId);
        nameView.setText("");
        commitButton.setOnClickListener(this);
        commitButton.setText("申请添加");

        // The remark row and its divider stay hidden but keep their space in the layout.
        dividerLine.setVisibility(View.INVISIBLE);
        remarkLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("nickName",nickName);
        outState.putString("address", address);
        outState.putString("imageType", imageType);
        outState.putString("imageUrl", imageUrl);
        outState.putString("userName", userName);
        outState.putString("sex", sex);
        outState.putString("age", age);
        // Saving the flag keeps a pending request from being sent again after recreation.
        outState.putBoolean("flag", canAddFriend);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog still open when the activity is destroyed before the task
        // answers.
        MyDialog.getInstance().clearpreRequestDialog();
    }

    private void loadHeadImage() {
        ImageLoader.getInstance().loadUrlWithSize(this,headView, imageUrl, 100, 100);
        headView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.headImage:
                String filePath = HeadImageCache.getInstance().getPath(userId);
                // Opens the large view only if the head-image cache has a path longer than four
                // characters for this user.
                if (null != filePath && filePath.length() > 4) {
                    Intent showBigImageActicityIntent = new Intent(this, ShowBigImageActicity.class);
                    filePath = "#" + filePath;
                    showBigImageActicityIntent.putExtra("filePath", filePath);
                    showBigImageActicityIntent.putExtra("type", "02");
                    startActivity(showBigImageActicityIntent);
                }
                break;
            case R.id.tv_show_commit:
                // After a successful request the flag is false, so further taps do nothing.
                if(canAddFriend) {
                    sendAddFriendRequest();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 申请添加好友
     */
    private void sendAddFriendRequest() {
        // The progress dialog stays up until NewAddFriendHandler or onDestroy clears it.
        MyDialog.getInstance().preRequestDialog(this,"添加好友",false);
        FriendRequest friendRequest = new FriendRequest();
        friendRequest.setChatType("oneFriend");
        // The sender is the logged-in user id stored in UserPrefs; the target is the profile being
        // shown.
        friendRequest.setUserId(UserPrefs.getInstance().getString(this, "USERID"));
        friendRequest.setFriendId(userId);
        friendRequest.setGroupId("");
        friendRequest.setSenderName("我");
        friendRequest.setFriendName(nickName);
        friendRequest.setMessageType("11");
        friendRequest.setReadState("0");
        friendRequest.setContent("");
        friendRequest.setSendTime("");
        friendRequest.setSendState("1");
        friendRequest.setImageType(imageType);
        friendRequest.setImageUrl(imageUrl);
        friendRequest.setUserName(userName);
        friendRequest.setSex(sex);
        friendRequest.setAge(age);
        AddFriendTask addFriendTask = new AddFriendTask(this, handler, UserPrefs.getInstance().getString(this, "USERID"), userId, nickName, friendRequest, 1, -1);
        addFriendTask.start();
    }

    static class NewAddFriendHandler extends Handler {

        /**
         * A weak reference lets the activity be collected while a task still holds the handler;
         * messages after that are ignored.
         */
        WeakReference<NewAddFriend> activityRef;

        public NewAddFriendHandler(NewAddFriend activity) {
            activityRef = new WeakReference<NewAddFriend>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final NewAddFriend activity = activityRef.get();
            if (activity != null) {
                // Every message closes the progress dialog first, whatever its result.
                MyDialog.getInstance().clearpreRequestDialog();
                switch (msg.what) {
                    case 1:
                        // Success disables further requests and restyles the button as a grey
                        // pending label on white.
                        activity.canAddFriend = false;
                        if (null != activity.commitButton) {
                            activity.commitButton.setBackgroundColor(Color.WHITE);
                            activity.commitButton.setText("等待验证");
                            activity.commitButton.setTextColor(Color.parseColor("#5c5c5c"));
                        }
                        break;
                    case -1:
                        activity.canAddFriend = true;
                        // On failure msg.obj, when present, holds an error code string: "5020" and
                        // "5021" get their own limit messages and any other code a generic one;
                        // with no obj, no message is shown.
                        if(null != msg.obj) {
                            String errorCode = (String) msg.obj;
                            if("5020".equals(errorCode)) {
                                EvvoVio.circleToast("NewAddFriend","今日好友添加数量已达到上限");
                            }else if("5021".equals(errorCode)) {
                                EvvoVio.circleToast("NewAddFriend","您的好友已达到上限");
                            }else {
                                EvvoVio.circleToast("NewAddFriend","添加好友失败");
                            }
                        }
                        break;
                }

            }
        }
    }



}
