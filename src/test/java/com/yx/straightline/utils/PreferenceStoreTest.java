package com.yx.straightline.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeNotNull;

import android.content.Context;

import com.yx.straightline.constant.PreferenceConstant;
import com.yx.straightline.ui.main.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** PreferenceUtils, UserPrefs and PreferenceUtil share one store, "yx_pref". */
@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void valueWrittenByPreferenceUtilsIsReadByUserPrefs() {
        PreferenceUtils.setString(context, "USERID", "10086");
        PreferenceUtils.putBoolean(context, "isNeedUpdate", true);
        assertEquals("10086", UserPrefs.getInstance().getString(context, "USERID"));
        assertEquals("10086", PreferenceUtil.getString(context, "USERID"));
        assertTrue(UserPrefs.getInstance().getBoolean(context, "isNeedUpdate"));
        assertEquals("10086", context.getSharedPreferences(PreferenceConstant.PRE_DEFAULT_NAME,
                Context.MODE_PRIVATE).getString("USERID", null));
    }

    @Test
    public void nullContextReadsThroughTheApplication() {
        assumeNotNull(MainApplication.getInstance());
        PreferenceUtils.putString(context, "nickName", "abc");
        assertEquals("abc", UserPrefs.getInstance().getString(null, "nickName"));
    }

    @Test
    public void missingKeysGiveDefaults() {
        assertEquals("", PreferenceUtils.getString(context, "no_such_key"));
        assertEquals("", UserPrefs.getInstance().get(context, "no_such_key"));
        assertEquals(0, PreferenceUtils.getInt(context, "no_such_key"));
        assertEquals(0L, PreferenceUtils.getPrefLong(context, "no_such_key"));
        assertFalse(PreferenceUtils.getBoolean(context, "no_such_key"));
        assertFalse(UserPrefs.getInstance().getBoolean(context, "no_such_key"));
    }
}
