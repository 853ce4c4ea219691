/*
 * Shows a contact picker for forwarding or sharing, chosen by a "type" string. "0" sets a
 * forward-to-friend title, "1" a share-to-friend title, and any other value leaves the layout's
 * own title. The type is read from the launching intent on first creation and from saved state
 * after recreation. It is also handed to a TransmitHeaderView placed above the contacts. Contacts
 * come from MessageManager; tapping a contact row passes it to HeadImageManager's contact listener
 * and closes the screen. MessageManager is cleared on destroy.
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

public class TransmitActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView titleView;
    private ListView contactList;
    private SideBar sideBar;
    private TextView tipView;

    private ContactAdapter adapter;
    private List<ContactInfo> contacts;

    private String shareType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start, so the type comes from the intent extra. After
        // recreation it is read back from the value onSaveInstanceState stored under the same key.
        if (null == savedInstanceState) {
            shareType = getIntent().getStringExtra("type");
        } else {
            shareType = savedInstanceState.getString("type");
        }
        setContentView(R.layout.new_transmit_activity);
        initViews();
        setupViews();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the type across recreation so the title and the header keep matching it.
        outState.putString("type", shareType);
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
        if ("0".equals(shareType)) {
            titleView.setText("好友转发");
        } else if ("1".equals(shareType)) {
            titleView.setText("分享至好友");
        }
        setupContactList();
        setupSideBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().clear();
    }

    private void setupContactList() {
        MessageManager.getInstance().loadContacts();
        // The header is added before setAdapter, which ListView requires on older platform
        // versions. It takes position 0 of the list, ahead of every contact.
        TransmitHeaderView headerView = new TransmitHeaderView(this, shareType);
        contactList.addHeaderView(headerView);
        contacts = MessageManager.getInstance().getContacts();
        adapter = new ContactAdapter(this, contacts);
        contactList.setAdapter(adapter);
        contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sendContactAt(position);
                // Finishes after any tap, including a tap on the header at position 0, which sends
                // nothing.
                finish();
            }
        });
    }

    private void sendContactAt(int position) {
        EvvoVio.circleLog("TransmitActivity", "点击item = " + position);
        // Position 0 is the header, so it is skipped. For example, a tap at position 3 selects
        // contacts.get(2).
        if (position > 0 && null != HeadImageManager.getInstance().getTransmitContactListener()) {
            // the list has a header view, so list positions are shifted by one
            ContactInfo info = contacts.get(position - 1);
            HeadImageManager.getInstance().getTransmitContactListener().onContactSelected(info);
        }
    }

    private void setupSideBar() {
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                int ch = adapter.getPositionForLetter(s.charAt(0));
                if (ch != -1) {
                    // The adapter returns an index into contacts, so the header count is added
                    // back to get a list position. With one header, contact index 4 becomes row 5.
                    contactList.setSelection(ch + contactList.getHeaderViewsCount());
                }
            }
        });
    }
}
