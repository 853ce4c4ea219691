/*
 * Turns each GroupChatIndexBean of a list into one row view of a group chat list. getItemViewType
 * picks one of eleven row kinds from two facts about the bean: whether userIdA equals
 * GlobalParams.loginZXID (the logged-in user's own messages use the Right models, others use the
 * Left models) and the two-digit message type code "01" to "06". getView builds the matching model
 * view once per recycled row, stores it in a ViewHolde tag, and then passes the bean and the list
 * view to that model's setGroupChatData or setData. The adapter holds the caller's list by
 * reference, so changes made to that list elsewhere appear after notifyDataSetChanged.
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

public class GroupChatAdapter extends BaseAdapter {

    private Context context;
    /**
     * Read directly by getCount, getItem, getView and getItemViewType; the adapter never copies or
     * changes it.
     */
    private List<GroupChatIndexBean> indexBeans;
    /**
     * Only handed on unchanged to each model's set call; the adapter itself does nothing else with
     * it.
     */
    private MyListView mMsgListView;

    /**
     * View type ids run from 1 to 11, and 0 is never returned. ListView uses the id as an index
     * into its recycle bins, which is why getViewTypeCount must stay above the largest id.
     */
    private int RIGHT_TEXT_MESSAGE = 1;
    private int LEFT_TEXT_MESSAGE = 2;
    private int RIGHT_REDPACKET_ITEM = 3;
    private int LEFT_REDPACKET_ITEM = 4;
    private int RIGHT_IMAGE_MESSAGE = 5;
    private int LEFT_IMAGE_MESSAGE = 6;
    private int OPENED_REDPACKET_ITEM = 7;
    private int RIGHT_VOICE_MESSAGE = 8;
    private int LEFT_VOICE_MESSAGE = 9;
    private int LEFT_EXPRESSION_ITEM = 10;
    private int RIGHT_EXPRESSION_ITEM = 11;

    public GroupChatAdapter(Context context, List<GroupChatIndexBean> indexBeans, MyListView mMsgListView) {
        this.context = context;
        this.indexBeans = indexBeans;
        this.mMsgListView = mMsgListView;
    }

    /**
     * GroupChatDataManager 重新装入的是同一个列表，这里只需让列表重画（新版群聊界面收到消息后调用）
     */
    public void refreshData() {
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is never called for it.
        return indexBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return indexBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list is cleared and refilled.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupChatIndexBean groupChatIndexBean = indexBeans.get(position);

        // When convertView is null, a new model of the kind for this position is created. The
        // model is itself the row view, so the holder field and convertView are the same object.
        ViewHolde viewHolde = null;
        if (convertView == null) {
            viewHolde = new ViewHolde();
            if (getItemViewType(position) == RIGHT_TEXT_MESSAGE) {

                convertView = new RightTextMessageModel(context);
                viewHolde.rightTextMessageModel = (RightTextMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == LEFT_TEXT_MESSAGE) {

                convertView = new LeftTextMessageModel(context);
                viewHolde.leftTextMessageModel = (LeftTextMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == RIGHT_IMAGE_MESSAGE) {

                convertView = new RightImageMessageModel(context);
                viewHolde.rightImageMessageModel = (RightImageMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == LEFT_IMAGE_MESSAGE) {

                convertView = new LeftImageMessageModel(context);
                viewHolde.leftImageMessageModel = (LeftImageMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == RIGHT_VOICE_MESSAGE) {

                convertView = new RightVoiceMessageModel(context);
                viewHolde.rightVoiceMessageModel = (RightVoiceMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == LEFT_VOICE_MESSAGE) {

                convertView = new LeftVoiceMessageModel(context);
                viewHolde.leftVoiceMessageModel = (LeftVoiceMessageModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == RIGHT_REDPACKET_ITEM) {

                convertView = new RightRedPacketModel(context);
                viewHolde.rightRedPacketModel = (RightRedPacketModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == LEFT_REDPACKET_ITEM) {

                convertView = new LeftRedPacketModel(context);
                viewHolde.leftRedPacketModel = (LeftRedPacketModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == OPENED_REDPACKET_ITEM) {

                convertView = new OpenedRedPacketModel(context);
                viewHolde.openedRedPacketModel = (OpenedRedPacketModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == LEFT_EXPRESSION_ITEM) {

                convertView = new LeftExpressionModel(context);
                viewHolde.leftExpressionModel = (LeftExpressionModel) convertView;
                convertView.setTag(viewHolde);
            } else if (getItemViewType(position) == RIGHT_EXPRESSION_ITEM) {

                convertView = new RightExpressionModel(context);
                viewHolde.rightExpressionModel = (RightExpressionModel) convertView;
                convertView.setTag(viewHolde);
            }
        } else {
            // ListView only passes back a recycled view of the same view type, so the holder from
            // the tag already has the field that the binding below uses.
            viewHolde = (ViewHolde) convertView.getTag();
        }

        // Binding checks the message type code again and then the view type, which tells the
        // right-hand model apart from the left-hand one. Text, image and voice models take
        // setGroupChatData; expression and red packet models take setData.
        if ("01".equals(groupChatIndexBean.getMessageType())) {
            if (getItemViewType(position) == RIGHT_TEXT_MESSAGE) {
                //右边文本消息
                viewHolde.rightTextMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);


            } else if (getItemViewType(position) == LEFT_TEXT_MESSAGE) {
                //左边文本消息
                viewHolde.leftTextMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);

            }
        } else if ("02".equals(groupChatIndexBean.getMessageType())) {
            if (getItemViewType(position) == RIGHT_IMAGE_MESSAGE) {
                //右边图片消息
                viewHolde.rightImageMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);

            } else if (getItemViewType(position) == LEFT_IMAGE_MESSAGE) {
                //左边图片消息
                viewHolde.leftImageMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);
            }
        } else if ("03".equals(groupChatIndexBean.getMessageType())) {
            if (getItemViewType(position) == RIGHT_VOICE_MESSAGE) {
                //右边语音消息
                viewHolde.rightVoiceMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);


            } else if (getItemViewType(position) == LEFT_VOICE_MESSAGE) {
                //左边语音消息
                viewHolde.leftVoiceMessageModel.setGroupChatData(groupChatIndexBean, mMsgListView);

            }
        } else if ("04".equals(groupChatIndexBean.getMessageType())) {
            if (getItemViewType(position) == RIGHT_EXPRESSION_ITEM) {
                //右边表情消息
                viewHolde.rightExpressionModel.setData(groupChatIndexBean, mMsgListView);

            } else if (getItemViewType(position) == LEFT_EXPRESSION_ITEM) {
                //左边表情消息
                viewHolde.leftExpressionModel.setData(groupChatIndexBean, mMsgListView);
            }
        } else if ("05".equals(groupChatIndexBean.getMessageType())) {
            if (getItemViewType(position) == RIGHT_REDPACKET_ITEM) {
                //右边红包消息
                viewHolde.rightRedPacketModel.setData(groupChatIndexBean, mMsgListView);
            } else if (getItemViewType(position) == LEFT_REDPACKET_ITEM) {
                //左边红包消息
                viewHolde.leftRedPacketModel.setData(groupChatIndexBean, mMsgListView);
            }
        } else if ("06".equals(groupChatIndexBean.getMessageType())) {
            //已打开红包消息
            viewHolde.openedRedPacketModel.setData(groupChatIndexBean, mMsgListView);
        }

        // A code outside "01" to "06" gets a RightTextMessageModel from getItemViewType, but none
        // of the branches above bind data to it.
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Called several times per getView, and each call reads the bean again.
        GroupChatIndexBean groupChatIndexBean =indexBeans.get(position);

        // Example: if loginZXID is "A1", a bean with userIdA "A1" and type "03" gives
        // RIGHT_VOICE_MESSAGE (8). The same bean with userIdA "B2" gives LEFT_VOICE_MESSAGE (9).
        if (GlobalParams.loginZXID.equals(groupChatIndexBean.getUserIdA())) {
            if ("01".equals(groupChatIndexBean.getMessageType())) {
                return RIGHT_TEXT_MESSAGE;
            } else if ("02".equals(groupChatIndexBean.getMessageType())) {
                return RIGHT_IMAGE_MESSAGE;
            } else if ("03".equals(groupChatIndexBean.getMessageType())) {
                return RIGHT_VOICE_MESSAGE;
            } else if ("04".equals(groupChatIndexBean.getMessageType())) {
                return RIGHT_EXPRESSION_ITEM;
            } else if ("05".equals(groupChatIndexBean.getMessageType())) {
                return RIGHT_REDPACKET_ITEM;
            }
        } else {
            if ("01".equals(groupChatIndexBean.getMessageType())) {
                return LEFT_TEXT_MESSAGE;
            } else if ("02".equals(groupChatIndexBean.getMessageType())) {
                return LEFT_IMAGE_MESSAGE;
            } else if ("03".equals(groupChatIndexBean.getMessageType())) {
                return LEFT_VOICE_MESSAGE;
            } else if ("04".equals(groupChatIndexBean.getMessageType())) {
                return LEFT_EXPRESSION_ITEM;
            } else if ("05".equals(groupChatIndexBean.getMessageType())) {
                return LEFT_REDPACKET_ITEM;
            }
        }
        // "06" matches none of the chains above on either side, so control reaches here, and an
        // opened red packet gets the same type whoever sent it.
        if ("06".equals(groupChatIndexBean.getMessageType())) {
            return OPENED_REDPACKET_ITEM;
        }
        // Any other code falls back to the right-hand text type.
        return RIGHT_TEXT_MESSAGE;
    }

    @Override
    public int getViewTypeCount() {
        // 12 bins cover ids 0 through 11, and so every id that getItemViewType can return.
        return 12;
    }

    /**
     * Each holder has exactly one field set: the one matching the view type it was created for.
     * The other fields stay null.
     */
    class ViewHolde {

        public RightTextMessageModel rightTextMessageModel;
        public LeftTextMessageModel leftTextMessageModel;

        public RightRedPacketModel rightRedPacketModel;
        public LeftRedPacketModel leftRedPacketModel;

        public RightImageMessageModel rightImageMessageModel;
        public LeftImageMessageModel leftImageMessageModel;

        public OpenedRedPacketModel openedRedPacketModel;

        public RightVoiceMessageModel rightVoiceMessageModel;
        public LeftVoiceMessageModel leftVoiceMessageModel;

        public LeftExpressionModel leftExpressionModel;
        public RightExpressionModel rightExpressionModel;
    }

}
