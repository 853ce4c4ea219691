/*
 * Shows the lucky-wheel draw as a full-screen dialog around a LuckyPanModel, keeping its state in
 * spinning, hasSpun, retryPending and spinStartTime. The caller opens it with setListenerAndShow.
 * A start tap reaches onSpinStart, which calls listener.onStart; the caller then passes the
 * outcome to showResult, which spins the wheel to that index, or calls onRequestFailed, which arms
 * a retry. When the wheel reports a result, indices 0 to 5 show a prize amount and any other value
 * shows the failure text. Once a draw completes, later results only show the "already drawn"
 * message until reset() clears the state. Closing is blocked for 15 seconds after a spin starts.
 */
package com.yx.straightline.ui.me.luckypan;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.me.dialog.MeDialog;

/**
 * 摇奖对话框
 */
public class LuckyPanDialog extends Dialog implements View.OnClickListener {
    private static String TAG = "LuckyPanDialog";

    private Context context;
    private ResultListener listener;
    private LuckyPanModel luckyPanModel;
    private LinearLayout cancelLayout;
    private LinearLayout promptLayout;
    private TextView successText1;
    private TextView successText2;
    private TextView successText3;
    private TextView failText;
    private TextView promptText;
    private TextView closeText;
    private MeDialog meDialog;

    //转盘状态
    private boolean spinning = false;//开始摇奖状态 未完成
    /**
     * Set to true by the first completed result unless a retry is pending. While it is true,
     * showResult and onRequestFailed do nothing; only reset() clears it.
     */
    private boolean hasSpun = false;//是否已经摇过奖
    /**
     * Set by showRetryDialog and consumed by the next onSpinResult, which then leaves hasSpun
     * false so the user may spin once more.
     */
    private boolean retryPending = false;
    /**
     * Time the spin started, in milliseconds; the close, cancel and back handlers compare it
     * against a 15000 ms lock.
     */
    private long spinStartTime = 0;//开始摇奖时间

