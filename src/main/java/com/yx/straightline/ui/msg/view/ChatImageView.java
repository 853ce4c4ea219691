/*
 * Loads a chat picture into this view from one of three sources: the shared in-memory LruCache, a
 * local file, or a network download recorded in the database. setView tags the view with its key
 * and tries the cache first. A key starting with "#" is looked up in the image table, and any
 * other key is decoded directly as a file path. When the table has no row, a placeholder is shown
 * and what=2 is sent to MyHandler, which starts a Volley download. The saved file is recorded and
 * announced with what=1, which shows it only while the view's tag still equals the key and caches
 * it under that key, "#" included.
 */
package com.yx.straightline.ui.msg.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.telrobex.GetImageByVolley;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.lang.ref.WeakReference;

public class ChatImageView extends ImageView {
	/**
	 * Set to this by every constructor and used as the target view when messages are built.
	 */
	private ChatImageView chatImageView;
	private static String Tag="ChatImageView";
	private MyHandler myHandler;
	private Context context;
	
	/**
	 * Static and holding only a weak reference, so a queued message does not keep a discarded view
	 * alive.
	 */
	static class MyHandler extends Handler{
		WeakReference<ChatImageView> chatImageViewWeakReference;
		public MyHandler(ChatImageView chatImageView){
			chatImageViewWeakReference=new WeakReference<ChatImageView>(chatImageView);
		}
		@Override
		public void handleMessage(android.os.Message msg) {
			ChatImageView chatImageView=chatImageViewWeakReference.get();
			switch (msg.what) {
				// Failure signal from the download callbacks: it is only logged, and the view
				// keeps whatever it already showed.
				case -1:
					EvvoVio.circleLog(Tag, "图像下载失败");
					break;

				// Local-file result: the model's userId field carries the file path and imagePath
				// carries the cache key, e.g. key "#u" after downloading "u".
				case 1:
					if(msg.obj!=null){
						HeadImageModel headImageModel=(HeadImageModel) msg.obj;
						String path=headImageModel.getUserId();
						String keyPath=headImageModel.getImagePath();
						ImageView imageView=headImageModel.getImageView();
						// A view whose tag no longer equals the key has been bound to another
						// picture since the message was sent, so the result is discarded.
						if(imageView!=null&&!keyPath.equals(imageView.getTag())){
							break;
						}
						File file = new File(path);
						if(file.exists()&&imageView!=null&&chatImageView!=null){	
							Bitmap bitmap = LoadImage.convertToBitmapOriginal(path, imageView);
							// The bitmap is shown and cached only while the tag still equals the
							// key. A result for a changed tag is dropped; a null bitmap reaches the failure image.
							if (bitmap != null&&keyPath.equals(imageView.getTag())) {
								imageView.setImageBitmap(bitmap);
								LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
								mMemoryCache.put(keyPath, bitmap);
							} else {
								EvvoVio.circleLog(Tag, "图像压缩失败");
								imageView.setImageResource(R.drawable.download_image_fail);
							}
						}else{
							// Reached when the file is missing or a view is gone; the failure
							// image is set only while both the target view and the host still
							// exist.
							EvvoVio.circleLog(Tag, "图像打开失败");
							if(imageView!=null&&chatImageView!=null){
								imageView.setImageResource(R.drawable.download_image_fail);
							}
						}
						
					} 
				
					
				
					break;
			// Download request from setView: the model's userId field holds the key without its
			// leading "#".
			case 2:
				if(chatImageView!=null&&msg.obj!=null){
					HeadImageModel headImageModel=(HeadImageModel) msg.obj;
					String url=headImageModel.getUserId();
					ImageView imageView=headImageModel.getImageView();
					chatImageView.getChatImage(chatImageView.context, url, imageView);
				}
				break;
			}
		};
	}
	
	public ChatImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		myHandler=new MyHandler(this);
		chatImageView=this;
	}

	public ChatImageView(Context context) {
		super(context);
		this.context=context;
		myHandler=new MyHandler(this);
		chatImageView=this;
	}

	public ChatImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
		myHandler=new MyHandler(this);
		chatImageView=this;
	}
	/**
	 * Precondition: url is non-empty, because both substring calls need a first character. The tag
	 * is set first so every later step can check that its result still belongs to this view. Only
	 * state 2 starts a download; state 1 has already shown the failure image.
	 */
	public void setView(final String url){
		String _url=url.substring(1);
		chatImageView.setTag(url);
		int state=LoadImageOfChatFromLruCache(url,chatImageView);
		if(2==state){

			HeadImageModel headImageModel=new HeadImageModel();
			headImageModel.setImageView(chatImageView);
			headImageModel.setUserId(_url);
			headImageModel.setImagePath(url);
			Message message=Message.obtain();
			message.what=2;
			message.obj=headImageModel;
			myHandler.sendMessage(message);
		}
	}
	
