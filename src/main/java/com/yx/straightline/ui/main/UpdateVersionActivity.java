/*
 * Shows the version notes from GlobalParams.versionAbout and offers three buttons. Ignore closes
 * the screen. Update opens the APK address in a viewer and closes the screen. Voice plays the
 * notice text through one MediaPlayer that is released in onDestroy. init must run before
 * initData, because initData uses the views that init finds.
 */
package com.yx.straightline.ui.main;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennotro.CircleBaseUrl;
import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.voice.PlayVoice;

import java.io.File;

/**
 * 更新版本的界面
 *
 */
public class UpdateVersionActivity extends BaseActivity {

    private ImageView mVoice_button;
    private ImageView mIgnore_update;
    private ImageView mRightnow_update;
    private MediaPlayer mediaPlayer;
    private TextView mTv_body;
    /**
     * Set in init and then overwritten in initData, so the voice button always uses the initData
     * text.
     */
    private String codeMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layou_update_version);
        init();
        // initData sets click listeners on the views found by init; calling it first would fail on
        // null views.
        initData();
    }

    public void init() {
        mVoice_button = (ImageView) findViewById(R.id.voice_button);
        mIgnore_update = (ImageView) findViewById(R.id.ignore_update);
        mRightnow_update = (ImageView) findViewById(R.id.rightnow_update);
        mediaPlayer = new MediaPlayer();
        mTv_body = (TextView) findViewById(R.id.tv_body);
        codeMessage = "您当前的版本需要更新了";
    }


    public void initData() {
        mTv_body.setText(GlobalParams.versionAbout);
        codeMessage = "有新的版本可以更新";
        mIgnore_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mRightnow_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The download address is BASE_URL followed by "Circle.apk", handed to any app
                // that can view that URI.
                Uri url = Uri.parse(CircleBaseUrl.BASE_URL + "Circle.apk");
                intent.setData(url);
                startActivity(intent);
                // The screen closes straight after starting the viewer; the toast is still shown
                // because it uses the application's window manager.
                finish();
                Toast.makeText(UpdateVersionActivity.this, "开始下载新版本", Toast.LENGTH_SHORT).show();
            }
        });
        mVoice_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file name joins the voice folder, the word "voice" and the message text;
                // PlayVoice receives the text too.
                String voiceFileName = MainApplication.getInstance().VOICEFILEPATH + File.separator + "voice" + codeMessage;
                PlayVoice.getInstance().PlayMsgVoice(UpdateVersionActivity.this, voiceFileName, codeMessage, mediaPlayer);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player created in init; the view references are then cleared.
        mediaPlayer.release();
        mVoice_button = null;
        mIgnore_update = null;
        mRightnow_update = null;
        mTv_body = null;
    }


}
