/*
 * Performs the same archiving as the service's new-message path, but as an AsyncTask bound to the
 * one GroupMessageInfo passed to the constructor. doInBackground looks up that message's group.
 * When the group holds more than MaxCount rows, ShowCount of them are appended to the group's
 * serialized file. Only after that write succeeds are the group's rows deleted and the remaining
 * ones reinserted.
 */
package com.yx.straightline.cache;

import android.database.Cursor;
import android.os.AsyncTask;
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

public class SaveMessageTask extends AsyncTask<Object, Void, Object>
{
    private final String Tag="SaveMessageTask";
    /**
     * Only its group id is used; it selects which group's rows are archived.
     */
    private GroupMessageInfo info;
    public SaveMessageTask(GroupMessageInfo info)
    {
        this.info=info;
    }
    /**
     * Thresholds match the service: archive above 30 rows, moving 15 to the file per run.
     */
    private int MaxCount=30;
    private int ShowCount=15;
    @Override
    protected Object doInBackground(Object... params)
    {
        // The execute parameters are ignored and the result is always null, so outcomes show only
        // in the log.
        groupChatMessageSave(info);
        return null;
    }

    private void groupChatMessageSave(GroupMessageInfo info)
    {
        Cursor cursor=null;
        try
        {
            cursor= DBManager.queryGroupChatMessageInfo(info.getGroupId());
            // An empty result makes moveToFirst return false and skips the work.
            if(cursor.moveToFirst())
            {
                int count=cursor.getCount();
                // With 40 rows, 15 are archived and 25 written back; since count is above 30, the
                // first copy loop below never indexes past the list.
                if(count>MaxCount)
                {
                    ArrayList<GroupMessageInfo> list=new ArrayList<>();
                    // The first row is read before the loop because moveToFirst already points at
                    // it.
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
                    // Rows are deleted and reinserted only when the file write succeeded, so a
                    // failed write leaves the table as it was.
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
            // Any exception is logged and dropped; the cursor is still closed in finally.
            Log.e(Tag,"groupChatMessageSave failed",e);
        }finally
        {
            if(cursor!=null)
                cursor.close();
        }
    }

    /**
     * Adds the list after the messages already stored in GROUPMESSAGEFILEPATH/<groupId>.data and
     * rewrites the file with Java serialization. Every element must be Serializable, otherwise the write fails and
     * false is returned.
     */
    private boolean saveMessageData2File(ArrayList<GroupMessageInfo> groupMessageInfoList,String groupId){
        boolean retval=true;
        FileOutputStream out=null;
        ObjectOutputStream oos = null;
        String filePath= MainApplication.getInstance().GROUPMESSAGEFILEPATH+ File.separator+groupId+".data";
        File file=new File(filePath);
        try {
            if(!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // allList collects the stored messages first and the new ones after them, so order
            // across runs is kept.
            ArrayList<GroupMessageInfo> allList=new ArrayList<>();
            if (!file.exists())
            {
                file.createNewFile();
            }
            else if(file.length()>0)
            {
                FileInputStream in=new FileInputStream(file);
                try {
                    ObjectInputStream ois=new ObjectInputStream(in);
                    allList.addAll((ArrayList<GroupMessageInfo>)ois.readObject());
                }finally
                {
                    // Closing the FileInputStream releases the file before it is reopened for
                    // writing.
                    in.close();
                }
            }
            allList.addAll(groupMessageInfoList);
            // The output stream truncates the file, so the merged list replaces the previous
            // contents.
            out =new FileOutputStream(file.toString());
            oos = new ObjectOutputStream(out);
            oos.writeObject(allList);
        } catch (IOException | ClassNotFoundException ex)
        {
            ex.printStackTrace();
            retval=false;
        }finally
        {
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
