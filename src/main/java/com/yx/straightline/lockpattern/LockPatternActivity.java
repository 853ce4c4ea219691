/*
 * Shows the pattern lock view and mirrors its progress in a status text. When a drag starts it
 * asks for at least five points; an accepted pattern shows its joined dot numbers, and a rejected
 * one shows an error message.
 */
package com.yx.straightline.lockpattern;

import android.os.Bundle;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

public class LockPatternActivity extends BaseActivity {
    TextView statusText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_layout);
        LockPatternView lockPatternView = (LockPatternView) findViewById(R.id.lock);
        lockPatternView.setPatterChangeListener(new LockPatternView.PatternChangeListener() {

            @Override
            public void onPatternStart(boolean isStart) {
                statusText.setText("请至少选择5个点");
            }

            @Override
            public void onPatternComplete(String password) {
                if(password!=null && !password.equals("")){
                    statusText.setText(password);
                }else{
                    statusText.setText("绘制错误");
                }
            }
        });
        // This is assigned after the listener is registered. The callbacks run only on later touch
        // events, and by then the field is filled.
        statusText = (TextView) findViewById(R.id.text);
    }
}
