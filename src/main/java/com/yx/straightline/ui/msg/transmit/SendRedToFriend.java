/*
 * Shows a contact picker. It loads contacts through the MessageManager singleton, lists them with
 * a ContactAdapter, and lets a side bar of letters jump the list to a section. Tapping a row hands
 * that ContactInfo to the contact listener held by the HeadImageManager singleton, if one is set,
 * and then closes the screen. On destroy it clears MessageManager and passes null to
 * HeadImageManager's setTransmitListener, so the caller must register its listener before a row is
 * tapped.
 */
package com.yx.straightline.ui.msg.transmit;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.library.sortlistview.SideBar;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.msg.messagefragment.ContactAdapter;
import com.yx.straightline.ui.msg.messagefragment.ContactInfo;
import com.yx.straightline.ui.msg.messagefragment.MessageManager;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;

import java.util.List;

public class SendRedToFriend extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView contactList;
    private SideBar sideBar;
    private TextView tipView;

    private ContactAdapter adapter;
    private List<ContactInfo> contacts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews runs after this call and looks up views by id, so the layout must contain
        // every id used there or setupViews will fail on a null view.
        setContentView(R.layout.new_transmit_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_title_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        contactList = (ListView) findViewById(R.id.lv_contact);
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        tipView = (TextView) findViewById(R.id.tip);
    }

    private void setupViews() {
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setText("选择好友");
        setupContactList();
        setupSideBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // MessageManager is a singleton, so this clear acts on state shared with any other screen
        // that uses it, not on a copy owned by this activity.
        MessageManager.getInstance().clear();
        HeadImageManager.getInstance().setTransmitListener((TransmitListener) null);
    }

    private void setupContactList() {
        MessageManager.getInstance().loadContacts();
        // No header view is added to this list, so a list position maps straight onto an index of
        // this contacts list.
        contacts = MessageManager.getInstance().getContacts();
        adapter = new ContactAdapter(this, contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The screen closes after any tap, whether or not a listener received the contact.
                sendContactAt(position);
                finish();
            }
        });
    }

    private void sendContactAt(int position) {
        EvvoVio.circleLog("TransmitActivity", "点击item = " + position);
        // With no listener registered, the tap is only logged and nothing is sent.
        if (null != HeadImageManager.getInstance().getTransmitContactListener()) {
            ContactInfo info = contacts.get(position);
            HeadImageManager.getInstance().getTransmitContactListener().onContactSelected(info);
        }
    }

    private void setupSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character of the touched letter string is used, and a result of
                // -1 is treated as no matching section, so the list stays where it is.
                int ch = adapter.getPositionForLetter(s.charAt(0));
                if (ch != -1) {
                    contactList.setSelection(ch);
                }
            }
        });
    }
}
