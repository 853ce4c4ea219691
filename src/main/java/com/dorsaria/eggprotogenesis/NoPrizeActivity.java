/*
 * Shows a no-prize screen whose close area and OK button behave the same: both finish the activity
 * and broadcast NO_PRIZE_DIALOG_CLOSED. Whatever listens for that action is told the screen was
 * dismissed either way. It takes no extras and saves no state.
 */
package com.dorsaria.eggprotogenesis;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.actions.BroadcastActions;
import com.yx.straightline.ui.main.BaseActivity;

public class NoPrizeActivity extends BaseActivity {

    private LinearLayout closeLayout;
    private TextView okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_prize_activity);
        initViews();
        initListeners();
    }

    private void initViews(){
        closeLayout = (LinearLayout) findViewById(R.id.ll_close);
        okButton = (TextView) findViewById(R.id.no_prize_ok);
    }

    private void initListeners(){
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity to close, so the broadcast on the following
                // lines is still sent.
                finish();
                Intent intent = new Intent(BroadcastActions.NO_PRIZE_DIALOG_CLOSED);
                sendBroadcast(intent);
            }
        });

        // Same handling as the close area, so either control dismisses the screen and notifies
        // listeners.
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                Intent intent = new Intent(BroadcastActions.NO_PRIZE_DIALOG_CLOSED);
                sendBroadcast(intent);
            }
        });
    }
}
