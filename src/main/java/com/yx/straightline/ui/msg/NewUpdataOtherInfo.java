/*
 * Shows one friend's profile so the user can edit the remark, switch the attention flag and delete
 * the friend. onCreate reads the friend's row from the local database into fields, and only then
 * builds the views from those fields. Saving a changed remark and deleting both send a request
 * that reports back through UpdataInfoHandler. On success that handler updates ChatGroupManager or
 * starts ChatLauncher. The attention toggle sends its request as soon as it is flipped, and no
 * handler is passed with it. A receiver for the "DeleteFriendInfo" broadcast closes the screen
 * when the deleted friend is the one shown here, and onDestroy unregisters it.
 */
package com.yx.straightline.ui.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.cyvatix.CSetAttentionFriend;
import com.cyvatix.CUpdateFriendRemark;
import com.cyvatix.DeleteFriendRequest;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.login.MyEditText;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.UserPrefs;
import com.zcw.togglebutton.ToggleButton;

import java.lang.ref.WeakReference;

/**
 * Needs a "userId" extra in the launching intent. The remark is limited to 12 characters after
 * trimming, and the length is checked both while typing and on save.
 */
public class NewUpdataOtherInfo extends BaseActivity implements View.OnClickListener{
    private LinearLayout titleBackView;
    private TextView titleTextView;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView addressView;
    private MyEditText remarkEditText;
    private ToggleButton attentionToggle;
    private TextView commitButton;
    private TextView deleteButton;


    /**
     * Created in onCreate before any request can start, and handed to the remark and delete
     * requests.
     */
    private Handler handler;
    private FriendDeleteReceiver deleteReceiver;

