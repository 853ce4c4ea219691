/*
 * Shows the details of one red packet, identified by the intent's sendId: who sent it, the total
 * or the viewer's own amount, how many shares were claimed, the note, and a list of claim records.
 * onCreate reads the intent and calls initView and then initData. initData fills the shared fields
 * from the local database and then starts a background fetch. MyHandler receives the fetch result
 * on the main thread, writes the packet and its claim rows to the database, and then calls
 * refreshView. refreshView picks one of four layouts and rebuilds the claim list from the database
 * through refreshListView. The fields sender, totalcoin, mycoin, isOpened, receiveCount and
 * maxCount are written by initData and the handler and read by refreshView.
 */
package com.yx.straightline.ui.me.redpacket;

import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.NickNameCache;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能页面主要用于展示红包的详细信息，按照4种情况分别进行讲解
 */
public class OpenSuccessActivity extends BaseActivity {

    private static final String Tag = "OpenSuccessActivity";
    /**
     * initView sets these view references and onDestroy nulls them. Most later uses are
     * null-checked, so handler work that arrives after destruction skips the view updates.
     */
    private TextView tv_title,tv_nickname_tag, tv_nickname, tv_redpacket_money, tv_show_history, tv_remark, tv_myredpacket_money, tv_redpacket_state, tv_cue;
    private LinearLayout ll_title_back;
    private XCRImageView iv_redpacket_avater;
    private LinearLayoutForListView lv_container;
    private RelativeLayout ll_open_redpacket_money, ll_my_redpacket;
    /**
     * Intent extra that keys every database query and the network fetch for this packet.
     */
    private String sendId;
    /**
     * Starts null and is set from the packet row in initData. It is then overwritten by the
     * fetched Sender on success, or by a database lookup on failure, before refreshView compares
     * it with the logged-in ID.
     */
    private String sender;
    /**
     * Intent extra, used only as the date stored with the red packet row written after a
     * successful fetch.
     */
    private String time;
    /**
     * Rows for the claim list, one map per claim with the keys name, time and money that the
     * adapter binds to item views. refreshListView rebuilds it each time.
     */
    private ArrayList<HashMap<String, Object>> list = new ArrayList<>();
    //红包的类别是单聊还是群聊
    private String type = "0";
    //0-> 自己接收别人的单聊; 1->自己发送给别人的单聊; 2->别人发送给自己或者自己接收群聊; 3->自己发送的群聊
    private int calog = 0;
    /**
     * Claim records parsed from one fetch result. It is cleared for each result and handed to the
     * database insert.
     */
    private ArrayList<OpenedRedPacketInfo> redpacketList = new ArrayList<>();
    private LruCache<String, String> nickNameLruCache;//存放好友的缓存
    /**
     * "0" stands for no share claimed by the viewer. Case 0 of refreshView shows the unclaimed
     * state on exactly this value.
     */
    private String mycoin = "0";//我的红包对应的金额
    private String totalcoin = "0";//红包的总金额
    /**
     * It is only set true when the viewer is the sender and at least one claim record exists.
     */
    private boolean isOpened = false;//红包是否已经被领取
    /**
     * Both counts are held as strings copied straight from database columns or JSON and are used
     * only in the claim-count label. For example, receiveCount "3" and maxCount "5" give 已领取3/5个.
     */
    private String maxCount = "0";//总个数
    private String receiveCount = "0";//已领取的个数
    private String extraInfo = "";//红包信息的备注
    /**
     * Passed to the fetch task and to the database insert, so both report back on the main thread
     * through the message codes 7/-7 and 8/-8.
     */
    private MyHandler myHandler;
    /**
     * initView picks one of these three tips at random.
     */
    private String[] prompt = {"小提示：点击群红包可以给很多人发送红包哟", "小提示：自己也可以领取自己发送的群红包哦", "小提示：红包的有效时间为24小时，请注意哟"};
    /**
     * The success message sets it and refreshView clears it, so the avatar loads once per
     * successful fetch.
     */
    boolean firstLoad = false;//用来标记红包详情是不是第一次加载
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.llayout_open_success);
        nickNameLruCache = NickNameCache.getInstance().getNickCache();
        myHandler = new MyHandler(this);
        sendId = getIntent().getStringExtra("sendId");
        // refreshView re-queries this value and replaces it before it is shown.
        extraInfo = DBManager.queryRedPacketExtraInfo(sendId);
        time = getIntent().getStringExtra("time");
        // Expected to be "0" (single chat) or "1" (group); refreshView assigns calog only for
        // these two values.
        type = getIntent().getStringExtra("type");
        // Views are found first, because initData starts the fetch whose reply leads to
        // refreshView, which writes to them.
        initView();
        initData();
    }

    /**
     * Looks up every view, wires the back button, sets the title and picks a random tip.
     */
    void initView() {
        lv_container = (LinearLayoutForListView) findViewById(R.id.lv_container);
        ll_title_back = (LinearLayout) findViewById(R.id.ll_title_back);
        ll_open_redpacket_money = (RelativeLayout) findViewById(R.id.ll_open_redpacket_money);
        ll_my_redpacket = (RelativeLayout) findViewById(R.id.ll_my_redpacket);
        tv_myredpacket_money = (TextView) findViewById(R.id.tv_myredpacket_money);
        tv_redpacket_state = (TextView) findViewById(R.id.tv_redpacket_state);
        tv_cue = (TextView) findViewById(R.id.tv_cue);
        tv_remark = (TextView) findViewById(R.id.tv_remark);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_nickname_tag = (TextView) findViewById(R.id.tv_nickname_tag);
        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_redpacket_money = (TextView) findViewById(R.id.tv_redpacket_money);
        tv_show_history = (TextView) findViewById(R.id.tv_show_history);
        iv_redpacket_avater = (XCRImageView) findViewById(R.id.iv_redpacket_avater);
        ll_title_back.setOnClickListener(new MyListener());
        tv_title.setText("红包详情");
        if (tv_show_history != null) {
            // Math.random() is in [0,1), so the cast yields 0, 1 or 2, each a valid index into
            // prompt. The bound check below therefore always passes.
            int promtCalog = (int) (Math.random() * 3);
            if (promtCalog < 3 && promtCalog >= 0) {
                tv_show_history.setText(prompt[promtCalog]);
            }
        }
    }


    /**
     * Seeds the shared fields from the local database so refreshView has values even if the fetch
     * fails. It then always starts the fetch, whether or not the packet was found.
     */
    void initData() {

        Cursor cursor = null;
        Cursor cursor2 =null;
        try {
            // cursor2 holds the packet's own row. Without that row there is no sender or total, so
            // the else branch shows a refreshing dialog that refreshView later clears.
            cursor2 = DBManager.queryRedPacketInfoBySendId(sendId);
            if (cursor2.moveToFirst()) {

                sender = cursor2.getString(cursor2.getColumnIndex("sender"));
                totalcoin = cursor2.getString(cursor2.getColumnIndex("coin"));
                cursor = DBManager.queryOpenedRedPacketBySendId(sendId);
                // Starts from the last claim row in query order; only this row supplies
                // receiveCount and maxCount. Rows whose receiver is null or 群红包 are skipped here
                // and also in refreshListView.
                if (cursor.moveToLast()) {
                    if (cursor.getString(cursor.getColumnIndex("receiver")) != null && !cursor.getString(cursor.getColumnIndex("receiver")).equals("群红包")) {
                        receiveCount = cursor.getString(cursor.getColumnIndex("receivenum"));
                        maxCount = cursor.getString(cursor.getColumnIndex("maxnum"));
                        if (sender.equals(GlobalParams.loginZXID)) {
                            isOpened = true;
                        }
                        if (cursor.getString(cursor.getColumnIndex("receiver")).equals(GlobalParams.loginZXID)) {
                            mycoin = cursor.getString(cursor.getColumnIndex("coin"));
                        }
                    }
                    // Walks the remaining rows backwards only to settle isOpened and the viewer's
                    // amount. If the viewer appears in several rows, the first matching row in
                    // query order is read last and so sets mycoin.
                    while (cursor.moveToPrevious()) {
                        if (cursor.getString(cursor.getColumnIndex("receiver")) != null && !cursor.getString(cursor.getColumnIndex("receiver")).equals("群红包")) {
                            if (sender.equals(GlobalParams.loginZXID)) {
                                isOpened = true;
                            }
                            if (cursor.getString(cursor.getColumnIndex("receiver")).equals(GlobalParams.loginZXID)) {
                                mycoin = cursor.getString(cursor.getColumnIndex("coin"));
                            }
                        }
                    }
                } else {//无完成的红包记录
                    // With no claim rows, the fields are reset to the unclaimed defaults, so
                    // refreshView shows the unopened state.
                    Log.i(Tag, "无完成的红包记录");
                    receiveCount = "0";
                    maxCount = "0";
                    mycoin = "0";
                    isOpened = false;
                }
            } else {
                Log.i(Tag, "不存在");
               // Shown when the packet has no local row; clearpreRequestDialog at the end of
               // refreshView removes it.
               MyDialog.getInstance().preRequestDialog(this,"正在刷新数据...",false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "查询红包异常");
        } finally {
            // Both cursors are closed whether the queries succeed or throw. Either one may still
            // be null if a lookup failed early.
            if (cursor != null) {
                cursor.close();
            }
            if (cursor2!=null){
                cursor2.close();
            }
        }
        // Message codes 7 and -7 are the success and failure cases handled in MyHandler.
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of on
        // the serial default executor.
        GetOneRedPacketTask getOneRedPacketTask = new GetOneRedPacketTask(myHandler, sendId, 7, -7);
        getOneRedPacketTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Rebuilds the claim list from the database each time, so it shows whatever the last insert
     * stored. It then sets a fresh adapter on the container.
     */
    void refreshListView() {
        if (list != null) {
            list.clear();
        } else {
            list = new ArrayList<HashMap<String, Object>>();
        }
        if (lv_container != null) {
            lv_container.removeAllViews();
        }
        Cursor cursor = null;
        try {
            cursor = DBManager.queryOpenedRedPacketBySendId(sendId);
            if (cursor.moveToFirst()) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("name", cursor.getString(cursor.getColumnIndex("receiver")));
                // A date longer than 19 characters is cut to the 11 characters at indices 5
                // through 15. A date of 19 characters or fewer is shown as stored.
                if (cursor.getString(cursor.getColumnIndex("date")).length()>19){
                    map.put("time", cursor.getString(cursor.getColumnIndex("date")).substring(5,16));
                }else {
                    map.put("time", cursor.getString(cursor.getColumnIndex("date")));
                }
                map.put("sendId", cursor.getString(cursor.getColumnIndex("sendId")));
                map.put("money", cursor.getString(cursor.getColumnIndex("coin")) + "圆形币");
                // 群红包 rows are left out of the list, matching the filter in initData.
                if (!map.get("name").equals("群红包")) {
                    list.add(map);
                }
                // Applies the same mapping as for the first row to each following row.
                while (cursor.moveToNext()) {
                    HashMap<String, Object> map1 = new HashMap<>();
                    map1.put("name", cursor.getString(cursor.getColumnIndex("receiver")));
                    if (cursor.getString(cursor.getColumnIndex("date")).length()>19){
                        map1.put("time", cursor.getString(cursor.getColumnIndex("date")).substring(5,16));
                    }else {
                        map1.put("time", cursor.getString(cursor.getColumnIndex("date")));
                    }
                    map1.put("sendId", cursor.getString(cursor.getColumnIndex("sendId")));
                    map1.put("money", cursor.getString(cursor.getColumnIndex("coin")) + "圆形币");
                    if (!map1.get("name").equals("群红包")) {
                        list.add(map1);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while reading the claim rows closes the page.
            finish();
        } finally {
            if (cursor!=null){
                cursor.close();
            }
        }
        if (lv_container != null) {
            // The key and id arrays pair by position: name with redpacket_item_name, time with
            // redpacket_item_time, and money with redpacket_item_money.
            AdapterForLinearLayout Layoutadpater = new AdapterForLinearLayout(this, list, R.layout.listview_from_linearlayout, new String[]{"name", "time", "money"},
                    new int[]{R.id.redpacket_item_name, R.id.redpacket_item_time, R.id.redpacket_item_money}, myHandler);
            lv_container.setAdapter(Layoutadpater);
        }
    }

    /**
     * Called from MyHandler after the fetch fails, after it returns no claims, or after its claim
     * insert reports back. Chooses calog from type and from whether the logged-in user sent the
     * packet. It then fills that layout from the shared fields, removes the loading dialog and
     * rebuilds the list.
     */
    void refreshView() {
        // The note is read again from the database; a null note falls back to the default
        // blessing.
        extraInfo = DBManager.queryRedPacketExtraInfo(sendId);
        if (extraInfo == null) {
            extraInfo = "恭喜发财，大吉大利！";
        }
        if (tv_remark != null) {
            tv_remark.setText(extraInfo);
            tv_remark.setVisibility(View.VISIBLE);
        }
        if (tv_nickname != null) {
            // For example, type "1" with sender equal to loginZXID gives calog 3. Any type other
            // than "0" or "1" leaves calog at its previous value.
            if (type.equals("0")) {//本次的红包是单聊
                if (sender.equals(GlobalParams.loginZXID)) {
                    tv_nickname.setText("自己的红包");
                    calog = 1;
                } else {
                    tv_nickname.setText(NickNameCache.getInstance().getName1(nickNameLruCache, sender) + "的红包");
                    calog = 0;
                }
            } else if (type.equals("1")) {//群红包
                if (sender.equals(GlobalParams.loginZXID)) {
                    tv_nickname.setText("自己的红包");
                    calog = 3;
                } else {
                    tv_nickname.setText(NickNameCache.getInstance().getName1(nickNameLruCache, sender) + "的红包");
                    calog = 2;
                }
            } else {
                Log.i(Tag, "传递的type值不正确");
            }
            tv_nickname.setVisibility(View.VISIBLE);
        }
        // firstLoad is true only after a success message. The avatar is therefore loaded on the
        // first refresh after a successful fetch and not after a failed one.
        if (firstLoad){
            firstLoad=false;
            if (iv_redpacket_avater != null) {
                LoadImage.GetImageFromLruCache(this, iv_redpacket_avater, sender);
                iv_redpacket_avater.setVisibility(View.VISIBLE);
            }
        }
        switch (calog) {
            case 0://单聊别人发的红包
                if (tv_nickname_tag != null) {
                    tv_nickname_tag.setVisibility(View.GONE);
                }
                if (tv_redpacket_money != null) {
                    tv_redpacket_money.setText(mycoin);
                }
                if (ll_my_redpacket != null) {
                    ll_my_redpacket.setVisibility(View.GONE);
                }
                if (tv_cue != null) {
                    tv_cue.setVisibility(View.GONE);
                }
                // The viewer has no claimed amount here, so 未领取 is shown. The amount block is
                // hidden with INVISIBLE, which keeps its space in the layout.
                if (mycoin.equals("0")) {
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setText("未领取");
                        tv_redpacket_state.setVisibility(View.VISIBLE);
                    }
                    if (ll_open_redpacket_money != null) {
                        ll_open_redpacket_money.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (ll_open_redpacket_money != null) {
                        ll_open_redpacket_money.setVisibility(View.VISIBLE);
                    }
                }


                break;
            case 1://单聊自己发的红包
                if (tv_nickname_tag != null) {
                    tv_nickname_tag.setVisibility(View.GONE);
                }
                // The sender's view hides the claimed-amount block and shows the total in the
                // own-packet block instead.
                if (ll_open_redpacket_money != null) {
                    ll_open_redpacket_money.setVisibility(View.GONE);
                }
                if (tv_myredpacket_money != null) {
                    tv_myredpacket_money.setText(totalcoin);
                }
                // If someone has claimed the packet, 已领取 is shown. Otherwise the cue is shown and
                // the claim list is hidden with INVISIBLE.
                if (isOpened) {
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setVisibility(View.VISIBLE);
                    }
                    if (tv_cue != null) {
                        tv_cue.setVisibility(View.GONE);
                    }
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setText("已领取");
                        tv_redpacket_state.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setVisibility(View.GONE);
                    }
                    if (tv_cue != null) {
                        tv_cue.setVisibility(View.VISIBLE);
                    }
                    if (lv_container != null) {
                        lv_container.setVisibility(View.INVISIBLE);
                    }

                }
                if (ll_my_redpacket != null) {
                    ll_my_redpacket.setVisibility(View.VISIBLE);
                }
                break;
            case 2://群聊领取别人的红包
                if (tv_nickname_tag != null) {
                    tv_nickname_tag.setVisibility(View.VISIBLE);
                }
                if (tv_redpacket_money != null) {
                    tv_redpacket_money.setText(mycoin);
                }
                if (ll_my_redpacket != null) {
                    ll_my_redpacket.setVisibility(View.GONE);
                }
                if (tv_cue != null) {
                    tv_cue.setVisibility(View.GONE);
                }
                if (tv_redpacket_state != null) {
                    tv_redpacket_state.setText("已领取" + receiveCount + "/" + maxCount + "个");
                    tv_redpacket_state.setVisibility(View.VISIBLE);
                }
                if (ll_open_redpacket_money != null) {
                    // Unlike case 0, this case also treats a null or empty amount as not claimed.
                    if (mycoin!=null&&!"".equals(mycoin)&&!"0".equals(mycoin)) {
                        ll_open_redpacket_money.setVisibility(View.VISIBLE);
                    } else {
                        ll_open_redpacket_money.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case 3://群聊自己发的红包
                if (tv_nickname_tag != null) {
                    tv_nickname_tag.setVisibility(View.VISIBLE);
                }
                if (ll_open_redpacket_money != null) {
                    ll_open_redpacket_money.setVisibility(View.GONE);
                }
                if (tv_redpacket_money != null) {
                    tv_myredpacket_money.setText(totalcoin);
                }

                // The sender sees the claim count only once at least one share is taken; before
                // that, the cue is shown instead.
                if (isOpened) {
                    if (tv_cue != null) {
                        tv_cue.setVisibility(View.GONE);
                    }
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setText("已领取" + receiveCount + "/" + maxCount + "个");
                        tv_redpacket_state.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (tv_redpacket_state != null) {
                        tv_redpacket_state.setVisibility(View.GONE);
                    }
                    if (tv_cue != null) {
                        tv_cue.setVisibility(View.VISIBLE);
                    }

                }
                if (ll_my_redpacket != null) {
                    ll_my_redpacket.setVisibility(View.VISIBLE);
                }
                break;
        }
        // Closes the dialog that initData opens when the packet has no local row.
        MyDialog.getInstance().clearpreRequestDialog();
        // The list is rebuilt last, after the header state has been set.
        refreshListView();
    }


    /**
     * Drops the view references. A handler message that still reaches this activity then finds
     * them null, and the null checks skip the view updates.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        lv_container = null;
        ll_my_redpacket = null;
        ll_title_back = null;
        ll_open_redpacket_money = null;
        tv_cue = null;
        tv_nickname_tag = null;
        tv_title = null;
        tv_nickname = null;
        tv_redpacket_money = null;
        tv_show_history = null;
        tv_remark = null;
        tv_myredpacket_money = null;
        tv_redpacket_state = null;
        iv_redpacket_avater = null;
    }

    /**
     * Static, with a weak reference, so queued messages do not keep a destroyed activity
     * reachable. Each message is ignored once the activity has been collected.
     */
    static class MyHandler extends Handler {
        WeakReference<OpenSuccessActivity> openSuccessActivityWeakReference;

        public MyHandler(OpenSuccessActivity openSuccessActivity) {
            openSuccessActivityWeakReference = new WeakReference<OpenSuccessActivity>(openSuccessActivity);
        }


        @Override
        public void handleMessage(Message msg) {
            JSONObject object;
            JSONArray jsonArray;
            OpenSuccessActivity openSuccessActivity = openSuccessActivityWeakReference.get();
            if (openSuccessActivity == null) {//页面已被回收
                return;
            }
            switch (msg.what) {
                case 7://成功拉取到红包的详细信息
                    // Lets the next refreshView load the sender's avatar.
                    openSuccessActivity.firstLoad=true;
                    object = (JSONObject) msg.obj;
                    if (openSuccessActivity.redpacketList != null) {
                        openSuccessActivity.redpacketList.clear();
                    } else {
                        openSuccessActivity.redpacketList = new ArrayList<>();
                    }
                    Log.i(Tag, "拉取一个红包的详细信息成功  ：" + object.toString());
                    try {
                        openSuccessActivity.sender = object.getString("Sender");
                        openSuccessActivity.totalcoin = object.getString("Coin");
                        jsonArray = object.getJSONArray("circleCoinAssignList");//领取列表
                        if (object.getString("Sender").equals(GlobalParams.loginZXID)) {
                            // isOpened changes only for the viewer's own packet: it becomes true
                            // when the claim list is non-empty and false otherwise.
                            openSuccessActivity.isOpened = (jsonArray.length() > 0);
                        }
                        // The received count is the number of entries in the claim list; for
                        // example, two entries give "2".
                        openSuccessActivity.receiveCount = "" + jsonArray.length();//本红包的已领取个数
                        openSuccessActivity.maxCount = object.getString("Num");//总的领取个数
                        // Kept as the raw text; refreshView re-reads the note from the database
                        // before showing it.
                        openSuccessActivity.extraInfo = object.getString("Info");//备注信息
                        //---存入本地数据库
                        RedPacketInfo redPacketInfo = new RedPacketInfo();
                        redPacketInfo.setSender(object.getString("Sender"));//发送者
                        redPacketInfo.setIsOpen("1");
                        redPacketInfo.setType(object.getString("Type"));//是群聊还是单聊
                        redPacketInfo.setCoin(object.getString("Coin"));//金额
                        redPacketInfo.setSendId(object.getString("SendId"));//sendid（方便查询）
                        String info;
                        // Info is decoded with MyEncodeAndDecode. If decoding throws, the raw text
                        // is stored instead.
                        try {
                            info = MyEncodeAndDecode.Decode(object.getString("Info"));//备注信息
                        } catch (Exception e) {
                            info = object.getString("Info");//备注信息
                        }
                        if (info == null) {//备注为空时使用默认祝福语
                            info = "恭喜发财，大吉大利！";
                        }
                        redPacketInfo.setExtraInfo(info);
                        redPacketInfo.setDate(openSuccessActivity.time);//对红包进行操作的最后时间
                        // For a single-chat packet, the receiver column holds the first claimer,
                        // or "01" when nobody has claimed it. For a group packet it holds the
                        // GroupId.
                        if (object.getString("Type").equals("0")) {//单聊
                            if (jsonArray.length() > 0) {
                                redPacketInfo.setReceiver(((JSONObject) jsonArray.get(0)).getString("Receiver"));
                            } else {//无人领取
                                redPacketInfo.setReceiver("01");
                            }
                        } else {//群聊
                            redPacketInfo.setReceiver(object.getString("GroupId"));//群id
                        }
                        DBManager.insertRedPacketInfo(redPacketInfo);//直接插入红包主表
                        Log.i(Tag, "redpacket size  " + jsonArray.length());
                        //---将列表信息插入本地数据库
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject s = (JSONObject) jsonArray.get(i);
                            // mycoin is updated only when the viewer appears in the claim list.
                            // Otherwise it keeps the value read in initData.
                            if (s.getString("Receiver").equals(GlobalParams.loginZXID)) {//领取的红包是登录者本人
                                openSuccessActivity.mycoin = s.getString("ReceiverCoin");
                            }
                            OpenedRedPacketInfo openedRedPacketInfo = new OpenedRedPacketInfo();
                            openedRedPacketInfo.setSender(object.getString("Sender"));//发送者
                            openedRedPacketInfo.setReceiver(s.getString("Receiver"));//接收者
                            openedRedPacketInfo.setType(object.getString("Type"));//红包类型(0,单聊;1,群聊)
                            if (object.getString("Type").equals("0")) {//单聊红包
                                // Single-chat claim rows get the fixed group id oneChat; group
                                // claim rows get the real GroupId.
                                openedRedPacketInfo.setGroupId("oneChat");
                            } else {//群聊红包
                                openedRedPacketInfo.setGroupId(object.getString("GroupId"));//群id
                            }
                            openedRedPacketInfo.setCoin(s.getString("ReceiverCoin"));//金额
                            openedRedPacketInfo.setMaxnum(object.getString("Num"));//总的领取个数
                            // Every record gets the same receivenum, the list length. initData
                            // reads this value from the last row.
                            openedRedPacketInfo.setReceivenum("" + jsonArray.length());//本红包的已领取个数
                            openedRedPacketInfo.setSendId(object.getString("SendId"));//sendid（方便查询）
                            openedRedPacketInfo.setDate(s.getString("ReceiverTime"));//时间
                            openSuccessActivity.redpacketList.add(openedRedPacketInfo);
                        }

                        // When there are claims, the insert is given this handler, and cases 8 and
                        // -8 below call refreshView, so the list reads the stored rows. When there
                        // are none, the view refreshes at once.
                        if (openSuccessActivity.redpacketList.size() > 0) {//有领取记录时插入数据库
                            DBManager.insertOpenedRedPacketInfoList(openSuccessActivity.redpacketList, openSuccessActivity.myHandler);
                        } else {
                            Log.i(Tag, "list 为空");
                            openSuccessActivity.refreshView();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // On fetch failure, the values initData read are kept. Only the sender is taken
                // from the database before refreshing.
                case -7:
                    if (msg.obj != null) {
                        Log.i(Tag, "拉取一个红包的详细信息失败  ：" + msg.obj.toString());
                    }
                    //直接在本地数据库查询
                    openSuccessActivity.sender = DBManager.queryRedPacketSender(openSuccessActivity.sendId);
                    openSuccessActivity.refreshView();
                    break;

                case 8:
                    Log.i(Tag, "红包插入数据库成功");
                    // The insert succeeded, so refreshListView will read the newly stored claim
                    // rows.
                    openSuccessActivity.refreshView();
                    break;

                case -8:
                    Log.i(Tag, "红包插入数据库失败");
                    // A failed insert still refreshes the view, which then shows whatever the
                    // database already holds.
                    openSuccessActivity.refreshView();
                    break;
            }
        }
    }

    /**
     * Only the back button is wired to this listener; it closes the page.
     */
    class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_title_back:
                    finish();
                    break;
            }
        }
    }
}
