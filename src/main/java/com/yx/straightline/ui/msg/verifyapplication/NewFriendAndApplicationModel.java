/*
 * A list row that shows one friend application or one group-join application. setData stores the
 * ApplicationInfo and fills the avatar, nickname, tip line and verify button from its kind and
 * status. Taps on the row, taps on the verify button and long presses on the row are passed to the
 * ApplicationListener from HeadImageManager, along with the stored info.
 */
package com.yx.straightline.ui.msg.verifyapplication;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.image.ImageLoader;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.view.newheadimage.HeadImageManager;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;

/**
 * 新的好友与入群申请model
 */
public class NewFriendAndApplicationModel extends RelativeLayout implements View.OnClickListener, View.OnLongClickListener {

    public NewHeadView headView;
    public TextView nicknameText;
    private Context context;

    public TextView tipText, verifyButton;
    public RelativeLayout itemLayout;

    private ApplicationInfo applyInfo;
    /**
     * The listener is read only once, when the row is constructed. A row built before
     * setApplicationListener runs, or before the listener is replaced, keeps whatever value was
     * there at that moment.
     */
    private ApplicationListener actionListener = HeadImageManager.getInstance().getApplicationListener();


    public NewFriendAndApplicationModel(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // The layout is inflated with attach set to true, so its views sit inside this
        // RelativeLayout. That is why the plain findViewById calls below find them as well.
        View view = LayoutInflater.from(context).inflate(R.layout.new_application_verify_item, this, true);
        headView = (NewHeadView) view.findViewById(R.id.iv_head);
        nicknameText = (TextView) view.findViewById(R.id.tv_nickname);
        tipText = (TextView) findViewById(R.id.tv_application_tip);
        verifyButton = (TextView) findViewById(R.id.tv_verify);
        itemLayout = (RelativeLayout) findViewById(R.id.rl_item);

        //点击事件
        itemLayout.setOnClickListener(this);
        //长按事件
        itemLayout.setOnLongClickListener(this);
    }

    /**
     * setData can be called again on the same row, so every branch below writes the tip and button
     * text. The info is stored first so that later clicks report this entry. Kind "0" gives a
     * friend-request tip, and kind "1" puts the group name in quotes. Any other kind clears the
     * tip.
     */
    public void setData(ApplicationInfo applyInfo){
        this.applyInfo = applyInfo;

        ImageLoader.getInstance().loadUrl(context, headView, applyInfo.getHeadUrl());
        nicknameText.setText(applyInfo.getNickName());

        if("0".equals(applyInfo.getKind())){
            tipText.setText(applyInfo.getNickName()+"申请加您为好友");
        }else if("1".equals(applyInfo.getKind())){
            tipText.setText(applyInfo.getNickName()+"申请加入“"+applyInfo.getGroupName()+"群”");
        }else{
            tipText.setText("");
        }

        // Status "0" shows a white "同意" on the button drawable, and status "1" shows a grey "已添加"
        // on white. Any other status only blanks the text and keeps the previous colours.
        if("0".equals(applyInfo.getStatus())){
            verifyButton.setText("同意");
            verifyButton.setTextColor(Color.WHITE);
            verifyButton.setBackgroundResource(R.drawable.new_applcation_button);
        }else if("1".equals(applyInfo.getStatus())){
            verifyButton.setText("已添加");
            verifyButton.setTextColor(Color.parseColor("#b4b4b4"));
            verifyButton.setBackgroundColor(Color.WHITE);
        }else{
            verifyButton.setText("");
        }

        // Clickability is taken from the text that was just set. So only status "0" rows get this
        // row as the button's click listener.
        if("同意".equals(verifyButton.getText())){
            verifyButton.setClickable(true);
            verifyButton.setOnClickListener(this);
        }else{
            verifyButton.setClickable(false);
        }
    }

    /**
     * The row layout and the verify button share this listener, so the view id chooses between
     * onItemClick and onAccept.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_item:
                if (null != actionListener) {
                    actionListener.onItemClick(applyInfo);
                }
                break;
            case R.id.tv_verify:
                if (null != actionListener) {
                    actionListener.onAccept(applyInfo);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (null != actionListener) {
            actionListener.onItemLongClick(applyInfo);
        }
        return true;
    }
}
