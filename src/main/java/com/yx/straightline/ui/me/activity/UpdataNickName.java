/*
 * Lets the user edit their nickname and send the change to the server. findViews installs input
 * filters that reject emoji-containing input and cap it at 12 characters. setupViews pre-fills the
 * current name from UserPrefs. The update button checks the text and, if it passes, shows a
 * progress dialog and runs UpdateNickNameTask with the user id. The task reports back through
 * NickNameHandler: what -1 clears the dialog and toasts a failure. What 1 clears the dialog, saves
 * the name, broadcasts the update action and closes the screen.
 */
package com.yx.straightline.ui.me.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yx.straightline.ui.me.handler.UpdateNickNameTask;
import com.lanveza.MyDialog;
import com.evvovio.EvvoVio;
import com.daltebex.NetWorkIsAvailable;
import com.yx.straightline.R;
import com.yx.straightline.helper.MaterialDialog;
import com.yx.straightline.helper.ToastHelper;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.UserPrefs;
import com.yx.straightline.widget.MyButton;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdataNickName extends BaseActivity {
    private  TextView titleText;
    private  LinearLayout backButton;
    private EditText nickNameInput;
    private String nickName;
    private MyButton updateButton;
    private MaterialDialog dialog;
    /**
     * Inner, non-static handler, so it can reach nickName and the activity to save, broadcast and
     * finish. The what codes are the ones UpdateNickNameTask sends.
     */
    private class NickNameHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case -1:
                    MyDialog.getInstance().clearpreRequestDialog();
                    EvvoVio.circleToast("UpdataNickName", "修改昵称失败");
                    break;
                case 1:
                    MyDialog.getInstance().clearpreRequestDialog();
                    // nickName still holds the text read when the button was clicked, which is the
                    // value sent in the request.
                    PreferenceUtils.putString(UpdataNickName.this,"nickName",nickName);

                    // Other screens listening for this action can refresh their displayed
                    // nickname; the intent carries no extras.
                    Intent intent = new Intent("com.yx.straightline.ui.me.updatenickname");
                    sendBroadcast(intent);

                    UpdataNickName.this.finish();
                    break;
            }
        }
    }

	private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState!=null){
            // Restores the edited name saved in onSaveInstanceState.
            nickName = savedInstanceState.getString("nickName");
        }
        setContentView(R.layout.updata_nickname_activity);
        handler = new NickNameHandler();
        this.findViews();
        this.setupViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyDialog.getInstance().clearpreRequestDialog();
        MyDialog.getInstance().clearpreRequestDialog();
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
         outState.putString("nickName",nickName);
    }

    /**
     * 查找控件
     */
    private void findViews() {

        backButton = (LinearLayout) findViewById(R.id.ll_title_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        nickNameInput = (EditText) findViewById(R.id.nick_name_input);
        dialog = new MaterialDialog(this);
        // 过滤表情符号输入
        InputFilter filterE = new InputFilter() {
            // Matches the surrogate pairs of supplementary emoji blocks (high surrogates
            // D83C/D83D) and BMP symbol ranges 2600–27FF.
            Pattern p = Pattern.compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\u2600-\u27FF]", Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                Matcher matcher = p.matcher(source);
                // If any character of the inserted chunk matches, the whole chunk is rejected by
                // returning an empty string. Returning null accepts the input unchanged.
                if (matcher.find()) {
                    return "";
                }
                return null;
            }
        };
        // The emoji filter runs first, and then LengthFilter trims the result so the field never
        // holds more than 12 chars.
        nickNameInput.setFilters(new InputFilter[]{filterE,new InputFilter.LengthFilter(12)});
        updateButton = (MyButton) findViewById(R.id.updateNickNameBtn);


    }

    /**
     * 设置控件
     */
    private void setupViews() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleText.setText("修改昵称");

        nickName = UserPrefs.getInstance().getString(this,"nickName");
        nickNameInput.setText(nickName);
        // Places the cursor after the pre-filled name; skipped when the name is empty or all
        // spaces.
        if(!"".equals(nickNameInput.getText().toString().trim())){
            nickNameInput.setSelection(nickNameInput.getText().toString().trim().length());
        }
        this.setupUpdateButton();

    }
    private void setupUpdateButton(){
        updateButton.setText("修改昵称");
        updateButton.setTextColori(Color.WHITE);
        updateButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 19);
        updateButton.setFillet(true);
        updateButton.setRadius(10);
        updateButton.setBackColor(Color.parseColor("#ff7d05"));

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw, untrimmed text is both checked and sent. The checks run in order:
                // empty, same as the stored name, non-blank (sent), otherwise all spaces. Example:
                // "  " is not empty and is unlikely to equal the stored name, but trims to empty,
                // so it reaches the last branch.
                nickName = nickNameInput.getText().toString();
                if(nickName.length()==0){
                    dialog.setTitle("提示").setMessage("昵称不能为空")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }else if(nickName.equals(UserPrefs.getInstance().getString(UpdataNickName.this,"nickName"))){
                    // The comparison is exact and untrimmed, so " Bob" is not treated as the same
                    // as a stored "Bob".
                    dialog.setTitle("提示").setMessage("昵称和原先相同")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }
                else if (!nickName.trim().isEmpty()){
                    // With no connection only a network-error toast appears, and no dialog or task
                    // starts.
                    if(!NetWorkIsAvailable.isInternetConnected(UpdataNickName.this)){
                        ToastHelper.showNetworkError((BaseActivity)UpdataNickName.this);
                    }else {
                        MyDialog.getInstance().preRequestDialog(UpdataNickName.this,"正在修改昵称...",false);
                        // The progress dialog stays until NickNameHandler or onDestroy clears it.
                        new UpdateNickNameTask(handler,UserPrefs.getInstance().getString(UpdataNickName.this,"USERID"),nickName).execute();
                    }
                }else{
                    dialog.setTitle("提示").setMessage("昵称不能为纯空格")
                            .setPositiveButton("知道了", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    }
                            ).show();
                }

            }
        });

    }
}
