/*
 * Moves the older part of a group's chat history out of the database into a per-group file of
 * serialized messages. Each start request carries a bundle. Type "1" passes a new GroupMessageInfo
 * and archives its group once the group holds more than MaxCount rows. Any other type passes a
 * groupId and archives once the group holds more than MaxCount-ShowCount rows. Both paths read
 * every row of the group and hand ShowCount of them to saveMessageData2File; only after that write
 * succeeds are the group's rows deleted and the rest reinserted.
 */
package com.yx.straightline.cache;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SaveMessageSerivce extends Service
{
    private final static String Tag="SaveMessageSerivce";
    @Override
    public IBinder onBind(Intent intent)
    {
        // No binding is offered, so clients can only start the service with an intent.
        return null;
    }

    /**
     * Row count a group must exceed before a new message (type "1") triggers archiving.
     */
    private int MaxCount=30;
    /**
     * Number of rows written to the file per archive run; both thresholds ensure at least
     * ShowCount+1 rows are present, so the copy loops never index past the list.
     */
    private int ShowCount=15;
    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.i(Tag,"启动服务服务");

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId)
    {
        // The work runs on a new thread because onStartCommand is called on the main thread. Each
        // start gets its own thread, but the archiving work runs under one lock, one request at a time.
        new Thread(){
            @Override
            public void run()
            {
                // The intent must carry a bundle under "GroupMessageInfo" holding a "type" string;
                // type "1" also needs a Serializable "info", and other types need "groupId".
                Bundle bundle= intent.getBundleExtra("GroupMessageInfo");
                // The lock is on the class object rather than the instance, so the read, write,
                // delete and insert sequence of one request cannot interleave with another's on
                // the same file and rows.
                synchronized (SaveMessageSerivce.class)
                {
                if(bundle.getString("type").equals("1"))
                {
                    GroupMessageInfo info=(GroupMessageInfo) bundle.getSerializable("info");
                    groupChatMessageSave(info);
                }
                else
                {
                    String groupId=bundle.getString("groupId");
                    saveGroupMessage(groupId);
                }
                }
                // stopSelf(startId) stops the service only when startId is the most recent start,
                // so a thread finishing early does not end the service while later requests are
                // still pending.
                stopSelf(startId);
            }
        }.start();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Archives on an explicit request for groupId, using the lower threshold MaxCount-ShowCount
     * (15 by default): with 20 rows, 15 go to the file and 5 are written back.
     */
    private void saveGroupMessage(final String groupId){
        Cursor cursor=null;
        try
        {
            cursor= DBManager.queryGroupChatMessageInfo(groupId);
            // moveToFirst returns false on an empty result, so a group with no rows is left
            // untouched.
            if(cursor.moveToFirst())
            {
                int count=cursor.getCount();
                if(count>MaxCount-ShowCount)
                {
                    ArrayList<GroupMessageInfo> list=new ArrayList<>();
                    // The first row is read here because moveToFirst already positioned the cursor
                    // on it; the loop below reads from the second row on.
                    GroupMessageInfo gmi=new GroupMessageInfo();
                    gmi.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    gmi.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    gmi.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    gmi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                    gmi.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    gmi.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                    gmi.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    gmi.setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")));
                    gmi.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    list.add(gmi);
                    while(cursor.moveToNext())
                    {
                        GroupMessageInfo info=new GroupMessageInfo();
                        info.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        info.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                        info.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                        info.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                        info.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        info.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                        info.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                        info.setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")));
                        info.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        list.add(info);
                    }

                    // the first ShowCount messages go to the file, the rest stay in the database
                    ArrayList<GroupMessageInfo> savelist=new ArrayList<>();
                    List<GroupMessageInfo> insertlist=new ArrayList<>();
                    // count exceeds 15 here, so list holds at least ShowCount+1 entries and every
                    // get(i) is in range.
                    for(int i=0;i<ShowCount;i++)
                    {
                        savelist.add(list.get(i));
                    }
                    for(int i=ShowCount;i<list.size();i++)
                    {
                        insertlist.add(list.get(i));
                    }
                    // The database is changed only after the file write reports success; on
                    // failure the rows stay in the table and only a log line is written.
                    boolean flag= saveMessageData2File(savelist,groupId);
                    if(flag)
                    {
                        // Deleting every row of the group and then inserting insertlist removes
                        // the archived rows; the kept rows are rewritten from the copies read
                        // above.
                        DBManager.deleteGroupChatMessageList(groupId);
                        DBManager.insertGroupMessageInfoList(insertlist);
                    }
                    else
                    {
                        Log.i(Tag,"数据保存到文件失败！");
                    }
                }
            }
        }catch (Exception e)
        {
            // Any exception, including one from the DBManager calls, is logged and swallowed; the
            // finally block still closes the cursor.
            Log.e(Tag,"Archiving group messages failed for group "+groupId,e);
        }finally
        {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Archives the group of a newly received message once it holds more than MaxCount rows: with
     * 31 rows, 15 go to the file and 16 are written back, so the group must grow past 30 again
     * before the next run.
     */
    private void groupChatMessageSave(GroupMessageInfo info)
    {
        Cursor cursor=null;
        try
        {
            cursor= DBManager.queryGroupChatMessageInfo(info.getGroupId());
            if(cursor.moveToFirst())
            {
                int count=cursor.getCount();
                if(count>MaxCount)
                {
                    ArrayList<GroupMessageInfo> list=new ArrayList<>();
                    GroupMessageInfo gmi=new GroupMessageInfo();
                    gmi.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                    gmi.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                    gmi.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                    gmi.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                    gmi.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                    gmi.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                    gmi.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                    gmi.setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")));
                    gmi.setDate(cursor.getString(cursor.getColumnIndex("date")));
                    list.add(gmi);
                    while(cursor.moveToNext())
                    {
                        GroupMessageInfo info1=new GroupMessageInfo();
                        info1.setGroupId(cursor.getString(cursor.getColumnIndex("groupId")));
                        info1.setUserIdA(cursor.getString(cursor.getColumnIndex("userIdA")));
                        info1.setUserIdB(cursor.getString(cursor.getColumnIndex("userIdB")));
                        info1.setDataType(cursor.getString(cursor.getColumnIndex("dataType")));
                        info1.setMessage(cursor.getString(cursor.getColumnIndex("message")));
                        info1.setIsReadOrSend(cursor.getString(cursor.getColumnIndex("isReadOrSend")));
                        info1.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                        info1.setExtraInfo(cursor.getString(cursor.getColumnIndex("extraInfo")));
                        info1.setDate(cursor.getString(cursor.getColumnIndex("date")));
                        list.add(info1);
                    }

                    // the first ShowCount messages go to the file, the rest stay in the database
                    ArrayList<GroupMessageInfo> savelist=new ArrayList<>();
                    List<GroupMessageInfo> insertlist=new ArrayList<>();
                    for(int i=0;i<ShowCount;i++)
                    {
                        savelist.add(list.get(i));
                    }
                    for(int i=ShowCount;i<list.size();i++)
                    {
                        insertlist.add(list.get(i));
                    }
                    boolean flag= saveMessageData2File(savelist,info.getGroupId());
                    if(flag)
                    {
                        DBManager.deleteGroupChatMessageList(info.getGroupId());
                        DBManager.insertGroupMessageInfoList(insertlist);
                    }
                    else
                    {
                        Log.i(Tag,"数据保存到文件失败！");
                    }
                }
            }
        }catch (Exception e)
        {
            Log.e(Tag,"Archiving group messages failed for group "+info.getGroupId(),e);
        }finally
        {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Serializes the list to GROUPMESSAGEFILEPATH/<groupId>.data. A list already in the file is
     * read back first and the new entries are added after it. Returns false when an IOException
     * occurs while preparing or writing the file, for example a directory that could not be
     * created or an element that is not Serializable.
     */
    @SuppressWarnings("unchecked")
    private ArrayList<GroupMessageInfo> readMessageDataFromFile(File file) throws IOException {
        // Reads the single object stored in the file and casts it to a message list; a
        // ClassNotFoundException is rethrown as an IOException, so the caller's IOException
        // handler turns it into a false result.
        ObjectInputStream ois = new ObjectInputStream(new FileInputStream(file));
        try {
            return (ArrayList<GroupMessageInfo>) ois.readObject();
        } catch (ClassNotFoundException e) {
            throw new IOException(e.toString());
        } finally {
            ois.close();
        }
    }

    /**
     * The file path joins MainApplication's GROUPMESSAGEFILEPATH with the groupId, so each group
     * has its own file, which keeps growing as successive runs append to it.
     */
    private boolean saveMessageData2File(ArrayList<GroupMessageInfo> groupMessageInfoList,String groupId){
        boolean retval=true;
        FileOutputStream out=null;
        ObjectOutputStream oos = null;
        String filePath=MainApplication.getInstance().GROUPMESSAGEFILEPATH+ File.separator+groupId+".data";
        File file=new File(filePath);
        try {
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            if (!file.exists())
            {
                // A file created here has length 0, so the read below is skipped and only the new
                // list is written.
                file.createNewFile();
            }
            // The length check is needed because an ObjectInputStream on an empty file throws
            // EOFException while reading its header, which would make every first save fail.
            if (file.length() > 0)
            {
                ArrayList<GroupMessageInfo> merged = readMessageDataFromFile(file);
                merged.addAll(groupMessageInfoList);
                // Existing entries come first, so the file keeps the messages of earlier runs
                // ahead of the newer ones.
                groupMessageInfoList = merged;
            }
            // A FileOutputStream opened without append truncates the file, so the whole merged
            // list replaces the old contents as one serialized object.
            out =new FileOutputStream(file.toString());
            oos = new ObjectOutputStream(out);
            oos.writeObject(groupMessageInfoList);
        } catch (IOException ex)
        {
            ex.printStackTrace();
            // Any IOException, including the one wrapped by readMessageDataFromFile, makes the
            // method return false, which tells the caller to keep the database rows.
            retval=false;
        }finally
        {
            // Close failures are only printed and do not change retval.
            try {
                if(oos!=null)
                    oos.close();
                if(out!=null)
                    out.close();
            }catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return retval;
    }
}
