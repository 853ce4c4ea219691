/*
 * Renders one sent voice message as a list row for either a one-to-one chat (type "0") or a group
 * chat (type "1"). A setOneChatData or setGroupChatData call stores the row's keys (time, groupId,
 * type), reads the voice row from the matching DB manager, pads the bubble in proportion to the
 * length, and starts a download when the stored path begins with "&". A tap rereads loadState from
 * the database and, only for "1", hands voicePath to ZalroRa, stopping or switching the current
 * playback. The download callback shares the key fields with later bindings, so it compares
 * captured copies before it touches voicePath.
 */
package com.yx.straightline.ui.msg.chatmanager.chatvoicemodel;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.zalrora.ZalroRa;
import com.zalrora.animationmanage.VoiceAnimationManage;
import com.yx.straightline.R;
import com.yx.straightline.thread.GetVoiceThread;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.MyListView;

/***
 * 功能：右边语音消息窗口
 */
public class RightVoiceMessageModel extends RelativeLayout implements View.OnClickListener{

    private String Tag = "RightVoiceMessageModel";
    private Context context;

    private TextView tv_time;//聊天消息时间
    private HeadImageView headImageView;//用户头像
    private RelativeLayout relativeLayout;//收到发送语音的容器
    private TextView textView;//填充的描述
    private ImageView iv_voice;//语音播放动画
    private TextView tv_voice_time1;//接收到的语音长度
    private ImageView iv_tip;//发送状态提示图标


    /**
     * Lookup keys for the bound message. They are set on every bind and read again on click and in
     * the download callback, so they must describe the message currently shown.
     */
    private String time;
    private String groupId;
    /**
     * Stays null when the voice row is missing or its length isn't a number. Otherwise it holds
     * the stored path, and the path from GetVoiceThread once a download succeeds.
     */
    private String voicePath;
    private String type = "0";//0为单聊，1为群聊

    /**
     * Set on each bind; playVoiceMessage uses it to find, by tag, the ImageView of the voice
     * already playing.
     */
    private MyListView mMsgListView;


    public RightVoiceMessageModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private void initView(){
        // Inflated with attachToRoot true, so the returned view is this layout itself and the
        // lookups search its children.
        View view = LayoutInflater.from(context).inflate(R.layout.chat_voice_msg_right_item,this,true);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        headImageView = (HeadImageView) view.findViewById(R.id.iv_avatar);
        relativeLayout = (RelativeLayout) view.findViewById(R.id.rl_voice_container1);
        relativeLayout.setOnClickListener(this);
        textView = (TextView) view.findViewById(R.id.tv_voice_time);
        iv_voice = (ImageView) view.findViewById(R.id.iv_voice);
        tv_voice_time1 = (TextView) view.findViewById(R.id.tv_voice_time1);
        iv_tip =  (ImageView) view.findViewById(R.id.iv_tip);

    }

