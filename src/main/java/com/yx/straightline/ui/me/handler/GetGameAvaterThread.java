/*
 * Downloads one game icon, saves it as a PNG in the avatar directory and records it in the
 * database. The outcome goes to a handler under success and fail codes chosen by the caller. The
 * loaders pass this object to ExecutorService.execute, so run executes on a pool thread and calls
 * getGameBitmapFromServer. That method strips the "#" marker, requests the URL, decodes the body
 * and calls saveBitmap2file before touching the database. Failure branches send fail, success
 * sends the game name as obj, and run ignores the returned bitmap.
 */
package com.yx.straightline.ui.me.handler;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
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

public class GetGameAvaterThread extends Thread {
    private String name, avatarPath;
    private Handler handler;
    private int success;
    private int fail;

    public GetGameAvaterThread(Handler handler, String name, String avatarPath, int success, int fail) {
        this.name = name;
        this.avatarPath = avatarPath;
        this.handler = handler;
        this.success = success;
        this.fail = fail;
    }

    @Override
    public void run() {
        super.run();
        getGameBitmapFromServer(avatarPath);
    }

    /* 获取图片
     * @param imgUrl
     * @return
     */
    public Bitmap getGameBitmapFromServer(String imgUrl) {
        // The loaders only pass paths that start with "#", so dropping the first character leaves
        // the bare icon URL.
        HttpGet request = new HttpGet(imgUrl.substring(1));
        HttpClient client = new DefaultHttpClient();

        Bitmap pic = null;
        try {
            HttpResponse response = client.execute(request);
            Log.i("GetFriendAvatarThread", "下载图像返回的code " + response.getStatusLine().getStatusCode());
            // Only status 200 is decoded; any other status sends fail without reading the body.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream is = entity.getContent();
                try {
                    pic = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
                // decodeStream returns null for data it cannot decode; this is reported as fail
                // and the save step is skipped.
                if (pic == null && handler != null) {
                    handler.sendEmptyMessage(fail);
                }

                // The database is updated and success is sent only after the PNG is written, so
                // the receiver's addBitMapToCache finds the file at AVATARFILEPATH/name.png.
                if (pic != null && saveBitmap2file(pic)) {
                    DBManager.updateGameAvatar(name, MainApplication
                            .getInstance().AVATARFILEPATH + File.separator + name + ".png");
                    // imgUrl still carries its "#" prefix when stored here.
                    DBManager.insertGameAvater(imgUrl, MainApplication
                            .getInstance().AVATARFILEPATH + File.separator + name + ".png", "0");

                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = success;
                        msg.obj = name;
                        handler.sendMessage(msg);
                    }
                }
            } else if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
        } catch (ClientProtocolException e) {
            Log.i("GetFriendAvatarThread", "getBitmapFromServer error");
            if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("GetFriendAvatarThread", "getBitmapFromServer error");
            if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
            e.printStackTrace();
        } finally {
            // Runs on every path, errors included, and releases the connections of the client
            // built for this download.
            client.getConnectionManager().shutdown();
        }

        return pic;
    }

    boolean saveBitmap2file(Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        // PNG is lossless, so Bitmap.compress ignores the quality value.
        int quality = 100;
        OutputStream stream = null;
        boolean flag = false;
        try {
            // getCanonicalFile in isInAvatarDir collapses the doubled separator, so the check
            // still compares against the avatar directory.
            String imgs = MainApplication
                    .getInstance().AVATARFILEPATH + File.separator
                    + File.separator + name + ".png";
            // Failures inside this method send fail themselves; getGameBitmapFromServer then sends
            // nothing further because it acts only on a true result.
            if (!isInAvatarDir(imgs)) {
                if (handler != null) {
                    handler.sendEmptyMessage(fail);
                }
                Log.i("GetFriendAvatarThread", "saveBitmap2file error");
                return false;
            }
            stream = new FileOutputStream(imgs);

            flag = bmp.compress(format, quality, stream);
            if (!flag && handler != null) {
                handler.sendEmptyMessage(fail);
            }
        } catch (FileNotFoundException e) {
            if (handler != null) {
                handler.sendEmptyMessage(fail);
            }
            Log.i("GetFriendAvatarThread", "saveBitmap2file error");
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return flag;
    }

    /**
     * Resolves both paths to canonical form and accepts the file only when its parent is exactly
     * the avatar directory. A name such as "a/b" gives the parent AVATARFILEPATH/a and is refused,
     * and an IOException during resolution is also refused.
     */
    private boolean isInAvatarDir(String imgs) {
        try {
            File dir = new File(MainApplication.getInstance().AVATARFILEPATH + File.separator).getCanonicalFile();
            File parent = new File(imgs).getCanonicalFile().getParentFile();
            return dir.equals(parent);
        } catch (IOException e) {
            return false;
        }
    }
}
