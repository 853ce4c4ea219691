/*
 * A compound view that inflates luckypan_layout, holds a LuckyPanView wheel and a start button,
 * and turns the wheel's outcomes into SpinListener calls. A start tap, allowed only while not
 * running and while the wheel is not moving, starts the wheel with target -1 and calls
 * onSpinStart. spinTo later passes a real target index to the wheel. A callback result of -1 is
 * forwarded at once; any other result is posted through the handler and parsed back to an int on
 * the main thread. reset() clears the running flag and cancels the spin.
 */
package com.yx.straightline.ui.me.luckypan;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yx.straightline.R;

/**
 * 转盘界面加载模块（界面加载）
 */
public class LuckyPanModel extends RelativeLayout implements View.OnClickListener {
    private static String TAG = "LuckyPanModel";

    private LuckyPanView panView;
    private Context context;
    private ImageView startButton;
    private SpinListener listener;
    private boolean running = false;
    /**
     * Message 5 carries the result as obj. The toString and parseInt round trip turns it back into
     * an int, and a null obj or a parse failure becomes onSpinError.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (msg.obj != null) {
                        try {
                            String str = msg.obj.toString();
                            int r = Integer.parseInt(str);
                            listener.onSpinResult(r);
                        } catch (Exception e) {
                            listener.onSpinError();
                        }
                    } else {
                        listener.onSpinError();
                    }
                    break;
            }
        }
    };

    public LuckyPanModel(Context context) {
        this(context, null);
    }

    public LuckyPanModel(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    /**
     * The one- and two-argument constructors delegate here, so inflating this view from XML with
     * attributes also builds the child views.
     */
    public LuckyPanModel(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.luckypan_layout, this, true);
        panView = (LuckyPanView) view.findViewById(R.id.luckypan);
        panView.setCallBack(new LuckyPanCallback() {
            @Override
            public void onResult(int result) {
                // A result of -1 goes to onSpinResult directly on the callback's thread without
                // the handler; LuckyPanDialog shows it as a failed draw.
                if (result == -1) {
                    //摇奖失败
                    listener.onSpinResult(result);
                } else {
                    Message msg = Message.obtain();
                    msg.what = 5;
                    msg.obj = result;
                    handler.sendMessage(msg);
                }
            }
        });
        //透明背景，避免SurfaceView显示黑色
        panView.setZOrderOnTop(true);
        // On-top z-order plus a transparent pixel format let the layout behind show through the
        // wheel instead of a black surface.
        panView.getHolder().setFormat(PixelFormat.TRANSPARENT);
        startButton = (ImageView) view.findViewById(R.id.ic_pan_start);
        startButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_pan_start://开始摇奖
                // running stays true after a spin until reset() is called, so the button does
                // nothing after the first spin until then.
                if (!running && !panView.isMoving()) {
                    running = true;
                    panView.startSpinTo(-1);
                    listener.onSpinStart();
                }
                break;
        }
    }

    public void setListener(SpinListener listener) {
        this.listener = listener;
    }

    /**
     * Passes the target grid index to the wheel.
     */
    public void spinTo(int gird) {
        panView.startSpinTo(gird);
    }

    public void reset() {
        running = false;
        panView.cancelSpin();
    }

    public interface SpinListener {
        void onSpinStart();

        void onSpinResult(int result);

        void onSpinError();
    }
}
