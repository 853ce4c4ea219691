/*
 * Shows the circle-team message feed from the local database and keeps it up to date. onCreate
 * registers a receiver for the "CircleTeamMsgUpdate" broadcast, finds the views and calls
 * loadMessages. loadMessages rebuilds the whole list from a fresh cursor and scrolls to the last
 * row, and each matching broadcast runs it again. The activity marks these messages read when it
 * resumes and when it stops, and releases the cursor and the receiver when it is destroyed.
 */
package com.yx.straightline.circleteam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.CircleMessage;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.AboutCircle;

import java.util.ArrayList;
import java.util.List;

public class CricleTeamActivity extends BaseActivity {

    private static final String TAG = "CricleTeamActivity";
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView detailButton;
    private ListView listView;
    private List<CircleMessage> messages;
    private CircleTeamAdapter adapter;
    private MsgUpdateReceiver receiver;
    /**
     * Stays open between loads; loadMessages closes the previous cursor before it queries again,
     * and onDestroy closes the last one.
     */
    private Cursor cursor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.circle_team);
        receiver = new MsgUpdateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("CircleTeamMsgUpdate");
        // Registered before any view exists, so a broadcast could only arrive once onCreate has
        // finished; onDestroy removes this registration.
        registerReceiver(receiver, filter);
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("圆形团队");
        detailButton = (ImageView) findViewById(R.id.btn_get_lookdetail);
        detailButton.setVisibility(View.VISIBLE);
        detailButton.setBackgroundResource(R.drawable.look_friend_noinfo_new);
        detailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CricleTeamActivity.this, AboutCircle.class);
                startActivity(intent);
            }
        });
        listView = (ListView) findViewById(R.id.circleteam_listView);
        loadMessages();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Each call creates a new list and a new adapter instead of updating the old ones, so a reload
     * started by the receiver replaces every row on screen.
     */
    private void loadMessages() {
        messages = new ArrayList<CircleMessage>();
        if (cursor != null) {
            cursor.close();
        }
        cursor = DBManager.queryCircleTeamMessages();
        if (cursor.moveToFirst()) {
            do {
                CircleMessage message = new CircleMessage();
                message.setPublishTime(cursor.getString(cursor.getColumnIndex("publishTime")));
                message.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                message.setContent(cursor.getString(cursor.getColumnIndex("content")));
                // The type column maps "0" to false and "1" to true; any other value leaves the
                // message's type unset.
                if (cursor.getString(cursor.getColumnIndex("type")).equals("0")) {
                    message.setType(false);
                } else if (cursor.getString(cursor.getColumnIndex("type")).equals("1")) {
                    message.setType(true);
                }
                message.setMsgType(cursor.getString(cursor.getColumnIndex("msgType")));
                message.setJumpUrl(cursor.getString(cursor.getColumnIndex("jumpUrl")));
                message.setImageUrl(cursor.getString(cursor.getColumnIndex("imageUrl")));
                messages.add(message);
            } while (cursor.moveToNext());
        }
        adapter = new CircleTeamAdapter(this, messages);
        listView.setAdapter(adapter);
        // Scrolls to the last row in query order; with 5 messages this selects index 4.
        listView.setSelection(messages.size() - 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marking read both here and in onStop also covers messages that arrived while the screen
        // was showing.
        DBManager.markCircleTeamMessagesRead();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DBManager.markCircleTeamMessagesRead();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (cursor != null) {
            cursor.close();
        }
        unregisterReceiver(receiver);
    }

    class MsgUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter registers only this action, so the check matches every broadcast that
            // reaches this receiver.
            if (intent.getAction().equals("CircleTeamMsgUpdate")) {
                loadMessages();
            }
        }
    }
}
