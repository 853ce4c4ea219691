/*
 * A dialog that announces an app update by showing the text given to the constructor, with three
 * image buttons. The voice button plays a spoken prompt through PlayVoice. The update and ignore
 * buttons close the dialog, and the update button first shows a "开始下载" toast. Views are bound in
 * onCreate, and dismiss clears the view fields before closing.
 */
package com.yx.straightline.widget;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.voice.PlayVoice;

import java.io.File;

public class UpdateVersionDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private ImageView mVoice_button;
    private TextView mTv_title;
    private ImageView mIgnore_update;
    private ImageView mRightnow_update;
    private TextView mTv_body;
    /**
     * Body text for tv_body, which stays null with the one-argument constructor.
     */
    private String data;
    /**
     * Set in bindViews, and used both as the spoken text and as the suffix of the voice file name.
     */
    private String codeMessage;


    public UpdateVersionDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * context is set by both constructors, and bindViews inflates the layout with it.
     */
    public UpdateVersionDialog(Context context, String updateData) {
        super(context);
        this.context = context;
        this.data = updateData;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bindViews();
    }

    private void bindViews() {
        View view = LayoutInflater.from(context).inflate(R.layout.layou_update_version, null);
        setContentView(view);

        mVoice_button = (ImageView) findViewById(R.id.voice_button);
        mTv_title = (TextView) findViewById(R.id.tv_title);
        mIgnore_update = (ImageView) findViewById(R.id.ignore_update);
        mRightnow_update = (ImageView) findViewById(R.id.rightnow_update);
        mTv_body = (TextView) findViewById(R.id.tv_body);
        mVoice_button.setOnClickListener(this);
        mIgnore_update.setOnClickListener(this);
        mRightnow_update.setOnClickListener(this);
        codeMessage = "您当前的版本需要更新了";
        mTv_body.setText(data);
    }

    @Override
    public void dismiss() {
        mVoice_button = null;
        mTv_title = null;
        mIgnore_update = null;
        mRightnow_update = null;
        mTv_body = null;
        super.dismiss();
    }

    /**
     * 我们的点击事件
     *
     * @param view
     */
    @Override
    public void onClick(View view) {
        // Every click creates a new MediaPlayer; the update and ignore branches release it at
        // once, and the voice branch hands it to PlayMsgVoice.
        MediaPlayer mediaPlayer = new MediaPlayer();
        switch (view.getId()) {
            case R.id.voice_button:
                // The path is VOICEFILEPATH, then a separator, then "voice" followed directly by
                // the message text.
                String filePath = MainApplication.getInstance().VOICEFILEPATH + File.separator + "voice" + codeMessage;

                PlayVoice.getInstance().PlayMsgVoice(context,filePath,codeMessage,mediaPlayer);

                break;
            case R.id.rightnow_update:
                //这里写的是点击立即更新
                Toast.makeText(context,"开始下载",Toast.LENGTH_SHORT).show();
                mediaPlayer.release();
                dismiss();
                break;
            case R.id.ignore_update:
                //这里写的是点击忽略更新

                mediaPlayer.release();

                dismiss();
                break;
        }
    }
}
