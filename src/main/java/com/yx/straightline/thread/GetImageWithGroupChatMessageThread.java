/*
 * Thread body that downloads one group-chat image with Apache HttpClient, decodes it and writes it
 * out as PNG. The image is written twice: once as a copy in the "Circle" folder on external
 * storage, and once as the main file with the given name under IMAGEFILEPATH; only the main file
 * decides success. On success it records "#" plus the URL against the main path through
 * DBManager.insertImageOrVice and sends the success code; the failure paths handled here send the
 * fail code. The handler and both codes come from the caller; a null handler means no reports.
 */
package com.yx.straightline.thread;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetImageWithGroupChatMessageThread extends Thread {
    private static String Tag = "GetImageWithGroupChatMessageThread";
    private String userId;
    private String imagePath;
    private String unique;
    private String groupId;
    private Handler handler;
    private int success;
    private int fail;
    private String fileName;
    /**
     * success and fail are the message codes sent to the handler; GetGroupMessageOfImage passes 1
     * and -1.
     */
    public GetImageWithGroupChatMessageThread(String groupId,String userId,String unique, String imagePath,
                                              String fileName, Handler handler, int success , int fail) {
        Log.i(Tag, "GetImageWithGroupChatMessageThread imagePath is"+imagePath);
        this.userId = userId;
        this.groupId = groupId;
        this.imagePath = imagePath;
        this.unique = unique;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.fileName = fileName;
        Log.i(Tag, "GetImageWithGroupChatMessageThread filename :" + fileName);
    }

    /**
     * super.run() does nothing because the thread has no Runnable; the bitmap returned by the
     * download is dropped.
     */
    @Override
    public void run() {
        super.run();
        Log.i(Tag, "GetImageWithGroupChatMessageThread start");
        getBitmapFromServer(imagePath);
    }

    public Bitmap getBitmapFromServer(String imagePath) {
        HttpGet get = new HttpGet(imagePath);
        HttpClient client = new DefaultHttpClient();
        Bitmap pic = null;
        try {
            HttpResponse response = client.execute(get);
            Log.i(Tag, "GetImageWithGroupChatMessageThread getStatusCode is " + "" + response.getStatusLine().getStatusCode());
            // Any status other than 200 sends the fail code to the handler.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // 获得图片的流
                InputStream is = entity.getContent();
                // If the body cannot be decoded, pic stays null and the fail code is sent.
                pic = BitmapFactory.decodeStream(is);
                // 保存图片到sdcard
                if (pic != null && saveBitmap2file(pic)) {
                    // The key is "#" plus the URL and the value is the full path of the main file.
                    DBManager.insertImageOrVice("#" + imagePath, MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName, "0");
                    // Success is sent only after the main file is saved and the row is inserted.
                    if (handler != null) {
                        handler.sendEmptyMessage(success);
                    }
                } else if (pic == null && handler != null) {
                    handler.sendEmptyMessage(fail);
                }
            } else if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
        } catch (ClientProtocolException e) {
            Log.i(Tag, "getBitmapFromServer error");
            if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
            e.printStackTrace();
        } catch (IOException e) {
            Log.i(Tag, "getBitmapFromServer error");
            if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, including after success and after exceptions.
            client.getConnectionManager().shutdown();
        }

        // Null when the request failed, the status was not 200 or the body could not be decoded.
        return pic;
    }

    /**
     * Returns true only when the main file under IMAGEFILEPATH was opened and compress reported
     * success; how the Circle copy turns out does not affect the result.
     */
    boolean saveBitmap2file(Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        OutputStream stream = null;
        File appDir = new File(Environment.getExternalStorageDirectory(), "Circle");
        if (!appDir.exists()) {
            // mkdir creates only the last folder and its result is ignored; if it fails, opening
            // the copy throws and only the copy is skipped.
            appDir.mkdir();
        }
        // The Circle copy is written first, before the main file.
        File file = new File(appDir, fileName);
        try {
            stream = new FileOutputStream(MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // A null stream means the main file could not be opened, so failure is reported; an
            // error on the copy after the main file is open is only printed, and the main write
            // goes ahead.
            if (handler != null && stream == null) {
                handler.sendEmptyMessage(fail);
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (handler != null && stream == null) {
                handler.sendEmptyMessage(fail);
            }
        }
        // 图片目录下的文件打不开时不再写入
        boolean saved = stream != null && bmp.compress(format, quality, stream);
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Covers the case where the main file opened but compress returned false; saved is
            // computed before the close, so a close error does not change it.
            if (!saved && handler != null) {
                handler.sendEmptyMessage(fail);
            }
        }
        return saved;
    }

}
