/*
 * Lets the user pick one of their groups and send a pending payload to it: a text, an image file
 * path or a red packet, chosen by the "type" extra read in onCreate. Groups are read from the
 * local database by getGroupData, sorted and shown in a pull-to-refresh list. Both pull-to-refresh
 * and the registered group-change broadcasts rebuild that list through updataDate. Tapping a row
 * opens a confirmation dialog, then starts a send task that reports its result to MyHandler by
 * message code. The isSend flag blocks back navigation and further sends until MyHandler clears
 * it, and isBack keeps red-packet result dialogs from showing while the screen is paused.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvatix.CSendMessageOfGroupChat;
import com.evvovio.EvvoVio;
import com.yx.straightline.library.sortlistview.SideBar;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.library.sortlistview.CharacterParser;
import com.yx.straightline.library.sortlistview.PinyinComparator;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.FriendAdapter;
import com.yx.straightline.ui.me.dialog.DelayDialog;
import com.yx.straightline.ui.me.dialog.DelayDialogInterface;
import com.yx.straightline.ui.me.redpacket.RedPacketInfo;
import com.yx.straightline.ui.me.redpacket.SendRedPacketTask;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.MyListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class SendToGroupActivity extends BaseActivity {




    /**
     * Used by both initData and updataDate to sort the group list before it is handed to a new
     * adapter, so every rebuild orders rows the same way.
     */
    private PinyinComparator pinyinComparator;
    /**
     * Gives getGroupData the spelling of each group name; only its first letter is kept, to pick
     * the row's index letter.
     */
    private CharacterParser characterParser;
    private ArrayList<SortModel> list;
    private FriendAdapter friendAdapter;
    /**
     * Registered in onCreate for six group-related actions and unregistered in onDestroy; every
     * one of those actions triggers updataDate.
     */
    private NotifyDataSetChangedRecieve receiver;
    /**
     * Given to both kinds of send task; it holds the activity only through a weak reference, so a
     * pending result does not keep a finished screen alive.
     */
    private MyHandler handler;
    private LinearLayout ll_title_back,mNetErrorView;
    private SideBar sideBar;

    private TextView tv_title;
    private MyListView myListView;
    /**
     * Payload kind from the launching intent: "0" reads the "text" extra, "1" reads "filepath",
     * "2" reads the red-packet extras. It also picks which confirmation flow a row tap runs.
     */
    private String type = "";
    private String textMsg = "";
    private String filepath = "";
    /**
     * Set when a send starts and cleared when MyHandler gets a result or when onResume runs; while
     * it is true, the back key, the title back button and row taps are refused with a toast.
     */
    private boolean isSend;
    /**
     * Used only inside getGroupData, which closes it in its finally block.
     */
    private Cursor cursor;

    /**
     * Red-packet amount, count and extra text, filled only when type is "2". num is parsed to an
     * int for the member check, and MyHandler reuses money and info when it stores the packet
     * record.
     */
    private String money="",num="",info="";
    /**
     * Id of the last tapped group; getMemberCountOk queries its members and MyHandler records it
     * as the red-packet receiver, both after the tap callback has returned.
     */
    private String mUserId="";
    private SendRedPacketTask sendRedPacketTask;


    /**
     * Set in onPause and cleared in onResume; red-packet result cases 8 and -8 in MyHandler skip
     * their dialog while it is true.
     */
    private boolean isBack=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_send_group);
        Intent it = getIntent();
        type =  it.getStringExtra("type");
        // Only the extras of the chosen type are read; the others keep their empty-string
        // defaults, and a missing extra leaves the field null.
        if(type.equals("0")){
            textMsg =  it.getStringExtra("text");
        }else if(type.equals("1")){
            filepath = it.getStringExtra("filepath");
        }else if (type.equals("2")){
            money=it.getStringExtra("money");
            num=it.getStringExtra("count");
            info=it.getStringExtra("info");
        }
        handler = new MyHandler(this);
        receiver = new NotifyDataSetChangedRecieve(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.group_info_changed");
        filter.addAction("com.yx.straightline.group_chat_activity_finish");
        filter.addAction("com.yx.straightline.group_info_changed_nameorintroduction");
        filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE);
        filter.addAction(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD);
        filter.addAction(BroadCastCount.APPLICATIONANDWAITEDATACHANGED);
        registerReceiver(receiver, filter);
        initView();
        initData();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clearing isSend here lets the user send again after coming back to this screen, even if
        // no result message has arrived yet.
        isSend = false;
        isBack=false;
    }

    /**
     * characterParser must be set before getGroupData runs, since that method calls it for every
     * row it reads.
     */
    void initData(){
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();
        //根据a-z进行排序源数据
        pinyinComparator = new PinyinComparator();
        list = getGroupData();
        Collections.sort(list, pinyinComparator);
        friendAdapter = new FriendAdapter(list,this);
        myListView.setAdapter(friendAdapter);

    }


    void initView(){
        mNetErrorView=(LinearLayout) findViewById(R.id.net_status_bar_top);
        ll_title_back = (LinearLayout)findViewById(R.id.ll_title_back);
        // Closes the screen only when no send is in progress; otherwise a toast asks the user to
        // wait.
        ll_title_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isSend)
                    SendToGroupActivity.this.finish();
                else
                    Toast.makeText(SendToGroupActivity.this, "正在发送，请等待...", Toast.LENGTH_SHORT).show();
            }
        });
        tv_title = (TextView)findViewById(R.id.tv_title);
        tv_title.setText("选择群");
        myListView = (MyListView) findViewById(R.id.lv_contact);
        // A pull-to-refresh rereads the groups from the database; updataDate ends the refresh
        // state when it is done.
        myListView.setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                updataDate();
            }
        });
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long arg3) {
                if (!isSend) {
                    // The row's ViewHolder carries the group id and the displayed name, so both
                    // are read from the tapped view's tag rather than from list by position.
                    FriendAdapter.ViewHolder viewHolder = (FriendAdapter.ViewHolder) view.getTag();
                    final String userId = viewHolder.userId;
                    final String name = viewHolder.name.getText().toString().trim();
                    // Kept in a field because getMemberCountOk and MyHandler need the group id
                    // after this callback has returned.
                    mUserId=viewHolder.userId;

                    // Text and image share one confirmation flow; red packets (type "2") use a
                    // second flow that also checks the packet count against the group's members.
                    if (!type.equals("2")) {
                        final AlertDialog dialog = new AlertDialog(SendToGroupActivity.this, "确定转发给:", name, "取消", "确定",true);
                        dialog.show(new AlertDialog.IBaseDialogListener() {

                            @Override
                            public void onPositiveButtonClicked(View v) {
                                // The positive callback only closes the dialog; the send itself
                                // runs in onNegativeButtonClicked.
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegativeButtonClicked(View v) {
                                // With no connection only the network error bar is shown and
                                // isSend stays false, so the user can tap again once online.
                                if (!NetWorkIsAvailable.isInternetConnected(SendToGroupActivity.this))
                                    mNetErrorView.setVisibility(View.VISIBLE);
                                else {
                                    if (type.equals("0")) {
                                        if (textMsg != null && !textMsg.equals("")) {
                                            // isSend is set before the task starts, so a second
                                            // tap or a back press during the send is refused.
                                            isSend = true;
                                            if (textMsg.length() >= 1) {
                                                CSendMessageOfGroupChat cSendMessageOfGroupChat = new CSendMessageOfGroupChat(SendToGroupActivity.this, userId, GlobalParams.loginZXID, textMsg, handler,"01");
                                                cSendMessageOfGroupChat.excute();
                                            }
                                            mNetErrorView.setVisibility(View.GONE);
                                        } else {
                                            Toast.makeText(SendToGroupActivity.this, "文字消息内容为空", Toast.LENGTH_SHORT).show();

                                        }
                                    } else if (type.equals("1")) {
                                        // A null or empty path stops with a toast, and nothing is
                                        // sent.
                                        if (filepath != null && !filepath.equals("")) {
                                            isSend = true;
                                            CSendMessageOfGroupChat cSendMessageOfGroupChat = new CSendMessageOfGroupChat(SendToGroupActivity.this, userId, GlobalParams.loginZXID, filepath, handler, "02");
                                            cSendMessageOfGroupChat.excute();
                                            mNetErrorView.setVisibility(View.GONE);
                                        } else {
                                            Toast.makeText(SendToGroupActivity.this, "图片为空", Toast.LENGTH_SHORT).show();

                                        }
                                    }

                                }

                            }
                        });
                    }else {
                        final AlertDialog dialog = new AlertDialog(SendToGroupActivity.this, "确定发送给:", name, "取消", "确定",true);

                        dialog.show(new AlertDialog.IBaseDialogListener() {
                            @Override
                            public void onPositiveButtonClicked(View v) {
                                dialog.dismiss();

                            }

                            @Override
                            public void onNegativeButtonClicked(View v) {


                                // An empty amount stops here with a toast, before the network is
                                // even checked.
                                if (money != null && !money.equals("")) {
                                    if (!NetWorkIsAvailable.isInternetConnected(SendToGroupActivity.this))
                                        mNetErrorView.setVisibility(View.VISIBLE);
                                    else {
                                        // If num cannot be parsed, n stays 0, so the member check
                                        // below passes for any group that has at least one member
                                        // row.
                                        int n = 0;
                                        try {
                                            n = Integer.parseInt(num);
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                        // Example: num "5" in a group with 3 stored members gives
                                        // 3 >= 5 false, so the "too many packets" toast shows and
                                        // nothing is sent.
                                        boolean isTrue = getMemberCountOk(n);

                                        if (isTrue) {
                                            isSend = true;
                                            String extraInfo = MyEncodeAndDecode.Encode(info);
                                            if (money.length() >= 1) {
                                                // 8 and -8 are the same values as the red-packet
                                                // cases in MyHandler, which handle this send's
                                                // outcome.
                                                sendRedPacketTask = new SendRedPacketTask(SendToGroupActivity.this, handler, GlobalParams.loginZXID, userId, money, "1", num, extraInfo, 8, -8);
                                                // THREAD_POOL_EXECUTOR lets this task run alongside
                                                // other AsyncTasks instead of queueing on the
                                                // default serial executor.
                                                sendRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                                //300秒之后取消任务
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        sendRedPacketTask.cancel(true);
                                                    }
                                                }, 5 * 60 * 1000);
                                            }
                                            mNetErrorView.setVisibility(View.GONE);
                                        } else {
                                            EvvoVio.circleToast("","红包个数不能超过群成员个数!");
                                        }
                                    }
                                }else {
                                    EvvoVio.circleToast("","输入圆形币为空");
                                }
                            }
                        });
                    }

                }else{
                    EvvoVio.circleToast("","正在转发，请稍等...");
                }
            }
        });
    }

    /**
     * Counts the rows returned for the group in mUserId and reports whether there are at least n
     * of them.
     */
    boolean getMemberCountOk(int n){
        Cursor cursor = null;
        boolean isTrue = false;
        try{
            cursor= DBManager.queryGroupMemberInfo(mUserId);
            // An empty result leaves isTrue false, so a group with no stored member rows rejects
            // every red packet; moveToFirst serves only as the non-empty test, and getCount gives
            // the row total.
            if(cursor.moveToFirst()){
                int memberCount = cursor.getCount();
                if(memberCount>=n){
                    isTrue = true;
                }else{
                    isTrue = false;
                }
            }
        }catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            if(cursor!=null)
                cursor.close();
        }

        return isTrue;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed (true is returned), whether the screen closes or a send
        // is still in progress; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!isSend)
                SendToGroupActivity.this.finish();
            else
                Toast.makeText(this, "正在发送，请等待...", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one SortModel per stored group, with name, index letter, id, type and avatar, and
     * leaves out two reserved ids.
     */
    private ArrayList<SortModel> getGroupData(){
        ArrayList<SortModel> list = new ArrayList<SortModel>();
        try{
            cursor = DBManager.queryGroupInfo();
            Log.i("DDDDDDDD", cursor.getCount() + "  个群 ");
            // The first row is handled before the loop and every later row inside it, with the
            // same steps, so an empty cursor yields an empty list.
            if (cursor.moveToFirst()) {
                SortModel smf = new SortModel();

                // A group with an empty name is listed under its group id instead.
                if (!cursor.getString(cursor.getColumnIndex("groupName")).equals("")) {
                    smf.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                } else
                    smf.setName(cursor.getString(cursor.getColumnIndex("groupId")));

                Log.i("DDDDDDDDD", smf.getName().toString());
                String pinyin = characterParser.getSelling(smf.getName().toString());
                String sortString = "";
                // The index letter is the upper-cased first letter of the spelling: a spelling
                // starting with "b" gives "B", and an empty spelling leaves sortString empty.
                if (pinyin.length() >= 1) {
                    sortString = pinyin.substring(0, 1).toUpperCase();
                }
                // Anything that is not a single A to Z letter, such as a digit or an empty string,
                // is filed under "#".
                if (sortString.matches("[A-Z]")) {
                    smf.setSortLetters(sortString.toUpperCase());
                } else {
                    smf.setSortLetters("#");

                }

                String uid = cursor.getString(cursor.getColumnIndex("groupId"));

                smf.setUserId(uid);
                smf.setAttention("");
                smf.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
                smf.setAvatar(cursor.getString(cursor.getColumnIndex("groupAvatePath")));
                // Groups whose id equals CommonUtil.NEWS or CommonUtil.CIRCLETEAID are read but
                // never added to the list.
                if (!uid.equals(CommonUtil.NEWS)&&!uid.equals(CommonUtil.CIRCLETEAID))
                    list.add(smf);
                while (cursor.moveToNext()) {
                    SortModel sm = new SortModel();
                    if (!cursor.getString(cursor.getColumnIndex("groupName")).equals("")) {
                        sm.setName(cursor.getString(cursor.getColumnIndex("groupName")));
                    } else
                        sm.setName(cursor.getString(cursor.getColumnIndex("groupId")));
                    Log.i("DDDDDDDDD", sm.getName().toString());
                    pinyin = characterParser.getSelling(sm.getName().toString());
                    sortString = "";
                    if (pinyin.length() >= 1) {
                        sortString = pinyin.substring(0, 1).toUpperCase();
                    }
                    if (sortString.matches("[A-Z]")) {
                        sm.setSortLetters(sortString.toUpperCase());
                    } else {
                        sm.setSortLetters("#");

                    }

                    String tuid = cursor.getString(cursor.getColumnIndex("groupId"));
                    sm.setUserId(tuid);
                    sm.setAttention("");
                    sm.setGroupType(cursor.getString(cursor.getColumnIndex("groupType")));
                    sm.setAvatar(cursor.getString(cursor.getColumnIndex("groupAvatePath")));
                    if (!tuid.equals(CommonUtil.NEWS)&&!tuid.equals(CommonUtil.CIRCLETEAID))
                        list.add(sm);
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }finally {
            if(cursor!=null)
                cursor.close();
        }
        return list;
    }

    /**
     * Rereads and re-sorts the groups and installs a fresh adapter, so the on-screen list always
     * matches the database after a refresh or a broadcast.
     */
    void updataDate(){
        list = getGroupData();
        Collections.sort(list, pinyinComparator);
        friendAdapter = new FriendAdapter(list,this);
        myListView.setAdapter(friendAdapter);
        friendAdapter.notifyDataSetChanged();
        // Ends the pull-to-refresh state; this also runs when the rebuild was triggered by a
        // broadcast rather than by a pull.
        myListView.onRefreshComplete();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so no group broadcast reaches this screen after
        // it is destroyed.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        isBack=true;
    }

    /**
     * Reacts to group changes while this screen is alive; all six registered actions lead to the
     * same updataDate call.
     */
    static class NotifyDataSetChangedRecieve extends BroadcastReceiver
    {

        WeakReference<SendToGroupActivity> sendToGroupActivityWeakReference;
        public NotifyDataSetChangedRecieve(SendToGroupActivity sendToGroupActivity){
            sendToGroupActivityWeakReference = new WeakReference<>(sendToGroupActivity);
        }
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Log.i("Receiver", "ContactFragment NotifyDataSetChangedRecieve");
            String action = intent.getAction();
            // The activity is held weakly, so it is looked up on every broadcast rather than kept
            // in a strong field.
            SendToGroupActivity sendToGroupActivity = sendToGroupActivityWeakReference.get();
            if (action.equals("com.yx.straightline.group_info_changed"))
            {
                sendToGroupActivity.updataDate();
            }else if (action.equals("com.yx.straightline.group_chat_activity_finish"))
            {
                sendToGroupActivity.updataDate();
            }else if (action.equals("com.yx.straightline.group_info_changed_nameorintroduction")){
                sendToGroupActivity.updataDate();
            }else if(action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDDELDTE)){
                sendToGroupActivity.updataDate();
            }else if (action.equals(BroadCastCount.MESSAGEOFGROUPINFOCHANGEDADD)){
                sendToGroupActivity.updataDate();
            }else if(action.equals(BroadCastCount.APPLICATIONANDWAITEDATACHANGED)){
                sendToGroupActivity.updataDate();
            }


        }

    }
    /**
     * Turns send results into a short success or failure dialog, clears isSend and writes the
     * message state to the database. Code 1 is a text or image success, -1 a failure, 8 a
     * red-packet success and -8 a red-packet failure.
     */
    static class MyHandler extends Handler{
        WeakReference<SendToGroupActivity> sendToGroupActivityWeakReference;
        public MyHandler(SendToGroupActivity sendToGroupActivity){
            sendToGroupActivityWeakReference = new WeakReference<>(sendToGroupActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            final SendToGroupActivity sendToGroupActivity = sendToGroupActivityWeakReference.get();
            // Once the activity is gone, only codes 1 and -1 are still written to the database, as
            // state "1" or "2"; red-packet results are dropped.
            if (sendToGroupActivity == null) {
                if (msg.what == 1 || msg.what == -1) {
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        DBManager.updateGroupMessageState(json.getString("uniqueId"), json.getString("tTime"), msg.what == 1 ? "1" : "2");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                return;
            }
            switch (msg.what) {
                case 1:
                    sendToGroupActivity.isSend = false;
                    Log.i("sendToFriendActivity","消息已经发送到服务器啦");
                    // The success dialog closes itself via delayDismiss, and its callback then
                    // finishes the activity.
                    DelayDialog delayDialog = new DelayDialog(sendToGroupActivity,0.7f);
                    delayDialog.getView();
                    TextView tx = delayDialog.tx_delay_messege;
                    tx.setBackgroundResource(R.drawable.send_success);
                    delayDialog.delayDismiss();
                    delayDialog.setCallBack(new DelayDialogInterface() {
                        @Override
                        public void onDismiss() {
                            sendToGroupActivity.finish();
                        }
                    });

                    try{
                        // msg.obj is read as JSON text holding uniqueId and tTime, which identify
                        // the stored message whose state becomes "1".
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String uniqueId = json.getString("uniqueId");
                        String tTime = json.getString("tTime");
                        //更新数据库
                        DBManager.updateGroupMessageState(uniqueId, tTime, "1");
                    }catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;

                case 8:
                    // The red-packet success dialog and the finish it triggers are skipped while
                    // the screen is paused.
                    if(!sendToGroupActivity.isBack){
                        Log.i("sendToFriendActivity","红包已经发送到服务器啦");
                        DelayDialog delayDialog2 = new DelayDialog(sendToGroupActivity,0.7f);
                        delayDialog2.getView();
                        TextView tx2 = delayDialog2.tx_delay_messege;
                        tx2.setBackgroundResource(R.drawable.send_success);
                        delayDialog2.delayDismiss();
                        delayDialog2.setCallBack(new DelayDialogInterface() {
                            @Override
                            public void onDismiss() {
                                sendToGroupActivity.finish();
                            }
                        });
                    }
                    // isSend is cleared whether or not the dialog was shown.
                    sendToGroupActivity.isSend = false;

                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String uniqueId = json.getString("uniqueId");
                        String tTime = json.getString("tTime");
                        //更新数据库
                        DBManager.updateGroupMessageState1(uniqueId, tTime, "1");

                        //将红包信息保存到数据库
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.setSender(GlobalParams.loginZXID);
                        redPacketInfo.setReceiver(sendToGroupActivity.mUserId);
                        redPacketInfo.setCoin(sendToGroupActivity.money + "");
                        //默认未读
                        redPacketInfo.setIsOpen("0");
                        //默认为群红包
                        redPacketInfo.setType("1");
                        redPacketInfo.setSendId(json.getString("send_id"));
                        redPacketInfo.setDate(tTime);
                        redPacketInfo.setExtraInfo(sendToGroupActivity.info);
                        DBManager.insertRedPacketInfo(redPacketInfo);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                case -1:
                    // On failure the dialog's callback does nothing, so the user stays on this
                    // screen and can pick a group again.
                    sendToGroupActivity.isSend = false;
                    DelayDialog delayDialog1 = new DelayDialog(sendToGroupActivity,0.7f);
                    delayDialog1.getView();
                    TextView tx1 = delayDialog1.tx_delay_messege;
                    tx1.setBackgroundResource(R.drawable.send_fail);
                    delayDialog1.delayDismiss();
                    delayDialog1.setCallBack(new DelayDialogInterface() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    try{
                        JSONObject json1 = new JSONObject(msg.obj.toString());
                        String uniqueId = json1.getString("uniqueId");
                        String tTime = json1.getString("tTime");
                        DBManager.updateGroupMessageState(uniqueId, tTime, "2");

                    }catch (JSONException e) {
                        e.printStackTrace();

                    }
                    break;
                // A red-packet failure shows the failure dialog (unless paused) and clears isSend;
                // it writes nothing to the database.
                case -8:
                    if(!sendToGroupActivity.isBack){
                    DelayDialog delayDialog3 = new DelayDialog(sendToGroupActivity,0.7f);
                    delayDialog3.getView();
                    TextView tx3 = delayDialog3.tx_delay_messege;
                    tx3.setBackgroundResource(R.drawable.send_fail);
                    delayDialog3.delayDismiss();
                    delayDialog3.setCallBack(new DelayDialogInterface() {
                        @Override
                        public void onDismiss() {
                        }
                    });
                    }
                    sendToGroupActivity.isSend = false;
                    break;
                default:
                    break;
            }
        }
    }

}
