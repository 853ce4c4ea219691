/*
 * PagerAdapter for the big-image viewer. Each page is a new TouchImageView that
 * setBitmapToImageView fills from one ViewPageBean, using the LruCache shared through ImageUtils.
 * Paths starting with "#" are remote. For these, a cached big bitmap is used if present. Otherwise
 * the small image is shown as a placeholder, and then either a copy recorded in DBManager is
 * decoded, or getImage downloads the image, saves it to a file, records it, and passes it to
 * myHandler, which decodes it onto the page's view. Any other path is a local file, cached under
 * "big" plus the path.
 */
package com.yx.straightline.ui.msg.chatmanager.chatimagemodel;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.normeno.GetPictureThread;
import com.telrobex.TouchImageView;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.util.List;

/**
 * 显示图片的大图的adapter
 *
 */
public class ViewPageAdapter extends PagerAdapter {

    private String Tag= "ViewPageAdapter";

    private Context context;

    /**
     * The list is kept by reference, and getCount reports its size, so it should not change while
     * the pager is showing it.
     */
    private List<ViewPageBean> viewPageBeans;


    public ViewPageAdapter(Context context,List<ViewPageBean> viewPageBeans){
        this.context = context;
        this.viewPageBeans = viewPageBeans;
    }

    @Override
    public View instantiateItem(ViewGroup container, int position) {
        // A fresh view is built for every page and never reused; destroyItem removes it from the
        // container again.
        ViewPageBean viewPageBean = viewPageBeans.get(position);
        TouchImageView img = new TouchImageView(container.getContext());
        setBitmapToImageView(viewPageBean,img);
        container.addView(img, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return img;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return viewPageBeans.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the only match
        // needed.
        return view == object;
    }


    /**
     * The bean's big path must be non-empty, because its first character is read to choose between
     * the remote and local branches.
     */
    private void setBitmapToImageView(ViewPageBean viewPageBean,ImageView imageView){

        if (imageView!=null){
            String bigImagePath = viewPageBean.getBigImagePath();
            String smallImagePath = viewPageBean.getSmallImagePath();
            // A leading "#" marks a remote image; the full "#"-prefixed string is used as the
            // cache and database key.
            if ("#".equals(bigImagePath.substring(0,1))){
                LruCache<String,Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                if (mMemoryCache.get(bigImagePath) != null){
                    imageView.setImageBitmap(mMemoryCache.get(bigImagePath));
                }else{
                    // Shows the cached or on-disk small image as a placeholder, which the database
                    // or download result replaces later.
                    if (mMemoryCache.get(smallImagePath) != null){
                        imageView.setImageBitmap(mMemoryCache.get(smallImagePath));
                    }else{
                        File file = new File(smallImagePath);
                        if (file.exists()){
                            Bitmap bitmap = LoadImage.convertToBitmapOriginal(smallImagePath);
                            if (bitmap != null){
                                imageView.setImageBitmap(bitmap);
                                mMemoryCache.put(smallImagePath,bitmap);
                            }else{
                                EvvoVio.circleLog(Tag,"本地图片显示出问题");
                            }
                        }
                    }
                    // The lookup runs even when a placeholder was shown, so a saved big copy still
                    // replaces it.
                    Cursor cursor = null;
                    try{
                        // Uses the same "#"-prefixed key and "0" argument that getSuccess records
                        // after a download, so a saved copy is found here.
                        cursor = DBManager.queryImageOrVice(bigImagePath,"0");
                        if (cursor.moveToFirst()){
                            String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
                            File file = new File(localPath);
                            if (file.exists()){
                                Bitmap bitmap = LoadImage.convertToBitmapOriginal(localPath);
                                if (bitmap!= null){
                                    imageView.setImageBitmap(bitmap);
                                    // Any earlier entry under the key is removed before the
                                    // freshly decoded bitmap is stored.
                                    if (mMemoryCache.get(bigImagePath) != null){
                                        mMemoryCache.remove(bigImagePath);
                                    }
                                    mMemoryCache.put(bigImagePath,bitmap);
                                }else{
                                    EvvoVio.circleLog(Tag,"本地图片显示出问题");
                                }
                            }else{
                                EvvoVio.circleLog(Tag,"本地文件打开出问题啦....");
                            }
                        }else{
                            EvvoVio.circleLog(Tag,"从网上下载图片");
                            ChatImageBean chatImageBean = new ChatImageBean();
                            chatImageBean.setImageView(imageView);
                            // substring(1) strips the leading "#" to get the download URL.
                            chatImageBean.setUrl(viewPageBean.getBigImagePath().substring(1));
                            // The local path stays empty until getSuccess has saved the file.
                            chatImageBean.setLocalPath("");
                            getImage(context,chatImageBean);

                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }finally {
                        if (cursor != null){
                            cursor.close();
                        }
                    }
                }
            }else{
                LruCache<String,Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                // The "big" prefix keeps the full-size decode apart from a small-image entry
                // stored under the plain path.
                if (mMemoryCache.get("big"+bigImagePath) != null){
                    imageView.setImageBitmap(mMemoryCache.get("big"+bigImagePath));
                }else{
                    File file = new File(bigImagePath);
                    if (file.exists()){
                        Bitmap bitmap = null;
                        // verifyPictureSize decides between a full decode and a decode through
                        // BitmapLoader bounded by 900×900.
                        if(BitmapLoader.verifyPictureSize(bigImagePath)){
                            bitmap = LoadImage.convertToBitmapOriginal(bigImagePath);
                        }else{
                            bitmap = BitmapLoader.getBitmapFromFile(bigImagePath,900,900);
                        }
                        if (bitmap!= null){
                            imageView.setImageBitmap(bitmap);
                            mMemoryCache.put("big"+bigImagePath,bitmap);
                        }else{
                            EvvoVio.circleLog(Tag,"本地图片打开失败");
                            // If decoding fails or the file is missing, the cached small image is
                            // used when there is one; otherwise the page stays blank.
                            if (mMemoryCache.get(smallImagePath) != null){
                                imageView.setImageBitmap(mMemoryCache.get(smallImagePath));
                            }
                        }
                    }else{
                        EvvoVio.circleLog(Tag,"本地图片不存在");
                        if (mMemoryCache.get(smallImagePath) != null){
                            imageView.setImageBitmap(mMemoryCache.get(smallImagePath));
                        }
                    }
                }
            }
        }
    }

    /**
     * Downloads a remote big image and saves it. Results are handed to myHandler as Messages
     * instead of being set on the view inside the callbacks: what 1 carries the bean, and -1
     * signals failure.
     */
    private void getImage(Context context, final ChatImageBean chatImageBean) {
        EvvoVio.circleLog(Tag,"大图的下载路径:"+chatImageBean.getUrl());
        new GetPictureThread(context,chatImageBean.getUrl()){
            @Override
            public void getSuccess(Bitmap bitmap) {
                if (bitmap!= null){
                    EvvoVio.circleLog(Tag,"下载成功");
                    //下载成功
                    //保存下来
                    long time = System.currentTimeMillis();
                    // The file name is the current time in milliseconds plus ".png".
                    String fileName = String.valueOf(time)+".png";
                    String localPath = MainApplication.getInstance().IMAGEFILEPATH+File.separator+fileName;
                    chatImageBean.setLocalPath(localPath);
                    if (BitmapUtil.saveChatBitmap2file(bitmap,localPath)){
                        //保存成功
                        DBManager.insertImageOrVice("#"+chatImageBean.getUrl(),localPath,"0");
                        if (myHandler != null){
                            Message msg = Message.obtain();
                            msg.what =1;
                            msg.obj = chatImageBean;
                            myHandler.sendMessage(msg);
                        }
                    }else{
                        EvvoVio.circleLog(Tag,"保存图片失败");
                        if (myHandler != null){
                            myHandler.sendEmptyMessage(-1);
                        }
                    }
                }else{
                    EvvoVio.circleLog(Tag,"保存的图片为空");
                    if (myHandler != null){
                        myHandler.sendEmptyMessage(-1);
                    }
                }
            }

            @Override
            public void getFail() {
                EvvoVio.circleLog(Tag,"下载的的时候失败啦");
                if (myHandler != null){
                    myHandler.sendEmptyMessage(-1);
                }
            }
        }.excute();
    }


    /**
     * Created without a Looper argument, this Handler runs on the looper of the thread that
     * constructs the adapter.
     */
    private Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message message){
            switch (message.what){
                case 1://下载成功
                    if (message.obj != null){
                        ChatImageBean chatImageBean = (ChatImageBean) message.obj;
                        ImageView image = chatImageBean.getImageView();
                        String url = "#"+chatImageBean.getUrl();
                        String localPath = chatImageBean.getLocalPath();
                        EvvoVio.circleLog(Tag,"下载好的地址:"+localPath);
                        File file = new File(localPath);
                        // The image is decoded again from the saved file instead of reusing the
                        // downloaded bitmap.
                        if (file.exists()){
                            Bitmap bitmap = LoadImage.convertToBitmapOriginal(localPath);
                            if (bitmap!= null&&image!=null){
                                image.setImageBitmap(bitmap);
                                LruCache<String,Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
                                // Cached under "#" plus the URL, which matches the key
                                // setBitmapToImageView checks first.
                                if (mMemoryCache.get(url) != null){
                                    mMemoryCache.remove(url);
                                }
                                mMemoryCache.put(url,bitmap);
                            }else{
                                EvvoVio.circleLog(Tag,"下载时，图像压缩失败");
                                // Decode failures post -1 back to this same handler, which only
                                // logs them.
                                sendEmptyMessage(-1);
                            }
                        }else{
                            EvvoVio.circleLog(Tag,"下载时，图像打开失败");
                            sendEmptyMessage(-1);
                        }
                    }
                    break;


                // Failure only logs; the page keeps its placeholder, or stays blank if there was
                // none.
                case -1:
                    EvvoVio.circleLog(Tag,"图片下载出现了错误");
                break;
            }
        }
    };

}
