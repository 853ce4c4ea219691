/*
 * Shows the registration result layout and keeps a user id, password, avatar number and phone
 * number that arrive as the intent extras userId, password, headNum and pNumber. On first creation
 * they are read from the intent; after recreation they are read from the saved-state bundle, which
 * onSaveInstanceState fills under the same four keys.
 */
package com.yx.straightline.ui.login;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.R;

public class RegSuccessActivity extends Activity{
    private LinearLayout llContent;
    private Button btEnter;
    private TextView tvNickName;
    private TextView tvPhoneNum;
    private TextView tvRegTime;
    private String userId;
    private String password;
    private String pNumber;//手机号码
    private String headNum;//头像号
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_success);
        // A null bundle means first creation; otherwise the values come from the keys written in
        // onSaveInstanceState.
        if(savedInstanceState == null){
            userId = getIntent().getStringExtra("userId");
            password = getIntent().getStringExtra("password");
            headNum = getIntent().getStringExtra("headNum");
            pNumber = getIntent().getStringExtra("pNumber");
        } else {
            userId = savedInstanceState.getString("userId");
            password = savedInstanceState.getString("password");
            headNum = savedInstanceState.getString("headNum");
            pNumber = savedInstanceState.getString("pNumber");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay the same as the ones onCreate reads back, or the restored fields
        // come back null.
        outState.putString("userId", userId);
        outState.putString("password", password);
        outState.putString("headNum", headNum);
        outState.putString("pNumber", pNumber);
    }
}
