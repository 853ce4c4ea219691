/*
 * Lets the user rename a group. The old name, group id, host id and type arrive as Intent extras.
 * The name is shown in an input capped at 12 chars, and a submit click sends the edited name with
 * GroupNameHandler to CAlterGroupNameORIntroduction. On a success reply the handler writes the
 * name to the database, updates ChatGroupManager, broadcasts a bare GroupInfoChanged and closes
 * the screen. newName is the field shared between the click and the handler. The progress dialog
 * is cleared by the handler on failure and by onDestroy after a successful finish.
 */
package com.yx.straightline.ui.msg.groupinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CAlterGroupNameORIntroduction;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.login.MyEditText;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.chatmanager.manager.ChatGroupManager;
import com.yx.straightline.widget.MyButton;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 该页修改群名称
 *
 */
public class NewUpdateGroupName extends BaseActivity {
    // 返回，标题
    private LinearLayout titleBackLayout;
    private TextView titleView;

    private TextView nameTipView;
    // 输入框，确定按钮
    private MyEditText nameInput;
    private MyButton submitButton;
    // 数据相关
    private Handler handler;
    // 数据相关
    private String groupName = "";   // 原群名称
    private String groupId = "";    // 群ID
    private String hostId = "";     // 群主ID
    private String type = "";       // 身份标识
    /**
     * Written by the submit click and read by GroupNameHandler, so the name that is stored is
     * exactly the name that was sent.
     */
    private String newName = "";     // 新群名称

    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.updata_nickname_activity);

        groupName = getIntent().getStringExtra("groupName");
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        hostId = getIntent().getStringExtra("hostId");
        // Created before setupViews, because the submit listener passes this handler to the
        // request.
        handler = new GroupNameHandler(this);
        initViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On success the handler finishes without dismissing the progress dialog, so it is cleared
        // here.
        MyDialog.getInstance().clearpreRequestDialog();
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        nameInput = (MyEditText) findViewById(R.id.nick_name_input);
        submitButton = (MyButton) findViewById(R.id.updateNickNameBtn);
        nameTipView = (TextView) findViewById(R.id.show_nameTip);
    }

    /**
     * 设定布局
     */
    private void setupViews() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("群名称");

        nameTipView.setText("群名称");
        InputFilter emojiOnlyOne = new InputFilter()// 输入表情限制
        {
            Pattern emoji = Pattern
                    .compile(
                            "[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27ff]",
                            Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);

            @Override
            public CharSequence filter(CharSequence source, int start,
                                       int end, Spanned dest, int dstart, int dend) {
                Matcher emojiMatcher = emoji.matcher(source);
                // Any match drops the whole inserted chunk. If this returns null, the length
                // filter then sees the original input.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }

        };
        // setText passes through the length cap only, so a stored name is shown with any matched
        // character. A stored 15-char name shows only its first 12 chars, and submitting sends that
        // shortened name.
        nameInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(12)});
        nameInput.setText(groupName);
        // From here on, edits pass both filters. With 10 chars already present, typing "abc" keeps
        // only "ab" under the 12-char cap.
        nameInput.setFilters(new InputFilter[]{emojiOnlyOne,
                new InputFilter.LengthFilter(12)});

        // The cursor is placed at the trimmed length. For "ab  " it lands at 2, before the
        // trailing spaces.
        if (!"".equals(nameInput.getText().toString().trim())) {// 光标移到末尾
            nameInput.setSelection(nameInput.getText().toString().trim()
                    .length());
        }
        setupSubmit();
    }

    /**
     * 设定提交按钮
     */
    private void setupSubmit() {
        // Only type values 1, 3 and 4 can submit. Any other value hides the button but keeps its
        // space.
        if ("1".equals(type) || "3".equals(type) || "4".equals(type)) {
            submitButton.setText("完成");
            submitButton.setTextColori(Color.WHITE);
            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            submitButton.setFillet(true);
            submitButton.setRadius(10f);
            submitButton.setBackColor(Color.parseColor("#ff7d05"));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newName = nameInput.getText().toString();
                    // The untrimmed length is checked, so a name of only spaces is accepted.
                    if (newName.length() == 0) {
                        EvvoVio.circleToast("NewUpdateGroupName", "群名称不能为空");
                        return;
                    }

                    if (NetWorkIsAvailable.isInternetConnected(NewUpdateGroupName.this)) {
                        // Submitting the unchanged name does nothing, with no dialog and no
                        // message.
                        if (!groupName.equals(newName)) {
                            MyDialog.getInstance().preRequestDialog(NewUpdateGroupName.this,
                                    "修改群名称", false);
                            // The "0" here is the same flag the handler later passes to
                            // DBManager.updateGroupInfo.
                            new CAlterGroupNameORIntroduction(NewUpdateGroupName.this, handler, groupId, hostId, newName, "0").excute();
                        }
                    } else {
                        EvvoVio.circleToast("NewUpdateGroupName",
                                "请检查网络");
                    }
                }
            });

        } else {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Holds the activity weakly, so replies arriving after the activity is collected are dropped.
     */
    static class GroupNameHandler extends Handler {
        // 创建一个弱引用对象
        WeakReference<NewUpdateGroupName> activityRef;

        // 构造器接收一个队activity的实例
        public GroupNameHandler(NewUpdateGroupName activity) {
            activityRef = new WeakReference<NewUpdateGroupName>(activity);
        }

        public void handleMessage(Message msg) {
            NewUpdateGroupName activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Failure closes the dialog and keeps the page open so the user can retry.
                    case -1:
                        MyDialog.getInstance().clearpreRequestDialog();
                        EvvoVio.circleToast("NewUpdateGroupName", "修改群名称失败");
                        break;
                    case 1:
                        // The database, the ChatGroupManager copy and listeners of
                        // GroupInfoChanged are all updated before the page closes. The broadcast
                        // carries no extras, so receivers must reread the data.
                        DBManager.updateGroupInfo(activity.groupId,
                                activity.newName, "0");
                        ChatGroupManager.getInstance().updateGroupName(activity.groupId, activity.newName);
                        activity.sendBroadcast(new Intent("GroupInfoChanged"));
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }

    };
}
