/*
 * Shows the profile of a user who sent a friend request and lets the user accept or reject it. The
 * profile fields come from the launching intent on first creation and from the saved state after
 * recreation. onSaveInstanceState writes them back under the same keys. Accepting or rejecting
 * sets verifyType and runs AddFriendTask2, which reports through VerifyHandler. The handler uses
 * verifyType to pick the failure text; on success it broadcasts FRIEND_ADDED and closes the
 * screen. Tapping the head image opens a larger image when a usable URL is present.
 */
package com.yx.straightline.ui.msg;

import android.content.Intent;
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
import com.cyvatix.AddFriendTask2;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.entity.FriendInfo;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.ShowBigImageActicity;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;

public class NewVerifyActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout titleBackView;
    private TextView titleTextView;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView addressView;
    private TextView userIdView;
    private TextView nameView;
    private TextView commitButton;
    private RelativeLayout remarkLayout;
    private TextView dividerView;

    /**
     * Created in onCreate and passed to each AddFriendTask2 so the result comes back on this
     * screen.
     */
    private Handler handler;

    private String userId;
    private String nickName = "";
    private String address = "";
    private String userName = "";
    private String sex = "";
    private String age = "";
    private String imageType = "";
    private String imageUrl = "";
    /**
     * Set to "0" for accept or "1" for reject just before each request. The handler reads it to
     * choose the failure message. It is saved under the key "type".
     */
    private String verifyType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first launch every field comes from intent extras, and a missing extra leaves that
        // field null. Only the saved-state branch restores verifyType; otherwise it stays empty
        // until a button is pressed.
        if(savedInstanceState == null){
            Intent intent = getIntent();
            userId = intent.getStringExtra("userId");
            nickName = intent.getStringExtra("nickName");
            address = intent.getStringExtra("address");
            userName = intent.getStringExtra("userName");
            sex = intent.getStringExtra("sex");
            age = intent.getStringExtra("age");
            imageType = intent.getStringExtra("imageType");
            imageUrl = intent.getStringExtra("imageUrl");
        }else{
            userId = savedInstanceState.getString("userId");
            nickName = savedInstanceState.getString("nickName");
            address = savedInstanceState.getString("address");
            userName = savedInstanceState.getString("userName");
            sex = savedInstanceState.getString("sex");
            age = savedInstanceState.getString("age");
            imageType = savedInstanceState.getString("imageType");
            imageUrl = savedInstanceState.getString("imageUrl");
            verifyType = savedInstanceState.getString("type");
        }
        // The layout is set after the fields are read because setupViews copies them straight into
        // the views.
        setContentView(R.layout.new_show_other_info);
        handler = new VerifyHandler(this);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys must match the ones read in onCreate's restore branch, including "type" for
        // verifyType.
        outState.putString("userId", userId);
        outState.putString("nickName", nickName);
        outState.putString("address", address);
        outState.putString("userName", userName);
        outState.putString("sex", sex);
        outState.putString("age", age);
        outState.putString("imageType", imageType);
        outState.putString("imageUrl", imageUrl);
        outState.putString("type", verifyType);
    }

    private void initViews(){
        titleBackView = (LinearLayout) findViewById(R.id.ll_title_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        headView = (NewHeadView) findViewById(R.id.headImage);
        nicknameView = (TextView) findViewById(R.id.show_nickname);
        addressView = (TextView) findViewById(R.id.show_address);
        userIdView = (TextView) findViewById(R.id.tv_show_userId);
        nameView = (TextView) findViewById(R.id.tv_show_name);
        commitButton = (TextView) findViewById(R.id.tv_show_commit);
        remarkLayout = (RelativeLayout) findViewById(R.id.rl_show_remark);
        dividerView = (TextView) findViewById(R.id.aLine);
    }

    private void setupViews(){
        titleBackView.setOnClickListener(this);
        titleTextView.setText("资料信息");
        loadHeadImage();
        nicknameView.setText(nickName);
        addressView.setText(address);
        userIdView.setText(userId);
        // The name row is left blank. userName is only passed on inside the FriendInfo built on
        // accept.
        nameView.setText("");
        commitButton.setOnClickListener(this);
        commitButton.setText("验证通过");
        // Shows and wires the refuse button, and hides the divider and the remark row, which this
        // screen does not use.
        findViewById(R.id.tv_refused_commit).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_refused_commit).setOnClickListener(this);
        dividerView.setVisibility(View.INVISIBLE);
        remarkLayout.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    private void loadHeadImage(){
        // Loads imageUrl into the head view at 100x100. It also makes the head clickable so
        // onClick can open the large image.
        ImageLoader.getInstance().loadUrlWithSize(this, headView, imageUrl, 100, 100);
        headView.setOnClickListener(NewVerifyActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_show_commit:
                acceptFriend();
                break;

            case R.id.tv_refused_commit:
                rejectFriend();
                break;

            case R.id.headImage: {
                // The URL must be longer than 4 characters, so a null, empty or very short URL
                // makes a tap do nothing. The path is sent with a leading "#" and type "02".
                if(imageUrl != null && imageUrl.length() > 4){
                    Intent intent = new Intent(this, ShowBigImageActicity.class);
                    intent.putExtra("filePath", "#" + imageUrl);
                    intent.putExtra("type", "02");
                    startActivity(intent);
                }
                break;
            }
        }
    }

    /**
     * Builds the FriendInfo for the new friend from the request's fields, with an empty remark and
     * attention "0", and sends it with verifyType "0". The non-cancellable progress dialog is
     * cleared by VerifyHandler.
     */
    private void acceptFriend(){
        FriendInfo friendInfo = new FriendInfo();
        friendInfo.setUserId(userId);
        friendInfo.setNickName(nickName);
        friendInfo.setUserName(userName);
        friendInfo.setRemark("");
        friendInfo.setAttention("0");
        friendInfo.setSex(sex);
        friendInfo.setAge(age);
        friendInfo.setAddress(address);
        friendInfo.setImageType(imageType);
        friendInfo.setImageUrl(imageUrl);

        MyDialog.getInstance().preRequestDialog(this, "同意好友", false);
        verifyType = "0";
        new AddFriendTask2(this, handler,
                UserPrefs.getInstance().get(this, "USERID"), userId, verifyType, friendInfo).execute();
    }

    /**
     * Rejects with verifyType "1", and no FriendInfo is passed.
     */
    private void rejectFriend(){
        MyDialog.getInstance().preRequestDialog(this, "拒绝好友", false);
        verifyType = "1";
        new AddFriendTask2(this, handler,
                UserPrefs.getInstance().get(this, "USERID"), userId, verifyType).execute();
    }

    /**
     * Holds the activity weakly, so a reply arriving after the screen is gone does nothing, not
     * even clearing the dialog.
     */
    static class VerifyHandler extends Handler {
        WeakReference<NewVerifyActivity> activityRef;
        public VerifyHandler(NewVerifyActivity act){
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            NewVerifyActivity activity = activityRef.get();
            if(activity != null){
                MyDialog.getInstance().clearpreRequestDialog();
                switch (msg.what) {
                    case -1: {
                        // For an accept failure, msg.obj is cast to an error code string. 5021
                        // means the user's own friend limit was reached and 5022 the other side's;
                        // any other code gives a general failure toast. A null obj shows no toast
                        // at all.
                        if("0".equals(activity.verifyType)){
                            if(msg.obj != null){
                                String errorCord = (String)msg.obj;
                                if("5021".equals(errorCord)){
                                    EvvoVio.circleToast("NewVerifyActivity", "您的好友已经达到上限");
                                }else if("5022".equals(errorCord)){
                                    EvvoVio.circleToast("NewVerifyActivity", "对方好友已经达到上限");
                                }else{
                                    EvvoVio.circleToast("NewVerifyActivity", "同意添加好友失败");
                                }
                            }
                        } else{
                            EvvoVio.circleToast("NewVerifyActivity", "拒绝添加好友失败");
                        }
                        break;
                    }

                    // Success does not check verifyType, so FRIEND_ADDED carrying userId is
                    // broadcast after a reject as well as after an accept, and the screen closes.
                    case 1: {
                        Intent intent = new Intent(BroadcastActions.FRIEND_ADDED);
                        intent.putExtra("userId", activity.userId);
                        activity.sendBroadcast(intent);
                        activity.finish();
                        break;
                    }
                }
            }
        }
    }
}
