/*
 * Drives a recording hint dialog. show builds a fresh dialog from a layout and keeps its three
 * views, and the other methods switch icons, text and visibility for the recording, cancel and
 * too-short states. Each update does nothing unless the dialog exists and is showing, so calls
 * made before show or after dismiss are ignored.
 */
package com.yx.straightline.widget.record;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.yx.straightline.R;

public class DialogManager {
    // 弹出框
    private Dialog dialog;
    // 显示上下左右滑动和录音中
    private TextView textView;
    // 话筒图标
    private ImageView iconView;
    // 音量图标
    private ImageView voiceView;

    private Context context;


    public DialogManager(Context context) {
        this.context = context;
    }



    /**
     * 显示录音框
     */
    public void show() {
        // Each call builds a new Dialog and replaces the stored reference.
        dialog = new Dialog(context, R.style.Theme_audioDialog);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
        dialog.setContentView(view);

        iconView = (ImageView) dialog.findViewById(R.id.dialog_icon);
        voiceView = (ImageView) dialog.findViewById(R.id.dialog_voice);
        textView = (TextView) dialog.findViewById(R.id.recorder_dialogtext);

        dialog.show();

    }

    /**
     * 正在录音中
     */
    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            // The volume image is shown only in this state; cancel and too-short hide it with
            // GONE.
            voiceView.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);

            iconView.setImageResource(R.drawable.recorder);
            textView.setText(R.string.shouzhishanghua);

        }
    }

    /**
     * 手指上滑取消录音
     */
    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);

            iconView.setImageResource(R.drawable.cancel);
            textView.setText(R.string.want_to_cancle);

        }
    }

    /**
     * 说话太短，录音失败
     */
    public void showTooShort() {
        if (dialog != null && dialog.isShowing()) {
            iconView.setVisibility(View.VISIBLE);
            voiceView.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
            iconView.setImageResource(R.drawable.voice_to_short);
            textView.setText(R.string.tooshort);
        }

    }

    /**
     * 隐藏dialog窗口
     */
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // The field is cleared only when the dialog was showing; a dialog that is not showing
            // keeps its reference.
            dialog = null;
        }

    }

    /**
     * 通过动态的方式更换图片
     */
    public void updateVolume(int level) {
        if (dialog != null && dialog.isShowing()) {

            // 通过id值来获取资源
            int resId = context.getResources().getIdentifier("v" + level, "drawable", context.getPackageName());
            voiceView.setImageResource(resId);

        }
    }


}
