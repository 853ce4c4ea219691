/*
 * Holds one shared list of image entries and a start index for the image viewer. A caller first
 * runs initViewPageBeansOfOneChat or initViewPageBeans with a chat id and a message time. Each one
 * clears the list, reads every image row of that one-to-one or group chat from a cursor, and
 * records the index of the row whose time equals the given one. The caller then reads
 * getViewPageBeans and getCurrentPosition, which reflect only the most recent init call.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

/**
 *单例类
 *  相片浏览数据管理类
 */
public class ViewPageDataManage {

    private String Tag = "ViewPageDataManage";
    /**
     * Created lazily on the first getInstance call; the second null check inside the lock stops
     * two threads that both passed the first check from each creating an instance.
     */
    private static ViewPageDataManage mInstance;
    /**
     * Cleared and refilled in place by both init methods, so a reference obtained earlier from
     * getViewPageBeans also sees later loads.
     */
    private List<ViewPageBean> viewPageBeans;
    /**
     * Index into viewPageBeans of the image whose time matched; it is 0 when nothing matched or
     * the list is empty.
     */
    private int currentPosition;

    // 私有构造函数
    private ViewPageDataManage() {
        // 初始化数据
        viewPageBeans = new ArrayList<>();
    }

    public static ViewPageDataManage getInstance() {
        if (mInstance == null) {
            synchronized (ViewPageDataManage.class) {
                if (mInstance == null) {
                    mInstance = new ViewPageDataManage();
                }
            }
        }
        return mInstance;
    }

    /**
     * 初始化单人聊天数据
     */
    public void initViewPageBeansOfOneChat(String userId, String time) {
        // Resetting first means an empty query leaves an empty list rather than the previous
        // chat's images.
        viewPageBeans.clear();
        currentPosition = 0;

        Cursor cursor = null;
        try {
            cursor = OneChatImageMsgDBManager.queryOneChatAllImageMsg(userId);
            // An empty cursor leaves the list empty and currentPosition at 0.
            if (cursor.moveToFirst()) {
                ViewPageBean viewPageBean = new ViewPageBean();
                String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                String bigImagePath = cursor.getString(cursor.getColumnIndex("bigImagePath"));
                String time1 = cursor.getString(cursor.getColumnIndex("time"));
                viewPageBean.setSmallImagePath(smallImagePath);
                viewPageBean.setBigImagePath(bigImagePath);
                viewPageBean.setTime(time1);
                viewPageBeans.add(viewPageBean);
                if(time1.equals(time)) {
                    // 第一个就符合
                    currentPosition = 0;
                }

                while (cursor.moveToNext()) {
                    ViewPageBean viewPageBean1 = new ViewPageBean();
                    String smallImagePath1 = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                    String bigImagePath1 = cursor.getString(cursor.getColumnIndex("bigImagePath"));
                    String time2 = cursor.getString(cursor.getColumnIndex("time"));
                    viewPageBean1.setSmallImagePath(smallImagePath1);
                    viewPageBean1.setBigImagePath(bigImagePath1);
                    viewPageBean1.setTime(time2);
                    viewPageBeans.add(viewPageBean1);
                    if(time2.equals(time)) {
                        // Example: rows with times a, b, c and a requested time of b give
                        // currentPosition 1. If several rows carry the matching time, each later
                        // match overwrites this, so the last one is kept.
                        currentPosition = viewPageBeans.size() - 1;
                    }
                }
            }
        } catch(Exception e) {
            // A failure while reading is only printed; rows added before it stay in the list and
            // currentPosition keeps its last value.
            e.printStackTrace();
        } finally {
            // Runs whether the read succeeded or threw, so the cursor is released in every path
            // where it was obtained.
            if(cursor != null) {
                cursor.close();
            }
        }


    }

    /**
     * Same loading steps as initViewPageBeansOfOneChat, but the rows are the image messages of the
     * group identified by groupId.
     */
    public void initViewPageBeans(String groupId, String time) {
        viewPageBeans.clear();
        currentPosition = 0;

        Cursor cursor = null;
        try {
            cursor = GroupChatImageMsgDBManager.queryOneGroupChatAllImageMsg(groupId);
            if (cursor.moveToFirst()) {
                ViewPageBean viewPageBean = new ViewPageBean();
                String smallImagePath = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                String bigImagePath = cursor.getString(cursor.getColumnIndex("bigImagePath"));
                String time1 = cursor.getString(cursor.getColumnIndex("time"));
                viewPageBean.setSmallImagePath(smallImagePath);
                viewPageBean.setBigImagePath(bigImagePath);
                viewPageBean.setTime(time1);
                viewPageBeans.add(viewPageBean);
                if(time1.equals(time)) {
                    // 第一个就符合
                    currentPosition = 0;
                }

                while (cursor.moveToNext()) {
                    ViewPageBean viewPageBean1 = new ViewPageBean();
                    String smallImagePath1 = cursor.getString(cursor.getColumnIndex("smallImagePath"));
                    String bigImagePath1 = cursor.getString(cursor.getColumnIndex("bigImagePath"));
                    String time2 = cursor.getString(cursor.getColumnIndex("time"));
                    viewPageBean1.setSmallImagePath(smallImagePath1);
                    viewPageBean1.setBigImagePath(bigImagePath1);
                    viewPageBean1.setTime(time2);
                    viewPageBeans.add(viewPageBean1);
                    if(time2.equals(time)) {
                        currentPosition = viewPageBeans.size() - 1;
                    }
                }

            }
        } catch(Exception e) {
            e.printStackTrace();
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns the internal list itself, which the init methods clear and refill.
     */
    public List<ViewPageBean> getViewPageBeans() {
        return viewPageBeans;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

}
