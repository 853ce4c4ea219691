/*
 * Thread body that downloads one image from a one-to-one chat with Apache HttpClient, decodes it
 * and writes it out as PNG. The image is written as a copy in the "Circle" folder on external
 * storage and as the main file under IMAGEFILEPATH, and the main file alone decides success. On
 * success it records "#" plus the URL against the main path through DBManager.insertImageOrVice
 * and sends the success code to the handler. A failed request, a status other than 200, a body
 * that cannot be decoded, or a main file that cannot be opened sends the fail code.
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

/**
 * 对一聊天里面的图片消息，使用这个线程去下载图片
 */
public class GetImageWithOneChatMessageThread extends Thread {
    private final String Tag = "GetImageOneChat";
    private String userId;
    private String imagePath;
    private Handler handler;
    private int success;
    private int fail;
    private String fileName;
    private String unique;

    /**
     * success and fail are the message codes; GetOneChatMessageOfImage passes 1 and -1.
     */
    public GetImageWithOneChatMessageThread(String userId, String unique, String imagePath, String fileName, Handler handler, int success, int fail) {
        this.userId = userId;
        this.imagePath = imagePath;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
        this.unique = unique;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        // super.run() does nothing because the thread has no Runnable; the returned bitmap is
        // dropped.
        super.run();
        Log.i(Tag, " 一对一聊天，开始下载图片");
        getBitmapFromServer(imagePath);
    }

    public Bitmap getBitmapFromServer(String imagePath) {
        HttpGet get = new HttpGet(imagePath);
        HttpClient client = new DefaultHttpClient();
        Bitmap pic = null;
        try {
            HttpResponse response = client.execute(get);
            // Any status other than 200, or a body that cannot be decoded, sends the fail message to
            // the handler.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                // 获得图片的流
                InputStream is = entity.getContent();
                pic = BitmapFactory.decodeStream(is);
                // 保存图片到sdcard
                if (pic != null && saveBitmap2file(pic)) {
                    // Stores "#" plus the URL against the full path of the main file.
                    DBManager.insertImageOrVice("#" + imagePath, MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName, "0");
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
        return pic;
    }

    /**
     * Returns true only when the main file opened, compress returned true, and flush and close
     * threw nothing. A false compress, or an error on flush or close, gives false without any
     * message being sent from here.
     */
    boolean saveBitmap2file(Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        OutputStream stream = null;
        File appDir = new File(Environment.getExternalStorageDirectory(), "Circle");
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // The Circle copy is written before the main file.
        File file = new File(appDir, fileName);
        try {
            stream = new FileOutputStream(MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName);
            FileOutputStream fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            // A null stream means the main file itself could not be opened; an error on the copy
            // after that is only logged.
            if (stream == null && handler != null) {
                handler.sendEmptyMessage(fail);
            }
            Log.i(Tag, "saveBitmap2file error");
            e.printStackTrace();
        } catch (IOException e) {
            // An error while writing the copy is only printed, and the main write is still
            // attempted.
            e.printStackTrace();
        }
        // 图片目录下的文件打不开时不再写入
        boolean saved = stream != null && bmp.compress(format, quality, stream);
        // A flush or close error turns an otherwise successful save into false.
        if (stream != null) {
            try {
                stream.flush();
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
                saved = false;
            }
        }
        return saved;
    }
}
