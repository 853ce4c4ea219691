/*
 * Downloads an image from a group chat message on a five-thread pool and avoids starting a second
 * download for a URL that is already in progress. get must come before Start: get builds a handler
 * that carries the view, target file path and URL, and it creates a
 * GetImageWithGroupChatMessageThread only when the URL is absent from an LruCache obtained from
 * NickNameCache. Start attaches the listener and, if a thread was prepared, posts a start message
 * and queues the thread. The handler reports start, success or failure to the listener and removes
 * the URL from the cache when the download ends.
 */
package com.yx.straightline.thread;

import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.NickNameCache;
import com.yx.straightline.widget.InterFace;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GetGroupMessageOfImage {
    private static GetGroupMessageOfImage loadImage;
    private ExecutorService mImageThreadPool = null;
    private GetImageWithGroupChatMessageThread getImageWithGroupChatMessageThread;
    /**
     * URLs being downloaded, each stored as both key and value; GetOneChatMessageOfImage gets its
     * cache from the same NickNameCache method.
     */
    private LruCache<String,String> imageFilePath = NickNameCache.getInstance().getIamgeFilePath();
    /**
     * Static: get sets it to tell Start whether to launch, and getInstance and a finished download
     * set it back to true.
     */
    private static boolean flag =true;
    private ImageView imageView;
    private String filePath;
    private String imagepath;
    private MyHandler handler;
    private InterFace.ITFLoadImageState imageState;
    private GetGroupMessageOfImage() {

    }

    /**
     * Creates the instance on the first call, and resets flag each time.
     */
    public static GetGroupMessageOfImage getInstance() {
        if (loadImage == null) {
            loadImage = new GetGroupMessageOfImage();
        }
        flag = true;
        return loadImage;
    }

    public String getFilePath(){
        return filePath;
    }

    /**
     * The target file is IMAGEFILEPATH/<current millis>.png. If the URL is already cached, no
     * thread is created and the following Start only stores the listener.
     */
    public void get(String groupId,String userId,String unique, String imagePath,ImageView imageView) {
        this.imageView = imageView;
        imagepath = imagePath;
        long time = System.currentTimeMillis();
        // A new handler for each call, so a finished download reports to its own call's view and
        // file rather than the latest one's.
        handler = new MyHandler(this);
        String fileName = time + ".png";
        filePath = MainApplication.getInstance().IMAGEFILEPATH + File.separator + fileName;
        handler.imageView = imageView;
        handler.filePath = filePath;
        handler.imagepath = imagePath;
        if(imageFilePath.get(imagePath) == null){
            getImageWithGroupChatMessageThread = new GetImageWithGroupChatMessageThread(groupId, userId,unique, imagePath,fileName,
                    handler,1,-1);
            // The URL is marked as in progress before the thread runs, so a second get for it
            // before the download ends sets flag false.
            imageFilePath.put(imagePath,imagePath);
            flag = true;
        }else{
            flag = false;
        }
    }

    /**
     * Depends on the handler and flag set by the preceding get.
     */
    public void Start(InterFace.ITFLoadImageState imageState){
        this.imageState = imageState;
        handler.imageState = imageState;
        if(flag){
            // Message 0 is queued before the thread starts, so onGetStart reaches the listener
            // before any result.
            handler.sendEmptyMessage(0);
            getThreadPool().execute(getImageWithGroupChatMessageThread);
        }
    }

    private ExecutorService getThreadPool() {

        if (mImageThreadPool == null) {
            synchronized (ExecutorService.class) {
                if (mImageThreadPool == null) {
                    // At most five group image downloads run at the same time.
                    mImageThreadPool = Executors.newFixedThreadPool(5);
                }
            }
        }

        return mImageThreadPool;
    }

    /**
     * Static nested class with a weak reference; its fields are filled in by get and Start.
     */
    static class MyHandler extends Handler {
        WeakReference<GetGroupMessageOfImage> getGroupMessageOfImageWeakReference;
        ImageView imageView;
        String filePath;
        String imagepath;
        InterFace.ITFLoadImageState imageState;
        public MyHandler(GetGroupMessageOfImage getGroupMessageOfImage){
            getGroupMessageOfImageWeakReference = new WeakReference<GetGroupMessageOfImage>(getGroupMessageOfImage);
        }
        @Override
        public void handleMessage(Message msg) {
            GetGroupMessageOfImage getGroupMessageOfImage = getGroupMessageOfImageWeakReference.get();
            switch (msg.what) {
                // 0 is the start message; 1 and -1 are the success and fail codes passed to the
                // thread.
                case 0:
                    if(imageState != null){
                        imageState.onGetStart(imageView);
                    }
                    break;
                case 1:
                    if(imageState!= null){
                        // The imageView and filePath passed here are those of the get call that made this handler.
                        imageState.onGetSuccess(imageView,filePath);
                    }
                    // Removing the URL lets a later get for the same URL start a new download.
                    if(getGroupMessageOfImage.imageFilePath.get(imagepath) != null){
                        getGroupMessageOfImage.imageFilePath.remove(imagepath);
                    }
                    flag = true;
                    break;
                case -1:
                    if(imageState != null){
                        imageState.onGetFail(imageView);
                    }
                    if(getGroupMessageOfImage.imageFilePath.get(imagepath) != null){
                        getGroupMessageOfImage.imageFilePath.remove(imagepath);
                    }
                    flag =true;
                    break;
            }
        }
    }
}
