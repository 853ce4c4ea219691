/*
 * Copies a fixed list of raw audio resources into the app's files directory as numbered AMR files,
 * then stitches a chosen sequence of them into one file, result.amr. initSound must run first: it
 * fills the static fileList, and joinSoundTogether turns each requested index into a path through
 * that list. A clip's position in soundList is therefore its file name, its fileList index and the
 * value callers pass.
 */
package com.yx.straightline.db;

import android.content.Context;

import com.yx.straightline.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

public class SoundPlayerManager {  
    /**
     * Each SOUND_ value is a position in soundList and fileList; for example, SOUND_DOT 12 picks
     * the dot clip. These fields are public and not final.
     */
    public static int SOUND_ZERO = 0;  
    public static int SOUND_DOT = 12;  
    public static int SOUND_PRESS_BEFORE_TEST_TIPS = 13;  
    public static int SOUND_MESSURE_FINISH = 14;  
    public static int SOUND_PRESS_IS = 15;  
    public static int SOUND_HIGH_PRESS = 16;  
    public static int SOUND_LOW_PRESS = 17;  
    public static int SOUND_PRESS_UNIT = 18;  
    public static int SOUND_HEART_RATE = 19;  
    public static int SOUND_HEART_UNIT = 20;  
    public static int SOUND_GLUCOSE_PUT_IN = 21;  
    public static int SOUND_GLUCOSE_PLEASE_MEASURE = 22;  
    public static int SOUND_GLUCOSE_IS = 23;  
    public static int SOUND_GLUCOSE_UNIT = 24;  
    public static int SOUND_TEMP_PLEASE_MESSURE = 25;  
    public static int SOUND_TEMP_MESSURE_ERROR = 26;  
    public static int SOUND_TEMP_IS = 27;  
    public static int SOUND_TEMP_UNIT = 28;  
    public static int SOUND_PRESS_START_MESSURE = 29;  
    public static int SOUND_LOW_BATTERY = 30;  
    public static int SOUND_MESSURE_ERROR = 31; 
    /**
     * MAXSIZE is the last valid index, not a count. soundList holds 32 entries, indices 0 to 31,
     * which is why the copy loop uses <=.
     */
    private static int MAXSIZE = 31;  
    /**
     * The order of this array fixes every clip's index, so inserting an entry would shift all
     * later clips away from their SOUND_ values.
     */
    private static int[] soundList = new int[] {  
            R.raw.zero,   
            R.raw.one,  
            R.raw.two,   
            R.raw.three,   
            R.raw.four,   
            R.raw.five,   
            R.raw.six,   
            R.raw.seven,   
            R.raw.eight,   
            R.raw.nine,   
            R.raw.ten,   
            R.raw.hunderd,   
            R.raw.dot,   
            R.raw.press_tips,   
            R.raw.measure_finish,   
            R.raw.press_is,   
            R.raw.hign_press,   
            R.raw.low_press,   
            R.raw.press_unit,   
            R.raw.heart_rate,   
            R.raw.heart_unit,   
            R.raw.glucose_put_in,   
            R.raw.glucose2,   
            R.raw.glucose3,   
            R.raw.glucose_unit,   
            R.raw.temp_please_messure,   
            R.raw.temp_messure_error,   
            R.raw.temp_is,   
            R.raw.temp_unit,   
            R.raw.press_start_messure,   
            R.raw.low_battery,   
            R.raw.messure_error,   
    };  
    /**
     * Shared by both methods: initSound appends one path per copied clip, and joinSoundTogether
     * reads paths by index.
     */
    private static ArrayList<String> fileList = new ArrayList<String>();  
    @SuppressWarnings("resource")  
    public static void initSound(Context context)  
    {  
        int i;  
        RandomAccessFile raf = null;  
        InputStream inputStream = null;  
        // 所有音频复制到data/files目录下，并存储路径  
        try  
        {  
            for(i = SOUND_ZERO; i <= MAXSIZE; i++)  
            {  
                // Index i becomes the file name, so index 13 is written to 13.amr.
                File file = new File(context.getFilesDir(), i + ".amr");  
                raf = new RandomAccessFile(file, "rwd");  
                inputStream = context.getResources().openRawResource(soundList[i]);  
                byte temp[] = new byte[1024];  
                int len = 0;  
                // read returns -1 at the end of the resource. Only len bytes are written because
                // the last chunk is usually shorter than 1024.
                while ((len = inputStream.read(temp)) != -1)  
                {  
                    raf.write(temp, 0, len);  
                }  
                // Closing and nulling each stream here keeps the next iteration from leaking the
                // previous pair and stops the finally block from closing them again.
                raf.close();raf = null;  
                inputStream.close();inputStream = null;  
                // A path is added only after its clip is fully copied. If an exception stops
                // copying at index k, the list ends at k-1, and larger indices fail later in
                // joinSoundTogether.
                fileList.add(file.getPath());  
            }  
        }  
        catch(Exception e){e.printStackTrace();}  
        finally  
        {  
            try  
            {  
                if (raf != null)  
                    raf.close();  
                if (inputStream != null)  
                    inputStream.close();  
            }  
            catch(IOException e){e.printStackTrace();}  
        }  
    }  
    @SuppressWarnings({ "unused", "resource" })  
    public static void joinSoundTogether(ArrayList<Integer> soundLsit,Context context)  
    {  
        int i;  
        FileOutputStream fos = null;  
        RandomAccessFile raf = null;  
        try  
        {  
            // FileOutputStream truncates result.amr, so each call replaces the previous result. An
            // empty soundLsit leaves the file empty, and the catch deletes it on any failure.
            File file = new File(context.getFilesDir(), "result.amr");  
            fos = new FileOutputStream(file);  
            for(i = 0; i < soundLsit.size(); i++)  
            {  
                raf = new RandomAccessFile(fileList.get(soundLsit.get(i)), "r");  
                // 除第一个文件外，跳过6字节的AMR文件头  
                if (i != 0) raf.seek(6);  
                byte temp[] = new byte[8192];  
                int len = 0;  
                while ((len = raf.read(temp)) != -1)  
                    fos.write(temp, 0, len);  
                raf.close();  
            }  
        }  
        catch(Exception e){e.printStackTrace();new File(context.getFilesDir(), "result.amr").delete();}  
        finally  
        {  
            try  
            {  
                if (raf != null)  
                    raf.close();  
                if (fos != null)  
                    fos.close();  
            }  
            catch(IOException e){e.printStackTrace();}  
        }  
    }  
}
