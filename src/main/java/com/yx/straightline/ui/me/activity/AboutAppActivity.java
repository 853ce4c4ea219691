/*
 * Shows the app version with entries for checking for updates, reading version notes and opening
 * the license agreement. A badge's visibility is worked out from the "isNeedUpdate" preference
 * when the views are set up. It is worked out again on each ACTION_UPDATE_STATE_CHANGED broadcast,
 * received by UpdateStateReceiver, which is registered in onCreate and removed in onDestroy.
 * Checking for updates reads a stored update style and opens the matching update screen.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennotro.CircleBaseUrl;
import com.rennotro.MustChangedParams;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.router.ActivityRouter;
import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.ForceUpdateActivity;
import com.yx.straightline.ui.main.UpdateVersionActivity;
import com.yx.straightline.utils.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 *  关于APP
 */
public class AboutAppActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout titleBackLayout;
    private TextView titleText;
    private TextView versionText; //版本显示
    private RelativeLayout updateLayout; //检查新版本
    private RelativeLayout helpLayout; //版本说明
    private TextView copyrightText; //版权所有,点击查看协议
    private ImageView updateBadge; //更新标记

    private AboutAppActivity.UpdateStateReceiver updateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_app_activity);
        bindViews();

        setupViews();

        registerUpdateReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        unregisterUpdateReceiver();
    }

    private void bindViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        versionText = (TextView) findViewById(R.id.tv_show_version);
        updateLayout = (RelativeLayout) findViewById(R.id.about_update);
        helpLayout = (RelativeLayout) findViewById(R.id.about_help);
        updateBadge = (ImageView) findViewById(R.id.iv_version_state);
        copyrightText = (TextView) findViewById(R.id.copyRightDiscTextView1);
    }

    private void setupViews() {
        titleBackLayout.setOnClickListener(this);
        titleText.setText("关于示例");
        // The version label comes from MustChangedParams.versonCode.
        versionText.setText("版本：" + MustChangedParams.versonCode);
        updateLayout.setOnClickListener(this);
        helpLayout.setOnClickListener(this);
        copyrightText.setOnClickListener(this);
        copyrightText.setText(Html.fromHtml("<u>示例软件许可及服务协议</u>"));
        //是否有新版本的标记显示
        if (!UserPrefs.getInstance().getBoolean(this, "isNeedUpdate")) {
            // The badge is visible when "isNeedUpdate" is stored as false and hidden when it is
            // true; UpdateStateReceiver applies the same test on each broadcast.
            updateBadge.setVisibility(View.VISIBLE);
        }else {
            updateBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_title_back:
                finish();
                break;
            case R.id.about_update:
                //检查更新
                if (NetWorkIsAvailable.isInternetConnected(this)) {
                    // Offline taps get a toast instead of a check.
                    checkUpdate();
                } else {
                    EvvoVio.circleToast("AboutAppActivity", "请检查网络");
                }
                break;
            case R.id.about_help:
                //版本说明
                Map<String, String> map = new HashMap<>();
                // Version notes open in ShareWebViewActivity, which is started by class name
                // through ActivityRouter with the page address, type "0" and shareFlag "1" passed
                // as map entries.
                map.put("url", CircleBaseUrl.BASE_URL + "pages/h5/versionNotes/index.html?isApple=2");
                map.put("type", "0");
                map.put("shareFlag", "1");
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity", map);
                break;
            case R.id.copyRightDiscTextView1:
                //软件许可协议
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.AboutProtocol", null);
                break;
            default:
                break;
        }
    }

    /**
     * 检查更新
     */
    private void checkUpdate() {
        // The style is stored per version, so for a versonCode of 12 the key is "versionStyle12".
        // An empty value means no update and only shows a toast.
        String updateStyle = UserPrefs.getInstance().getString(this, "versionStyle" + MustChangedParams.versonCode);
        if (updateStyle.length() > 0) {
            if (updateStyle.equals("0")) {
                //普通升级
                ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.main.UpdateVersionActivity");
                Intent intent = new Intent(this, UpdateVersionActivity.class);
                startActivity(intent);
            } else if (updateStyle.equals("1")) {
                //强制升级
                ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.main.ForceUpdateActivity");
                Intent intent = new Intent(this, ForceUpdateActivity.class);
                startActivity(intent);
            } else if (updateStyle.equals("2")) {
                ActivityCollector.getInstance().finishOneActivity("com.yx.straightline.ui.main.UpdateVersionActivity");
                Intent intent = new Intent(this, UpdateVersionActivity.class);
                startActivity(intent);
            }
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        } else {
            EvvoVio.circleToast("AboutAppActivity", "当前已经是最新版本了");
        }
    }

    private void registerUpdateReceiver() {
        updateReceiver = new UpdateStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_UPDATE_STATE_CHANGED);
        registerReceiver(updateReceiver, intentFilter);
    }

    private void unregisterUpdateReceiver() {
        // Unregisters only when a receiver was created by registerUpdateReceiver.
        if (updateReceiver != null) {
            unregisterReceiver(updateReceiver);
        }
    }

    private class UpdateStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reads the preference again so that an open screen follows the change, using the same
            // rule as setupViews.
            if (intent.getAction().equals(BroadcastActions.ACTION_UPDATE_STATE_CHANGED)) {
                if (updateBadge != null) {
                    if (!UserPrefs.getInstance().getBoolean(AboutAppActivity.this, "isNeedUpdate")) {
                        updateBadge.setVisibility(View.VISIBLE);
                    }else {
                        updateBadge.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
}
