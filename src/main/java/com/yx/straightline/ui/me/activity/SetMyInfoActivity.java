/*
 * Shows the signed-in user's profile and handles changing the avatar. The profile is the avatar,
 * the nickname and a list of editable fields. Tapping a list row opens an editor screen through
 * ActivityRouter, and the editors' broadcasts make InfoUpdateReceiver refresh the nickname and
 * list. A picked image goes through the system crop screen into saveCroppedImage, which writes a
 * PNG and starts a CUpdateAvatar with type "1"; a returned number starts one with type "2". The
 * latest submission's type and number stay in fields, which UpdateHandler reads on the server
 * reply to record the new avatar in the database.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CUpdateAvatar;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.router.ActivityRouter;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.FileHelper;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.me.adapter.InfoItemAdapter;
import com.yx.straightline.ui.me.fragment.InfoItem;
import com.yx.straightline.ui.me.fragment.InfoItemProvider;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;
import com.yx.straightline.utils.ImagePathUtil;
import com.yx.straightline.utils.PreferenceUtil;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.ShowAllItemListView;
import com.yx.straightline.widget.ChoicePictureWindow;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户设置基本资料界面
 */
public class SetMyInfoActivity extends BaseActivity {
    private String tag = "SetMyInfoActivity";
    /**
     * Number sent by the last type "2" submission; UpdateHandler records it as the avatar path
     * whenever type is not "1".
     */
    private int myNum;//最近提交的数值

    private Handler handler;
    private InfoUpdateReceiver receiver;

    private LinearLayout titleBack;
    private TextView titleText;
    private LinearLayout headLayout;
    private NewHeadView headView;
    private TextView nicknameText;
    private ShowAllItemListView itemList;
    private MaterialDialog dialog;


    private String userId = "";//用户Id
    /**
     * "1" after an image upload, "2" after a number upload; UpdateHandler uses it to choose which
     * avatar path to store.
     */
    private String type = "";//用来记录提交修改的类型
    /**
     * Reused extras map for editor launches; it is cleared before each use so only the current key
     * is passed.
     */
    private Map<String, String> params;
    private InfoItemAdapter adapter;