    /***
     * 绑定对应数据源
     * @param groupChatIndexBean
     */
    public void setGroupChatData(GroupChatIndexBean groupChatIndexBean,MyListView listView){
        mMsgListView = listView;
        // type must be set before showMessage, because loadGroupChatVoice captures it for the
        // download callback and checkVoiceMessage uses it to pick the database.
        type = "1";
        if(groupChatIndexBean.isTimeSpane()){
            // Shows the first 16 characters of the time; a time shorter than 16 characters throws
            // here, outside any catch.
            String time = groupChatIndexBean.getTime().substring(0,16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        }else{
            tv_time.setVisibility(View.GONE);
        }

        String userId = groupChatIndexBean.getUserIdA();
        headImageView.setView(userId);

        RightVoiceMessageModel.this.relativeLayout.setOnClickListener(this);
        showMessage(groupChatIndexBean);

        //显示发送状态
        String agree = groupChatIndexBean.getIsReadOrSend();
        // Send state: "1" hides the tip, "0" spins the sending icon with a linear rotate
        // animation, and "2" shows the error icon. Any other value leaves iv_tip as a previous
        // binding set it.
        if("1".equals(agree)){
            iv_tip.setVisibility(View.INVISIBLE);
            iv_tip.clearAnimation();
        }else if("0".equals(agree)){
            Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(R.drawable.sending);
            iv_tip.startAnimation(sendingAnim);
        }else if("2".equals(agree)){
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.clearAnimation();
            iv_tip.setImageResource(R.drawable.send_error);
        }
    }

    private void showMessage(GroupChatIndexBean groupChatIndexBean){
        // Cleared first so a recycled row never keeps the path of the message it showed before.
        voicePath = null;
        groupId = groupChatIndexBean.getGroupId();
        time= groupChatIndexBean.getTime();
        Cursor cursor = null;
        try {
            cursor = GroupChatVoiceMsgDBManager.queryGroupChatVoiceMsg(groupId,time);
            if(cursor.moveToFirst()){
                // Caps the padding: the blank text gets two spaces per second, up to 15 seconds. A
                // length of "8" gives 16 spaces, "40" is capped at 15 and gives 30, and a negative
                // number gives none.
                int voiceLengh = 15;
                String voiceLength = cursor.getString(cursor.getColumnIndex("voiceLength"));
                if(voiceLength != null && voiceLength.length() > 0){
                    tv_voice_time1.setText(voiceLength + "\"");
                    try {
                        // If parsing fails, the raw text is still shown in tv_voice_time1. The
                        // padding, voicePath and download are then skipped, so voicePath stays
                        // null.
                        int temp = Integer.parseInt(voiceLength);
                        if(temp<=voiceLengh){
                            voiceLengh = temp;
                        }
                        StringBuilder str = new StringBuilder();
                        for(int i = 0; i<voiceLengh; i++){
                            str.append("  ");
                        }
                        textView.setText(str.toString());
                        voicePath = cursor.getString(cursor.getColumnIndex("voicePath"));
                        // voicePath must be non-empty here. A null or empty value makes
                        // loadGroupChatVoice throw, and the outer catch logs it.
                        loadGroupChatVoice();//根据实际情况判断，语音消息未下载则下载
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }else{
                    EvvoVio.circleLog(Tag, "语音长度不对");
                }
            }else{
                EvvoVio.circleLog(Tag, "语音消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示语音信息出错");
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /***
     * 绑定对应数据源
     */
    public void setOneChatData(OneChatIndexBean oneChatIndexBean,MyListView listView) {
        mMsgListView = listView;
        // Same binding as the group variant, but type "0" makes checkVoiceMessage and the download
        // callback use OneChatVoiceMsgDBManager, which is keyed by time alone.
        type = "0";
        if(oneChatIndexBean.isTimeSpane()){
            String time = oneChatIndexBean.getTime().substring(0,16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        }else{
            tv_time.setVisibility(View.GONE);
        }

        String userId = oneChatIndexBean.getUserIdA();
        headImageView.setView(userId);

        RightVoiceMessageModel.this.relativeLayout.setOnClickListener(this);
        showMessage(oneChatIndexBean);

        //显示发送状态
        String agree = oneChatIndexBean.getIsReadOrSend();
        if("1".equals(agree)){
            iv_tip.setVisibility(View.INVISIBLE);
            iv_tip.clearAnimation();
        }else if("0".equals(agree)){
            Animation sendingAnim = AnimationUtils.loadAnimation(context, R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            sendingAnim.setInterpolator(lin);
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.setImageResource(R.drawable.sending);
            iv_tip.startAnimation(sendingAnim);
        }else if("2".equals(agree)){
            iv_tip.setVisibility(View.VISIBLE);
            iv_tip.clearAnimation();
            iv_tip.setImageResource(R.drawable.send_error);
        }
    }

    private void showMessage(OneChatIndexBean oneChatIndexBean){
        voicePath = null;
        time= oneChatIndexBean.getTime();
        Cursor cursor = null;
        try {
            // The one-to-one table is queried by time only, without the chat partner, and only the
            // first matching row is used.
            cursor = OneChatVoiceMsgDBManager.queryOneChatVoiceMsg(time);
            if(cursor.moveToFirst()){
                int voiceLengh = 15;
                String voiceLength = cursor.getString(cursor.getColumnIndex("voiceLength"));
                if(voiceLength != null && voiceLength.length() > 0){
                    tv_voice_time1.setText(voiceLength + "\"");
                    try {
                        int temp = Integer.parseInt(voiceLength);
                        if(temp<=voiceLengh){
                            voiceLengh = temp;
                        }
                        StringBuilder str = new StringBuilder();
                        for(int i = 0; i<voiceLengh; i++){
                            str.append("  ");
                        }
                        textView.setText(str.toString());
                        voicePath = cursor.getString(cursor.getColumnIndex("voicePath"));
                        // Shared with the group path; the branch inside it is chosen by type,
                        // which is already "0" here.
                        loadGroupChatVoice();//根据实际情况判断，语音消息未下载则下载
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }else{
                    EvvoVio.circleLog(Tag, "语音长度不对");
                }
            }else{
                EvvoVio.circleLog(Tag, "语音消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示语音信息出错");
        } finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }




    @Override
    public void onClick(View view) {
        // Only the voice bubble container triggers an action. The listener is registered in
        // initView and again on each bind.
        switch (view.getId()){
            case R.id.rl_voice_container1:
                checkVoiceMessage();
                break;

        }
    }

    /***
     * 语音消息处理
     */
    private void checkVoiceMessage(){
        String loadState = null;
        // loadState is read from the database on every tap rather than cached, because the
        // download callback writes its result there after binding. "0" and "2" only log, "1"
        // plays, and an empty state means the row wasn't found.
        if("0".equals(type)){
            loadState = OneChatVoiceMsgDBManager.getVoiceState(time);
        }else if("1".equals(type)){
            loadState = GroupChatVoiceMsgDBManager.getVoiceState(groupId, time);
        }
        if(loadState != null && loadState.length() > 0){
            if("0".equals(loadState)){
                EvvoVio.circleLog(Tag, "正在下载语音");
            }else if("1".equals(loadState)){
                EvvoVio.circleLog(Tag, "下载语音成功,地址为：" + voicePath);
                playVoiceMessage(voicePath);
            }else if("2".equals(loadState)){
                EvvoVio.circleLog(Tag, "下载语音失败");
            }
        }else{
            EvvoVio.circleLog(Tag, "查找该条语音错误");
        }
    }

    /***
     * 播放语音
     * @param voicePath
     */
    private void playVoiceMessage(String voicePath){
        if(iv_voice == null){
            return;
        }
        if(voicePath == null || voicePath.length() <=0){
            return;
        }
        // Tagging iv_voice with its path lets a later tap in another row find this view through
        // mMsgListView.findViewWithTag.
        iv_voice.setTag(voicePath);
        // MediaPlayerTag is compared with this path to tell whether the voice already playing is
        // this one. The local type here is the stored imageType preference and hides the chat-type
        // field.
        String tag = PreferenceUtils.getString(context,"MediaPlayerTag");
        String type = PreferenceUtils.getString(context, "imageType");
        boolean flag = ZalroRa.getInstance().isMediaPlayerPlaying();
        if(flag){
            // A tap on the voice that is playing stops it and restores this bubble's animation.
            // Any other tap restores the old bubble by imageType ("0" text, "1" right, "2" left
            // restore methods) and then starts this one.
            if(voicePath.equals(tag)){
                VoiceAnimationManage.getInstance().stopAnimation();
                VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(iv_voice);
                ZalroRa.getInstance().stopMediaPlayer();
            }else{
                ImageView oldImageView = (ImageView)mMsgListView.findViewWithTag(tag);
                if(oldImageView != null){
                    if("0".equals(type)){
                        VoiceAnimationManage.getInstance().restoreTextVoiceAnimation(oldImageView);
                    }else if("1".equals(type)){
                        VoiceAnimationManage.getInstance().restoreRightVoiceAnimation(oldImageView);
                    }else if("2".equals(type)){
                        VoiceAnimationManage.getInstance().restoreLeftVoiceAnimation(oldImageView);
                    }else{
                        EvvoVio.circleLog(Tag, "类型不对");
                    }
                }
                // When no view in the list carries the old tag, only the new playback starts.
                ZalroRa.getInstance().playVoiceMsg(context, voicePath, "1", iv_voice);
            }
        }else{
            // Nothing is playing, so playback starts directly, passing "1" and iv_voice.
            ZalroRa.getInstance().playVoiceMsg(context, voicePath, "1", iv_voice);
        }
    }


    /***
     * 下载未下载的语音文件
     */
    private void loadGroupChatVoice(){
        // A leading "&" marks a path that still needs downloading, and the rest of the string is
        // the address passed to GetVoiceThread. Any other first character means no download is
        // started.
        String flag = voicePath.substring(0,1);
        if("&".equals(flag)){
            String url = voicePath.substring(1);
            EvvoVio.circleLog(Tag, "要下载的语音地址:" + url);
            // Final copies of the keys: the callback may run after this row is rebound to another
            // message, and the database update must still target the message that started the
            // download.
            final String loadTime = time;
            final String loadGroupId = groupId;
            final String loadType = type;
            final String loadPath = voicePath;

            new GetVoiceThread(){
                @Override
                public void onVoiceSuccess(String path) {
                    // The field is updated only when the row still shows the same message, so a
                    // recycled row is never given another message's path. The database row is
                    // updated either way.
                    if(TextUtils.equals(loadTime, time) && TextUtils.equals(loadType, type)
                            && TextUtils.equals(loadGroupId, groupId)){
                        voicePath = path;
                    }
                    if("0".equals(loadType)){
                        OneChatVoiceMsgDBManager.updateOneChatVoicePath(loadTime, path, "1");
                    }else if("1".equals(loadType)){
                        GroupChatVoiceMsgDBManager.updateGroupChatVoicePath(loadGroupId, loadTime, path, "1");
                    }
                }

                @Override
                public void onVoiceError() {
                    // On failure the original "&" path is kept with loadState "2", so the row is
                    // recorded as failed rather than downloaded.
                    if("0".equals(loadType)){
                        OneChatVoiceMsgDBManager.updateOneChatVoicePath(loadTime, loadPath, "2");
                    }else if("1".equals(loadType)){
                        GroupChatVoiceMsgDBManager.updateGroupChatVoicePath(loadGroupId, loadTime, loadPath, "2");
                    }
                }
            }.getVoice(url);
        }else{
            EvvoVio.circleLog(Tag, "文件已经下载");
        }
    }

}
