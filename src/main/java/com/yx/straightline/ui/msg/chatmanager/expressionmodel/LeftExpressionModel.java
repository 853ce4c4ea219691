/*
 * A chat row that shows another user's emoji message on the left: an optional timestamp, the
 * avatar, a nickname in groups, and either a static ImageView or an animated GifView. The caller
 * fills it through one of two setData overloads, for a one-to-one OneChatIndexBean or a
 * GroupChatIndexBean. Each overload sets the time and avatar, then looks up the emoji row in
 * ExpressionDBManager by the message time (plus group id for groups). The stored number and type
 * are then handed to ExpressionManager, which draws the image.
 */
package com.yx.straightline.ui.msg.chatmanager.expressionmodel;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.OneChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.ShowUserInfoOfGroupChat;
import com.yx.straightline.ui.msg.model.ExpressionModel.GifView;
import com.yx.straightline.ui.msg.view.HeadImageView;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.MyListView;

/**
 * 聊天界面左边表情显示布局
 *
 */
public class LeftExpressionModel extends RelativeLayout {
    private TextView tv_time; // 显示时间
    private HeadImageView headImageView;// 头像
    private TextView tv_nickname;// 昵称
    private ImageView iv_expression; // 静态表情
    /**
     * Only one of iv_expression and iv_expression1 is made visible per message, chosen by the
     * stored type.
     */
    private GifView iv_expression1; // 动态表情
    private Context context;
    private String Tag = "LeftExpressionModel";
    private MyListView mMsgListView;

    public LeftExpressionModel(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is true, so the layout's views become children of this RelativeLayout and
        // the returned view is this layout; the lookups below search this row.
        View view = inflater.inflate(R.layout.chat_expression_msg_left_item, this, true);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        headImageView = (HeadImageView) view.findViewById(R.id.iv_avatar);
        tv_nickname = (TextView) view.findViewById(R.id.tv_nickname);
        iv_expression = (ImageView) view.findViewById(R.id.iv_expression);
        iv_expression1 = (GifView) view.findViewById(R.id.iv_expression1);

    }

