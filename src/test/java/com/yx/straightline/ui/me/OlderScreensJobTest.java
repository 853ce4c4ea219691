package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.MeActions;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.me.activity.AboutActivity;
import com.yx.straightline.ui.me.activity.AddContactActivity;
import com.yx.straightline.ui.me.activity.CommentActivity;
import com.yx.straightline.ui.me.activity.SetVoiceForNews;
import com.yx.straightline.ui.me.activity.ShowHelpActivity;
import com.yx.straightline.ui.me.activity.UseHelpActivity;
import com.yx.straightline.ui.me.activity.help.HelperActivity;
import com.yx.straightline.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens of the older settings pages that nothing in the new me tab starts: SOS contacts, comment, help. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensJobTest {

    @Test
    public void sosContactsAreSentAndKept() {
        openMeTab("13908000041", "Pam");
        Store.User u = server().store.byPhone("13908000041");
        AddContactActivity sos = Robolectric.buildActivity(AddContactActivity.class).setup().get();
        ((EditText) sos.findViewById(R.id.tel_1)).setText("13908000099");
        ((EditText) sos.findViewById(R.id.tel_2)).setText("12345");
        sos.findViewById(R.id.save_btn).performClick();
        assertEquals(0, MeActions.state(server(), u.id).telOne.length());
        ((EditText) sos.findViewById(R.id.tel_2)).setText("");
        sos.findViewById(R.id.save_btn).performClick();
        assertTrue(waitFor(() -> "13908000099".equals(MeActions.state(server(), u.id).telOne) && sos.isFinishing()));
        assertEquals("13908000099", PreferenceUtils.getString(sos, "tel1"));
    }

    @Test
    public void theOlderCommentScreenSendsFeedback() {
        openMeTab("13908000042", "Rex");
        Store.User u = server().store.byPhone("13908000042");
        CommentActivity comment = Robolectric.buildActivity(CommentActivity.class).setup().get();
        ((EditText) comment.findViewById(R.id.et_comment)).setText("很好用");
        comment.findViewById(R.id.btn_comment).performClick();
        assertTrue(waitFor(() -> MeActions.state(server(), u.id).feedback.contains("很好用")));
    }

    @Test
    public void helpPagesShowTheirPictures() {
        UseHelpActivity help = Robolectric.buildActivity(UseHelpActivity.class).setup().get();
        ListView list = (ListView) help.findViewById(R.id.use_help_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertTrue(startNext() instanceof HelperActivity);

        Intent glucose = new Intent().putExtra("catalog", "1");
        ShowHelpActivity show = Robolectric.buildActivity(ShowHelpActivity.class, glucose).setup().get();
        ViewPager pager = (ViewPager) show.findViewById(R.id.press_viewPage);
        assertEquals(17, pager.getAdapter().getCount());
        show.findViewById(R.id.pageDown).performClick();
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theOlderAboutPageOpensTheSoundSwitches() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        ListView list = (ListView) about.findViewById(R.id.testListView);
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        SetVoiceForNews voice = (SetVoiceForNews) startNext();
        voice.findViewById(R.id.setvoicebutton).performClick();
        assertEquals(1, PreferenceUtils.getInt(voice, "voiceState"));
    }
}
