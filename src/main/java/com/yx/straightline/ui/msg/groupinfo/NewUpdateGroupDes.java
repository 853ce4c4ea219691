/*
 * Lets the user edit a group's description. The old text, group id, host id and type arrive as
 * Intent extras. They are shown in an input that rejects some characters, and a submit click sends
 * the edited text with GroupDesHandler to CAlterGroupNameORIntroduction. The handler gets the
 * reply. On success it writes the text to the database, broadcasts GroupDesChanged with the text
 * and group id, and closes the screen. newDes is written by the click and read by the handler, so
 * both act on the same value.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvatix.CAlterGroupNameORIntroduction;
import com.evvovio.EvvoVio;
import com.lanveza.MyDialog;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.widget.MyButton;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NewUpdateGroupDes extends BaseActivity {
    // 返回，标题
    private LinearLayout titleBackLayout;
    private TextView titleView;

    private TextView nameTipView;
    // 输入框，确定按钮
    private EditText inputEdit;
    private MyButton submitButton;
    // 数据相关
    private Handler handler;
    // 数据相关
    private String groupDes = "";   // 原群简介
    private String groupId = "";    // 群ID
    private String hostId = "";     // 群主ID
    private String type = "";       // 身份标识
    /**
     * Holds the text that was actually sent, so the handler stores that text and not whatever the
     * input shows when the reply arrives.
     */
    private String newDes = "";     // 新群简介
    @Override
    protected void onCreate(Bundle save) {
        super.onCreate(save);
        setContentView(R.layout.feed_back_activity);

        groupDes = getIntent().getStringExtra("groupDes");
        groupId = getIntent().getStringExtra("groupId");
        type = getIntent().getStringExtra("type");
        hostId = getIntent().getStringExtra("hostId");
        // Created before setupViews, so the submit listener always passes a non-null handler into
        // the request.
        handler = new GroupDesHandler(this);
        initViews();
        setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers the success path: there the handler finishes the activity without clearing
        // the progress dialog, so it is dismissed here.
        MyDialog.getInstance().clearpreRequestDialog();
    }
    /**
     * 初始化布局
     */
    private void initViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);

        inputEdit = (EditText) findViewById(R.id.et_comment);
        submitButton = (MyButton) findViewById(R.id.btn_comment);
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
        titleView.setText("群简介");
        nameTipView.setText("群简介");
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
                // Returning an empty string drops the whole inserted chunk when any character in
                // it matches. Pasting "ab" plus one matched character inserts nothing. Returning
                // null keeps the input unchanged.
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }

        };
        inputEdit.setHint("");
        // setText runs before the filter is installed, so a stored description is shown as it is.
        inputEdit.setText(groupDes);
        inputEdit.setFilters(new InputFilter[] { emojiOnlyOne});

        // The cursor goes to the trimmed length. For "abc  " (length 5) it lands at 3, before the
        // trailing spaces.
        if (!"".equals(inputEdit.getText().toString().trim())) {// 光标移到末尾
            inputEdit.setSelection(inputEdit.getText().toString().trim()
                    .length());
        }
        setupSubmit();
    }

    /**
     * 设定提交按钮
     */
    private void setupSubmit() {
        // Only type values 1, 3 and 4 get a working button. Any other value, including a missing
        // extra, makes it INVISIBLE, which still keeps its layout space.
        if ("1".equals(type) || "3".equals(type) || "4".equals(type)){
            submitButton.setText("完成");
            submitButton.setTextColori(Color.WHITE);
            submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19f);
            submitButton.setFillet(true);
            submitButton.setRadius(10f);
            submitButton.setBackColor(Color.parseColor("#ff7d05"));
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newDes = inputEdit.getText().toString();
                    // The check uses the untrimmed length, so text made only of spaces passes.
                    if (newDes.length() == 0) {
                        EvvoVio.circleToast("NewUpdateGroupDes", "群简介不能为空");
                        return;
                    }

                    if (NetWorkIsAvailable.isInternetConnected(NewUpdateGroupDes.this)) {
                        // Unchanged text sends nothing and shows no message. The progress dialog
                        // opens only when a request follows.
                        if (!groupDes.equals(newDes)) {
                            MyDialog.getInstance().preRequestDialog(NewUpdateGroupDes.this,
                                    "正在修改群简介...", false);
                            // The trailing "1" matches the flag the handler later passes to
                            // DBManager.updateGroupInfo.
                            new CAlterGroupNameORIntroduction(NewUpdateGroupDes.this, handler, groupId, hostId, newDes, "1").excute();
                        }
                    } else {
                        EvvoVio.circleToast("NewUpdateGroupDes",
                                "请检查网络");
                    }
                }
            });

        } else {
            submitButton.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Because it is static and holds the activity only weakly, a reply that arrives after the
     * activity is collected is ignored by the null check below.
     */
    static class GroupDesHandler extends Handler {
        // 创建一个弱引用对象
        WeakReference<NewUpdateGroupDes> activityRef;

        // 构造器接收一个队activity的实例
        public GroupDesHandler(NewUpdateGroupDes activity) {
            activityRef = new WeakReference<NewUpdateGroupDes>(activity);
        }

        public void handleMessage(Message msg) {
            NewUpdateGroupDes activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    // Failure closes the dialog and leaves the user on the page with the edited
                    // text, ready to submit again.
                    case -1:
                        MyDialog.getInstance().clearpreRequestDialog();
                        EvvoVio.circleToast("NewUpdateGroupDes", "修改群简介失败");
                        break;
                    case 1:
                        // The database is updated before the broadcast, so any receiver that
                        // rereads the group sees the new description.
                        DBManager.updateGroupInfo(
                                activity.groupId,
                                activity.newDes, "1");
                        Intent intent = new Intent("GroupDesChanged");
                        intent.putExtra("groupDes", activity.newDes);
                        intent.putExtra("groupId", activity.groupId);
                        activity.sendBroadcast(intent);
                        activity.finish();
                        break;
                    default:
                        break;
                }
            }
        }

    };
}
