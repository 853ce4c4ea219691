/*
 * Thread that downloads an image from a URL with Apache HttpClient, decodes it, and saves it as a
 * PNG under AVATARFILEPATH. The file name is a number unique within the process, drawn when the
 * thread is constructed. It reports to an optional Handler using the success and fail codes given
 * by the caller: success carries the file number in msg.obj, and fail is an empty message. run
 * only calls getGuessBitmapFromServer with the stored path and ignores its return value.
 */
package com.yx.straightline.ui.guess;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetImageThread extends Thread
{

	private Handler handler;
	private String filepath;
    /**
     * The caller chooses the message codes; GetGuessImageByFilepath passes 1 and -1.
     */
    private int success;
    private int fail;
    /**
     * Drawn once per instance at construction, so the name is fixed before run starts.
     */
    Long fileName=nextFileName();

    private static long lastFileName;

    private static synchronized long nextFileName() {
        // Static and synchronized, so concurrent constructions get distinct values. Example: two
        // threads built in the same millisecond 1000 with lastFileName 900 get max(1000, 901) =
        // 1000, then max(1000, 1001) = 1001.
        lastFileName = Math.max(System.currentTimeMillis(), lastFileName + 1);
        return lastFileName;
    }

	public GetImageThread(Handler handler, String filepath, int success,int fail) {
        this.success=success;
        this.fail=fail;
		this.handler = handler;
		this.filepath = filepath;
	}

	@Override
	public void run() {
		// The thread was built without a Runnable, so Thread.run does nothing here.
		super.run();
		getGuessBitmapFromServer(filepath);
	}



    /**
     * 从服务器上取回来图片保存到路径
     *
     * @param filepath
     * @return
     */
    public Bitmap getGuessBitmapFromServer(String filepath) {
        HttpGet httpRequest = new HttpGet(filepath);
        HttpClient httpclient = new DefaultHttpClient();
        Bitmap bitmap = null;
        try {
            HttpResponse response = httpclient.execute(httpRequest);
            Log.i("GetGuessImage","下载图像返回的code "+response.getStatusLine().getStatusCode());
            // A status other than 200, a null decode, or a failed save sends no message at all, so
            // the handler hears neither success nor fail.
            if (response.getStatusLine().getStatusCode() == 200) {
                HttpEntity entity = response.getEntity();
                InputStream instream = entity.getContent();
                bitmap = BitmapFactory.decodeStream(instream);
                instream.close();

                if (bitmap != null) {
                    boolean result = saveBitmap2file(bitmap);
                    if (result) {

                        if (handler != null) {
                            Message msg = new Message();
                            msg.what = success;
                            msg.obj = fileName;
                            handler.sendMessage(msg);
                        }

                    }
                }

            }
            // On the normal path the method always returns null; a bitmap is returned only from
            // the catch branch, when decoding finished before the exception.
            bitmap = null;

        } catch (Exception e) {
            if (handler != null) {
                // Any exception, from the network or from decoding, sends the fail code.
                handler.sendEmptyMessage(fail);
            }
            e.printStackTrace();
            return bitmap;
        } finally {
            // Runs on every path and shuts down this request's connection manager, since each call
            // builds its own client.
            httpclient.getConnectionManager().shutdown();
        }
        return bitmap;

    }

    /**
     * 保存到本地目录
     *
     * @param bmp
     * @return
     */
    boolean saveBitmap2file(Bitmap bmp) {
        Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
        int quality = 100;
        OutputStream stream = null;
        boolean result = false;
        try {

            // Yields AVATARFILEPATH, two separators, the number and ".png"; the doubled separator
            // resolves to the same file that GetGuessImageByFilepath reads.
            String imgs = MainApplication.getInstance().AVATARFILEPATH + File.separator + File.separator + fileName+".png";
            stream = new FileOutputStream(imgs);
            // PNG is lossless, so Android ignores the quality value of 100 for this format.
            result = bmp.compress(format, quality, stream);

        } catch (FileNotFoundException e) {
            if (handler != null) {
                // The file cannot be opened, so fail is sent here; the method returns false, so no
                // success message follows.
                handler.sendEmptyMessage(fail);
            }
            Log.i("GetFriendAvatarThread", "saveBitmap2file error");
            e.printStackTrace();
            return result;
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }


}
