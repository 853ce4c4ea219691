package com.yx.straightline.ui.msg.fragment;

import static com.yx.straightline.AppTestSupport.login;
import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalnetia.AddFriend;
import com.dalnetia.SearchFriend;
import com.yx.straightline.R;
import com.yx.straightline.stubserver.FriendActions;
import com.yx.straightline.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Friends and the message tab, two users on one stub server. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobTest {

    @Test
    public void messageTabShowsAndASearchedUserGetsAFriendRequest() {
        String b = server().registerUser("13904000002", "secret2", "Bob");
        MainActivity main = login("13904000001", "secret1", "Ann");
        String a = server().store.byPhone("13904000001").id;
        main.findViewById(R.id.fl_msg).performClick();
        assertTrue(waitFor(() -> main.findViewById(R.id.btn_friend_add) != null));

        SearchFriend search = Robolectric.buildActivity(SearchFriend.class).setup().get();
        ((EditText) search.findViewById(R.id.deittext)).setText("13904000002");
        search.findViewById(R.id.search_friend).performClick();
        Activity[] next = new Activity[1];
        assertTrue(waitFor(() -> (next[0] = startNext()) != null));
        assertTrue(next[0] instanceof AddFriend);
        next[0].findViewById(R.id.add_friend_qd).performClick();
        assertTrue(waitFor(() -> FriendActions.requests.containsKey(a + ">" + b)));
    }
}
