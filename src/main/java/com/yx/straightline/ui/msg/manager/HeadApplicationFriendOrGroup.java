/*
 * Builds a header view with two tappable text entries, one opening ContactActivity and the other
 * opening SearchFriend. The caller gets the view from creatView, which inflates the layout only
 * the first time and then wires both click listeners.
 */
package com.yx.straightline.ui.msg.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dalnetia.SearchFriend;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.contactlist.ContactActivity;

public class HeadApplicationFriendOrGroup {

    private Context context;
    private View headView;
    private TextView phone_tv;
    private TextView add_tv;

    public HeadApplicationFriendOrGroup(Context ctx){
        this.context = ctx;
    }

    /**
     * Calling this again returns the same inflated view and only replaces the two listeners, so
     * the object can be reused without creating a second view.
     */
    public View creatView(){
        initView();
        initData();
        return headView;
    }

    /**
     * view初始化
     */
    private void initView() {
        // The null check keeps the view and its two child references from being recreated on
        // repeat calls.
        if(headView ==null){
            headView = View.inflate(context, R.layout.application_friend_group,null);
            phone_tv = (TextView) headView.findViewById(R.id.phone_tv);
            add_tv = (TextView) headView.findViewById(R.id.add_tv);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {
        phone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //直接跳转到手机通讯录
                Intent intent = new Intent(context, ContactActivity.class);
                context.startActivity(intent);
            }
        });

        add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //跳转到查找朋友
                Intent intent = new Intent(context, SearchFriend.class);
                context.startActivity(intent);
            }
        });
    }
}
