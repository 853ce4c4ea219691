/*
 * Loads a group's chat index rows from a database cursor into one list held by a lazily created
 * singleton. Both initGroupChatData overloads refill that same list in cursor order, copying six
 * columns per row and setting a time-gap flag on each bean. The first row always gets true; each
 * later row gets true only when its time is more than two minutes after the previous row's time.
 * The second overload also records the count reported by GetMessageOfGroupChat. getIndexBeans
 * returns the list itself, so callers that hold it see every reload.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.database.Cursor;

import com.evvovio.EvvoVio;
import com.yx.straightline.ui.msg.chatmanager.getmessage.GetMessageOfGroupChat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class GroupChatDataManager {
    private String Tag = "GroupChatDataManager";
    private static GroupChatDataManager groupChatDataManager;
    /**
     * Created once in the constructor and only cleared and refilled afterwards, never replaced.
     */
    private List<GroupChatIndexBean> indexBeans;
    /**
     * Parses only the first 19 characters of each stored time string. Both loaders share this one
     * instance.
     */
    private SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 2 * 60 * 1000 = 120000 ms.
     */
    private long timeSpane = 2 * 60 * 1000;//时间间隔
    /**
     * Set only by the paged loader, or by outside callers through setCount.
     */
    private int count;

    private GroupChatDataManager() {
        EvvoVio.circleLog(Tag, "构造数据");
        indexBeans = new ArrayList<>();
    }

    /**
     * The first null check avoids taking the lock once the instance exists. The second check, made
     * under the class lock, stops two threads that both saw null from each creating an instance.
     */
    public static GroupChatDataManager getInstance() {
        if (groupChatDataManager == null) {
            synchronized (GroupChatDataManager.class) {
                if (groupChatDataManager == null) {
                    groupChatDataManager = new GroupChatDataManager();
                }
            }
        }
        return groupChatDataManager;
    }

    public void initGroupChatData(String groupId) {

        // The list is cleared before the query, so an empty cursor or a failure leaves it empty or
        // only partly filled, never holding the previous group's rows.
        if (indexBeans != null && indexBeans.size() > 0) {
            indexBeans.clear();
        }
        Cursor cursor = null;
        try {


            cursor=GetMessageOfGroupChat.getInstance().getGroupChatIndex(groupId);


            // moveToFirst is false when there are no rows; the list then stays empty and only a
            // log line is written.
            if (cursor.moveToFirst()) {
                GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
                groupChatIndexBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                groupChatIndexBean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                groupChatIndexBean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                groupChatIndexBean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                groupChatIndexBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                groupChatIndexBean.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));


                // The first row has no earlier row to compare with, so its flag is always set.
                groupChatIndexBean.setTimeSpane(true);

                indexBeans.add(groupChatIndexBean);

                while (cursor.moveToNext()) {
                    groupChatIndexBean = new GroupChatIndexBean();
                    groupChatIndexBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    groupChatIndexBean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    groupChatIndexBean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    groupChatIndexBean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                    groupChatIndexBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    groupChatIndexBean.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));

                    // The loop has just stepped onto a later row, so stepping back lands on its
                    // predecessor, whose time is read. moveToNext then returns to the current row.
                    // Without that step, the loop's moveToNext would land on the same row again
                    // and never end.
                    if (cursor.moveToPrevious()) {
                        //取现在的时间

                        String nowString = groupChatIndexBean.getTime().substring(0, 19);
                        Date dateNow = mSdf.parse(nowString);
                        Long longNow = dateNow.getTime();

                        //取以前的时间
                        String preString = cursor.getString(cursor.getColumnIndex("time")).substring(0, 19);
                        Date datePre = mSdf.parse(preString);
                        Long longPre = datePre.getTime();

                        // Example: previous 10:00:00, current 10:02:00 on the same day gives
                        // 120000, which is not greater than 120000, so the flag is false. At
                        // 10:02:01 it gives 121000, so the flag is true.
                        groupChatIndexBean.setTimeSpane((longNow - longPre) > timeSpane);
                        cursor.moveToNext();
                    } else {
                        groupChatIndexBean.setTimeSpane(true);
                    }
                    indexBeans.add(groupChatIndexBean);
                }
            } else {
                EvvoVio.circleLog(Tag, "没有数据");
            }


        } catch (Exception e) {
            // Any exception, such as a time string shorter than 19 characters or one that fails to
            // parse, ends the loop here. Rows already added stay in the list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        EvvoVio.circleLog(Tag, "数据大小:" + indexBeans.size());
    }


    //查询群聊的历史聊天记录
    public void initGroupChatData(String groupId, int num) {
        // Same row copying and gap flags as the first overload; num is passed to the query
        // unchanged.
        Cursor cursor = null;
        try {
            cursor = GetMessageOfGroupChat.getInstance().getGroupChatIndex(groupId, num);
            if (cursor != null) {
                // The count is taken from the query helper right after the query and before any
                // rows are read.
                setCount(GetMessageOfGroupChat.getInstance().getCount());

                // Unlike the first overload, this clears only when a cursor came back, so a null
                // cursor keeps the previous rows.
                if (indexBeans != null && indexBeans.size() > 0) {
                    indexBeans.clear();
                }
                if (cursor.moveToFirst()) {
                    GroupChatIndexBean groupChatIndexBean = new GroupChatIndexBean();
                    groupChatIndexBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    groupChatIndexBean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    groupChatIndexBean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    groupChatIndexBean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                    groupChatIndexBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                    groupChatIndexBean.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));


                    groupChatIndexBean.setTimeSpane(true);

                    indexBeans.add(groupChatIndexBean);

                    while (cursor.moveToNext()) {
                        groupChatIndexBean = new GroupChatIndexBean();
                        groupChatIndexBean.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        groupChatIndexBean.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                        groupChatIndexBean.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                        groupChatIndexBean.setMessageType(cursor.getString(cursor.getColumnIndex("messageType")));
                        groupChatIndexBean.setTime(cursor.getString(cursor.getColumnIndex("time")));
                        groupChatIndexBean.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));

                        if (cursor.moveToPrevious()) {
                            String nowString = groupChatIndexBean.getTime().substring(0, 19);
                            Date dateNow = mSdf.parse(nowString);
                            Long longNow = dateNow.getTime();

                            //取以前的时间
                            String preString = cursor.getString(cursor.getColumnIndex("time")).substring(0, 19);
                            Date datePre = mSdf.parse(preString);
                            Long longPre = datePre.getTime();

                            groupChatIndexBean.setTimeSpane((longNow - longPre) > timeSpane);
                            cursor.moveToNext();
                        } else {
                            groupChatIndexBean.setTimeSpane(true);
                        }
                        indexBeans.add(groupChatIndexBean);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "没有数据");
                }
            } else {
                // No cursor means no local history, so the count drops to 0 while the list keeps
                // its old contents.
                setCount(0);
                EvvoVio.circleLog(Tag, "从网络获取历史消息");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        EvvoVio.circleLog(Tag, "数据大小:" + indexBeans.size());
    }






    /**
     * Returns the live list, not a copy, so later loads change what callers already hold.
     */
    public List<GroupChatIndexBean> getIndexBeans() {
        return indexBeans;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