    /**
     * Bitmap produced by the latest crop or decode in saveCroppedImage; reset to null at the start
     * of each call.
     */
    private Bitmap headBitmap = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_myinfo_activity);
        //恢复被回收前保存的状态
        if (savedInstanceState != null) {
            tag = "SetMyInfoActivity";
            type = savedInstanceState.getString("type");
            myNum = savedInstanceState.getInt("myNum");
        } else {
            myNum = 0;
        }
        // Passed to every CUpdateAvatar task started here; holds this activity only weakly.
        handler = new UpdateHandler(this);
        userId = PreferenceUtil.getString(SetMyInfoActivity.this, "USERID");
        params = new HashMap<>();
        // The views must be found before initData attaches listeners and text to them.
        initViews();
        initData();
        registerUpdateReceiver();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("type", type);
        outState.putInt("myNum", myNum);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        unregisterUpdateReceiver();
        // Empties the list shared through InfoItemProvider, the same list instance the adapter and
        // the row click listener were given.
        InfoItemProvider.getInstance().getItems().clear();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        dialog = new MaterialDialog(this);
        titleBack = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        headLayout = (LinearLayout) findViewById(R.id.rl_me_head);
        headView = (NewHeadView) findViewById(R.id.iv_set_headpic);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        itemList = (ShowAllItemListView) findViewById(R.id.all_list_item);

    }

    /**
     * 数据初始化
     */
    private void initData() {
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetMyInfoActivity.this.finish();
            }
        });
        titleText.setText("资料");
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPhotoPicker();// 修改头像操作
            }
        });
        nicknameText.setText(UserPrefs.getInstance().getString(SetMyInfoActivity.this, "nickName"));
        initList();
        loadHeadImage(userId, headView);

    }

    private void showPhotoPicker() {
        new ChoicePictureWindow(SetMyInfoActivity.this, false).showWindow(R.id.set_info_activity);
    }

    private void initList() {
        // The adapter and the click listener share this one list, so a clicked position indexes
        // the same item the row shows.
        final List<InfoItem> items = InfoItemProvider.getInstance().getItems();
        adapter = new InfoItemAdapter(SetMyInfoActivity.this, items);
        itemList.setAdapter(adapter);
        itemList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                InfoItem item = items.get(position);
                //跳转到对应的信息修改页面
                openEditor(item.getType());
            }
        });
    }

    /**
     * 当ListView中的条目被点击之后进行相应的条目处理操作
     *
     * @param itemType 被点击条目的类型
     */
    private void openEditor(int itemType) {
        // Types 0 to 3 pick the nickname, sex, height or age editor; any other type does nothing.
        switch (itemType) {
            case 0:
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.UpdataNickName", null);
                break;
            case 1:
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.SelectSexActivity", null);
                break;
            case 2:
                // Pads the stored height to three digits by appending "CM" and branching on the
                // length: "175" becomes "175CM" and then "175", "80" becomes "080", "5" becomes
                // "005", and a four-digit value (length 6) falls back to "175".
                String height = UserPrefs.getInstance().getString(SetMyInfoActivity.this, "HEIGHT");
                height += "CM";
                if (height.length() == 5) {
                    height = height.substring(0, 3);
                } else if (height.length() == 4) {
                    height = "0" + height.substring(0, 2);
                } else if (height.length() == 3) {
                    height = "00" + height.substring(0, 1);
                } else if (height.length() == 5) {
                    height = "175";
                } else if (height.length() == 6) {
                    height = "175";
                }
                // Cleared so a key left over from an earlier launch is not passed along.
                params.clear();
                params.put("height", height);
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.SetHeightActivity", params);
                break;
            case 3:
                // Normalises the stored age by appending one character and branching on the
                // length: "7" stays "7", "25" stays "25", "100" stays "100", "140" exceeds 130 and
                // becomes "40", and a four-digit value becomes "40".
                String age = UserPrefs.getInstance().getString(SetMyInfoActivity.this, "AGE");
                age += "岁";
                if (age.length() == 2) {
                    age = age.substring(0, 1);
                } else if (age.length() == 3) {
                    age = age.substring(0, 2);
                } else if (age.length() == 4) {
                    age = age.substring(0, 3);
                    if (Integer.parseInt(age) > 130) {
                        age = "40";
                    }
                } else if (age.length() == 5) {
                    age = "40";
                }
                params.clear();
                params.put("age", age);
                ActivityRouter.getInstance().startActivity(this, "com.yx.straightline.ui.me.activity.SetYaerActivity", params);
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is dropped for every request code, before any branch runs.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        switch (requestCode) {
            // Request 1 reads the shared FileHelper.pictureFile and crops it only if the file
            // exists.
            case 1:
                EvvoVio.circleLog(tag, "图片：" + FileHelper.pictureFile);
                if (FileHelper.pictureFile != null && FileHelper.pictureFile.exists()) {
                    startCrop(Uri.fromFile(FileHelper.pictureFile));
                }
                break;
            case 2:
                EvvoVio.circleLog(tag, "时间：");
                if (data != null && data.getData() != null) {
                    String fromFile = data.getData().toString();
                    EvvoVio.circleLog(tag, "数据不为空 = " + fromFile);
                    // A URI containing "%" is saved directly without cropping; any other URI is
                    // sent to the crop screen, whose result comes back as request 3.
                    if (fromFile.contains("%")) {
                        saveCroppedImage(data);
                    } else {
                        startCrop(data.getData());
                    }
                } else {
                    EvvoVio.circleLog(tag, "数据为空");
                }
                break;
            case 3:
                EvvoVio.circleLog(tag, "开始保存");
                if (data != null) {
                    saveCroppedImage(data);
                }
                break;
            // Request 4 carries a "number" extra that submitNumber parses and uploads.
            case 4:
                submitNumber(data);
                break;
            default:
                break;
        }
    }

    private void submitNumber(Intent data) {
        if (NetWorkIsAvailable.isInternetConnected(SetMyInfoActivity.this)) {
            EvvoVio.circleLog(tag, "有网络的情况");
            // The extra must hold integer text, or parseInt throws; type and myNum are recorded
            // after the task is started.
            int number = Integer.parseInt(data.getStringExtra("number"));
            CUpdateAvatar sv_task = new CUpdateAvatar(SetMyInfoActivity.this, handler, userId, "2", "" + number);
            sv_task.excute();
            type = "2";
            myNum = number;
        } else {
            EvvoVio.circleLog(tag, "没有网络的情况");
            EvvoVio.circleToast("SetMyInfoActivity", "请先检查网络");
        }
    }

    /**
     * 对获取到的图片进行裁剪操作
     *
     * @param uri 图片地址
     */
    private void startCrop(Uri uri) {
        // Asks for a square 1:1 crop scaled to 220 by 220 with "return-data" set, so the bitmap
        // comes back in the "data" extra read by saveCroppedImage.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 220);
        intent.putExtra("outputY", 220);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 3);
    }

    /**
     * 保存裁剪后的头像并上传。
     *
     * @param data 裁剪返回的数据
     */
    private void saveCroppedImage(Intent data) {
        if (NetWorkIsAvailable.isInternetConnected(SetMyInfoActivity.this)) {
            EvvoVio.circleLog(tag, "剪切后的图片");
            // Cleared first so a bitmap from an earlier call is never written again.
            headBitmap = null;
            Bundle extras = data.getExtras();
            if (extras != null) {
                EvvoVio.circleLog(tag, "data数据不为空");
                headBitmap = extras.getParcelable("data");
            } else {
                EvvoVio.circleLog(tag, "data数据为空");
                //从我们选择的图片中的界面返回的情况。图片
                Uri uri = data.getData();
                InputStream in = null;
                try {
                    in = getContentResolver().openInputStream(uri);
                    headBitmap = BitmapFactory.decodeStream(in);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // The same per-user path is written here, handed to CUpdateAvatar and stored by
            // UpdateHandler.
            String iconName = ImagePathUtil.getHeadImagePath(userId);
            File file = new File(iconName);
            BufferedOutputStream bos = null;
            boolean saved = false;
            try {
                if (headBitmap == null) {
                    EvvoVio.circleLog(tag, "出现空值了");
                } else {
                    bos = new BufferedOutputStream(new FileOutputStream(file));
                    // For PNG, Bitmap.compress ignores the quality argument, so 80 has no effect.
                    headBitmap.compress(Bitmap.CompressFormat.PNG, 80, bos);
                    bos.flush();
                    // Set only after a flush without an exception, so a null bitmap or a write
                    // error both skip the upload.
                    saved = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!saved) {
                ToastHelper.show(SetMyInfoActivity.this, "头像更新失败");
                return;
            }
            // Set before the task starts so a reply handled afterwards records the file path
            // rather than myNum.
            type = "1";
            CUpdateAvatar sv_task = new CUpdateAvatar(SetMyInfoActivity.this, handler, userId, "1", ImagePathUtil.getHeadImagePath(userId));
            sv_task.excute();
        } else {
            EvvoVio.circleToast("SetMyInfoActivity", "请先检查网络");
        }
    }


    /**
     * 加载头像。
     *
     * @param headUrl    头像标识
     * @param mImageView 显示头像的控件
     */
    private void loadHeadImage(String headUrl, NewHeadView mImageView) {
        if (mImageView != null) {
            mImageView.setImage(headUrl);
        }
    }


    /**
     * 进行通知的注册
     */
    private void registerUpdateReceiver() {
        // Four update actions plus the network action trigger refreshInfo; the two fail actions
        // only show messages.
        receiver = new InfoUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.yx.straightline.ui.me.updatenickname");
        filter.addAction("com.yx.straightline.ui.me.updatesex");
        filter.addAction("com.yx.straightline.ui.me.updateheight");
        filter.addAction("com.yx.straightline.ui.me.updateage");
        filter.addAction("com.yx.straight.update.fail");
        filter.addAction("com.yx.straight.update.failToast");
        filter.addAction("net connected success");
        registerReceiver(receiver, filter);
    }

    /**
     * 对通知的反注册
     */
    private void unregisterUpdateReceiver() {
        // Guards against onDestroy running when registration never happened.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    /**
     * BroadCastReceiver做为内部类，进行通知的接收
     */
    private class InfoUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.yx.straightline.ui.me.updatenickname")) {
                refreshInfo();
            } else if (action.equals("com.yx.straightline.ui.me.updatesex")) {
                refreshInfo();
            } else if (action.equals("com.yx.straightline.ui.me.updateheight")) {
                refreshInfo();
            } else if (action.equals("com.yx.straightline.ui.me.updateage")) {
                refreshInfo();
            } else if (action.equals("net connected success")) {
                refreshInfo();
            } else if (action.equals("com.yx.straight.update.fail")) {
                ToastHelper.show(SetMyInfoActivity.this, "头像更新失败");
            } else if (action.equals("com.yx.straight.update.failToast")) {
                EvvoVio.circleToast("SetMyInfoActivity", "请检查网络");
            }
        }
    }

    /**
     * Re-reads the nickname from UserPrefs and redraws the list from the shared item list; views
     * and adapter may be null if called before initViews or initList.
     */
    private void refreshInfo() {
        if (nicknameText != null) {
            nicknameText.setText(UserPrefs.getInstance().getString(SetMyInfoActivity.this, "nickName"));
        }
        InfoItemProvider.getInstance().getItems();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * Static with a WeakReference, so a pending reply does not keep a closed activity alive;
     * messages are dropped once it has been collected.
     */
    static class UpdateHandler extends Handler {
        WeakReference<SetMyInfoActivity> activityRef;

        public UpdateHandler(SetMyInfoActivity activity) {
            activityRef = new WeakReference<SetMyInfoActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SetMyInfoActivity activity = activityRef.get();
            if (activity != null) {
                // 1 means the server accepted the change and -1 means it failed; other codes are
                // ignored.
                switch (msg.what) {
                    case 1://服务器表示修改成功
                        FriendAvatarInfo avatar = new FriendAvatarInfo();//记下自己的头像，我界面和聊天中显示
                        avatar.setUserId(activity.userId);
                        avatar.setAvatarType(activity.type);
                        // For type "1" the stored path is the local head image file; otherwise it
                        // is the number, for example myNum 7 is stored as "7".
                        avatar.setAvatarPath("1".equals(activity.type) ? ImagePathUtil.getHeadImagePath(activity.userId) : String.valueOf(activity.myNum));
                        // msg.obj is expected to be the String md5 on success.
                        avatar.setMd5((String) msg.obj);
                        DBManager.insertFriendAvatar(avatar);
                        // Tells other screens listening for this action that the avatar changed,
                        // then redraws the own head view.
                        activity.sendBroadcast(new Intent("com.yx.straightline.ui.me.updatemyheadimage"));
                        activity.loadHeadImage(activity.userId, activity.headView);
                        break;
                    case -1://服务反馈失败的情况
                        // Both failure paths show the same toast; a non-null obj is also logged as
                        // the error code.
                        if (msg.obj != null) {
                            String error = (String) msg.obj;
                            EvvoVio.circleLog(activity.tag, "返回的错误码:" + error);
                            ToastHelper.show(activityRef.get(), "头像更新失败");
                            break;
                        }
                        ToastHelper.show(activityRef.get(), "头像更新失败");
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
