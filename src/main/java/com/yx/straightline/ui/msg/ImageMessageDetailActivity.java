/*
 * Shows one image full screen in a zoomable view, choosing its source from the "ImageType" intent
 * extra. For chat images, filePath is a remote key beginning with "#" and localPath is a preview.
 * The activity shows the preview from the shared memory cache or from disk, then looks in the
 * database for a full copy already downloaded, and downloads it on a GetPictureThread if none is
 * recorded. The download callback saves the bitmap to a file, records it in the database, and
 * posts message 1 to myHandler, which decodes that file, displays it and caches it under filePath.
 * Type "2" only loads a local file, scaling it when large.
 */
package com.yx.straightline.ui.msg;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.normeno.GetPictureThread;
import com.telrobex.TouchImageView;
import com.evvovio.EvvoVio;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.msg.tools.BitmapLoader;
import com.yx.straightline.utils.BitmapUtil;
import com.yx.straightline.utils.LoadImage;

import java.io.File;

public class ImageMessageDetailActivity extends BaseActivity{
	private String Tag = "ImageMessageDetailActivity";
	private TouchImageView image;
	private String filePath;
	private String localPath;
	private ProgressBar progressBar;

	/**
	 * Receives results from the download callback: what 1 carries the saved local path in obj, and
	 * what -1 reports failure. The progress bar is hidden first for every message, since any
	 * result ends the loading state.
	 */
	private Handler myHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(progressBar != null){
				progressBar.setVisibility(View.GONE);
			}
			switch (msg.what) {
			case 1:
				// A message 1 without a path does nothing beyond hiding the progress bar.
				if (msg.obj!=null) {
					String localImagePath = (String)msg.obj;
					File mfile = new File(localImagePath);
					if(mfile.exists()){
						// When a collection entry exists for this image, it is given state "1" and
						// pointed at filePath, so the collected item refers to the full image.
						if(DBManager.queryCollectionExit(getImagepath1(localPath))){
						DBManager.updateCollectionState("1", getImagepath1(localPath));
						DBManager.updateCollectionPath(filePath, getImagepath1(localPath));
						}
						Bitmap bitmap = LoadImage.convertToBitmapOriginal(localImagePath);
						if (bitmap != null&&image!=null) {
							image.setImageBitmap(bitmap);
							// The full bitmap replaces any earlier entry under filePath, so the
							// next open takes the first cache branch of getImageViewOfChat and
							// skips both the database and the network.
							LruCache<String, Bitmap> mMemoryCache =ImageUtils.getInstance().getmMemoryCache();
							if(mMemoryCache.get(filePath)!=null){
								mMemoryCache.remove(filePath);
							}
							mMemoryCache.put(filePath, bitmap);
						}else {
							EvvoVio.circleLog(Tag, "下载时，图像压缩失败");
							// Posting -1 to this same handler only leads to the progress bar being
							// hidden again.
							sendEmptyMessage(-1);
						}
						
					}else {
						EvvoVio.circleLog(Tag, "下载时，图像打开失败");
						sendEmptyMessage(-1);
					}
				}
				break;
			case -1:
				if(progressBar != null){
					progressBar.setVisibility(View.GONE);
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.msg_image_detail);
		image = (TouchImageView) findViewById(R.id.iv_image_detail);
		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// "0" and "1" both read filePath and a local path, but from differently named extras; "2"
		// reads only filePath; any other value leaves the view empty.
		String 	ImageType = getIntent().getStringExtra("ImageType");
		if("0".equals(ImageType)){
			filePath = getIntent().getStringExtra("filePath");
			localPath = getIntent().getStringExtra("localPath");
			EvvoVio.circleLog(Tag, "单聊大图地址:"+filePath+",单聊本地地址:"+localPath);
			getImageViewOfChat();
		}else if("1".equals(ImageType)){
			filePath = getIntent().getStringExtra("filePath");
			localPath = getIntent().getStringExtra("localfilePath");
			EvvoVio.circleLog(Tag, "群大图地址:"+filePath+",群本地地址:"+localPath);
			getImageViewOfChat();
		}else if("2".equals(ImageType)){
			// This local variable shadows the field, so for type "2" the field filePath stays null
			// and only getLocalImage receives the path.
			String filePath = getIntent().getStringExtra("filePath");
			EvvoVio.circleLog(Tag, "其他情况的地址"+filePath);
			getLocalImage(filePath);
		}
	}

