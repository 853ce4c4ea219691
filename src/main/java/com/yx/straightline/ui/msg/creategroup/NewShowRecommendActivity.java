/*
 * Lists recommended groups from the RecommendGroupStore singleton and lets the user join or open
 * one. Join taps go through joinGroup, which checks capacity and the network before starting a
 * JoinGroupTask. RecommendHandler handles its reply by marking the group joined, raising its
 * member count, refreshing the list and opening the group chat. Row taps go to openGroup, which
 * opens the chat for a joined group and hands the id to UserInfoOpener otherwise. Loading starts
 * no request; the list shows whatever the store already holds.
 */
package com.yx.straightline.ui.msg.creategroup;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvatix.JoinGroupTask;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.router.ActivityRouter;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.searchfriendorgroup.UserInfoOpener;
import com.yx.straightline.utils.UserPrefs;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewShowRecommendActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView listView;

    private List<RecommendGroup> groups;
    private Handler handler;
    private RecommendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_recommend_activity);
        handler = new RecommendHandler(this);
        initViews();
        initTitle();
    }

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        listView = (ListView) findViewById(R.id.show_list);
    }
    
    private void initTitle() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NewShowRecommendActivity.this.finish();
            }
        });
        titleView.setText("健康群");
        loadGroups();
    }

    private void loadGroups() {
        groups = RecommendGroupStore.getInstance().getGroups();
        // With an empty store, no adapter or listeners are set, the list stays blank, and
        // onDestroy skips reset.
        if (groups.size() > 0) {
            adapter = new RecommendAdapter(NewShowRecommendActivity.this, groups);
            listView.setAdapter(adapter);
            adapter.setListener(new RecommendAdapter.ItemListener() {
                @Override
                public void onJoinClick(int position) {
                    // The adapter was built on groups, so its position indexes the same list.
                    joinGroup(position);
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    openGroup(i);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        if (adapter != null) {
            adapter.reset();
        }
    }

    /**
     * 加入群
     */
    private void joinGroup(int position) {
        RecommendGroup group = groups.get(position);
        // Counts are stored as strings and compared as integers. For example, "200" of "200" is
        // full and only shows the toast. Unreadable counts leave the capacity check to the server.
        boolean full = false;
        try {
            full = Integer.parseInt(group.getMemberCount()) >= Integer.parseInt(group.getMaxCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The network is checked only when the group is not full.
        if (!full) {
            if (NetWorkIsAvailable.isInternetConnected(NewShowRecommendActivity.this)) {
                // Codes 1 and -1 route the join result to the matching cases of RecommendHandler.
                MyDialog.getInstance().preRequestDialog(NewShowRecommendActivity.this, "申请加群", false);
                new JoinGroupTask(NewShowRecommendActivity.this, handler, group.getGroupId(),
                        UserPrefs.getInstance().getString(NewShowRecommendActivity.this, "USERID"), 1, -1).execute();
            } else {
                EvvoVio.circleToast("NewShowRecommendActivity", "请检查网络");
            }
        } else {
            EvvoVio.circleToast("NewShowRecommendActivity", "该群已满，您可加入其他群");
        }
    }

    /**
     * 打开群
     */
    private void openGroup(int position) {
        RecommendGroup group = groups.get(position);

        // Join state "1" opens the chat with the group name as its title, "0" hands the id to
        // UserInfoOpener, and any other value does nothing.
        if ("1".equals(group.getJoinState())) {
            Map<String, String> data = new HashMap<>();
            data.put("groupId", group.getGroupId());
            data.put("showName", group.getName());
            ActivityRouter.getInstance().open(NewShowRecommendActivity.this, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", data);
        } else if ("0".equals(group.getJoinState())) {
            UserInfoOpener.show(NewShowRecommendActivity.this, group.getGroupId());
        }
    }

    /**
     * Holds the activity weakly, so a reply that arrives after the activity is gone is dropped by
     * the null check.
     */
    class RecommendHandler extends Handler {
        WeakReference<NewShowRecommendActivity> activityRef;

        public RecommendHandler(NewShowRecommendActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            NewShowRecommendActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        MyDialog.getInstance().clearpreRequestDialog();
                        if (msg.obj != null) {
                            String groupId = (String) msg.obj;
                            // The group is found again by the id in the reply, not by list
                            // position, so the change is made to the store's entry.
                            RecommendGroup group = RecommendGroupStore.getInstance().getGroup(groupId);
                            group.setJoinState("1");
                            String num = group.getMemberCount();
                            try {
                                // For example, a count of "41" becomes "42"; a count that cannot
                                // be parsed is left as it is.
                                int newNum = Integer.parseInt(num) + 1;
                                group.setMemberCount(newNum + "");
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                            if (activity.adapter != null) {
                                activity.adapter.notifyDataSetChanged();
                                activity.adapter.reset();
                            }
                            Map<String, String> data = new HashMap<>();
                            data.put("groupId", group.getGroupId());
                            data.put("showName", group.getName());
                            ActivityRouter.getInstance().open(activity, "com.yx.straightline.ui.msg.chatmanager.GroupChatActivityNew", data);
                        }
                        break;
                    case -1:
                        MyDialog.getInstance().clearpreRequestDialog();
                        if (msg.obj != null) {
                            String code = (String) msg.obj;
                            // "5013" gets the member-limit toast, "5009" shows nothing, and any
                            // other code gets the generic join failure toast. A missing code shows
                            // nothing.
                            if ("5013".equals(code)) {
                                EvvoVio.circleToast("NewShowRecommendActivity", "群成员已达到上限");
                            } else if (!"5009".equals(code)){
                                EvvoVio.circleToast("NewShowRecommendActivity", "加入推荐群失败");
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
