/*
 * Builds one row of the phone contact list by inflating a layout into itself, filling it from a
 * ContactItem in setData, and forwarding taps to a ContactActionListener. A tap on the whole row
 * goes to onAddClick. A tap on the status button goes to onVerifyClick, but only once setData has
 * shown 添加 on it. Until setClickListen is called, taps are dropped.
 */
package com.yx.straightline.ui.msg.contactlist;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.ui.msg.view.newheadimage.NewHeadView;

/**
 * 通讯录中item
 */
public class ContactActivityModel extends RelativeLayout implements View.OnClickListener{
    private Context context;
    private NewHeadView headView;
    private TextView nicknameView;
    private TextView tipView;
    private TextView verifyView;
    private ContactItem contact;
    private ContactActionListener clickListener;

    public ContactActivityModel(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }


    private void initViews(){
        // Attaching the layout to this RelativeLayout makes it a child, so the later findViewById
        // calls on this view reach the same widgets.
        View contactView = LayoutInflater.from(context).inflate(R.layout.new_application_verify_item,this,true);
        headView = (NewHeadView) contactView.findViewById(R.id.iv_head);
        nicknameView = (TextView) contactView.findViewById(R.id.tv_nickname);
        tipView = (TextView) findViewById(R.id.tv_application_tip);
        verifyView = (TextView) findViewById(R.id.tv_verify);
        RelativeLayout itemView = (RelativeLayout) findViewById(R.id.rl_item);
        itemView.setOnClickListener(this);
    }

    /**
     * The status string picks the button style: "0" gives a white 添加 label on the button drawable,
     * "1" and "2" give grey text on white, and any other value, null included, gives empty text.
     */
    public void setData(ContactItem contact){
        this.contact = contact;
        headView.setImage(contact.getUserId());
        nicknameView.setText(contact.getNickname());
        tipView.setText(contact.getTip());
        if ("0".equals(contact.getStatus())) {
            verifyView.setText("添加");
            verifyView.setTextColor(Color.WHITE);
            verifyView.setBackgroundResource(R.drawable.new_applcation_button);
        } else if ("1".equals(contact.getStatus())) {// 已添加
            verifyView.setText("已添加");
            verifyView.setTextColor(Color.parseColor("#b4b4b4"));
            verifyView.setBackgroundColor(Color.WHITE);
        } else if ("2".equals(contact.getStatus())) {//待验证
            verifyView.setText("待验证");
            verifyView.setTextColor(Color.parseColor("#b4b4b4"));
            verifyView.setBackgroundColor(Color.WHITE);
        } else {
            verifyView.setText("");
        }
        // Comparing the shown text ties the click listener to status "0", the only branch that
        // sets 添加.
        if (verifyView.getText().equals("添加")){ //是添加就设置点击事件
            verifyView.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the row reports through onAddClick.
            case R.id.rl_item:// 查看详细资料
                if(clickListener != null){
                    clickListener.onAddClick(contact);
                }
                break;
            case R.id.tv_verify:
                if (clickListener != null){
                    // contact is whatever setData stored last, and it is null until setData runs.
                    clickListener.onVerifyClick(contact);
                }
                break;
            default:
                break;
        }
    }

    public void setClickListen(ContactActionListener clickListen){
        this.clickListener = clickListen;
    }

    /**
     * 逻辑处理的回调接口
     */
    public interface ContactActionListener {
        void onAddClick(ContactItem contact);
        void onVerifyClick(ContactItem contact);
    }
}
