/*
 * Shows a two-step guide image. The first tap swaps in the second image and relabels the button;
 * the second tap opens CloudHealthyActivity, stores "1" under isFirstInCloudHealthy in preferences
 * and closes the guide.
 */
package com.yx.straightline.newmedical;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;

/**
 * 关注界面
 */
public class HealthyGuideActivity extends BaseActivity {

    private SimpleDraweeView iv_gude;
    /**
     * Holds "1" until the first tap and "2" afterwards; any other value would make taps do
     * nothing.
     */
    private String currentStep;
    private TextView tv_click_button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_img_activity);
        iv_gude = (SimpleDraweeView) findViewById(R.id.iv_focus_guide);
        currentStep = "1";
        tv_click_button = (TextView) findViewById(R.id.tv_click_button);
        tv_click_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(currentStep)) {
                    iv_gude.setBackgroundResource(R.drawable.img_focus_help2);
                    tv_click_button.setText("好，了解咯");
                    currentStep = "2";
                } else if ("2".equals(currentStep)) {
                    Intent i = new Intent(HealthyGuideActivity.this,CloudHealthyActivity.class);
                    startActivity(i);
                    // The flag is stored under the same activity context before finish, so it is
                    // written on every completed pass through the guide.
                    PreferenceUtils.putString(HealthyGuideActivity.this,"isFirstInCloudHealthy","1");
                    finish();
                }
            }
        });
    }
}
