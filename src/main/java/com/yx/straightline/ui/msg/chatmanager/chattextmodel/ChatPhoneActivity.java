/*
 * Shows a small action screen for the phone number passed in the "phone" extra, offering to open
 * the dialer with it, copy it to the clipboard, or close. The number is kept under "num" across
 * recreation, and every action, including any touch that reaches the activity itself, finishes the
 * screen.
 */
package com.yx.straightline.ui.msg.chatmanager.chattextmodel;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

public class ChatPhoneActivity extends BaseActivity implements View.OnClickListener{
    private TextView tipView;
    private TextView telPhoneView;
    private TextView copyView;
    private TextView quitView;

    private String phoneNumber = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh launch, so the number is read from the intent extra; after
        // recreation it is read from the key written in onSaveInstanceState.
        if (savedInstanceState == null) {
            phoneNumber = getIntent().getStringExtra("phone");
        } else {
            phoneNumber = savedInstanceState.getString("num");
        }

        setContentView(R.layout.chat_phone_activity);
        findViews();
        setListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("num", phoneNumber);
    }

    private void findViews() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        telPhoneView = (TextView) findViewById(R.id.tv_tel_phone);
        copyView = (TextView) findViewById(R.id.tv_get);
        quitView = (TextView) findViewById(R.id.tv_quit);
    }

    private void setListeners() {
        tipView.setOnClickListener(this);
        telPhoneView.setOnClickListener(this);
        copyView.setOnClickListener(this);
        quitView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tel_phone:
                // ACTION_DIAL only opens the dialer prefilled with "tel:" plus the number; the
                // user still has to place the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
                callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(callIntent);
                finish();
                break;
            case R.id.tv_get:
                ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // The raw number is copied as plain text, then a toast confirms it and the screen
                // closes.
                clipboardManager.setText(phoneNumber);
                EvvoVio.circleToast("ChatPhoneActivity", "复制成功");
                finish();
                break;
            case R.id.tv_quit:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch the child views don't consume, such as one outside the dialog content, closes
        // the screen.
        finish();
        return super.onTouchEvent(event);
    }
}
