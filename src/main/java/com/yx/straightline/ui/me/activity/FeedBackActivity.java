/*
 * Collects feedback text and submits it in the background. The submit button checks for non-empty
 * trimmed input and a network connection, opens the MyDialog request dialog and starts
 * SendCommentTask with the stored USERID and the text. Results reach FeedBackHandler, which closes
 * that dialog and then either shows a failure dialog or shows a toast and finishes the page. The
 * handler holds the activity only weakly, so a reply that arrives after the page is gone only
 * clears the dialog. The input stays unfocusable until it is first touched.
 */
package com.yx.straightline.ui.me.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.me.handler.SendCommentTask;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyButton;

import java.lang.ref.WeakReference;

public class FeedBackActivity extends BaseActivity {

    private LinearLayout titleBackLayout;
    private TextView titleText;

    private EditText commentInput; //反馈内容输入框
    private MyButton submitButton; //提交按钮
    /**
     * Created in onCreate before the views are wired, so the submit listener always passes a
     * non-null handler to SendCommentTask.
     */
    private Handler handler;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feed_back_activity);
        handler = new FeedBackHandler(this);
        bindViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the request dialog in case the page is destroyed while a submission is still
        // pending.
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    private void bindViews() {
        titleBackLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        commentInput = (EditText) findViewById(R.id.et_comment);
        submitButton = (MyButton) findViewById(R.id.btn_comment);
    }

    private void initData() {
        titleBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleText.setText("意见反馈");

        setupCommentInput();
        setupSubmitButton();
    }

    /**
     * 设置评论输入框的监听
     */
    private void setupCommentInput() {
        // Starting unfocusable keeps the field from taking focus when the page opens; the touch
        // listener below enables focus on the first touch.
        commentInput.setFocusable(false);
        commentInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                commentInput.setFocusable(true);
                commentInput.setFocusableInTouchMode(true);
                commentInput.requestFocus();
                commentInput.setHint("");
                // Returning false leaves the touch to the EditText itself, so its normal touch
                // handling still runs after focus is enabled.
                return false;
            }
        });
    }

    /**
     * 提交按钮的设置
     */
    private void setupSubmitButton() {
        submitButton.setText("提交信息");
        submitButton.setTextColori(Color.WHITE);
        submitButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        submitButton.setFillet(true);
        submitButton.setRadius(10f);
        submitButton.setBackColor(Color.parseColor("#ff7d05"));

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentInput != null) {
                    // The text is trimmed first, so input of only spaces, e.g. "   ", gives length
                    // 0 and shows the empty-feedback dialog instead of sending.
                    String strFeedBackInfo = commentInput.getText().toString().trim();
                    if (strFeedBackInfo.length() > 0) {
                        if (NetWorkIsAvailable.isInternetConnected(FeedBackActivity.this)) {
                            MyDialog.getInstance().preRequestDialog(FeedBackActivity.this, "正在提交中...", false);
                            //反馈任务
                            SendCommentTask feedbackTask = new SendCommentTask(handler, UserPrefs.getInstance().getString(FeedBackActivity.this, "USERID"), strFeedBackInfo);
                            feedbackTask.execute();
                        } else {
                            EvvoVio.circleToast("FeedBackActivity", "请检查网络");
                        }
                    } else {
                        final MaterialDialog dialog = new MaterialDialog(FeedBackActivity.this);
                        dialog.setTitleText("提示").setMessageText("反馈意见不能为空").setPositiveButton("知道了", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        }).show();
                    }
                }
            }
        });
    }


    static class FeedBackHandler extends Handler {
        WeakReference<FeedBackActivity> activityRef;

        public FeedBackHandler(FeedBackActivity activity) {
            activityRef = new WeakReference<FeedBackActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            FeedBackActivity feedBackActivity = activityRef.get();
            // Runs before the null check so the dialog opened on submit is cleared even when the
            // activity has already been collected.
            MyDialog.getInstance().clearpreRequestDialog();
            if (feedBackActivity != null) {
                // Any other what value only clears the dialog.
                switch (msg.what) {
                    case -1: {
                        MyDialog.getInstance().resultRequestDialog(feedBackActivity, "提示" + "，" + "操作失败", "确定");
                    }
                    break;
                    case 1: {
                        EvvoVio.circleToast("FeedBackActivity", "您的意见已提交至星光团队，感谢您对星光的支持");
                        // The page closes only on success; on failure the user stays on the page
                        // with the text intact and can retry.
                        feedBackActivity.finish();
                    }
                    break;
                }
            }
        }

    }
}
