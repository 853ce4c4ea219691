/*
 * Shows the phone contacts matched by the server and lets the user send a friend request from a
 * row. loadContacts reads the phone contacts into the ContactStore singleton, registers a
 * listener, then starts the fetch; onSuccess builds the list and onFailure shows the empty image.
 * Tapping the 添加 button starts a CSearchFriend lookup. ContactHandler turns the reply into a
 * FriendRequest and sends it with AddFriendTask, and that task's reply updates the store and
 * refreshes the adapter. userId and nickName carry the requested friend between these two steps.
 * onDestroy clears the store and any progress dialog.
 */
package com.yx.straightline.ui.msg.contactlist;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatix.AddFriendTask;
import com.cyvatix.CSearchFriend;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.entity.FriendRequest;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewContactActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView contactList;
    private ImageView tipImage;

    private ContactAdapter adapter;// 好友列表的adapter
    private Handler handler;
    private String userId;
    private String nickName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Brings back the id and nickname of the last requested friend that onSaveInstanceState
        // stored.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            nickName = savedInstanceState.getString("nickName");
        }
        setContentView(R.layout.new_contact_activity);
        // The handler is created before initTitle starts loading, and it holds this activity only
        // weakly.
        handler = new ContactHandler(this);
        initViews();
        initTitle();

    }
    
    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        contactList = (ListView) findViewById(R.id.contact_list);
        tipImage = (ImageView) findViewById(R.id.imageTip);
    }
    
    private void initTitle() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewContactActivity.this.finish();
            }
        });
        titleView.setText("手机通讯录");
        loadContacts();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("userId", userId);
        outState.putString("nickName", nickName);
    }

    /**
     * 加载数据
     */
    private void loadContacts() {
        // Phone contacts are read first. When none are found, no server request is made and only
        // the empty image is shown.
        ContactStore.getInstance().readPhoneContacts(this);
        if (ContactStore.getInstance().getPhoneContacts().size() > 0) {
            // The listener is set before fetchContacts so the result has somewhere to go. Both
            // callbacks dismiss the progress dialog opened below.
            ContactStore.getInstance().setListener(new ContactStore.ContactListener() {
                @Override
                public void onSuccess() {
                    MyDialog.getInstance().clearpreRequestDialog();
                    List<ContactItem> contacts = ContactStore.getInstance().getContacts();
                    // An empty matched list shows the same empty image as a failure.
                    if (contacts.size() > 0) {
                        tipImage.setVisibility(View.GONE);
                        contactList.setVisibility(View.VISIBLE);
                        adapter = new ContactAdapter(NewContactActivity.this, contacts);
                        contactList.setAdapter(adapter);
                        adapter.setActionListener(new ContactAdapter.ContactActionListener() {
                            @Override
                            public void onItemClick(ContactItem contact) {
                            }

                            @Override
                            public void onVerifyClick(ContactItem contact) {
                                // The search reply, read in case 1 of ContactHandler, supplies the
                                // profile fields the friend request needs. Its result codes 1 and
                                // -1 are the values the handler switches on.
                                if (NetWorkIsAvailable.isInternetConnected(NewContactActivity.this)) {
                                    MyDialog.getInstance().preRequestDialog(NewContactActivity.this, "正在添加好友", true);
                                    new CSearchFriend(NewContactActivity.this, contact.getUserId(), handler, 1, -1).excute();
                                } else {
                                    EvvoVio.circleToast("NewContactActivity", "请检查网络");
                                }
                            }
                        });
                    } else {
                        tipImage.setVisibility(View.VISIBLE);
                        tipImage.setImageResource(R.drawable.show_no_data);
                        contactList.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFailure() {
                    MyDialog.getInstance().clearpreRequestDialog();
                    tipImage.setVisibility(View.VISIBLE);
                    tipImage.setImageResource(R.drawable.show_no_data);
                    contactList.setVisibility(View.GONE);
                }
            });
            // With no connection, no fetch starts, so the listener set above never fires and the
            // empty image is shown directly.
            if (NetWorkIsAvailable.isInternetConnected(NewContactActivity.this)) {
                MyDialog.getInstance().preRequestDialog(NewContactActivity.this, "正在获取数据", true);
                ContactStore.getInstance().fetchContacts(NewContactActivity.this);
            } else {
                EvvoVio.circleToast("NewContactActivity", "请检查网络");
                tipImage.setVisibility(View.VISIBLE);
                tipImage.setImageResource(R.drawable.show_no_data);
                contactList.setVisibility(View.GONE);
            }
        } else {
            tipImage.setVisibility(View.VISIBLE);
            tipImage.setImageResource(R.drawable.show_no_data);
            contactList.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The store is a singleton, so this screen clears it when it goes away.
        ContactStore.getInstance().clear();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * Static, with a WeakReference to the activity, so a message that arrives after the activity
     * is gone is dropped by the null check.
     */
    static class ContactHandler extends Handler {
        WeakReference<NewContactActivity> activityRef;

        public ContactHandler(NewContactActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewContactActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Case 1 is the search reply. Any missing key throws JSONException, which
                    // dismisses the dialog and shows a failure toast instead of sending.
                    case 1:
                        try {
                            if (msg.obj != null){
                                JSONObject obj = (JSONObject)msg.obj;
                                String zxId = obj.getString("zx_id");
                                String nickname = obj.getString("nickname");
                                String username = obj.getString("username");
                                String sex = obj.getString("sex");
                                String age = obj.getString("age");
                                String imgType = obj.getString("img_type");
                                String imgValue;
                                // An img_type of "1" takes the avatar from img_url; any other
                                // value takes img_num.
                                if ("1".equals(imgType)){
                                    imgValue = obj.getString("img_url");
                                }else {
                                    imgValue = obj.getString("img_num");
                                }

                                FriendRequest friendRequest = new FriendRequest();
                                friendRequest.setChatType("oneFriend");
                                // The request goes from the logged-in user stored under USERID to
                                // the searched zx_id, with message type "11", read state "0" and
                                // state "1".
                                friendRequest.setUserId(UserPrefs.getInstance().getString(activity, "USERID"));
                                friendRequest.setFriendId(zxId);
                                friendRequest.setContent("");
                                friendRequest.setSenderName("我");
                                friendRequest.setFriendName(nickname);
                                friendRequest.setMessageType("11");
                                friendRequest.setReadState("0");
                                friendRequest.setRemark("");
                                friendRequest.setExtra("");
                                friendRequest.setState("1");
                                friendRequest.setImageType(imgType);
                                friendRequest.setImage(imgValue);
                                friendRequest.setUsername(username);
                                friendRequest.setSex(sex);
                                friendRequest.setAge(age);
                                // AddFriendTask gets codes 2 and -2 so its outcome lands in the
                                // later cases of this switch.
                                new AddFriendTask(activity, this, UserPrefs.getInstance().getString(activity, "USERID"), zxId, nickname, friendRequest, 2, -2).execute();
                                // These fields are set after the task starts. They are still in
                                // place for case 2, because that case runs on this handler's
                                // thread only after this call returns.
                                activity.userId = zxId;
                                activity.nickName = nickname;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            MyDialog.getInstance().clearpreRequestDialog();
                            EvvoVio.circleToast("NewContactActivity", "添加好友失败");
                        }
                        break;
                    case 2:// 发送申请的回调
                        MyDialog.getInstance().clearpreRequestDialog();
                        // Updates the store entry for the friend recorded in case 1, then
                        // notifyDataSetChanged redraws the rows from the store.
                        ContactStore.getInstance().updateContact(activity.userId, activity.nickName);
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }
                        break;
                    // A failed search only closes the dialog. A failed request, at -2, also shows
                    // a toast.
                    case -1:
                        //发送申请失败
                        MyDialog.getInstance().clearpreRequestDialog();
                        break;
                    case -2:
                        //发送申请失败
                        MyDialog.getInstance().clearpreRequestDialog();
                        EvvoVio.circleToast("NewContactActivity", "添加好友失败");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