	private void getImageViewOfChat(){
		// filePath must be non-empty, because its first character is read. A leading "#" marks a
		// remote image. Otherwise localPath is treated as the full image and is cached under "big"
		// plus the path, separate from the preview cached under the bare path.
		if("#".equals(filePath.substring(0, 1))){
			LruCache<String, Bitmap> mMemoryCache =ImageUtils.getInstance().getmMemoryCache();
			if(mMemoryCache.get(filePath)!=null){
				if(image!=null)
					image.setImageBitmap(mMemoryCache.get(filePath));
			}else {
				// The full image is not cached. The preview is shown instead, from the cache or
				// decoded from localPath, with the spinner visible while the full copy is resolved
				// below.
				if(mMemoryCache.get(localPath)!=null&&image!=null){
					image.setImageBitmap(mMemoryCache.get(localPath));
					if(progressBar != null){
						progressBar.setVisibility(View.VISIBLE);
					}
				}else {
					File file = new File(localPath);
					if(file.exists()){
						Bitmap bitmap = LoadImage.convertToBitmapOriginal(localPath);
						if(bitmap!=null){
							if (image != null) {
								image.setImageBitmap(bitmap);
								// The preview is cached under localPath, so reopening the same
								// image shows it at once while the full image is still looked up.
								mMemoryCache.put(localPath, bitmap);
								if(progressBar != null){
									progressBar.setVisibility(View.VISIBLE);
								}
							}
						}else {
							EvvoVio.circleLog(Tag, "本地图片显示出问题");
							if(progressBar != null){
								progressBar.setVisibility(View.GONE);
							}
						}
					}
				}
				// Whatever the preview step did, the database is then asked for a file already
				// downloaded for filePath with type "0". A hit is decoded and shown; a miss starts
				// a download. Any exception hides the spinner, and the cursor is closed in every
				// case.
				Cursor cursor = null;
				try {
					cursor = DBManager.queryImageOrVice(filePath,"0");
					if(cursor.moveToFirst()){
						String localPath = cursor.getString(cursor.getColumnIndex("localPath"));
						File file = new File(localPath);
						if(file.exists()){
							Bitmap bitmap = LoadImage.convertToBitmapOriginal(localPath);
							if(bitmap!=null){
								if (image != null) {
									image.setImageBitmap(bitmap);
									if(mMemoryCache.get(filePath)!=null){
										mMemoryCache.remove(filePath);
									}
									mMemoryCache.put(filePath, bitmap);
									if(progressBar != null){
										progressBar.setVisibility(View.GONE);
									}
								}
							}else {
								EvvoVio.circleLog(Tag, "本地图片显示出问题");
								if(progressBar != null){
									progressBar.setVisibility(View.GONE);
								}
							}
						}else {
							EvvoVio.circleLog(Tag, "本地文件打开出问题啦....");
							if(progressBar != null){
								progressBar.setVisibility(View.GONE);
							}
						}
					}else {
						EvvoVio.circleLog(Tag, "从网上下载图片");
						// substring(1) drops the "#" marker. The callback stores its record under
						// "#" plus this name, so the lookup above matches it on the next open.
						getImage(this, filePath.substring(1));
					}
				}catch (Exception e) {
					e.printStackTrace();
					if(progressBar != null){
						progressBar.setVisibility(View.GONE);
					}
				}finally{
					if(cursor != null){
						cursor.close();
					}
				}
			}
		}else {
			LruCache<String, Bitmap> mMemoryCache =ImageUtils.getInstance().getmMemoryCache();
			if(mMemoryCache.get(("big"+localPath))!=null&&image!=null){
				image.setImageBitmap(mMemoryCache.get(("big"+localPath)));
			}else {
				File file = new File(localPath);
				if(file.exists()){
					Bitmap mbitmap = BitmapFactory.decodeFile(localPath);
					if(mbitmap!=null){
						mMemoryCache.put(("big"+localPath), mbitmap);
						if(image!=null){
							image.setImageBitmap(mbitmap);
						}
					}else {
						EvvoVio.circleLog(Tag, "本地图片打开失败");
						// When the full file can't be decoded or doesn't exist, the preview cached
						// under the bare localPath is the fallback; if that is absent too, the
						// view keeps whatever it showed.
						if(mMemoryCache.get(localPath)!=null&&image!=null){
							image.setImageBitmap(mMemoryCache.get(localPath));
						}
					}
				}else {
					EvvoVio.circleLog(Tag, "本地图片不存在");
					if(mMemoryCache.get(localPath)!=null&&image!=null){
						image.setImageBitmap(mMemoryCache.get(localPath));
					}
				}
			}
		}
	}

