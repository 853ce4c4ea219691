/*
 * Builds the user's "me" screen: a header with the avatar and nickname read from UserPrefs, and a
 * list of menu items from InfoItemManager whose clicks open other screens through ActivityRouter
 * by class-name string. onCreateView registers an UpdateReceiver, and onDestroyView unregisters
 * it, so the receiver lives exactly as long as the view. While registered, the receiver refreshes
 * the nickname, the avatar or the list when matching broadcasts arrive, and reloads both header
 * fields after a "net connected success" broadcast. initViews must run before setupViews, because
 * setupViews dereferences every field that initViews looks up.
 */
package com.yx.straightline.ui.me.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.dranelia.DraneLiaManager;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.BaseFragment;
import com.yx.straightline.ui.me.adapter.MeListAdapter;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.CodeMessageUtils;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.ShowAllItemListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment    我界面
 */
@SuppressLint("ValidFragment")
public class FragmentOfMe extends BaseFragment {
    /**
     * Context handed in by the constructor; it is used for router launches and for most preference
     * reads, while the avatar and receiver code use getActivity() instead.
     */
    private Context context;
    /**
     * Log tag passed to EvvoVio.circleLog in the receiver; restoring from saved state sets it to
     * the same value.
     */
    private String tag = "FragmentOfMe";//调试用
    private View rootView;
    private LinearLayout headLayout;
    private NewHeadView headView;//头像
    private TextView nicknameText;//昵称
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private ShowAllItemListView itemList;
    private UpdateReceiver updateReceiver;
    private MeListAdapter adapter;
    /**
     * One reusable map of router extras; it is cleared before the QR-code launch so keys from an
     * earlier launch are not carried over.
     */
    private Map<String, String> extraParams;

    /**
     * Takes a Context argument instead of offering only a no-argument constructor, which is why
     * the class suppresses the ValidFragment lint check.
     */
    public FragmentOfMe(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached to the container here and the
        // fragment framework adds it itself.
        rootView = inflater.inflate(R.layout.fragment_of_me, null);
        if (savedInstanceState != null)
            tag = "FragmentOfMe";    //销毁前Fragmeng时
        extraParams = new HashMap<String, String>();
        // Each view creation registers a fresh receiver instance, and the matching unregister in
        // onDestroyView keeps registrations from piling up.
        registerReceiver2();//注册广播接收者
        initViews();
        setupViews();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the receiver registered in onCreateView, so broadcasts stop touching this
        // fragment's views once they are gone.
        unregisterReceiver2();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        titleBackLayout = (LinearLayout) rootView.findViewById(R.id.ll_title_back);
        titleText = (TextView) rootView.findViewById(R.id.tv_title);
        headLayout = (LinearLayout) rootView.findViewById(R.id.rl_me_head);
        headView = (NewHeadView) rootView.findViewById(R.id.iv_set_headpic);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        itemList = (ShowAllItemListView) rootView.findViewById(R.id.all_list_item);
    }

