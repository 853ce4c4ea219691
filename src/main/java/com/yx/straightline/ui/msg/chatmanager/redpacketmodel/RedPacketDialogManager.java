/*
 * Decides what happens when the user taps a red packet: either an OpenRedPacketDialog is shown, or
 * OpenSuccessActivity is started with sendId, time and type as extras. getDialog stores the
 * caller's Handler and, unless the packet is already marked opened, reads the packet's row through
 * DBManager.queryRedPacketInfo. It then branches on the stored validity flag, which a
 * caller-supplied effective value may override, and on the stored open flag. A single shared
 * instance keeps the last dialog it created, so dismissDialog and isDialogShowing act on that
 * dialog, and COpenRedPacketTask is started with the stored Handler.
 */
package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.support.v4.util.LruCache;

import com.cyvatix.COpenRedPacketTask;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.me.redpacket.OpenRedPacketDialog;
import com.yx.straightline.ui.me.redpacket.OpenSuccessActivity;
import com.yx.straightline.utils.NickNameCache;

/**
 * 红包弹出框对话框管理类
 */

public class RedPacketDialogManager {
    private String Tag = "RedPacketDialogManager";
    /**
     * Lazily created by getInstance and shared by every caller for the life of the process.
     */
    private static RedPacketDialogManager redPacketDialogManager;
    private COpenRedPacketTask cOpenRedPacketTask;
    /**
     * Replaced each time a dialog is built, so dismissDialog and isDialogShowing only ever see the
     * most recent dialog.
     */
    private OpenRedPacketDialog openRedPacketDialog;
    /**
     * Read when the user taps open, not when the dialog is built, so a later getDialog call
     * changes which handler the pending COpenRedPacketTask receives.
     */
    private Handler handler;

    private RedPacketDialogManager() {
    }

    /**
     * The second null check inside the class lock stops two threads that both saw null on the
     * first call from each creating an instance.
     */
    public static RedPacketDialogManager getInstance() {
        if (redPacketDialogManager == null) {
            synchronized (RedPacketDialogManager.class) {
                if (redPacketDialogManager == null) {
                    redPacketDialogManager = new RedPacketDialogManager();
                }
            }
        }
        return redPacketDialogManager;
    }

    /**
     * 获得自己的对话框
     */
    public void getDialog(Context context, Handler handler, String sendId, String effective, boolean isOpened) {
        // The handler is stored even when isOpened is true, although in that case nothing is
        // shown.
        this.handler = handler;
        if (!isOpened) {
            getMyDialog(context, sendId, effective);
        }
    }

