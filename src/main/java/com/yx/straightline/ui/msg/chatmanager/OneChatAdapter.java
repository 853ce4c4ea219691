/*
 * Builds a chat message list: each entry in the shared list becomes one row whose layout is picked
 * by who sent it and by its message type code, "01" to "06". getItemViewType sends rows whose
 * sender (userIdA) matches GlobalParams.loginZXID to right-side layouts and all others to
 * left-side layouts, except "06", which has a single opened red-packet layout for both sides.
 * getView first creates or reuses a row view for that type, then binds the entry to it along with
 * the list view. The view-type numbers decide both steps, so the type chosen for a position must
 * stay the same between the two calls.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnorel.GlobalParams;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.LeftImageMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chatimagemodel.RightImageMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.LeftTextMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.RightTextMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.LeftVoiceMessageModel;
import com.yx.straightline.ui.msg.chatmanager.chatvoicemodel.RightVoiceMessageModel;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.LeftExpressionModel;
import com.yx.straightline.ui.msg.chatmanager.expressionmodel.RightExpressionModel;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.LeftRedPacketModel;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.OpenedRedPacketModel;
import com.yx.straightline.ui.msg.chatmanager.redpacketmodel.RightRedPacketModel;
import com.yx.straightline.widget.MyListView;

import java.util.List;

public class OneChatAdapter extends BaseAdapter {

    /**
     * The list is held by reference, not copied, so changes the owner makes to it show up in the
     * rows after the adapter is told the data changed.
     */
    private List<OneChatIndexBean> indexBeans;
    private Context context;
    /**
     * Passed to every row model when it is bound, together with the entry it displays.
     */
    private MyListView mMsgListView;
    //文字 右边
    private int RIGHT_TEXT_MESSAGE = 1;
    //文字 左边
    private int LEFT_TEXT_MESSAGE = 2;
    //红包 右边
    private int RIGHT_REDPACKET_ITEM = 3;
    //红包 左边
    private int LEFT_REDPACKET_ITEM = 4;
    //图片 右边
    private int RIGHT_IMAGE_MESSAGE = 5;
    //图片 左边
    private int LEFT_IMAGE_MESSAGE = 6;
    // 已经打开的红包
    private int OPENED_REDPACKET_ITEM = 7;
    //表情，左边
    private int LEFT_EXPRESSION_ITEM = 8;
    //表情，右边
    private int RIGHT_EXPRESSION_ITEM = 9;
    //语音，右边
    private int RIGHT_VOICE_MESSAGE = 10;
    // 语音，左边
    private int LEFT_VOICE_MESSAGE = 11;

    /**
     * The view-type constants above run from 1 to 11 and are compared with == throughout, so each
     * one has to stay unique.
     */
    private String Tag = "OneChatAdapter";

    public OneChatAdapter(Context context, List<OneChatIndexBean> indexBeans, MyListView mMsgListView) {
        this.context = context;
        this.indexBeans = indexBeans;
        this.mMsgListView = mMsgListView;
    }

    @Override
    public int getCount() {
        return indexBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return indexBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable when entries are inserted or
        // removed.
        return position;
    }

    /**
     * Works in two steps: with no recycled view, it builds the row model for this position's type,
     * stores it in a new holder and keeps the holder in the view's tag; then it calls the matching
     * model's binder with the entry.
     */
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        OneChatIndexBean oneChatIndexBean = indexBeans.get(i);
        ViewHolde holde;
        // A recycled view is only handed back for the same view type, so the holder taken from its
        // tag has the same field filled that the binding branch below reads.
        if (view == null) {
            holde = new ViewHolde();
            // Only one holder field is filled for each view; the row model itself is the returned
            // view.
            if (getItemViewType(i) == RIGHT_TEXT_MESSAGE) {
                holde.rightTextMessageModel = new RightTextMessageModel(context);
                view = holde.rightTextMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == LEFT_TEXT_MESSAGE) {
                holde.leftTextMessageModel = new LeftTextMessageModel(context);
                view = holde.leftTextMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == RIGHT_IMAGE_MESSAGE) {
                holde.rightImageMessageModel = new RightImageMessageModel(context);
                view = holde.rightImageMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == LEFT_IMAGE_MESSAGE) {
                holde.leftImageMessageModel = new LeftImageMessageModel(context);
                view = holde.leftImageMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == RIGHT_VOICE_MESSAGE) {
                holde.rightVoiceMessageModel = new RightVoiceMessageModel(context);
                view = holde.rightVoiceMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == LEFT_VOICE_MESSAGE) {
                holde.leftVoiceMessageModel = new LeftVoiceMessageModel(context);
                view = holde.leftVoiceMessageModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == RIGHT_REDPACKET_ITEM) {
                holde.rightRedPacketModel = new RightRedPacketModel(context);
                view = holde.rightRedPacketModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == LEFT_REDPACKET_ITEM) {
                holde.leftRedPacketModel = new LeftRedPacketModel(context);
                view = holde.leftRedPacketModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == OPENED_REDPACKET_ITEM) {
                holde.openedRedPacketModel = new OpenedRedPacketModel(context);
                view = holde.openedRedPacketModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == LEFT_EXPRESSION_ITEM) {
                holde.leftExpressionModel = new LeftExpressionModel(context);
                view = holde.leftExpressionModel;
                view.setTag(holde);
            } else if (getItemViewType(i) == RIGHT_EXPRESSION_ITEM) {
                holde.rightExpressionModel = new RightExpressionModel(context);
                view = holde.rightExpressionModel;
                view.setTag(holde);
            }
        } else {
            holde = (ViewHolde) view.getTag();
        }

        // Binding branches on the message code and then on the view type; for example an entry
        // with code "03" from another user has type LEFT_VOICE_MESSAGE, so
        // leftVoiceMessageModel.setOneChatData runs.
        if ("01".equals(oneChatIndexBean.getMessageType())) {
            if (getItemViewType(i) == RIGHT_TEXT_MESSAGE) {
                holde.rightTextMessageModel.setData(oneChatIndexBean, mMsgListView);
            } else if (getItemViewType(i) == LEFT_TEXT_MESSAGE) {
                holde.leftTextMessageModel.setData(oneChatIndexBean, mMsgListView);
            }
        } else if ("02".equals(oneChatIndexBean.getMessageType())) {
            if (getItemViewType(i) == RIGHT_IMAGE_MESSAGE) {
                // Image rows are bound through setGroupChatData, and voice rows below through
                // setOneChatData.
                holde.rightImageMessageModel.setGroupChatData(oneChatIndexBean, mMsgListView);
            } else if (getItemViewType(i) == LEFT_IMAGE_MESSAGE) {
                holde.leftImageMessageModel.setGroupChatData(oneChatIndexBean, mMsgListView);
            }
        } else if ("03".equals(oneChatIndexBean.getMessageType())) {
            if (getItemViewType(i) == RIGHT_VOICE_MESSAGE) {
                holde.rightVoiceMessageModel.setOneChatData(oneChatIndexBean, mMsgListView);
            } else if (getItemViewType(i) == LEFT_VOICE_MESSAGE) {
                holde.leftVoiceMessageModel.setOneChatData(oneChatIndexBean, mMsgListView);
            }
        } else if ("04".equals(oneChatIndexBean.getMessageType())) {
            if (getItemViewType(i) == RIGHT_EXPRESSION_ITEM) {
                holde.rightExpressionModel.setData(oneChatIndexBean, mMsgListView);
            } else if (getItemViewType(i) == LEFT_EXPRESSION_ITEM) {
                holde.leftExpressionModel.setData(oneChatIndexBean, mMsgListView);
            }
        } else if ("05".equals(oneChatIndexBean.getMessageType())) {
            if (getItemViewType(i) == RIGHT_REDPACKET_ITEM) {
                holde.rightRedPacketModel.setData(oneChatIndexBean, mMsgListView);
            } else if (getItemViewType(i) == LEFT_REDPACKET_ITEM) {
                holde.leftRedPacketModel.setData(oneChatIndexBean, mMsgListView);
            }
        } else if ("06".equals(oneChatIndexBean.getMessageType())) {
            // No side check is needed here, because getItemViewType puts every "06" entry in
            // OPENED_REDPACKET_ITEM, so openedRedPacketModel is the field that was filled.
            holde.openedRedPacketModel.setData(oneChatIndexBean, mMsgListView);
        }
        return view;
    }

    /**
     * The side comes from comparing the logged-in id with userIdA; if the two match, codes "01" to
     * "05" give right-side types, and if they don't, the same codes give left-side types.
     */
    @Override
    public int getItemViewType(int position) {
        OneChatIndexBean oneChatIndexBean = indexBeans.get(position);
        if (GlobalParams.loginZXID.equals(oneChatIndexBean.getUserIdA())) {
            if ("01".equals(oneChatIndexBean.getMessageType())) {
                return RIGHT_TEXT_MESSAGE;
            } else if ("02".equals(oneChatIndexBean.getMessageType())) {
                return RIGHT_IMAGE_MESSAGE;
            } else if ("03".equals(oneChatIndexBean.getMessageType())) {
                return RIGHT_VOICE_MESSAGE;
            } else if ("04".equals(oneChatIndexBean.getMessageType())) {
                return RIGHT_EXPRESSION_ITEM;
            } else if ("05".equals(oneChatIndexBean.getMessageType())) {
                return RIGHT_REDPACKET_ITEM;
            }
        } else {
            if ("01".equals(oneChatIndexBean.getMessageType())) {
                return LEFT_TEXT_MESSAGE;
            } else if ("02".equals(oneChatIndexBean.getMessageType())) {
                return LEFT_IMAGE_MESSAGE;
            } else if ("03".equals(oneChatIndexBean.getMessageType())) {
                return LEFT_VOICE_MESSAGE;
            } else if ("04".equals(oneChatIndexBean.getMessageType())) {
                return LEFT_EXPRESSION_ITEM;
            } else if ("05".equals(oneChatIndexBean.getMessageType())) {
                return LEFT_REDPACKET_ITEM;
            }
        }
        // Reached for "06" from either side, and for any code outside "01" to "05".
        if ("06".equals(oneChatIndexBean.getMessageType())) {
            return OPENED_REDPACKET_ITEM;
        }
        // Any unknown message code falls back to the right-side text type.
        return RIGHT_TEXT_MESSAGE;
    }

    @Override
    public int getViewTypeCount() {
        // Android needs every value from getItemViewType to be between 0 and this count minus one;
        // the types used here go up to 11, so 12 covers them all.
        return 12;
    }

    /**
     * Has one field for each row layout, but a given holder only ever has the one field for its
     * view's type filled in.
     */
    class ViewHolde {
        // 文字，右边
        public RightTextMessageModel rightTextMessageModel;
        // 文字，左边
        public LeftTextMessageModel leftTextMessageModel;
        // 红包，左边
        public LeftRedPacketModel leftRedPacketModel;
        // 红包，右边
        public RightRedPacketModel rightRedPacketModel;
        // 图片，右边
        public RightImageMessageModel rightImageMessageModel;
        // 图片，左边
        public LeftImageMessageModel leftImageMessageModel;
        // 已经抢过的红包，左右都一样
        public OpenedRedPacketModel openedRedPacketModel;
        // 表情，左边
        public LeftExpressionModel leftExpressionModel;
        // 表情，右边
        public RightExpressionModel rightExpressionModel;
        //语音，左边
        public LeftVoiceMessageModel leftVoiceMessageModel;
        //语音，右边
        public RightVoiceMessageModel rightVoiceMessageModel;
    }
}
