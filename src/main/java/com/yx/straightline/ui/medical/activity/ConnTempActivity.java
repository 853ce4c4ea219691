/*
 * Shows the static conn_temp layout after the base activity's own setup, and has no logic of its
 * own.
 */
package com.yx.straightline.ui.medical.activity;

import android.os.Bundle;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

/**
 *续接电子病例界面
 */
public class ConnTempActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.conn_temp);
    }
}
