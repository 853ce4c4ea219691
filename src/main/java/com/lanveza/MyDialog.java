/*
 * Process-wide singleton holding the app's shared dialogs: a forced-logout prompt, a one-time
 * reward prompt, a loading indicator and a one-button result dialog. The forced-logout, loading
 * and result methods each dismiss a still-showing dialog of the same kind before building a new
 * one on the given context, and the clear methods only dismiss. Through this class, each kind
 * appears at most once.
 */
package com.lanveza;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.yx.straightline.ui.login.LoginActivity;
import com.yx.straightline.ui.main.ActivityCollector;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.redpacket.SafeBoxActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.AlertDialog;
import com.yx.straightline.widget.AlterDialogOneButton;
import com.yx.straightline.widget.LoadingDialog;

public class MyDialog {
    private static MyDialog myDialog;
    protected AlertDialog exitDialog;
    protected AlertDialog rewardDialog;
    private LoadingDialog loadingDialog;
    private AlterDialogOneButton alterDialogOneButton;

    private MyDialog() {

    }


    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads from both creating one.
     */
    public static MyDialog getInstance() {
        if (myDialog == null) {
            synchronized (MyDialog.class) {
                if (myDialog == null) {
                    myDialog = new MyDialog();
                }
            }
        }
        return myDialog;
    }

    /**
     * 被迫下线,强制退出
     */
    public void forceExitDialog(final Context context) {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        exitDialog = new AlertDialog(context, "被迫下线", "您的帐号已在其他地方登陆", "退出", "重新登录", false);
        exitDialog.registerListener(new AlertDialog.IBaseDialogListener() {

            @Override
            public void onPositiveButtonClicked(View rootView) {
                // Clears the login flags and stores "1" under both preference keys, finishing
                // every tracked activity before System.exit ends the process.
                MainApplication.getInstance().isForceExit = false;
                MainApplication.getInstance().isLogin = false;
                PreferenceUtils.setString(context, "isAutomaticallyLogin", "1");
                exitDialog.dismiss();
                ActivityCollector.getInstance().finishAllActivity();
                PreferenceUtils.setString(context, "forceExit", "1");
                System.exit(0);
            }

            @Override
            public void onNegativeButtonClicked(View rootView) {
                MainApplication.getInstance().isForceExit = false;
                MainApplication.getInstance().isLogin = false;
                Intent intent = new Intent();
                intent.setClass(context, LoginActivity.class);
                // CLEAR_TASK with NEW_TASK opens the login screen in a fresh task and removes the
                // current task's activities; NEW_TASK also lets a non-activity context start it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                exitDialog.dismiss();
            }
        });
        exitDialog.show();
    }

    public void getRewardDialog(final Context context, String reward) {
        // Built and shown only on the first call; later calls do nothing, even with other reward
        // text or another context, as the field is never set back to null.
        if (rewardDialog == null) {
            rewardDialog = new AlertDialog(context, "恭喜您", reward, "前往百宝箱", "返回", false);

            rewardDialog.registerListener(new AlertDialog.IBaseDialogListener() {

                @Override
                public void onPositiveButtonClicked(View rootView) {
                    // Opens SafeBoxActivity without dismissing this dialog.
                    Intent intent = new Intent();
                    intent.setClass(context, SafeBoxActivity.class);
                    context.startActivity(intent);

                }

                @Override
                public void onNegativeButtonClicked(View rootView) {
                    rewardDialog.dismiss();
                }
            });
            rewardDialog.show();
        }

    }

    public void preRequestDialog(Context context, String content, boolean flag) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new LoadingDialog(context, content, flag);


        loadingDialog.show();
    }

    /**
     * Only dismisses; the dialog object stays referenced and is replaced on the next
     * preRequestDialog call.
     */
    public void clearpreRequestDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void resultRequestDialog(Context context, String textContent, String buttonContent) {
        if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
            alterDialogOneButton.dismiss();
        }

        alterDialogOneButton = new AlterDialogOneButton(context, textContent, buttonContent);

        alterDialogOneButton.show();
    }

    public void clearResultRequestDialog() {
        if (alterDialogOneButton != null && alterDialogOneButton.isShowing()) {
            alterDialogOneButton.dismiss();
        }
    }
}
