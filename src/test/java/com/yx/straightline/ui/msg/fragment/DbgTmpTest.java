package com.yx.straightline.ui.msg.fragment;

import static com.yx.straightline.AppTestSupport.server;
import static com.yx.straightline.AppTestSupport.startNext;
import static com.yx.straightline.AppTestSupport.waitFor;

import android.app.Activity;
import android.widget.EditText;

import com.yx.straightline.R;
import com.yx.straightline.ui.login.LoginActivityNew;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DbgTmpTest {
    @Test
    public void t() {
        server().verbose = true;
        server().registerUser("13904000091", "pw1", "Ann");
        LoginActivityNew login = Robolectric.buildActivity(LoginActivityNew.class).setup().get();
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13904000091");
        ((EditText) login.findViewById(R.id.et_login_password)).setText("pw1");
        login.findViewById(R.id.btnlogin).performClick();
        Activity[] next = new Activity[1];
        try {
            waitFor(() -> (next[0] = startNext()) != null);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
        }
        System.out.println("DBG next=" + next[0]);
    }
}