	/**
	 * Views are never touched here: each outcome of the download, whether saved, empty, failed to
	 * save or failed, reaches the screen only as a message to myHandler.
	 */
	private void getImage(Context context,String filename){
		EvvoVio.circleLog(Tag, "大图的下载路径:"+filename);
		GetPictureThread getPictureThread = new GetPictureThread(context,filename){
			public void getSuccess(Bitmap BitMap) {
				if(BitMap!=null){
					EvvoVio.circleLog(Tag, "下载成功");
					long times = System.currentTimeMillis();
					// The saved file is named from the current time in milliseconds plus ".png",
					// inside the application's IMAGEFILEPATH directory.
					String fileName = String.valueOf(times)+".png";
					String localImagePath = MainApplication.getInstance().IMAGEFILEPATH+File.separator+fileName;
					boolean result = BitmapUtil.saveChatBitmap2file(BitMap, localImagePath);
					if(result){
						// Recording "#" plus filename with type "0" lets the next
						// getImageViewOfChat call for the same filePath load this file instead of
						// downloading it again.
						DBManager.insertImageOrVice("#"+filename,localImagePath,"0");
						if(myHandler!=null){
							Message msg = Message.obtain();
							msg.what = 1;
							msg.obj = localImagePath;
							myHandler.sendMessage(msg);
						}
					}else {
						EvvoVio.circleLog(Tag, "保存图片失败");
						if(myHandler!=null){
							myHandler.sendEmptyMessage(-1);
						}
					}
				}else{
					EvvoVio.circleLog(Tag, "保存的图片为空");
					if(myHandler!=null){
						myHandler.sendEmptyMessage(-1);
					}
				}
			};
			public void getFail() {
				EvvoVio.circleLog(Tag, "下载的的时候失败啦");
				if(myHandler!=null){
					myHandler.sendEmptyMessage(-1);
				}
			};
		};
		getPictureThread.excute();
	}

	/**
	 * Checks the memory cache first, then disk, and shows a bundled placeholder drawable when the
	 * file is missing. A file accepted by verifyPictureSize is decoded at full size; any other
	 * file is decoded through BitmapLoader with 900 by 900 as bounds.
	 */
	private void getLocalImage(String filepath){
		LruCache<String, Bitmap> mMemoryCache =ImageUtils.getInstance().getmMemoryCache();
		if(mMemoryCache.get(filepath)!=null){
			if(image!=null){
				image.setImageBitmap(mMemoryCache.get(filepath));
			}
		}else {
			File fie = new File(filepath);
			if(fie.exists()){
				Bitmap bitmap = null;
				if(BitmapLoader.verifyPictureSize(filepath)){
					bitmap = LoadImage.convertToBitmapOriginal(filepath);
				}else {
					bitmap = BitmapLoader.getBitmapFromFile(filepath, 900, 900);
				}
				if(bitmap!=null&&image!=null){
					image.setImageBitmap(bitmap);
					if(mMemoryCache.get(filepath)!=null){
						mMemoryCache.remove(filepath);
					}
					mMemoryCache.put(filepath,bitmap);
				}
			}else {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dowmload_image);
				if(bitmap!=null&&image!=null){
					image.setImageBitmap(bitmap);
				}
			}
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the view reference makes the image null checks in the handler and loaders skip
		// drawing when a download result arrives after the screen has closed.
		image = null;
	}

	/**
	 *返回本地图的信息
	 */
	private String getImagepath1(String path1){
		// A path not starting with "#" is returned as is. A "#" key is looked up in the database
		// and replaced by its recorded localPath, or returned unchanged when no row exists. An
		// exception during the lookup leaves the empty string. path1 must be non-empty.
		String  path = "";
		String flag = path1.substring(0, 1);
		if(!flag.equals("#")){
			path = path1;
		}else {
			Cursor cursor = null;
			try {
				cursor = DBManager.queryImageOrVice(path1,"0");
				if(cursor.moveToFirst()){
					path = cursor.getString(cursor.getColumnIndex("localPath"));
				}else {
					path = path1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		return path;
	}
}
