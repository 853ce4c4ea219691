/*
 * Test screen whose button opens a LuckyPanDialog with empty start and reset handlers, and whose
 * MyDataSelecterView only logs the confirmed text.
 */
package com.yx.straightline.ui.me.luckypan;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.newmedical.mydata.MyDataSelecterView;
import com.yx.straightline.ui.main.BaseActivity;

public class TestActivity extends BaseActivity {

    private Button button;
    private LuckyPanView panView;
    private MyDataSelecterView dataSelector;
    private ImageView imageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.testlayout);
        button = (Button) findViewById(R.id.sss);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is built on every click; setListenerAndShow both registers the
                // handlers and shows it.
                LuckyPanDialog luckyPanDialog = new LuckyPanDialog(TestActivity.this);
                luckyPanDialog.setListenerAndShow(new LuckyPanDialog.ResultListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onReset() {
                    }
                });
            }
        });

        dataSelector = (MyDataSelecterView) findViewById(R.id.data);
        dataSelector.setOnSelecterListener(new MyDataSelecterView.SelecterListener() {
            @Override
            public void onConfirm(String content) {
                // The confirmed selection is only logged, with an empty tag.
                EvvoVio.circleLog("", content);

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
