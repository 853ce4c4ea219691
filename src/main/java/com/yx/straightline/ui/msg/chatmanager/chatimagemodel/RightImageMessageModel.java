/*
 * Shows one outgoing image message as a right-aligned chat row, filled from either a group-chat
 * bean or a one-to-one bean. The constructor inflates the layout into this view. One of the two
 * setGroupChatData overloads then fills in the time header, the avatar, the thumbnail and the
 * send-status icon, and records the chat type ("1" group, "0" one-to-one), the message time and
 * the ids that onClick needs. That fill call must come before any tap on the image. The thumbnail
 * is read from the matching image-message table by time and is only applied while the image view's
 * tag still equals that time. A tap opens ShowBigImageActicity with the ids, time and type as
 * extras.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.view.ChatImageView;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.widget.MyListView;

/**
 * 聊天右边的单元
 */
public class RightImageMessageModel extends RelativeLayout implements View.OnClickListener{

    /**
     * Tag passed to every EvvoVio.circleLog call in this class.
     */
    private String Tag = "RightImageMessageModel";

    /**
     * 聊天记录的显示
     */
    private MyListView mMsgListView;

    /**
     * 布局的上下文
     */
    private Context context;

    /**
     * 用来显示时间
     */
    private TextView tv_time;
    /**
     * 聊天的用户的头像
     */
    private HeadImageView iv_avatar;
    /**
     * 聊天图片
     */
    private ChatImageView iv_image;
    /**
     * 消息的状态
     */
    private ImageView iv_tip;

    /**
     * 聊天类型："1" 群聊，"0" 单聊
     */
    private String type;

    /**
     * Set only by the one-to-one overload; onClick reads both user ids from it when type is "0".
     */
    private OneChatIndexBean oneChatIndexBean;
    /**
     * 记录时间
     */
    private String time_;
    /**
     * 群id
     */
    private String groupId;


    /**
     * Inflates and looks up the children at construction, so both fill methods can assume the
     * child views are already set.
     */
    public RightImageMessageModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView(){

        // attachToRoot is true, so the layout becomes this RelativeLayout's content and the finds
        // below search inside it.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_image_msg_right_item,this,true);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        iv_avatar = (HeadImageView) view.findViewById(R.id.iv_avatar);
        iv_image = (ChatImageView) view.findViewById(R.id.iv_image);
        // The image is the only clickable child; its taps reach onClick through this listener.
        iv_image.setOnClickListener(this);
        iv_tip = (ImageView) view.findViewById(R.id.iv_tip);
    }