    private String userId;
    private String nickName = "";
    /**
     * Can become null when the database column is null, which is why setupRemarkInput and
     * saveRemark check for null.
     */
    private String remark = "";
    /**
     * Trimmed text from the last save attempt. On success the handler reads it to choose between
     * setRemark and clearRemark.
     */
    private String newRemark = "";
    /**
     * Stays "0" when the database has no row. Only the value "1" starts the toggle switched on.
     */
    private String attention = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_updata_otherinfo);
        // getExtras() returns null for an intent with no extras, so this screen can only start
        // with the "userId" extra present.
        Bundle bundle = getIntent().getExtras();
        userId = bundle.getString("userId");
        // Must run before setupViews, which copies nickName, remark and attention into the views.
        loadFriendFromDb();
        registerDeleteReceiver();
        handler = new UpdataInfoHandler(this);
        initViews();
        setupViews();
    }

    private void initViews(){
        titleBackView = (LinearLayout) findViewById(R.id.ll_title_back);
        titleTextView = (TextView) findViewById(R.id.tv_title);
        headView = (NewHeadView) findViewById(R.id.headImage);
        nicknameView = (TextView) findViewById(R.id.show_nickname);
        addressView = (TextView) findViewById(R.id.show_address);
        remarkEditText = (MyEditText) findViewById(R.id.et_remark);
        attentionToggle = (ToggleButton) findViewById(R.id.set_comment);
        commitButton = (TextView) findViewById(R.id.tv_show_commit);
        deleteButton = (TextView) findViewById(R.id.tv_delete_other);
    }

    private void setupViews(){
        titleBackView.setOnClickListener(this);
        titleTextView.setText("修改信息");
        // The head image, nickname and id label are all taken from userId or from the values
        // loaded out of the database.
        headView.setImage(userId);
        nicknameView.setText(nickName);
        addressView.setText("圆形号："+userId);
        setupRemarkInput();
        setupAttentionToggle();
        commitButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any progress dialog still held by the shared MyDialog, so none outlives the
        // screen.
        MyDialog.getInstance().clearpreRequestDialog();
        unregisterDeleteReceiver();
    }

    private void setupRemarkInput(){
        // Starts non-focusable so the field takes no focus when the screen opens. The touch
        // listener below turns focus on at the first touch.
        remarkEditText.setFocusable(false);
        if(remark != null && remark.length() > 0){
            remarkEditText.setText(remark);
            // Puts the cursor after the existing remark, so typing appends to it.
            remarkEditText.setSelection(remark.length());
        }
        remarkEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                remarkEditText.setFocusable(true);
                remarkEditText.setFocusableInTouchMode(true);
                // Returning false lets the EditText handle the same touch itself, so the cursor
                // and keyboard still respond.
                return false;
            }
        });

        remarkEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                int len = editable.length();
                // This only warns and does not cut the text, so saveRemark checks the length again
                // before sending.
                if(len > 12){
                    EvvoVio.circleToast("NewUpdataOtherInfo", "备注太长");
                }
            }
        });
    }

    private void setupAttentionToggle(){
        // The initial state is set before the listener is attached, so loading an existing "1"
        // sends no request.
        if("1".equals(attention)){
            attentionToggle.setToggleOn();
        }
        //按钮
        attentionToggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                // Each flip sends a request at once: "1" to add attention and "0" to remove it.
                if(on){
                    requestAttention("1", "添加关注");
                }else{
                    requestAttention("0", "取消关注");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.tv_show_commit:
                saveRemark();
                break;

            case R.id.tv_delete_other:
                showDeleteFriendDialog();
                break;
        }
    }

    /**
     * Asks for confirmation first. The positive button shows a cancellable progress dialog and
     * sends the delete request. The 2 and -2 passed to the request are the same values
     * UpdataInfoHandler switches on in its case 2 and in its delete-failure case -2.
     */
    private void showDeleteFriendDialog(){
        final MaterialDialog dialog = new MaterialDialog(this);
        dialog.setTitle("删除好友").setMessage("您确定要删除该好友吗").setCancelable(true).setNegativeButton(
                "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyDialog.getInstance().preRequestDialog(NewUpdataOtherInfo.this,
                        "删除好友", true);
                new DeleteFriendRequest(NewUpdataOtherInfo.this,
                        handler, UserPrefs.getInstance().get(NewUpdataOtherInfo.this, "USERID"),
                        userId, 2, -2).execute();
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * A trimmed remark longer than 12 characters is refused with a toast, and the screen stays
     * open.
     */
    private void saveRemark(){
        newRemark = remarkEditText.getText().toString().trim();
        if(newRemark.length() > 12){
            EvvoVio.circleToast("NewUpdataOtherInfo", "备注太长");
        }else{
            // A null stored remark counts as empty, so an unchanged remark closes the screen
            // without a request. For example, stored "Tom" and typed " Tom " trims to "Tom", which
            // matches, so the screen just finishes.
            if(newRemark.equals(remark == null ? "" : remark)){
                finish();
            }else{
                // Without a connection only a toast is shown and nothing is sent. The
                // non-cancellable dialog is cleared by the handler when the reply arrives.
                if (NetWorkIsAvailable.isInternetConnected(this)) {
                    MyDialog.getInstance().preRequestDialog(this, "修改备注", false);
                    new CUpdateFriendRemark(this, handler, UserPrefs.getInstance().get(this, "USERID"),
                            userId, newRemark).excute();
                } else {
                    EvvoVio.circleToast("NewUpdataOtherInfo", "请检查网络");
                }
            }
        }
    }

    /**
     * Reads only the first row. If there is no row, or any exception is thrown, nickName, remark
     * and attention keep their defaults. The cursor is closed in finally on every path.
     */
    private void loadFriendFromDb(){
        Cursor cursor = null;
        try{
            cursor = DBManager.getFriendCursor(userId);
            if(cursor.moveToFirst()){
                nickName = cursor.getString(cursor.getColumnIndex("nickName"));
                remark = cursor.getString(cursor.getColumnIndex("remark"));
                attention = cursor.getString(cursor.getColumnIndex("attention"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }finally {
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * toastText becomes the progress dialog's text. A null is passed instead of handler, so
     * UpdataInfoHandler receives no message from this request.
     */
    private void requestAttention(String newAttention, String toastText){
        if (NetWorkIsAvailable.isInternetConnected(this)) {
            MyDialog.getInstance().preRequestDialog(this, toastText, false);
            new CSetAttentionFriend(this, null, UserPrefs.getInstance().get(this, "USERID"),
                    userId, newAttention).excute();
        } else {
            EvvoVio.circleToast("NewUpdataOtherInfo", "请检查网络");
        }
    }

    /**
     * Registered in onCreate and paired with unregisterDeleteReceiver in onDestroy.
     */
    private void registerDeleteReceiver(){
        deleteReceiver = new FriendDeleteReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("DeleteFriendInfo");
        registerReceiver(deleteReceiver, filter);
    }

    private void unregisterDeleteReceiver(){
        // The null check skips unregistering when the receiver was never created.
        if(deleteReceiver != null){
            unregisterReceiver(deleteReceiver);
        }
    }

    /**
     * Listens for "DeleteFriendInfo" broadcasts while this screen exists.
     */
    class FriendDeleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if("DeleteFriendInfo".equals(intent.getAction())){
                String toUserId = intent.getStringExtra("userId");
                // Deletions of other friends are ignored; only a broadcast carrying the userId
                // shown here closes the screen.
                if(userId.equals(toUserId)){
                    finish();
                }
            }
        }
    }


    /**
     * Static, holding the activity through a WeakReference, so a pending message does not keep a
     * destroyed activity in memory.
     */
    static class UpdataInfoHandler extends Handler {
        WeakReference<NewUpdataOtherInfo> activityRef;
        public UpdataInfoHandler(NewUpdataOtherInfo act){
            activityRef = new WeakReference<>(act);
        }

        @Override
        public void handleMessage(Message msg) {
            NewUpdataOtherInfo act = activityRef.get();
            // The progress dialog is cleared before the null check, so it goes away even when the
            // activity is already gone.
            MyDialog.getInstance().clearpreRequestDialog();
            if(act != null){
                switch (msg.what) {
                    // -1 is the remark-update failure and -2 the delete failure. Both only toast
                    // and leave the screen open.
                    case -1:
                        EvvoVio.circleToast("NewUpdataOtherInfo", "修改失败");
                        break;

                    case -2:
                        EvvoVio.circleToast("NewUpdataOtherInfo", "删除好友失败");
                        break;

                    // Remark saved: a non-empty newRemark is stored in ChatGroupManager and an
                    // empty one is cleared there. Then "FriendInfoChanged" is broadcast and the
                    // screen closes.
                    case 1: {
                        if(act.newRemark != null && act.newRemark.length() > 0){
                            ChatGroupManager.getInstance().setRemark(act.userId, act.newRemark);
                        }else{
                            ChatGroupManager.getInstance().clearRemark(act.userId);
                        }
                        act.sendBroadcast(new Intent("FriendInfoChanged"));
                        act.finish();
                        break;
                    }

                    // Friend deleted: broadcasts the chat fragment action and passes userId to
                    // ChatLauncher. This case does not call finish itself.
                    case 2: {
                        act.sendBroadcast(new Intent("com.yx.straightline.chat_fragment_of_view"));
                        ChatLauncher.getInstance().start(act, act.userId);
                        break;
                    }
                }
            }
        }
    }
}
