/*
 * Puts chat images into an LruCache for ImageViews: it looks up a stored local path for the image
 * in the database and, if that file exists, decodes it into the cache under the image's filePath
 * key and shows it; otherwise it hands the request to a group or one-to-one download helper with a
 * LoadImageState callback. The callback shows a placeholder on start, stores the downloaded file
 * in the requesting cache on success and sends a broadcast, or shows a failure image. One shared
 * instance holds the context, the placeholder cache mMemoryCache and the last request's key and
 * cache. getmMemoryCache must run before any callback, as it sets the context and creates
 * mMemoryCache.
 */
package com.yx.straightline.ui.msg.tools;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.thread.GetGroupMessageOfImage;
import com.yx.straightline.thread.GetOneChatMessageOfImage;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.widget.InterFace;

import java.io.File;
import java.lang.ref.WeakReference;

public class MessageOfImage{
	private static MessageOfImage messageOfImage;
	private LruCache<String, Bitmap> memoryCache;
	private LruCache<String, Bitmap> mMemoryCache;
	 private String  filePath_1;
	 private Context context;
	 /**
	  * Creates the shared instance on the first call and returns that same one afterwards.
	  */
	 public static MessageOfImage getInstance(){
		 if (messageOfImage==null) {
			 messageOfImage=new MessageOfImage();
		}
		return messageOfImage;
	 }
	 
	 
	 private MessageOfImage(){
		 
	 }
	 /**
	  * 获取存放image的内存
	  */
	 public LruCache<String, Bitmap> getmMemoryCache(Context context){
		    // Replaces the stored context on every call; it is used later for decoding drawables
		    // and sending the broadcast.
		    this.context=context;
			if (mMemoryCache == null) {
			    // The limit is an eighth of the maximum heap in bytes, with each entry weighed by
			    // its bitmap byte count; e.g. a 64 MiB heap gives 8388608 bytes.
			    final int maxMemory = (int) Runtime.getRuntime().maxMemory();
		        final int cacheSize = maxMemory / 8;
		        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
		            @Override
		            protected int sizeOf(String key, Bitmap bitmap) {
		                return bitmap.getByteCount();
		            }
		        };
			}
		 return mMemoryCache;
	 }
	 private String filePath_f;
	 public String getFilePath_f() {
		return filePath_f;
	 } 
     /**
      * 保存image到内存
      */
	 public void AddImageToCache(LruCache<String, Bitmap> mMemoryCache,String key,String filePath){
	 	// An existing file's decoded bitmap replaces any entry under key. A missing file is
	 	// handled only for the keys "start" and "fail", each filled once from a drawable and kept
	 	// afterwards; any other key with a missing file leaves the cache unchanged.
	 	File file=new File(filePath);
		if (file.exists()) {
			Bitmap bitmap = LoadImage.convertToBitmapOriginal(filePath);
			if (bitmap != null) {
				if (mMemoryCache.get(key) != null) {
					mMemoryCache.remove(key);
					mMemoryCache.put(key, bitmap);
				}else {
					mMemoryCache.put(key, bitmap);
				}
			}
	    }else {
			if (key.equals("start")) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.dowmload_image);
				if (bitmap != null) {
					if (mMemoryCache.get("start") == null) {
						mMemoryCache.put("start", bitmap);
				} 
			   }
		    }else if (key.equals("fail")) {
				Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.download_image_fail);
				if (bitmap != null) {
					if (mMemoryCache.get("fail") == null) {
						mMemoryCache.put("fail", bitmap);
					} 
				}
			 }
	    }
	}
	/**
	 * 删除内存
	 */
	  public void DeleteCache(LruCache<String, Bitmap> mMemoryCache){
		// Empties the given cache; a null cache is ignored.
		if (mMemoryCache!=null) {
			mMemoryCache.evictAll();
		}
	 }
 	 /**
	 * 获取群聊中的image
	 */
	public void setImageOfGroupChat(LruCache<String, Bitmap> memoryCache, String groupId, String userId, String time,
									String filePath, ImageView imageView) {
		// Stored for the LoadImageState made below, which keeps its own copy of both, so a later
		// call does not change where this request's image is cached.
		this.filePath_1 = filePath;
		this.memoryCache = memoryCache;
		Cursor cursor = null;
		try {
			// A stored localPath is used only if that file is still on disk; otherwise the image
			// is downloaded.
			cursor = DBManager.queryImageOrVice(filePath, "0");
			if (cursor.moveToFirst() && new File(cursor.getString(cursor.getColumnIndex("localPath"))).exists()) {
				String pth = cursor.getString(cursor.getColumnIndex("localPath"));
				AddImageToCache(memoryCache, filePath, pth);
				imageView.setImageBitmap(memoryCache.get(filePath));
			}else {
				LoadImageState loadImageState = new LoadImageState(this);
				GetGroupMessageOfImage.getInstance().get(groupId, userId, time,
						filePath.substring(1), imageView);
				// Records the helper's file path for getFilePath_f; only the group path sets it.
				filePath_f = GetGroupMessageOfImage.getInstance().getFilePath();
				GetGroupMessageOfImage.getInstance().Start(loadImageState);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
	 }
	     
	 //一对一通话的文件的获取
	 public void setImageOfOneChat(LruCache<String, Bitmap> memoryCache, String userId, String time, String filePath, ImageView imageView) {
	  	// Same steps as the group method without a group id, and filePath_f is not updated.
	  	this.filePath_1 = filePath;
		this.memoryCache = memoryCache;
		Cursor cursor = null;
		try {
			cursor = DBManager.queryImageOrVice(filePath, "0");
			 if (cursor.moveToFirst() && new File(cursor.getString(cursor.getColumnIndex("localPath"))).exists()) {
				 String pth = cursor.getString(cursor.getColumnIndex("localPath"));
		         AddImageToCache(memoryCache, filePath, pth);
		         imageView.setImageBitmap(memoryCache.get(filePath));         
		      }else {
		         LoadImageState loadImageState = new LoadImageState(this);
				 GetOneChatMessageOfImage.getInstance().get(userId, time, filePath.substring(1), imageView);
			     GetOneChatMessageOfImage.getInstance().Start(loadImageState);
		     }
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
	}
		 
	/**
	 * It captures filePath_1 and memoryCache when built, so success stores the image under this
	 * request's key and cache. Start and fail read the shared instance's fields when they run, and
	 * the instance is held through a weak reference.
	 */
	static class LoadImageState implements InterFace.ITFLoadImageState{
		WeakReference<MessageOfImage> messageOfImageWeakReference;
		private final String key;
		private final LruCache<String, Bitmap> cache;
	    public LoadImageState(MessageOfImage messageOfImage){
			messageOfImageWeakReference = new WeakReference<MessageOfImage>(messageOfImage);
			key = messageOfImage.filePath_1;
			cache = messageOfImage.memoryCache;
		}
		
		@Override
		public void onGetStart(ImageView imageView) {
			MessageOfImage messageOfImage = messageOfImageWeakReference.get();
			// The start and fail bitmaps go into mMemoryCache. Success goes into the cache of the
			// request that made this state, which may be a different one.
			messageOfImage.AddImageToCache(messageOfImage.mMemoryCache, "start", messageOfImage.filePath_1);
			// Every image waiting on a download shows the one shared "start" bitmap.
			imageView.setImageBitmap(messageOfImage.mMemoryCache.get("start"));
		}
		
		@Override
		public void onGetSuccess(ImageView imageView, String filePath) {
			MessageOfImage messageOfImage = messageOfImageWeakReference.get();
			// Decodes the downloaded file into the captured cache under the captured key, then
			// shows it.
			messageOfImage.AddImageToCache(cache, key, filePath);
			imageView.setImageBitmap(cache.get(key));
			Intent intent  = new Intent();
			// The broadcast carries only this action and goes through the context last passed to
			// getmMemoryCache.
			intent.setAction("image_download_success");
			Log.i("messageofimage", messageOfImage.filePath_1);
			messageOfImageWeakReference.get().context.sendBroadcast(intent);
		}
			
		@Override
		public void onGetFail(ImageView imageView) {
			MessageOfImage messageOfImage = messageOfImageWeakReference.get();
			// The failure image is decoded once and then shared, like the start image.
			messageOfImage.AddImageToCache(messageOfImage.mMemoryCache, "fail", messageOfImage.filePath_1);
			imageView.setImageBitmap(messageOfImage.mMemoryCache.get("fail"));
	    }
    }
		 
}