    /**
     * 初始化View的监听器
     */
    private void setupViews() {
        // INVISIBLE rather than GONE, so the hidden back area still takes up its space and the
        // title keeps its position.
        titleBackLayout.setVisibility(View.INVISIBLE);
        titleText.setText("我");
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the header opens the profile-editing activity by its class name, with no
                // extras.
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.me.activity.SetMyInfoActivity", null);
            }
        });
        loadUserHead();//加载头像
        // The nickname comes from the UserPrefs key "nickName", the same key the receiver and
        // refreshUserInfo read.
        nicknameText.setText(UserPrefs.getInstance().getString(context, "nickName"));
        initList();
    }

    private void initList() {
        // The same list object goes to the adapter and to the click listener, so a clicked
        // position indexes exactly the row the adapter drew.
        List<SettingItem> items = InfoItemManager.getInstance().getItems();
        adapter = new MeListAdapter(getActivity(), items);
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SettingItem item = items.get(position);
                // The action is chosen by the item's type, not by its position, so reordering the
                // list does not change what each item does.
                onMenuClick(item.getType());
            }
        });
    }

    /**
     * Dispatches on item type 0 to 5; any other value falls through the switch and does nothing.
     */
    private void onMenuClick(int index) {
        switch (index) {
            case 0://生成二维码
                extraParams.clear();
                // The QR payload is derived from the stored USERID. The extras then carry the raw
                // id, idType "0" for a user id, and the generated codemessage.
                String codeMessage = CodeMessageUtils.generateCodeMessage(UserPrefs.getInstance().getString(context, "USERID"));
                extraParams.put("id", UserPrefs.getInstance().getString(context, "USERID"));
                extraParams.put("idType", String.valueOf(0));//0：用户id
                extraParams.put("codemessage", codeMessage);
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.msg.GenerateCode", extraParams);
                break;
            case 1:
                // Cases 1 and 2 run only when isInternetConnected returns true; otherwise they
                // show the "请检查网络" toast and open nothing.
                if (NetWorkIsAvailable.isInternetConnected(context)) {
                    ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.me.activity.ShowMySafeBoxActivity", null);
                } else
                    EvvoVio.circleToast("FragmentOfMe", "请检查网络");
                break;
            case 2:
                if (NetWorkIsAvailable.isInternetConnected(context)) {
                    DraneLiaManager.getInstance().start(getActivity());
                } else
                    EvvoVio.circleToast("FragmentOfMe", "请检查网络");
                break;
            case 3:
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.dailyguess.GuessAboutActivity", null);
                break;
            case 4://我的收藏
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.me.collection.MyCollectionActivity", null);
                break;
            case 5://设置
                ActivityRouter.getInstance().startActivity(context, "com.yx.straightline.ui.me.activity.SetConfigActivity", null);
                break;
        }
    }

    /**
     * 加载用户头像
     */
    private void loadUserHead() {
        // The avatar is looked up by the USERID stored in UserPrefs, using the host activity as
        // context.
        showHeadImage(UserPrefs.getInstance().getString(getActivity(), "USERID"), headView);
    }

    private void showHeadImage(String userId, NewHeadView headView) {
        // Returns without effect when the head view was not found, so callers from the receiver
        // need no check of their own.
        if (null == headView) return;
        headView.setImage(userId);
    }

    /**
     * 注册自定义的广播接收器
     */
    private void registerReceiver2() {
        // The filter listens for four actions. The nickname and avatar actions are literal strings
        // that must match the senders' action text exactly.
        updateReceiver = new UpdateReceiver();//更新
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.ui.me.updatenickname");//改昵称的广播接收者
        filter.addAction("com.yx.straightline.ui.me.updatemyheadimage");//改头像的广播接收者
        filter.addAction(BroadcastActions.ACTION_UPDATE_ME_LIST);
        filter.addAction("net connected success");
        // Registered on the host activity, so getActivity() must be non-null both here and in
        // unregisterReceiver2.
        getActivity().registerReceiver(updateReceiver, filter);
    }

    private void unregisterReceiver2() {
        getActivity().unregisterReceiver(updateReceiver);//销毁广播接收者
    }

    /**
     * 自定义一个广播接收器
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.yx.straightline.ui.me.updatenickname")) {
                EvvoVio.circleLog(tag, "接收到了广播——修改昵称");
                if (nicknameText != null) {
                    // This branch reads the nickname through PreferenceUtils, while setupViews and
                    // refreshUserInfo read it through UserPrefs, both under the key "nickName".
                    nicknameText.setText(PreferenceUtils.getString(getActivity(), "nickName"));
                }
            }
            //修改头像
            else if ("com.yx.straightline.ui.me.updatemyheadimage".equals(action)) {
                EvvoVio.circleLog(tag, "接收到了广播——修改图像");
                showHeadImage(UserPrefs.getInstance().getString(getActivity(), "USERID"), headView);
            } else if (action.equals("net connected success")) {
                refreshUserInfo();
            } else if (action.equals(BroadcastActions.ACTION_UPDATE_ME_LIST)) {
                if (adapter != null) {
                    // The value returned by getItems is not kept; the adapter redraws from the
                    // list object it received in initList.
                    InfoItemManager.getInstance().getItems();
                    adapter.notifyDataSetChanged();//数据改变要刷新界面
                }
            }
        }
    }

    //刷新
    void refreshUserInfo() {
        // Runs on the "net connected success" broadcast and reloads the avatar and nickname from
        // UserPrefs.
        showHeadImage(UserPrefs.getInstance().getString(getActivity(), "USERID"), headView);
        if (null != nicknameText) {
            nicknameText.setText(UserPrefs.getInstance().getString(getActivity(), "nickName"));
        }
    }
}
