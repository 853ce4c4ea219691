/*
 * Stand-in for hongyangAndroid's AutoLayout (com.zhy.autolayout.AutoLayoutActivity, not on Maven
 * Central): the real one only rescales layout sizes to the screen; here a plain Activity.
 */
package com.zhy.autolayout;

import android.app.Activity;

public class AutoLayoutActivity extends Activity {
}