    /**
     * 获得自己的红包对话框
     */
    private void getMyDialog(final Context context, final String sendId, String effective) {
        // Set when no row exists for sendId or the lookup throws; in either case the method ends
        // without showing anything.
        boolean flat = false;
        String iseffective = "";
        String sender = "";
        String receiver = "";
        String type = "0";
        String time = "";
        String isOpen = "";
        String extraInfo = "";
        String senderName = "";
        Cursor cursor = null;
        try {
            // The cursor is closed in finally, so every value must be copied into locals before
            // leaving this block.
            cursor = DBManager.queryRedPacketInfo(sendId);
            if (cursor.moveToFirst()) {
                // iseffective and isOpen get no default: a NULL column leaves them null, and the
                // branches below treat null as a distinct case.
                iseffective = cursor.getString(cursor.getColumnIndex("iseffective"));
                sender = cursor.getString(cursor.getColumnIndex("sender"));
                receiver = cursor.getString(cursor.getColumnIndex("receiver"));
                if (receiver == null) {
                    receiver = "error";
                }
                time = cursor.getString(cursor.getColumnIndex("date"));
                if (time == null) {
                    time = "error";
                }
                isOpen = cursor.getString(cursor.getColumnIndex("isOpen"));
                extraInfo = cursor.getString(cursor.getColumnIndex("extraInfo"));
                if (extraInfo == null) {
                    extraInfo = "恭喜发财，大吉大利！";
                }
                type = cursor.getString(cursor.getColumnIndex("type"));
                if (type == null) {
                    type = "0";
                }
                if (sender != null) {
                    // When sender is present, senderName comes from NickNameCache for the sender
                    // and receiver pair. Otherwise sender becomes "error" and the name a fixed
                    // placeholder.
                    senderName = NickNameCache.getInstance().getName(new LruCache<String, String>(1024 * 1024), sender, receiver);
                } else {
                    sender = "error";
                    senderName = "昵称";
                }
            } else {
                flat = true;
            }
        } catch (Exception e) {
            flat = true;
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Only "1" or "2" from the caller replaces the stored flag. Any other value, including "0"
        // or null, keeps what the database holds; for example, effective "2" over a stored "0"
        // sends the packet down the "2" branch.
        if (effective != null) {
            if ("1".equals(effective) || "2".equals(effective)) {
                iseffective = effective;
            }
        }
        // Within every validity branch, isOpen "0" shows the dialog and any other non-null isOpen
        // opens OpenSuccessActivity. A null isOpen opens the activity too, except in the "1"
        // branch, which shows the dialog instead.
        if (!flat) {
            if (iseffective == null) {
                //isEffective为空
                if (isOpen != null) {
                    //判断isOpen不为空
                    if (isOpen.equals("0")) {
                        //未打开
                        openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, isOpen, true, time, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String mSendId, String nameId, String type) {
                                // Only this null-validity branch calls OnOpenRedPacketSuccess on
                                // the dialog before starting the task; the "0" and fallback
                                // branches start the task alone.
                                openRedPacketDialog.OnOpenRedPacketSuccess();
                                // The task receives the sendId, id and type that the dialog
                                // reports, not this method's locals, plus the stored handler.
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, mSendId, nameId, type, 2, -2);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });

                    } else {
                        //已经打开
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                } else {

                    EvvoVio.circleLog(Tag, "isOpen为null" + ",isEffective为null");
                    //点进红包查谁抢了
                    Intent intent = new Intent(context, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", time);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }


            } else if (iseffective.equals("0")) {
                //有效
                if (isOpen != null) {

                    if (isOpen.equals("0")) {
                        //未打开
                        openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, isOpen, true, time, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String mSendId, String nameId, String type) {
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, mSendId, nameId, type, 2, -2);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });

                    } else {
                        //已经打开
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                } else {

                    EvvoVio.circleLog(Tag, "isOpen为null" + ",isEffective为0");
                    //点进红包查谁抢了
                    Intent intent = new Intent(context, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", time);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            } else if (iseffective.equals("1")) {
                //红包领完
                if (isOpen != null) {

                    if (isOpen.equals("0")) {
                        //未打开
                        openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, "0", false, time, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiverId, String type) {
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        //已经打开
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null" + ",isEffective为1");
                    // Unlike the other branches, a null isOpen here still shows the same
                    // non-actionable dialog rather than opening OpenSuccessActivity.
                    openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, "0", false, time, extraInfo);
                    openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                        @Override
                        public void onOpenRedPacketStart(String sendId, String receiverId, String type) {
                        }

                        @Override
                        public void onOpenRedPacketCancel() {
                        }
                    });
                }
            } else if (iseffective.equals("2")) {
                //已过期
                if (isOpen != null) {

                    if (isOpen.equals("0")) {
                        //未打开
                        openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, "1", true, time, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String sendId, String receiverId, String type) {
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        //已经打开
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null" + ",isEffective为2");
                    //点进红包查谁抢了
                    Intent intent = new Intent(context, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", time);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            } else {
                //isEffective为其他值
                if (isOpen != null) {
                    //判断isOpen不为空
                    if (isOpen.equals("0")) {
                        //未打开
                        openRedPacketDialog = new OpenRedPacketDialog(context, senderName, sender, sendId, GlobalParams.loginZXID, type, isOpen, true, time, extraInfo);
                        openRedPacketDialog.show(new OpenRedPacketDialog.IBaseDialogListener() {
                            @Override
                            public void onOpenRedPacketStart(String mSendId, String nameId, String type) {
                                cOpenRedPacketTask = new COpenRedPacketTask(handler, mSendId, nameId, type, 2, -2);
                                cOpenRedPacketTask.excute();
                            }

                            @Override
                            public void onOpenRedPacketCancel() {
                            }
                        });
                    } else {
                        //已经打开
                        Intent intent = new Intent(context, OpenSuccessActivity.class);
                        intent.putExtra("sendId", sendId);
                        intent.putExtra("time", time);
                        intent.putExtra("type", type);
                        context.startActivity(intent);
                    }
                } else {
                    EvvoVio.circleLog(Tag, "isOpen为null" + ",isEffective异常");
                    //点进红包查谁抢了
                    Intent intent = new Intent(context, OpenSuccessActivity.class);
                    intent.putExtra("sendId", sendId);
                    intent.putExtra("time", time);
                    intent.putExtra("type", type);
                    context.startActivity(intent);
                }
            }
        }
    }

    /**
     * 消除对话框
     */
    public void dismissDialog(String state) {
        // "0" dismisses the current dialog and "1" calls its failure handler; null, any other
        // state, or no dialog currently showing leaves everything unchanged.
        if (state != null) {
            if (state.equals("0")) {
                if (openRedPacketDialog != null && openRedPacketDialog.isShowing()) {
                    openRedPacketDialog.dismiss();
                }
            } else if (state.equals("1")) {
                if (openRedPacketDialog != null && openRedPacketDialog.isShowing()) {
                    openRedPacketDialog.OnOpenRedPacketFail();
                }
            }
        }
    }

    /**
     * 是否对话框显示
     */
    public boolean isDialogShowing() {
        // Reports only on the most recently created dialog; an earlier dialog that is still on
        // screen is not seen.
        return openRedPacketDialog != null && openRedPacketDialog.isShowing();
    }
}