    public LuckyPanDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去除标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature above must be called before this setContentView, or the no-title
        // request cannot take effect.
        setContentView(R.layout.luckypan_dialog_layout);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        initViews();
        setWindowSize();
    }

    private void initViews() {
        cancelLayout = (LinearLayout) findViewById(R.id.ll_lucky_cancel);
        cancelLayout.setOnClickListener(this);
        promptLayout = (LinearLayout) findViewById(R.id.ll_prompt);
        successText1 = (TextView) findViewById(R.id.tx_prompt_success1);
        successText2 = (TextView) findViewById(R.id.tx_prompt_success2);
        successText3 = (TextView) findViewById(R.id.tx_prompt_success3);
        failText = (TextView) findViewById(R.id.tx_prompt_fail);
        promptText = (TextView) findViewById(R.id.tx_prompt);
        closeText = (TextView) findViewById(R.id.tx_lucky_close);
        closeText.setOnClickListener(this);
        luckyPanModel = (LuckyPanModel) findViewById(R.id.my_luckypan);
        luckyPanModel.setListener(new LuckyPanModel.SpinListener() {
            @Override
            public void onSpinStart() {//点击了中间点开始摇奖
                //不允许多次去点击
                //只有没有开始，并且没有摇过奖时才执行
                if (!spinning && !hasSpun) {
                    // Only a tap while the wheel is idle and no draw has completed records the
                    // time and calls listener.onStart, so listener must already be set by
                    // setListenerAndShow.
                    spinStartTime = System.currentTimeMillis();
                    spinning = true;
                    listener.onStart();
                }
            }

            @Override
            public void onSpinResult(int index) {
                // Example: index 3 arrives with retryPending false, so hasSpun becomes true,
                // spinning becomes false, and the dialog shows "恭喜您获得 0.5 圆形币". With retryPending
                // true, only the flag is cleared and hasSpun stays false.
                if (!hasSpun) {
                    if (!retryPending) {
                        hasSpun = true;
                    } else {
                        retryPending = false;
                    }
                    spinning = false;
                    //1，返回参数在（0,5）之间是表示摇奖成功,恭喜您获得
                    if (index >= 0 && index <= 5) {
                        failText.setVisibility(View.GONE);
                        promptText.setVisibility(View.INVISIBLE);
                        successText1.setText("恭喜您获得");
                        successText3.setText("圆形币");
                        // The prize amounts follow the index: 0→5, 1→10, 2→0.1, 3→0.5, 4→1, 5→2.
                        switch (index) {
                            case 0:
                                successText2.setText("5");
                                break;
                            case 1:
                                successText2.setText("10");
                                break;
                            case 2:
                                successText2.setText("0.1");
                                break;
                            case 3:
                                successText2.setText("0.5");
                                break;
                            case 4:
                                successText2.setText("1");
                                break;
                            case 5:
                                successText2.setText("2");
                                break;
                            default:
                                break;
                        }
                        promptLayout.setVisibility(View.VISIBLE);
                    }
                    //2，返回参数为(-1)是表示摇奖请求失败了，并且是第一次摇的奖
                    else {
                        // Any index outside 0 to 5, such as the -1 that LuckyPanModel forwards
                        // directly, hides the prize line and shows the failure text.
                        promptLayout.setVisibility(View.GONE);
                        failText.setVisibility(View.VISIBLE);
                        promptText.setVisibility(View.INVISIBLE);
                    }
                } else {
                    //已经摇过奖之后再摇奖
                    promptLayout.setVisibility(View.GONE);
                    failText.setText("您已经摇过奖，请明日测量过后再来");
                    failText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.INVISIBLE);
                    showErrorDialog();
                }
            }

            @Override
            public void onSpinError() {//出现异常
                // Reached when LuckyPanModel cannot turn the posted result back into an int.
                // Before a completed draw it also clears spinning, so the close lock no longer
                // applies.
                if (!hasSpun) {
                    spinning = false;
                    promptLayout.setVisibility(View.GONE);
                    failText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.INVISIBLE);
                    showErrorDialog();
                } else {//摇过奖之后的点击
                    promptLayout.setVisibility(View.GONE);
                    failText.setText("您已经摇过奖，请明日测量过后再来");
                    failText.setVisibility(View.VISIBLE);
                    promptText.setVisibility(View.INVISIBLE);
                    showErrorDialog();
                }
            }
        });
    }

    //显示错误对话框
    private void showErrorDialog(){
        // Any earlier MeDialog is dismissed before the field is replaced, so this dialog holds a
        // reference to at most one.
        if (meDialog != null) {
            meDialog.dismiss();
        }
        meDialog = new MeDialog(context);
        meDialog.setTitle("异常情况，请重试");
        //知道了
        meDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meDialog.dismiss();
            }
        });
    }

    //返回参数为(-1)是表示摇奖请求失败了，并且是第一次摇的奖
    //这里是给用户提供一个机会去重新点击摇奖
    private void showRetryDialog() {
        // Arms the retry, so the next wheel result does not set hasSpun.
        retryPending = true;
        if (meDialog != null) {
            meDialog.dismiss();
        }
        meDialog = new MeDialog(context);
        meDialog.setTitle("异常情况，请重试");
        //知道了
        meDialog.setPositiveButton("知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                meDialog.dismiss();
                // Besides closing the prompt, confirming hands control back to the caller through
                // onReset.
                listener.onReset();
            }
        });
    }

    /**
     * 指定窗口大小并且居中
     */
    private void setWindowSize() {
        Window window = this.getWindow();
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams params = window.getAttributes();
        params.gravity = Gravity.CENTER;//居中
        Display display = window.getWindowManager().getDefaultDisplay();
        // Width and height are set to the display's full size, so the transparent window covers
        // the whole screen and the content is centred in it.
        params.width = display.getWidth();
        params.height = display.getHeight();
        window.setAttributes(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_lucky_cancel://取消
                // Closing works when idle, or once 15000 ms have passed since the spin started;
                // for example, a tap 9 s in is ignored and a tap at 15 s dismisses.
                if (spinning) {
                    if (System.currentTimeMillis() - spinStartTime >= 15000) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            case R.id.tx_lucky_close://关闭
                if (spinning) {
                    if (System.currentTimeMillis() - spinStartTime >= 15000) {
                        dismiss();
                    }
                } else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 展示摇奖结果
     */
    public void showResult(int result) {
        // Ignored once a draw has completed, and also before onCreate has found the wheel view.
        if (!hasSpun && null != luckyPanModel) {
            luckyPanModel.spinTo(result);
        }
    }

    /**
     * 请求网络失败
     */
    public void onRequestFailed() {
        // A retry is offered only while no draw has completed.
        if (!hasSpun) {
            showRetryDialog();
        }
    }

    /**
     * The listener is stored before show(), so it is in place before the user can tap start.
     */
    public void setListenerAndShow(ResultListener listener) {
        this.listener = listener;
        this.show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (spinning) {
                if (System.currentTimeMillis() - spinStartTime >= 15000) {
                    dismiss();
                }
            } else {
                dismiss();
            }
            // Back is consumed even when the 15 s lock ignores it, so the default handling cannot
            // close the dialog mid-spin.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //重置
    public void reset() {
        // Clears spinning, hasSpun and the start time, leaves retryPending as it is, and resets
        // the wheel so its start button works again.
        spinning = false;
        hasSpun = false;
        spinStartTime = 0;
        luckyPanModel.reset();
    }

    //摇奖结果监听器
    public interface ResultListener {
        //开始摇奖
        void onStart();

        //重置
        void onReset();
    }
}