//	0 表示 加载正常或已交给本地加载  2表示需要远程下载
//	1 表示 查询本地记录出错
	private int LoadImageOfChatFromLruCache(String url,ImageView imageView){
		int what=0;
		LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		Bitmap bitmap = mMemoryCache.get(url);
		EvvoVio.circleLog(Tag,"缓存地址："+url);
		if (bitmap != null) {
			EvvoVio.circleLog(Tag,"图片缓存中存在");
			if(url.equals(imageView.getTag())){
				imageView.setImageBitmap(bitmap);
			}
		} else {
			if("#".equals(url.substring(0,1))){	
				Cursor cursor=null;
				try {
					cursor = DBManager.queryImageOrVice(url, "0");
					if (cursor.moveToFirst()) {
						String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
						HeadImageModel headImageModel=new HeadImageModel();
						headImageModel.setImageView(chatImageView);
						headImageModel.setImagePath(url);
						headImageModel.setUserId(localPath);
						Message message=Message.obtain();
						message.what=1;
						message.obj=headImageModel;
						myHandler.sendMessage(message);
						return what;
					}else{
						if(imageView!=null){
							imageView.setImageResource(R.drawable.dowmload_image);
						}
						what=2;
						return what;
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (imageView != null) {
						imageView.setImageResource(R.drawable.download_image_fail);
					}
					what=1;
				}finally{
					if (cursor != null) {
						cursor.close();
					}
				}
			}else{
				// Keys without "#" are treated as file paths and decoded on the calling thread.
				EvvoVio.circleLog(Tag, "本地的地址");
				addLocaFileToImageView(url, imageView);
			}
		}
		return what;
	}
	/**
	 * Does nothing unless the view's tag equals url. The tag is checked again after decoding, and
	 * a successful decode is cached under the path itself.
	 */
	private void addLocaFileToImageView(String url, ImageView imageView) {
		if(url != null && imageView != null&& url.equals(imageView.getTag())) {
			File file = new File(url);
			if (file.exists()) {
				Bitmap bitmap = LoadImage.convertToBitmapOriginal(url, imageView);
				if (bitmap != null&&url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
					LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
					mMemoryCache.put(url, bitmap);
				} else {
					EvvoVio.circleLog(Tag, "图像压缩失败");
					imageView.setImageResource(R.drawable.download_image_fail);
				}
			} else {
				EvvoVio.circleLog(Tag, "图像打开失败");
				imageView.setImageResource(R.drawable.download_image_fail);
			}
		}
	}
	/**
	 * Downloads path, saves it under IMAGEFILEPATH as "<millis>.png", records it keyed "#"+path
	 * and posts what=1 with that key so the normal local-file step shows it.
	 */
	private void getChatImage(Context context, final String path,final ImageView imageView) {
		GetImageByVolley getimage=new GetImageByVolley(context, path) {
			
			@Override
			public void onSuccess(Bitmap bitmap) {
				if(bitmap!=null){
					long time=System.currentTimeMillis();
					String fileName=String.valueOf(time)+".png";
					String localImagePath=MainApplication.getInstance().IMAGEFILEPATH+File.separator+fileName;
					// A failed save or a null bitmap sends -1 and writes no table row, so a later
					// setView with the same key takes state 2 and downloads again.
					if(BitmapUtil.saveChatBitmap2file(bitmap, localImagePath)){
					
						DBManager.insertImageOrVice("#"+path, localImagePath, "0");
						if(myHandler!=null){
							Message message=Message.obtain();
							HeadImageModel headImageModel=new HeadImageModel();
							headImageModel.setUserId(localImagePath);
							headImageModel.setImagePath("#"+path);
							headImageModel.setImageView(imageView);
							message.what=1;
							message.obj=headImageModel;
							myHandler.sendMessage(message);
						}
						
					}else{
						if(myHandler!=null){
							myHandler.sendEmptyMessage(-1);
						}
					}
				}else{
					if(myHandler!=null){
						myHandler.sendEmptyMessage(-1);
					}
				}
			}
			
			@Override
			public void onFail(String error) {
				if(myHandler!=null){
					myHandler.sendEmptyMessage(-1);
				}
			}
		};
		getimage.loadImage();
	}

}
