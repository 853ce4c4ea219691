/*
 * Fetches older chat messages for one group from the server and stores the new text messages
 * locally, then reports the outcome by broadcast. getNumOfChatMsg reads the earliest stored
 * message time for the group and sends a request for up to num messages ending just before it. The
 * handler receives the reply, skips messages already known, and turns type "1" messages into index
 * and text beans. The two bean lists are written to the database together. The singleton keeps
 * context, groupId and userId from the last request, and the handler reads them when the reply
 * arrives.
 */
package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.cyvatix.CGetGroupChatMessageOfNumber;
import com.evvovio.EvvoVio;
import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.middlelayerofdata.UniquenessFunction;
import com.yx.straightline.ui.msg.chatmanager.GroupChatIndexBean;
import com.yx.straightline.ui.msg.chatmanager.chattextmodel.GroupChatTextMsgBean;
import com.yx.straightline.utils.MyEncodeAndDecode;
import com.yx.straightline.utils.PathUtil;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据输入未读信息的数量下拉群未读信息
 */
public class GetGroupChatMsgUnReadWithNum {

    private String Tag = "GetGroupChatMsgUnReadWithNum";

    /**
     * Overwritten on every getNumOfChatMsg call and read again when the reply arrives, so it must
     * still name the group the pending request was for.
     */
    private String groupId;

    private GetGroupChatMsgUnReadWithNum() {
    }

    private static GetGroupChatMsgUnReadWithNum mInstance;

    /**
     * Used only to send the result broadcast, so it must be set by getNumOfChatMsg before any
     * reply is handled.
     */
    private Context context;

    public static GetGroupChatMsgUnReadWithNum getInstance() {
        if (mInstance == null) {
            synchronized (GetGroupChatMsgUnReadWithNum.class) {
                if (mInstance == null) {
                    mInstance = new GetGroupChatMsgUnReadWithNum();
                }
            }
        }
        return mInstance;
    }

    /**
     * Sends nothing when the group has no stored time row. In that case no broadcast follows
     * either, so a listener waiting on the flag gets no answer.
     */
    public void getNumOfChatMsg(Context context, String groupId, int num) {
        this.context = context;
        this.groupId = groupId;
        userId = PreferenceUtils.getString(context, "USERID");
        Cursor cursor = null;
        try {
            // The first row's minTime is the oldest message time stored for this group, and it
            // anchors the page of older messages.
            cursor = DBManager.queryGroupChatTimeAndNum(groupId);
            if (cursor.moveToFirst()) {
                String time = cursor.getString(cursor.getColumnIndex("minTime"));
                // EndTime is one less than the stored minimum. If StringToLong(time) gives 1000,
                // the request ends at LongToString(999), one step before the oldest stored
                // message.
                String futureTime = TimeUtils.LongToString(TimeUtils.StringToLong(time) - 1);
                JSONArray array = new JSONArray();
                JSONObject temp = new JSONObject();
                temp.put("GroupId", groupId);
                temp.put("EndTime", futureTime);
                array.put(temp);
                JSONObject params = new JSONObject();
                params.put("GroupMemberId", userId);
                // Number is sent as a string, so num 20 becomes "20".
                params.put("Number", num + "");
                params.put("groupList", array);
                // The handler below handles what values 1 and -1, the same two numbers passed
                // here.
                CGetGroupChatMessageOfNumber getGroupChatMessageOfNumber = new CGetGroupChatMessageOfNumber(null, params.toString(), handler, 1, -1);
                getGroupChatMessageOfNumber.excute();
            }
        } catch (Exception e) {
            // Query and JSON-building errors are only printed; no failure flag is broadcast.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the singleton, so
     * replies are handled on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An empty success reply sends no broadcast.
                    if (msg.obj != null) {
                        try {
                            // Only the first element's chatMsgList is read, since each request
                            // names exactly one group.
                            JSONArray array = ((JSONArray) msg.obj).getJSONObject(0).getJSONArray("chatMsgList");
                            // Fresh lists for each reply, so beans from an earlier reply are never
                            // inserted twice.
                            initList();
                            for (int i = 0; i < array.length(); i++) {
                                String time = array.getJSONObject(i).getString("Time");
                                // Messages whose group and time are already indexed are skipped. A
                                // repeated page therefore adds nothing.
                                if (UniquenessFunction.getInstance().checkGroupChatIndexUniqueness(groupId, time)) {
                                    String msgType = array.getJSONObject(i).getString("Type");
                                    // Only text is converted and stored. Types "2" to "5" and
                                    // unknown types are logged and dropped.
                                    if ("1".equals(msgType)) {
                                        EvvoVio.circleLog(Tag, "拉取到了文字");
                                        processTextMsgData(array.getJSONObject(i), time);
                                    } else if ("2".equals(msgType)) {
                                        EvvoVio.circleLog(Tag, "拉取到了图片");
                                    } else if ("3".equals(msgType)) {
                                        EvvoVio.circleLog(Tag, "拉取到了语音");
                                    } else if ("4".equals(msgType)) {
                                        EvvoVio.circleLog(Tag, "拉取到了表情");
                                    } else if ("5".equals(msgType)) {
                                        EvvoVio.circleLog(Tag, "拉取到了红包信息");
                                    } else {
                                        EvvoVio.circleLog(Tag, "拉取的数据类型不对");
                                    }
                                }
                            }
                            // Text beans are added only together with an index bean, so they are
                            // inserted only when some index bean exists.
                            if (indexBeans != null && indexBeans.size() > 0) {
                                DBManager.insertGroupChatIndexBeanList(indexBeans);
                                if (textMsgBeans != null && textMsgBeans.size() > 0) {
                                    DBManager.insertGroupChatTextMsgBeanList(textMsgBeans);
                                }
                            }
                            // Flag "0" is sent even when every message was a duplicate or a
                            // non-text type.
                            sendBrodcast("0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            sendBrodcast("1");
                        }
                    }
                    break;
                case -1:
                    EvvoVio.circleLog(Tag, "下拉群消息失败");
                    sendBrodcast("1");
                    break;
            }
        }
    };
    /**
     * Read from preferences on each getNumOfChatMsg call. It decides whether a message was sent by
     * the current user.
     */
    private String userId;
    private List<GroupChatIndexBean> indexBeans;
    private List<GroupChatTextMsgBean> textMsgBeans;

