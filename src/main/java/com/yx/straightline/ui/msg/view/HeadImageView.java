/*
 * An ImageView that shows a user's avatar, keyed by user id. setView stores the id, tags the view
 * and asks LoadImage for a state string. "0" means the avatar is shown, and "1" starts a friend
 * lookup that is given myHandler and the code 2. An http address starts a download unless
 * CheckLoadImage already holds the id. A downloaded bitmap is cached under the id, saved, recorded
 * in the friend table and delivered as what=1, which shows it only if the view still holds the
 * same id.
 */
package com.yx.straightline.ui.msg.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.LruCache;
import android.widget.ImageView;

import com.cyvatix.CGetHeadAddressBySearchFriend;
import com.telrobex.GetImageByVolley;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.LoadImage;

import java.io.File;
import java.lang.ref.WeakReference;

public class HeadImageView extends ImageView {
	private String userId;
	private String Tag = "HeadImageView";
	/**
	 * Shared cache instance fetched once, when the view is constructed.
	 */
	private LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
	private MyHandler myHandler;
	private Context context;
	private ImageView imageView;

	/**
	 * The weak reference lets a queued message find the view gone. what=-1 has no case and is
	 * ignored.
	 */
	static class MyHandler extends Handler {
		WeakReference<HeadImageView> headImageViewWeakReference;

		public MyHandler(HeadImageView headImageView) {
			headImageViewWeakReference = new WeakReference<HeadImageView>(headImageView);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			HeadImageView headImagePreview = headImageViewWeakReference.get();
			if (headImagePreview == null) {
				return;// 视图已被回收
			}
			switch (msg.what) {
			case 1:
				if (msg.obj != null) {
					HeadImageModel headImageModel = (HeadImageModel) msg.obj;
					Bitmap bitmap = headImageModel.getBitmap();
					String userIdTag = headImageModel.getUserId();
					ImageView imageView = headImageModel.getImageView();
					// Compares against the view's current userId, so a result for an id the view
					// no longer shows is dropped.
					if (headImagePreview.userId.equals(userIdTag) && bitmap != null && imageView != null) {
						imageView.setImageBitmap(bitmap);
					}
				}
				break;
			case 2:
				if (msg.obj != null) {
					HeadImageUrlModel headImageUrlModel = (HeadImageUrlModel) msg.obj;
					String url = headImageUrlModel.getUrl();
					String userId1=headImageUrlModel.getUserId();
					// A null address, or one of up to 6 characters, uses a default picture keyed
					// "moRen"+url; a null url gives the key "moRennull". Longer addresses are
					// downloaded only if they start with "http" and are otherwise ignored.
					if (url == null || url.length() <= 6) {
						// 用默认图像替代
						android.support.v4.util.LruCache<String, String> hashMap = ImageUtils.getInstance().GetKeyHashMap();
						hashMap.put(userId1, "moRen" + url);
						LoadImage.getBitmapOfDeafultPicture(headImagePreview.context, "moRen" + url, headImagePreview,userId1);
					} else {
						if ("http".equals(url.substring(0, 4))) {
							headImagePreview.getHeadPicture(url,userId1);
						}
					}
				}
				break;
			}
		};
	}

	public HeadImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		myHandler = new MyHandler(this);
		imageView = this;
	}

	public HeadImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		myHandler = new MyHandler(this);
		imageView = this;
	}

	public void setView(final String userId) {
		// The id and tag are set before the cache lookup so that results arriving later can be
		// matched to the current id.
		this.userId = userId;
		imageView.setTag(userId);
		String  state = LoadImage.GetImageFromLruCache(context, this, userId);
		if("0".equals(state)){
			EvvoVio.circleLog(Tag, "头像显示正确");
		}else if("1".equals(state)){
			EvvoVio.circleLog(Tag, "头像表中没有，先获取好友的信息，然后去下载头像");
			CGetHeadAddressBySearchFriend cGetHeadAddressBySearchFriend = new CGetHeadAddressBySearchFriend(context, userId, myHandler, 2, -2);
			cGetHeadAddressBySearchFriend.excute();
		}else if(state!=null&&state.length()>6){
			if ("http".equals(state.substring(0, 4))) {
				EvvoVio.circleLog(Tag, "得到了网络头像，然后去下载");
				if(CheckLoadImage.getInstance().getHashSetOfString(userId)){
					getHeadPicture(state, userId);
					CheckLoadImage.getInstance().addHashMap(userId);
				}else{
					EvvoVio.circleLog(Tag, "头像已经下载过一次了");
				}
			}else{
				EvvoVio.circleLog(Tag, "头像表中保存的地址是非法的");
			}	
		}else{
			EvvoVio.circleLog(Tag, "头像表中保存的地址是非法的");
		}
	}

	/**
	 * 下载头像
	 */
	private void getHeadPicture(String url,final String userId) {
		// The bitmap is cached under userId before saving, so it stays cached even when the save
		// fails and -1 is sent.
		GetImageByVolley getimage = new GetImageByVolley(context, url) {

			@Override
			public void onSuccess(Bitmap bitmap) {
				if (bitmap != null) {
					mMemoryCache.put(userId, bitmap);
					if (BitmapUtil.saveBitmap2file(bitmap, userId)) {
						// The recorded path is built from AVATARFILEPATH and the id; for example,
						// id 42 gives "<AVATARFILEPATH>/42.png".
						DBManager.updateFriendAvatar(userId, MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png");
						// 更新界面显示
						Message message = Message.obtain();
						HeadImageModel headImageModel = new HeadImageModel();
						headImageModel.setBitmap(bitmap);
						headImageModel.setUserId(userId);
						headImageModel.setImageView(imageView);
						message.what = 1;
						message.obj = headImageModel;
						myHandler.sendMessage(message);
					} else {
						myHandler.sendEmptyMessage(-1);
					}
				} else {
					myHandler.sendEmptyMessage(-1);
				}
			}

			@Override
			public void onFail(String error) {
				myHandler.sendEmptyMessage(-1);
			}
		};
		getimage.loadImage();
	}
	
}
