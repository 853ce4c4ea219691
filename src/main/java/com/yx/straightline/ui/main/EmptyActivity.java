/*
 * Shows the float layout only when the isShow preference is "0", and exposes itself through the
 * static instance field while it is shown.
 */
package com.yx.straightline.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.utils.PreferenceUtils;

// 仅当 isShow 标志位为 "0" 时显示界面，销毁时把标志位改为 "2" 并回到桌面
public class EmptyActivity extends Activity{
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(!("0").equals(PreferenceUtils.getString(this,"isShow"))){
            finish();
        }else {
            setContentView(R.layout.float_layout);
            instance=this;
            EvvoVio.circleLog("EmptyActivity","界面创建");
        }
    }

    @Override
    protected void onDestroy() {
        // onDestroy also runs after the early finish in onCreate. So even an instance that never
        // showed its layout sets isShow to "2" and sends the user to the home screen.
        super.onDestroy();
        EvvoVio.circleLog("EmptyActivity","销毁界面");
        PreferenceUtils.putString(this,"isShow","2");
        Intent home = new Intent();
        home.setAction(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        startActivity(home);
        instance=null;
    }


}