    /**
     * 单聊
     *
     * @param oneChatIndexBean 索引
     * @param msgListView    ListView
     */
    public void setData(final OneChatIndexBean oneChatIndexBean, MyListView msgListView) {
        this.mMsgListView = msgListView;
        // The time header shows only when the bean flags it. substring(0, 16) keeps the first 16
        // characters of the stored time and throws, uncaught here, if the string is shorter.
        if (oneChatIndexBean.isTimeSpane()) {
            String time = oneChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }

        String userIdA = oneChatIndexBean.getUserIdA();
        // The avatar and the click target both use userIdA, the message sender's id.
        headImageView.setView(userIdA);
        // 显示表情信息
        showExpression(oneChatIndexBean);
        // The listener reads userIdA from the final bean when clicked and opens that user's info
        // through ShowUserInfoOfGroupChat, even in the one-to-one case.
        headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userID = oneChatIndexBean.getUserIdA();
                ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userID);
            }
        });

    }


    /**
     * 显示表情信息
     */
    private void showExpression(OneChatIndexBean oneChatIndexBean) {
        Cursor cursor = null;
        String time = oneChatIndexBean.getTime();
        try {
            // Looks up by time only. The cursor is already on its first row, and moveToFirst is
            // called again here to test whether any row matched.
            cursor = ExpressionDBManager.queryOneChatExpressionMsg(time);
            if (cursor.moveToFirst()) {
                // 表情信息
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                // Both type and message must be non-null. Type 0 uses the static ImageView, 1 and
                // 2 use the GifView, and the type string is passed on so that ExpressionManager
                // picks the matching animated set.
                if (type != null) {
                    if (message != null) {
                        if ("0".equals(type)) { //静态表情
                            // Both views are set on every valid type so only one of them shows for
                            // this message; an unknown type leaves their visibility as it was.
                            iv_expression.setVisibility(View.VISIBLE);
                            iv_expression1.setVisibility(View.GONE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression, message);
                        } else if ("1".equals(type)) { //动态表情第一套
                            iv_expression.setVisibility(View.GONE);
                            iv_expression1.setVisibility(View.VISIBLE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression1, message, type);
                        } else if ("2".equals(type)) { //动态表情第二套
                            iv_expression.setVisibility(View.GONE);
                            iv_expression1.setVisibility(View.VISIBLE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression1, message, type);
                        } else {
                            EvvoVio.circleLog(Tag, "表情类型保存错误");
                        }
                    } else {
                        EvvoVio.circleLog(Tag, "表情编号保存错误");
                    }
                } else {
                    EvvoVio.circleLog(Tag, "表情类型保存错误,为null");
                }
            } else {
                // A missing row only logs, so the emoji views keep whatever they showed before.
                EvvoVio.circleLog(Tag, "表情消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示表情信息出错");
        } finally {
            // cursor stays null if the query itself threw, so it is closed only when it was
            // actually returned.
            if (cursor != null) {
                cursor.close();
            }
        }

    }


    /**
     * 群聊
     */
    public void setData(final GroupChatIndexBean groupChatIndexBean, MyListView msgListView) {
        this.mMsgListView = msgListView;
        if (groupChatIndexBean.isTimeSpane()) {
            String time = groupChatIndexBean.getTime().substring(0, 16);
            tv_time.setText(time);
            tv_time.setVisibility(View.VISIBLE);
        } else {
            tv_time.setVisibility(View.GONE);
        }
        String userIdA = groupChatIndexBean.getUserIdA();
        headImageView.setView(userIdA);
        // Nicknames show only in group chats; the one-to-one setData leaves tv_nickname as the
        // layout defines it.
        tv_nickname.setVisibility(View.VISIBLE);
        // A new cache holding up to 1024*1024 entries is created on every call, so nothing stored
        // in it survives to the next row.
        LruCache<String, String> mMemoryCache = new LruCache<String, String>(1024 * 1024);
        String name = NickNameCache.getInstance().getName(mMemoryCache, userIdA, groupChatIndexBean.getGroupId());
        // Falls back to the raw user id when the nickname is null or empty.
        if (null != name && name.length() > 0) {
            tv_nickname.setText(name);
        } else {
            tv_nickname.setText(userIdA);
        }
        // 显示表情信息
        showExpression(groupChatIndexBean);
        headImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String userIdA = groupChatIndexBean.getUserIdA();
                ShowUserInfoOfGroupChat.getInstance().showFriendInfo(context, userIdA);
            }
        });

    }


    /**
     * 显示表情信息，（群聊）
     */
    private void showExpression(GroupChatIndexBean groupChatIndexBean) {
        Cursor cursor = null;
        String groupId = groupChatIndexBean.getGroupId();
        String time = groupChatIndexBean.getTime();
        try {
            // Group rows are matched by both groupId and time, so messages sent at the same time
            // in two groups stay apart, unlike the one-to-one lookup.
            cursor = ExpressionDBManager.queryGroupChatExpressionMsg(groupId, time);
            if (cursor.moveToFirst()) {
                // 表情信息
                String message = cursor.getString(cursor.getColumnIndex("message"));
                String type = cursor.getString(cursor.getColumnIndex("type"));
                if (type != null) {
                    if (message != null) {
                        if ("0".equals(type)) { //静态表情
                            iv_expression.setVisibility(View.VISIBLE);
                            iv_expression1.setVisibility(View.GONE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression, message);
                        } else if ("1".equals(type)) { //动态表情第一套
                            iv_expression.setVisibility(View.GONE);
                            iv_expression1.setVisibility(View.VISIBLE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression1, message, type);
                        } else if ("2".equals(type)) { //动态表情第二套
                            iv_expression.setVisibility(View.GONE);
                            iv_expression1.setVisibility(View.VISIBLE);
                            ExpressionManager.getInstance().showExpression(context, iv_expression1, message, type);
                        } else {
                            EvvoVio.circleLog(Tag, "表情类型保存错误");
                        }
                    } else {
                        EvvoVio.circleLog(Tag, "表情编号保存错误");
                    }
                } else {
                    EvvoVio.circleLog(Tag, "表情类型保存错误,为null");
                }
            } else {
                EvvoVio.circleLog(Tag, "表情消息消息不存在");
            }
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "显示表情信息出错");
        } finally {
            // As in the one-to-one path, the cursor is closed here whether the emoji was shown,
            // logged as invalid, or an exception occurred.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