    /**
     * Group overload: sets type "1" and groupId, which onClick sends to the viewer;
     * oneChatIndexBean is left as it was.
     */
    public void setGroupChatData(GroupChatIndexBean groupChatIndexBean,MyListView mMsgListView){
        this.mMsgListView = mMsgListView;
        this.type = "1";
        this.groupId = groupChatIndexBean.getGroupId();
        this.time_ = groupChatIndexBean.getTime();
        // The tag is set to the message time before showImage runs, and showImage only applies a
        // thumbnail whose time equals this tag. A row that has been refilled with another message
        // therefore does not get an older image.
        iv_image.setTag(groupChatIndexBean.getTime());
        if (groupChatIndexBean.isTimeSpane()){
            // Only the first 16 characters of the stored time are shown, so the time string must
            // have at least 16 characters.
            String time = groupChatIndexBean.getTime().substring(0,16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        }else{
            tv_time.setVisibility(View.GONE);
        }
        String userIdA = groupChatIndexBean.getUserIdA();
        iv_avatar.setView(userIdA);

        showImage(groupChatIndexBean);

        // Status codes: "1" hides the icon and stops its animation, "0" shows the spinning sending
        // icon, and "2" shows the error icon. Any other value leaves the icon as the previous fill
        // left it.
        String isReadOrSend = groupChatIndexBean.getIsReadOrSend();
        if ("1".equals(isReadOrSend)){
            iv_tip.setVisibility(View.INVISIBLE);
            iv_tip.clearAnimation();
        }else if ("0".equals(isReadOrSend)){
            // A linear interpolator makes the loaded rotate animation turn at a constant speed
            // instead of easing.
            Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(R.drawable.sending);
            iv_tip.startAnimation(sendingAnim);
        }else if ("2".equals(isReadOrSend)) {
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.clearAnimation();
            iv_tip.setImageResource(R.drawable.send_error);
        }
    }


    /**
     * One-to-one overload despite the name: it keeps the bean for onClick, sets type "0" and does
     * not touch groupId.
     */
    public void setGroupChatData(OneChatIndexBean oneChatIndexBean,MyListView mMsgListView){
        this.oneChatIndexBean = oneChatIndexBean;
        this.mMsgListView = mMsgListView;
        this.type ="0";
        this.time_ = oneChatIndexBean.getTime();
        iv_image.setTag(oneChatIndexBean.getTime());
        if (oneChatIndexBean.isTimeSpane()){
            String time = oneChatIndexBean.getTime().substring(0,16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        }else{
            tv_time.setVisibility(View.GONE);
        }
        String userIdA = oneChatIndexBean.getUserIdA();
        iv_avatar.setView(userIdA);
        // Here showImage looks the thumbnail up by userIdA and time instead of by group id.
        showImage(oneChatIndexBean);

        String isReadOrSend = oneChatIndexBean.getIsReadOrSend();
        if ("1".equals(isReadOrSend)){
            iv_tip.setVisibility(View.INVISIBLE);
            iv_tip.clearAnimation();
        }else if ("0".equals(isReadOrSend)){
            Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(R.drawable.sending);
            iv_tip.startAnimation(sendingAnim);
        }else if ("2".equals(isReadOrSend)) {
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.clearAnimation();
            iv_tip.setImageResource(R.drawable.send_error);
        }
    }

    /**
     * 加载群聊图片到窗口
     * @param groupChatIndexBean
     */
    private void showImage(GroupChatIndexBean groupChatIndexBean){
        // Group thumbnail lookup: only the first matching row is used, and an empty result leaves
        // the image unchanged.
        Cursor cursor = null;
        try{
            cursor = GroupChatImageMsgDBManager.queryGroupChatImageMsg(groupChatIndexBean.getGroupId(),groupChatIndexBean.getTime());
            if (cursor.moveToFirst()) {
                String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                if (smallImagePath != null&&smallImagePath.length()>0&&iv_image!=null){
                    // If the row was refilled in the meantime, the tag holds a different time and
                    // this thumbnail is skipped.
                    if (groupChatIndexBean.getTime().equals(iv_image.getTag())){
                        iv_image.setView(smallImagePath);
                    }else{
                        EvvoVio.circleLog(Tag,"标签不匹配");
                    }
                }else{
                    EvvoVio.circleLog(Tag,"出现错误");
                }
            }
        }catch (Exception e){
            // Any exception, for example a missing column, is printed and swallowed, so the row
            // keeps its current image; the finally block still closes the cursor.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Same rules as the group version, but the query is keyed by the bean's userIdA.
     */
    private void showImage(OneChatIndexBean oneChatIndexBean){

        Cursor cursor = null;
        try{
            cursor = OneChatImageMsgDBManager.queryOneChatImageMsg(oneChatIndexBean.getUserIdA(),oneChatIndexBean.getTime());
            if (cursor.moveToFirst()) {
                String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                if (smallImagePath != null&&smallImagePath.length()>0&&iv_image!=null){
                    if (oneChatIndexBean.getTime().equals(iv_image.getTag())){
                        iv_image.setView(smallImagePath);
                    }else{
                        EvvoVio.circleLog(Tag,"标签不匹配");
                    }
                }else{
                    EvvoVio.circleLog(Tag,"出现错误");
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_image://图片的点击事件

                // The type extra tells the viewer which extras to read: groupId for "1", the two
                // user ids for "0".
                if ("1".equals(type)){
                    EvvoVio.circleLog(Tag,"群聊中开始跳转");
                    Intent intent = new Intent(context,ShowBigImageActicity.class);
                    intent.putExtra("groupId",groupId);
                    intent.putExtra("time",time_);
                    intent.putExtra("type",type);
                    context.startActivity(intent);
                }else if ("0".equals(type)){
                    // Both ids are passed because the viewer works out which of them is the other
                    // party.
                    String userIdA = oneChatIndexBean.getUserIdA();
                    String userIdB = oneChatIndexBean.getUserIdB();
                    Intent intent = new Intent(context, ShowBigImageActicity.class);
                    intent.putExtra("userIdA",userIdA);
                    intent.putExtra("userIdB",userIdB);
                    intent.putExtra("time", time_);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }

                break;

        }
    }


}
