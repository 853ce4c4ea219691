/*
 * Keeps the my_devices_table rows behind the medical device list, using the db handle inherited
 * from DBManager. A device is identified by its device column. It counts as added when sequence is
 * '1' and as not added when sequence is '0', and reserve holds its display position.
 * insertDefaultDevices seeds four rows, while setDeviceOrder and markDevicesNotAdded change flags
 * in one transaction each. The query methods return open cursors that the caller must close.
 */
package com.yx.straightline.newmedical;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

import java.util.List;

public class MedicalDB extends DBManager {

    private static String TAG = "MedicalDB";

    public MedicalDB(Context context){
        super(context);
    }

    /**
     * 插入四条默认的设备
     */
    public static void insertDefaultDevices(){
        EvvoVio.circleLog(TAG,"插入一条设备信息");
        // The delete commits in its own transaction before this one begins, so a failure below
        // leaves the table empty rather than holding the old rows.
        deleteAllDevices();
        // With no open database nothing is inserted, and deleteAllDevices has also skipped its
        // delete.
        if (db != null){
            try {
                db.beginTransaction();
                // Creates four rows with device values 0 to 3; the remaining columns start as
                // null, 0 and null.
                for (int i = 0;i<4;i++){
                    db.execSQL("insert into my_devices_table values(null,?,0,null)"
                            ,new Object[]{i});
                }
                //将设备0和设备1标记为已添加
                db.execSQL("update my_devices_table set sequence='1' where device = '0'");
                db.execSQL("update my_devices_table set sequence='1' where device = '1'");
                // Without this call, endTransaction in the finally block rolls back every insert
                // and update above.
                db.setTransactionSuccessful();
                EvvoVio.circleLog(TAG,"插入设备成功");

            }catch (SQLException e){
                e.printStackTrace();
                EvvoVio.circleLog(TAG,"插入设备失败");
            }finally {
                db.endTransaction();
            }
        }
    }

    /**
     * 判断数据库中是否有四条设备信息，如果有则返回true
     */
    public static boolean hasFourDevices(){
        Cursor cursor = db.rawQuery("select * from my_devices_table",null);
        EvvoVio.circleLog("数据库中条数总和",cursor.getCount()+"");
        int count = cursor.getCount();
        cursor.close();
        // Only an exact count of four returns true; five rows, for example, return false, and the
        // fragment then deletes and reseeds the table.
        return count == 4?true:false;
    }

    /*
        查询已经添加的数据，按照reserve升序排列
     */
    public static Cursor queryAddedDevices(){
        // Rows still holding the null reserve from seeding sort before numbered ones, since SQLite
        // puts NULL first in ascending order. The cursor is left open on its first row; the caller
        // owns it and must close it.
        Cursor cursor = db.rawQuery("select *from my_devices_table where sequence='1' order by reserve ",null);
        cursor.moveToFirst();
        EvvoVio.circleLog("queryDeviceisAdd","count"+cursor.getCount());
        return cursor;
    }

    /*
        查询没有添加的数据
     */
    public static Cursor queryNotAddedDevices(){
        // Same ownership as queryAddedDevices; the rows come back in no declared order.
        Cursor cursor = db.rawQuery("select*from my_devices_table where sequence = '0'",null);
        cursor.moveToFirst();
        EvvoVio.circleLog("queryDeviceNotAdd","count"+cursor.getCount());
        return cursor;
    }

    /**
     * 插入新排序
     */
    public static void setDeviceOrder(List<String> sequence){
        try{
            db.beginTransaction();
            for (int i= 0;i<sequence.size();i++){
                // The list index becomes reserve, so ["3", "0"] gives device 3 reserve 0 and
                // device 0 reserve 1, and both are flagged added. Devices missing from the list
                // keep their current values.
                db.execSQL("update my_devices_table set reserve = ?,sequence = '1' where device =?"
                        ,new Object[]{i,sequence.get(i)});
            }
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG,"已添加设备排序完毕");
        }catch (SQLException e){
            // An SQLException skips setTransactionSuccessful, so endTransaction rolls back the
            // whole batch of updates.
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 标记没有添加的设备
     */
    public static void markDevicesNotAdded(List<String> sequence){
        try{
            db.beginTransaction();
            for (int i = 0;i<sequence.size();i++){
                // Only the flag is cleared; reserve keeps its old value until setDeviceOrder
                // writes a new one.
                db.execSQL("update my_devices_table set sequence = '0' where device = ?",
                        new Object[]{ sequence.get(i)});
            }
            db.setTransactionSuccessful();
            EvvoVio.circleLog(TAG,"更改"+sequence.toString()+"添加字段为没添加");
        }catch (SQLException e){
            e.printStackTrace();
        }finally {
            db.endTransaction();
        }
    }

    /**
     * 返回已添加的设备的个数
     */
    public static int countAddedDevices(){
        Cursor cursor = db.rawQuery("select * from my_devices_table where sequence = '1'",null);
        cursor.moveToFirst();
        // Counts the rows flagged '1', the same set that queryAddedDevices returns.
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    public static void deleteAllDevices(){
        if (db != null){
            try{
                db.beginTransaction();
                db.execSQL("delete  from my_devices_table ");
                db.setTransactionSuccessful();
                EvvoVio.circleLog(TAG,"删除所有设备完毕");
            }catch (SQLException e){
                e.printStackTrace();
                EvvoVio.circleLog(TAG,"删除所有设备失败");
            }finally {
                db.endTransaction();
            }
        }
    }

}
