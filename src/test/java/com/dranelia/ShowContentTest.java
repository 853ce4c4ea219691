package com.dranelia;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.msg.chatmanager.chatsharewebview.ShareWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 官方公告：列出表里的公告，点有链接的一条打开网页，离开时全部标为已读。 */
@RunWith(RobolectricTestRunner.class)
public class ShowContentTest {

    @Test
    public void listsTheAnnouncementsOpensTheLinkAndMarksThemRead() {
        MainActivity main = login("13910300002", "pw1234", "Reader");
        SQLiteDatabase db = new DBManager(main) {
            SQLiteDatabase db() {
                return db;
            }
        }.db();
        db.execSQL("insert into announcementTable values(null,?,?,?,?,?)",
                new String[]{"停服通知", "今晚维护", "", "2026-12-01 10:00:00", "1"});
        db.execSQL("insert into announcementTable values(null,?,?,?,?,?)",
                new String[]{"新活动", "砸金蛋开始了", "http://example.invalid/act", "2026-12-02 10:00:00", "1"});

        ActivityController<ShowContent> c = Robolectric.buildActivity(ShowContent.class).setup();
        ListView list = (ListView) c.get().findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        LinearLayout row = (LinearLayout) list.getAdapter().getView(1, null, list);
        assertEquals("新活动", ((TextView) row.getChildAt(1)).getText().toString());

        shadowOf(list).performItemClick(0); // no link: nothing opens
        shadowOf(list).performItemClick(1);
        Activity page = startNext();
        assertEquals(ShareWebViewActivity.class, page.getClass());
        assertEquals("http://example.invalid/act", page.getIntent().getStringExtra("url"));

        c.pause().stop().destroy();
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "announcementTable", "isRead = ?", new String[]{"1"}));
    }
}
