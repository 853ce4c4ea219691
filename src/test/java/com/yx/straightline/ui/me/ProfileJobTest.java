package com.yx.straightline.ui.me;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;
import static com.yx.straightline.ui.me.MeTabJobTest.openMeTab;
import static com.yx.straightline.ui.me.MeTabJobTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.stubserver.Store;
import com.yx.straightline.ui.main.MainActivity;
import com.yx.straightline.ui.me.activity.SelectSexActivity;
import com.yx.straightline.ui.me.activity.SetHeightActivity;
import com.yx.straightline.ui.me.activity.SetMyInfoActivity;
import com.yx.straightline.ui.me.activity.SetYaerActivity;
import com.yx.straightline.ui.me.activity.UpdataNickName;
import com.yx.straightline.ui.me.fragment.InfoItem;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Viewing and editing the profile: nickname, sex, height, birth year. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobTest {

    private static SetMyInfoActivity openProfile(MainActivity main) {
        main.findViewById(R.id.rl_me_head).performClick();
        Activity next = startNext();
        assertTrue(next instanceof SetMyInfoActivity);
        return (SetMyInfoActivity) next;
    }

    private static String row(Activity a, int position) {
        ListView list = (ListView) a.findViewById(R.id.all_list_item);
        return ((InfoItem) list.getAdapter().getItem(position)).getValue();
    }

    private static Store.User user(String phone) {
        return server().store.byPhone(phone);
    }

    @Test
    public void nicknameSexHeightAndBirthYearAreChangedFromTheProfile() {
        MainActivity main = openMeTab("13908000011", "Lily");
        SetMyInfoActivity info = openProfile(main);
        assertEquals("Lily", row(info, 0));

        tapRow(info, 0);
        UpdataNickName nick = (UpdataNickName) startNext();
        ((EditText) nick.findViewById(R.id.nick_name_input)).setText("Rose");
        nick.findViewById(R.id.updateNickNameBtn).performClick();
        assertTrue(waitFor(() -> "Rose".equals(user("13908000011").nickname) && nick.isFinishing()));
        assertTrue(waitFor(() -> "Rose".equals(((TextView) main.findViewById(R.id.tv_nickname)).getText().toString())));

        tapRow(info, 1);
        SelectSexActivity sex = (SelectSexActivity) startNext();
        sex.findViewById(R.id.tv_sex_girl).performClick();
        assertTrue(waitFor(() -> "1".equals(user("13908000011").sex) && "女".equals(row(info, 1))));

        tapRow(info, 2);
        SetHeightActivity height = (SetHeightActivity) startNext();
        height.findViewById(R.id.bt_confirm).performClick();
        assertTrue(waitFor(() -> "175".equals(user("13908000011").height) && "175cm".equals(row(info, 2))));

        tapRow(info, 3);
        SetYaerActivity year = (SetYaerActivity) startNext();
        year.findViewById(R.id.bt_confirm).performClick();
        int born = Calendar.getInstance().get(Calendar.YEAR) - 40;
        assertTrue(waitFor(() -> String.valueOf(born).equals(user("13908000011").birthYear) && "40岁".equals(row(info, 3))));
    }

    @Test
    public void anEmptyNicknameIsRefusedOnTheDeviceAndALongOneIsCutTo12() throws Exception {
        openMeTab("13908000012", "Max");
        int calls = server().calls().size();
        UpdataNickName nick = Robolectric.buildActivity(UpdataNickName.class).setup().get();
        ((EditText) nick.findViewById(R.id.nick_name_input)).setText("");
        nick.findViewById(R.id.updateNickNameBtn).performClick();
        assertFalse(server().calls().subList(calls, server().calls().size()).contains("alterNickname"));

        ((EditText) nick.findViewById(R.id.nick_name_input)).setText("ABCDEFGHIJKLMNOPQ");
        nick.findViewById(R.id.updateNickNameBtn).performClick();
        assertTrue(waitFor(() -> "ABCDEFGHIJKL".equals(user("13908000012").nickname)));
        assertTrue(MeServer.post("13908000012", "alterNickname", "nickname", "ABCDEFGHIJKLM").contains("\"2\""));
        assertTrue(MeServer.post("13908000012", "alterNickname", "nickname", " ").contains("\"2\""));
    }

    @Test
    public void heightAndAgeOutsideTheirRangesAreRefused() throws Exception {
        openMeTab("13908000013", "Ned");
        Intent tall = new Intent().putExtra("height", "251");
        SetHeightActivity height = Robolectric.buildActivity(SetHeightActivity.class, tall).setup().get();
        height.findViewById(R.id.bt_confirm).performClick();
        assertTrue(waitFor(() -> ShadowToast.showedToast("修改身高失败")));
        assertEquals("", user("13908000013").height);

        Intent old = new Intent().putExtra("age", "121");
        SetYaerActivity year = Robolectric.buildActivity(SetYaerActivity.class, old).setup().get();
        year.findViewById(R.id.bt_confirm).performClick();
        int oldest = Calendar.getInstance().get(Calendar.YEAR) - 120;
        assertTrue(waitFor(() -> String.valueOf(oldest).equals(user("13908000013").birthYear)));
        assertTrue(MeServer.post("13908000013", "alterBirthYear", "birthYear", String.valueOf(oldest - 1)).contains("\"2\""));
        assertTrue(MeServer.post("13908000013", "alterHeight", "height", "49").contains("\"2\""));
        assertTrue(MeServer.post("13908000013", "select_age", "age", "3").contains("\"2\""));
    }
}
