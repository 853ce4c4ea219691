/*
 * A contact list row that shows an optional section letter, the contact's name, an attention
 * marker and an avatar. setView binds one SortModel to the row and loads the avatar through
 * LoadImage's cache helper, keyed by user id. One reserved id gets the launcher icon instead. A
 * download callback caches a fetched avatar under the user id and passes it to the handler, which
 * shows it, writes it as a PNG under AVATARFILEPATH and records that path in the friend table.
 * Child view references are cleared when the row leaves the window.
 */
package com.yx.straightline.ui.msg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normeno.GetPictureThread;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.model.SortModel;
import com.yx.straightline.utils.CommonUtil;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ContactItem extends LinearLayout {

	private TextView catalog;// 目录
	private Context context;
	private ImageView tip; 
	private HeadImageView avatar;
	private TextView name;
	private String userId;
	private String Tag="ContactItem";
	private String path;
	/**
	 * Receives what=1 with a downloaded bitmap; the database path is updated only when the PNG was
	 * written.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what==1){
				Bitmap bitmap = (Bitmap) msg.obj;
				avatar.setImageBitmap(bitmap);
				if(saveBitmap2file(bitmap)){
					DBManager.updateFriendAvatar(userId, MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png");
				}
			}
		};
	};
	public ContactItem(Context context) {
		super(context);
		this.context=context;
	}

	/**
	 * Only this constructor inflates contact_image and binds the child views that setView and the
	 * handler use.
	 */
	public ContactItem(Context context,  AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		LayoutInflater.from(context).inflate(R.layout.contact_image, this, true);
		avatar = (HeadImageView) findViewById(R.id.iv_avatar);
		name = (TextView) findViewById(R.id.tv_name);
		catalog = (TextView) findViewById(R.id.catalog);
		tip=(ImageView)findViewById(R.id.tip);
	}

	public ContactItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context=context;
	}

	
	/**
	 * 设置
	 * @param mContent
	 * @param b
	 */
	public void setView(SortModel mContent,boolean b) {
		// When b is true the header shows the model's sort letters; otherwise it is removed from
		// layout with GONE.
		userId=mContent.getUserId();
		if (b) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(mContent.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		name.setText(mContent.getName());
		// Attention value "1" shows the tip marker; any other value, null included, hides it.
		if("1".equals(mContent.getAttention())){
			tip.setVisibility(View.VISIBLE);
		}else{
			tip.setVisibility(View.GONE);
		}
		// The CIRCLETEAID user always shows the launcher icon and never reads the cache.
		if(!CommonUtil.CIRCLETEAID.equals(userId)){
			path=mContent.getAvatar();
			LoadImage.GetImageFromLruCache(context, avatar, userId);
		}else{
			avatar.setImageResource(R.drawable.ic_launcher);
		}
		
	}
	/**
	 * 下载头像
	 */
	private void getHeadPicture(){
		
		GetPictureThread getPictureThread=new GetPictureThread(context, path) {
			
			@Override
			public void getSuccess(Bitmap bitmap) {
				// On success, any existing avatar file is first cached as a 300x300 decode, then
				// that same userId entry is overwritten with the downloaded bitmap before it is
				// posted for display and saving; a failure is only logged.
				if(bitmap!=null){
					
					EvvoVio.circleLog(Tag, "头像下载成功");
					addBitMapToCache(userId);
					addBitMap(userId,bitmap);
					Message message=Message.obtain();
					message.what=1;
					message.obj=bitmap;
					handler.sendMessage(message);
				}
			}
			
			@Override
			public void getFail() {
				EvvoVio.circleLog(Tag, "头像下载失败");
			}
		};
		getPictureThread.excute();
	}
	
	/**
	 * Decodes the avatar file at 300x300 and replaces the userId entry; if decoding yields null,
	 * the cache is left unchanged.
	 */
	private void addBitMapToCache(String userId){
		LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		String path = MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png";
		Bitmap bitmap=LoadImage.convertToBitmap(path, 300, 300);
		if(bitmap!=null){
			if(mMemoryCache.get(userId)!=null){
				mMemoryCache.remove(userId);
			}
			mMemoryCache.put(userId, bitmap);
		}
	}
	private boolean isExsit(String path){
		LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		Bitmap bitmap=mMemoryCache.get(path);
		if(bitmap!=null){
			return true;
		}else{
			return false;
		}
	}
	
	private void addBitMap(final String url,Bitmap bitmap){
		LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		if(bitmap!=null){
			mMemoryCache.put(url, bitmap);
		}
	}
	private Bitmap getBitmap(final String path){
		LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		return mMemoryCache.get(path);
	} 
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Drops child references; after this setView and the handler would dereference null
		// fields, so a row must not be rebound once detached.
		super.onDetachedFromWindow();
		avatar=null;
		name=null;
		catalog=null;
		tip=null;
	}

	/**
	 * 保存缓存的图像到指定的地址中
	 * 
	 * @param bmp
	 * @return
	 */
	boolean saveBitmap2file(Bitmap bmp) {
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		// PNG is lossless, so quality 100 does not change the output; flag stays false when the
		// file cannot be opened.
		int quality = 100;
		OutputStream stream = null;
		boolean flag=false;
		try {
			String imgs = MainApplication.getInstance().AVATARFILEPATH + File.separator + File.separator + userId + ".png";
			stream = new FileOutputStream(imgs);
			flag = bmp.compress(format, quality, stream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not compress succeeded.
			if(stream != null) { 
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}   
		return flag;
	}
}
