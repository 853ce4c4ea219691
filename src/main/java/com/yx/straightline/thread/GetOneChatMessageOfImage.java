/*
 * Downloads an image from a one-to-one chat on a five-thread pool and avoids starting a second
 * download for a URL already in progress. get must come before Start: get makes a MyHandler
 * holding the view, target file path and URL, and creates a GetImageWithOneChatMessageThread only
 * when the URL is absent from an LruCache obtained from NickNameCache. Start attaches the listener
 * and, if a thread was prepared, posts a start message and queues the thread. MyHandler is an
 * inner class, so it clears the URL from the cache and resets flag on the single instance directly
 * when the download ends.
 */
package com.yx.straightline.thread;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.InterFace;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetOneChatMessageOfImage {
    private static GetOneChatMessageOfImage loadImage;
    private ExecutorService mImageThreadPool = null;
    private GetImageWithOneChatMessageThread getImageWithOneChatMessageThread;
    /**
     * URLs being downloaded; comes from the same NickNameCache method that GetGroupMessageOfImage
     * uses.
     */
    private LruCache<String, String> imageFilePath = NickNameCache.getInstance().getIamgeFilePath();
    private ImageView imageView;
    /**
     * get sets it to tell Start whether to launch; MyHandler sets it back to true when a download
     * ends.
     */
    private boolean flag = true;
    private InterFace.ITFLoadImageState imageState;
    private String filePath;
    private String filepath;

    private GetOneChatMessageOfImage() {

    }

    /**
     * Creates the instance on the first call; later calls return it.
     */
    public static GetOneChatMessageOfImage getInstance() {
        if (loadImage == null) {
            loadImage = new GetOneChatMessageOfImage();
        }
        return loadImage;
    }

    /**
     * The target file is IMAGEFILEPATH/<current millis>.png. When the URL is already cached, flag
     * becomes false and the following Start only stores the listener.
     */
    public void get(String userId, String unique, String imagePath, ImageView imageView) {
        this.imageView = imageView;
        filepath = imagePath;
        long time = System.currentTimeMillis();
        String fileName = time + ".png";
        filePath = MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName;
        // Each get has its own handler, so its callbacks keep this call's view, file and URL.
        handler = new MyHandler(imageView, filePath, imagePath);
        if (imageFilePath.get(imagePath) == null) {
            getImageWithOneChatMessageThread = new GetImageWithOneChatMessageThread(userId, unique, imagePath, fileName,
                    handler, 1, -1);
            flag = true;
            // The URL is marked as in progress before the thread runs, so a repeat get for it
            // before the download ends sets flag false.
            imageFilePath.put(imagePath, imagePath);
        } else {
            flag = false;
        }
    }

    /**
     * Depends on the handler and flag set by the preceding get.
     */
    public void Start(InterFace.ITFLoadImageState imageState) {
        this.imageState = imageState;
        handler.imageState = imageState;
        if (flag) {
            // The start message is queued ahead of the thread's result, so onGetStart comes first.
            handler.sendEmptyMessage(0);
            getThreadPool().execute(getImageWithOneChatMessageThread);
        }
    }

    /**
     * Handler of the most recent get, used by Start.
     */
    private MyHandler handler;

    /**
     * Inner class, so it can reach imageFilePath and flag on the single instance.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        private ImageView imageView;
        private String filePath;
        /**
         * filePath is the local target file; filepath is the download URL, used as the cache key.
         */
        private String filepath;
        private InterFace.ITFLoadImageState imageState;

        MyHandler(ImageView imageView, String filePath, String filepath) {
            this.imageView = imageView;
            this.filePath = filePath;
            this.filepath = filepath;
        }

        @Override
        public void handleMessage(Message msg) {
            // Handler's default handleMessage does nothing.
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (imageState != null) {
                        imageState.onGetStart(imageView);
                    }
                    break;
                case 1:
                    if (imageState != null) {
                        imageState.onGetSuccess(imageView, filePath);
                    }
                    // Removing the URL lets a later get for the same URL download again.
                    if (imageFilePath.get(filepath) != null) {
                        imageFilePath.remove(filepath);
                    }
                    flag = true;
                    break;
                case -1:
                    if (imageState != null) {
                        imageState.onGetFail(imageView);
                    }
                    if (imageFilePath.get(filepath) != null) {
                        imageFilePath.remove(filepath);
                    }
                    flag = true;
                    break;
            }
        }
    }

    private ExecutorService getThreadPool() {

        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    // At most five one-to-one image downloads run at the same time.
                    mImageThreadPool = Executors.newFixedThreadPool(5);
                }
            }
        }

        return mImageThreadPool;
    }
}
