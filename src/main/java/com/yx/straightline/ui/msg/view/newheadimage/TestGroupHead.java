/*
 * Builds a composite group avatar inside this RelativeLayout. It inflates a layout chosen by
 * member count (null, or one to six members) and fills each slot with a NewHeadView load. The
 * result is built once: groupView is cached, and later calls return it whatever their arguments.
 * For two to four members, the given item size is scaled down and setAvatarSize resizes the slots
 * using the screen scale. For five or six members, itemWidth picks the layout variant, and each
 * slot keeps the size set in its layout. An empty array or more than six members inflates nothing,
 * so the method returns null.
 */
package com.yx.straightline.ui.msg.view.newheadimage;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.yx.straightline.R;
import com.yx.straightline.utils.ScreenUtil;

public class TestGroupHead extends RelativeLayout {

    private Context context;
    private View groupView;
    private float scale = 1;

    public TestGroupHead(Context context) {
        super(context);
        this.context = context;
        // Only an Activity context yields a screen scale; any other context keeps scale at 1, so
        // slots are sized from the plain doubled values.
        if (context instanceof Activity) {
            scale = ScreenUtil.getScale((Activity) context);
        }
    }

    /**
     * 设置群组图标
     * @param sameAvatars 群组用户的userId数组
     * @param itemWidth 每一个头像的宽度(注意,这里是给定的宽度,不是乘以scale后的宽度)
     * @param itemHeight 每一个头像的高度(注意,这里是给定的高度,不是乘以scale后的高度)
     */
    public View createGroupHead(String[] sameAvatars, int itemWidth, int itemHeight) {
        // Once built, the view is never rebuilt, so a changed member list needs a new
        // TestGroupHead.
        if (groupView == null) {
            if (sameAvatars == null) {
                groupView = LayoutInflater.from(context).inflate(R.layout.group_head_one, this, true);
                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                // itemWidth is passed for both dimensions, so the null and one-member cases are
                // always square and ignore itemHeight.
                ivAvatar1.showDefaultImage(itemWidth, itemWidth);
            } else if (sameAvatars.length == 1) {
                groupView = LayoutInflater.from(context).inflate(R.layout.group_head_one, this, true);
                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemWidth);
            } else if (sameAvatars.length == 2) {
                // Multiplying before dividing keeps integer precision until the end. For example,
                // 88 becomes 2640/50 = 52 and 50 becomes 30; setAvatarSize then makes the slot 52
                // × 2 × scale.
                itemWidth = itemWidth * 30 / 50;
                itemHeight = itemHeight * 30 / 50;

                groupView = LayoutInflater.from(context).inflate(R.layout.group_head_two, this, true);
                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                setAvatarSize(ivAvatar1, itemWidth, itemHeight);
                NewHeadView ivAvatar2 = (NewHeadView) groupView.findViewById(R.id.iv_avatar2);
                setAvatarSize(ivAvatar2, itemWidth, itemHeight);

                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemHeight);
                ivAvatar2.loadImageWithSize(sameAvatars[1], itemWidth, itemHeight);
            } else if (sameAvatars.length == 3) {
                groupView = LayoutInflater.from(context).inflate(R.layout.group_head_three, this, true);
                // With three members the factor is 27/50: 50 becomes 27 and 88 becomes 2376/50 =
                // 47.
                itemWidth = itemWidth * 27 / 50;
                itemHeight = itemHeight * 27 / 50;

                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                setAvatarSize(ivAvatar1, itemWidth, itemHeight);
                NewHeadView ivAvatar2 = (NewHeadView) groupView.findViewById(R.id.iv_avatar2);
                setAvatarSize(ivAvatar2, itemWidth, itemHeight);
                NewHeadView ivAvatar3 = (NewHeadView) groupView.findViewById(R.id.iv_avatar3);
                setAvatarSize(ivAvatar3, itemWidth, itemHeight);

                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemHeight);
                ivAvatar2.loadImageWithSize(sameAvatars[1], itemWidth, itemHeight);
                ivAvatar3.loadImageWithSize(sameAvatars[2], itemWidth, itemHeight);
            } else if (sameAvatars.length == 4) {
                groupView = LayoutInflater.from(context).inflate(R.layout.group_head_four, this, true);
                // With four members the factor is 24/50: 50 becomes 24 and 88 becomes 2112/50 =
                // 42.
                itemWidth = itemWidth * 24 / 50;
                itemHeight = itemHeight * 24 / 50;

                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                setAvatarSize(ivAvatar1, itemWidth, itemHeight);
                NewHeadView ivAvatar2 = (NewHeadView) groupView.findViewById(R.id.iv_avatar2);
                setAvatarSize(ivAvatar2, itemWidth, itemHeight);
                NewHeadView ivAvatar3 = (NewHeadView) groupView.findViewById(R.id.iv_avatar3);
                setAvatarSize(ivAvatar3, itemWidth, itemHeight);
                NewHeadView ivAvatar4 = (NewHeadView) groupView.findViewById(R.id.iv_avatar4);
                setAvatarSize(ivAvatar4, itemWidth, itemHeight);

                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemHeight);
                ivAvatar2.loadImageWithSize(sameAvatars[1], itemWidth, itemHeight);
                ivAvatar3.loadImageWithSize(sameAvatars[2], itemWidth, itemHeight);
                ivAvatar4.loadImageWithSize(sameAvatars[3], itemWidth, itemHeight);
            } else if (sameAvatars.length == 5) {
                // Exact matches on the given itemWidth choose the 88 and 52 layouts; any other
                // width uses the fw variant. Here itemWidth is not scaled, and slot sizes come
                // only from the layout.
                if (itemWidth==88){
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_five,this,true);
                }else if (itemWidth==52){
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_five_ft,this,true);
                }else{
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_five_fw,this,true);
                }
                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                NewHeadView ivAvatar2 = (NewHeadView) groupView.findViewById(R.id.iv_avatar2);
                NewHeadView ivAvatar3 = (NewHeadView) groupView.findViewById(R.id.iv_avatar3);
                NewHeadView ivAvatar4 = (NewHeadView) groupView.findViewById(R.id.iv_avatar4);
                NewHeadView ivAvatar5 = (NewHeadView) groupView.findViewById(R.id.iv_avatar5);

                // The length check in this branch ensures indexes 0 to 4 exist. The unscaled size
                // is saved only for broadcast reloads.
                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemHeight);
                ivAvatar2.loadImageWithSize(sameAvatars[1], itemWidth, itemHeight);
                ivAvatar3.loadImageWithSize(sameAvatars[2], itemWidth, itemHeight);
                ivAvatar4.loadImageWithSize(sameAvatars[3], itemWidth, itemHeight);
                ivAvatar5.loadImageWithSize(sameAvatars[4], itemWidth, itemHeight);
            } else if (sameAvatars.length == 6) {
                if (itemWidth==88){
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_six,this,true);
                }else if (itemWidth==52){
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_six_ft,this,true);
                }else{
                    groupView = LayoutInflater.from(context).inflate(R.layout.group_head_six_fw,this,true);
                }
                NewHeadView ivAvatar1 = (NewHeadView) groupView.findViewById(R.id.iv_avatar1);
                NewHeadView ivAvatar2 = (NewHeadView) groupView.findViewById(R.id.iv_avatar2);
                NewHeadView ivAvatar3 = (NewHeadView) groupView.findViewById(R.id.iv_avatar3);
                NewHeadView ivAvatar4 = (NewHeadView) groupView.findViewById(R.id.iv_avatar4);
                NewHeadView ivAvatar5 = (NewHeadView) groupView.findViewById(R.id.iv_avatar5);
                NewHeadView ivAvatar6 = (NewHeadView) groupView.findViewById(R.id.iv_avatar6);

                ivAvatar1.loadImageWithSize(sameAvatars[0], itemWidth, itemHeight);
                ivAvatar2.loadImageWithSize(sameAvatars[1], itemWidth, itemHeight);
                ivAvatar3.loadImageWithSize(sameAvatars[2], itemWidth, itemHeight);
                ivAvatar4.loadImageWithSize(sameAvatars[3], itemWidth, itemHeight);
                ivAvatar5.loadImageWithSize(sameAvatars[4], itemWidth, itemHeight);
                ivAvatar6.loadImageWithSize(sameAvatars[5], itemWidth, itemHeight);
            }
        }
        return groupView;
    }

    /**
     * 重新设置头像的大小
     * @param headView 对应的头像view
     * @param itemWidth 给定的宽度
     * @param itemHeight 给定的高度
     */
    private void setAvatarSize(NewHeadView headView, int itemWidth, int itemHeight) {
        // A missing view, a zero size or missing layout params leaves the size defined in the
        // layout unchanged.
        if (headView == null || itemWidth == 0 || itemHeight == 0) {
            return;
        }
        if (headView.getLayoutParams() == null) {
            return;
        }
        // The item size is doubled and then multiplied by the screen scale, and the cast truncates
        // the result. For example, 30 at scale 1.5 gives 90 pixels.
        headView.getLayoutParams().width = (int)(itemWidth * 2 * scale);
        headView.getLayoutParams().height = (int)(itemHeight * 2 * scale);
        // Setting the layout params again makes the view request a new layout pass, so the changed
        // width and height take effect.
        headView.setLayoutParams(headView.getLayoutParams());
    }
}
