/*
 * Builds the contact-list header with three rows for friend applications, group chats and
 * recommendations, each opening its own activity through one click handler that switches on the
 * row's view id. creatView inflates the layout once, then attaches the listeners, hands three
 * icons to SetResourceToBitmap and fills the pending-count badge. updataDate can be called later
 * to refresh that badge alone.
 */
package com.yx.straightline.ui.msg.manager;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.msg.NewFriendOrGroupActivity;
import com.yx.straightline.ui.msg.multichat.MyGroupCount;
import com.yx.straightline.ui.msg.multichat.RecommendActivity;
import com.yx.straightline.utils.SetResourceToBitmap;

public class HeadContactManager {

    private Context context;
    private View headView;
    private RelativeLayout rv_friend;
    private RelativeLayout rv_chat;
    private RelativeLayout rv_recommend;
    private TextView tv_friend_count;
    private ImageView iv_avatar;
    private ImageView iv_avatar1;
    private ImageView iv_recommend_avatar;


    public HeadContactManager(Context ctx){
        this.context = ctx;
    }

    public View creatView(){
        initView();
        initData();
        return headView;
    }


    /**
     * Runs on every creatView call, so the listeners, icons and badge are set again each time.
     */
    private void initData() {

        rv_friend.setOnClickListener(new Mylistener());
        rv_chat.setOnClickListener(new Mylistener());
        rv_recommend.setOnClickListener(new Mylistener());

        //头像加载
        SetResourceToBitmap.getInstance().setBitmapByCompress(context, iv_avatar, "iv_new_friend", R.drawable.iv_new_friend);
        SetResourceToBitmap.getInstance().setBitmapByCompress(context, iv_avatar1, "iv_new_group", R.drawable.iv_new_group);
        SetResourceToBitmap.getInstance().setBitmapByCompress(context, iv_recommend_avatar, "group_head3", R.drawable.group_head3);

        updataDate();
    }

    private void initView() {
        // The null check stops a second inflate on repeat calls, so the cached row and image
        // references stay tied to the view already returned.
        if(headView == null){
        headView = View.inflate(context, R.layout.contact_item,null);

            rv_friend = (RelativeLayout)headView.findViewById(R.id.rv_friend);
            rv_chat = (RelativeLayout)headView.findViewById(R.id.rv_chat);
            rv_recommend = (RelativeLayout)headView.findViewById(R.id.rv_recommend);
            tv_friend_count = (TextView) headView.findViewById(R.id.tv_friend_count);

            iv_avatar = (ImageView)headView.findViewById(R.id.iv_avatar);
            iv_avatar1 = (ImageView)headView.findViewById(R.id.iv_avatar1);

            iv_recommend_avatar = (ImageView)headView.findViewById(R.id.iv_recommend_avatar);
        }



    }


    /**
     * Must only be called after creatView, because tv_friend_count is assigned in initView and is
     * null before that; the count comes from DBManager.queryWaiteFriendAndGroup.
     */
    public void updataDate(){
        int count_now = DBManager.queryWaiteFriendAndGroup();
        // A positive count, say 2, shows the badge with "2"; zero or a negative value makes it
        // INVISIBLE, which keeps its space in the row, and resets its text to "0".
        if(count_now > 0) {
            tv_friend_count.setVisibility(View.VISIBLE);
            tv_friend_count.setText(count_now + "");
        }else{
            tv_friend_count.setVisibility(View.INVISIBLE);
            tv_friend_count.setText(0 + "");
        }
    }


    /**
     * Three separate instances are attached, but they behave the same because the target activity
     * depends only on the clicked view's id; ids other than the three rows fall through and do
     * nothing.
     */
    public class Mylistener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            switch (v.getId()){

                //好友申请
                case R.id.rv_friend:

                    Intent intent = new Intent(context, NewFriendOrGroupActivity.class);
                    context.startActivity(intent);
                    break;

                //群聊
                case R.id.rv_chat:

                    Intent intentGroupCount = new Intent(context,MyGroupCount.class);
                    context.startActivity(intentGroupCount);

                    break;
                //推荐
                case R.id.rv_recommend:

                    Intent intentRecommend = new Intent(context,RecommendActivity.class);
                    context.startActivity(intentRecommend);

                    break;

            }
        }
    }

}