    private void initList() {
        indexBeans = new ArrayList<>();
        textMsgBeans = new ArrayList<>();
    }

    /**
     * Builds one index bean and one text bean for a decodable message. Own messages get userIdB =
     * groupId and IsReadOrSend "1". Others get userIdB = the current user and "0". For example,
     * with userId "u1", a message from "u2" is stored as A="u2", B="u1", unread.
     */
    private void processTextMsgData(JSONObject jsonObject, String time) {
        try {
            GroupChatIndexBean indexBean = new GroupChatIndexBean();
            indexBean.setGroupId(groupId);
            String userIdA = jsonObject.getString("GroupMemberId");
            String userIdB;
            if (userId.equals(userIdA)) {
                userIdB = groupId;
            } else {
                userIdB = userId;
            }
            indexBean.setUserIdA(userIdA);
            indexBean.setUserIdB(userIdB);
            String receiveMsg = jsonObject.getString("Message");
            String res = MyEncodeAndDecode.Decode(receiveMsg);
            // A message that decodes to null or empty adds neither bean.
            if (res != null && res.length() > 0) {
                indexBean.setMessageType("01");
                indexBean.setTime(time);
                if (userId.equals(userIdA)) {
                    indexBean.setIsReadOrSend("1");
                } else {
                    indexBean.setIsReadOrSend("0");
                }
                indexBeans.add(indexBean);

                GroupChatTextMsgBean textMsgBean = new GroupChatTextMsgBean();
                textMsgBean.setGroupId(groupId);
                textMsgBean.setUserIdA(userIdA);
                textMsgBean.setUserIdB(userIdB);
                textMsgBean.setMessage(res);
                // The file path comes from the current millisecond clock, not from the message
                // time.
                textMsgBean.setFilePath(PathUtil.getTextMsgPath(String.valueOf(System.currentTimeMillis())));// 文字文件路径
                textMsgBean.setTime(time);
                textMsgBeans.add(textMsgBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "JSON解析错误");
        } catch (Exception e) {
            e.printStackTrace();
            EvvoVio.circleLog(Tag, "数据编码出错");
            sendBrodcast("1");
        }
    }

    /**
     * flag "0" means the fetch succeeded and "1" means it failed.
     */
    private void sendBrodcast(String type) {
        Intent intent = new Intent(BroadCastCount.GETUNREADCHATMESSAGRE);
        intent.putExtra("flag", type);
        context.sendBroadcast(intent);
    }
}
