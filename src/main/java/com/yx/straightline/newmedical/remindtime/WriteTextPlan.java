/*
 * Small text editor for a plan's content, opened from WritePlanActivity with the current text in
 * the "extra" extra. The right button returns trimmed text of 1 to 20 characters as result code 1
 * under "textPlan". The left button closes without a result.
 */
package com.yx.straightline.newmedical.remindtime;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.main.BaseActivity;

public class WriteTextPlan extends BaseActivity implements View.OnClickListener {
    private EditText planEdit;
    private Button leftButton, rightButton;
    private String planText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.write_text_plan);
        // Initial text comes from the intent on a first start and from the saved bundle after a
        // restore.
        if (savedInstanceState == null) {
            planText = getIntent().getStringExtra("extra");
        } else {
            planText = savedInstanceState.getString("text");
        }
        // The keyboard stays hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        bindViews();
        initListeners();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("text", planText);
    }

    private void bindViews() {
        planEdit = (EditText) findViewById(R.id.et_plan);
        if (null != planText && !"".equals(planText)) {
            planEdit.setText(planText);
        }
        leftButton = (Button) findViewById(R.id.btn_dleft);
        rightButton = (Button) findViewById(R.id.btn_dright);
    }

    private void initListeners() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dleft:
                finish();
                break;
            case R.id.btn_dright:
                String plan = planEdit.getText().toString().trim();
                // The text is trimmed first, so whitespace-only input counts as empty. Text of 21
                // or more characters is refused with a toast, and the screen stays open.
                if (plan.length() == 0) {
                    EvvoVio.circleToast("WriteTextPlan", "计划不能为空");
                } else if (plan.length() < 21) {
                    Intent intent = new Intent();
                    intent.putExtra("textPlan", plan);
                    setResult(1, intent);
                    finish();
                } else {
                    EvvoVio.circleToast("WriteTextPlan", "计划不能超过20个字");
                }
                break;
        }
    }
}
