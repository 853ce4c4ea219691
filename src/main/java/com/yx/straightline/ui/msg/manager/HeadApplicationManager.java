/*
 * Builds a header row that shows how many pending friend applications the logged-in user has and
 * opens NewFriendOrGroupActivity when tapped. creatView inflates the layout once, then on each
 * call reads the count from DBManager for GlobalParams.loginZXID, sets the avatar image and
 * attaches the click listener.
 */
package com.yx.straightline.ui.msg.manager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnorel.GlobalParams;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.NewFriendOrGroupActivity;

public class HeadApplicationManager {

    private Context context;
    private View headView;
    private RelativeLayout rv_friend;
    private TextView tv_friend_count;
    private ImageView headImage;

    public HeadApplicationManager(Context ctx) {
        this.context = ctx;
    }

    /**
     * Because initData runs on every call, calling this again refreshes the count and the row's
     * visibility without inflating the layout again.
     */
    public View creatView() {
        initView();
        initData();
        return headView;
    }


    /**
     * view初始化
     */
    private void initView() {
        if (headView == null) {
            headView = View.inflate(context, R.layout.application_head, null);

            rv_friend = (RelativeLayout) headView.findViewById(R.id.rv_friend);
            tv_friend_count = (TextView) headView.findViewById(R.id.tv_friend_count);
            headImage = (ImageView) headView.findViewById(R.id.iv_avatar);
        }
    }

    /**
     * 数据初始化
     */
    private void initData() {

        // 是否显示新的朋友（查询数据库好友申请个数）
        int count = DBManager.queryApplicationCount(GlobalParams.loginZXID);
        // Any non-zero count shows the row and its badge, for example a count of 3 gives the text
        // "3"; a count of 0 hides the whole row with GONE, so it takes no space.
        if (count != 0) {
            rv_friend.setVisibility(View.VISIBLE);
            tv_friend_count.setText(count + "");
            tv_friend_count.setVisibility(View.VISIBLE);
        } else {
            rv_friend.setVisibility(View.GONE);
        }


        Bitmap originBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.head_new_iamge);
        // decodeResource returns null when the resource cannot be decoded, and then the image view
        // keeps whatever the layout gave it.
        if (null != originBitmap) {
            headImage.setImageBitmap(originBitmap);
        }

        // 好友申请
        rv_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //  跳转到好友申请界面
                Intent intent = new Intent(context, NewFriendOrGroupActivity.class);
                context.startActivity(intent);

            }
        });

    }
}
