/*
 * Shows the signed-in user's profile (avatar, nickname, sex, height and age) and lets each item be
 * changed. onCreate binds the views, fills the texts from GlobalParams, loads the avatar through
 * LoadImage and registers a receiver for the update broadcasts. Popups, the picture chooser and
 * CUpdateAvatar all get the shared MyHandler, which turns their messages into dialogs, a database
 * record or broadcasts, and the receiver then redraws the texts from GlobalParams. Avatar changes
 * run through onActivityResult: camera (1) or gallery (2) goes to crop (3), which saves and
 * uploads a PNG, while a default picture (4) is uploaded by index. Either path sets type and
 * myNum, which MyHandler reads when the upload succeeds.
 */
package com.yx.straightline.ui.me.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.CUpdateAvatar;
import com.evvovio.EvvoVio;
import com.pelnorel.GlobalParams;
import com.daltebex.NetWorkIsAvailable;
import com.lanveza.MyDialog;
import com.yx.straightline.R;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.helper.FileHelper;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.ui.main.BaseActivity;
import com.yx.straightline.ui.main.MainApplication;
import com.yx.straightline.ui.me.popoup.SetBirthPopWindow;
import com.yx.straightline.ui.me.popoup.SetHeightPopWindow;
import com.yx.straightline.ui.me.popoup.SetSexPopWondow;
import com.yx.straightline.utils.ExpressionUtil;
import com.yx.straightline.utils.LoadImage;
import com.yx.straightline.utils.PreferenceUtils;
import com.yx.straightline.widget.ChoicePictureWindow;
import com.yx.straightline.widget.StyleImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

public class SetInfoActivity extends BaseActivity {

	/**显示头像*/
	private StyleImageView set_info_headimage;
	private RelativeLayout mRl_head_pic;
	private RelativeLayout mRl_set_nickname;
	private TextView mTv_show_nickname;
	private RelativeLayout mRl_set_sex;
	private TextView mTv_show_sex;
	private RelativeLayout mRl_set_height;
	private TextView mTv_show_height;       
	private RelativeLayout mRl_age;
	private TextView mTv_show_age;
	private TextView tv_titile;
	private LinearLayout gBack;
	/**
	 * "1" after a cropped photo upload, "2" after a default picture upload; MyHandler case 1 uses
	 * it to pick which avatar record to store.
	 */
	private String type = "";
	/**
	 * Index of the chosen default picture, stored as the avatar path when type is "2".
	 */
	private int myNum = 0;
	private String userId = "";
	private Bitmap bt = null;
	/**
	 * Cropped bitmap from the crop result; it is written to disk, put in the memory cache under
	 * userId and shown.
	 */
	private Bitmap photo = null;
	private MyHandler handler;
	private String Tag = "SetInfoActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_info);
		// Created first because every popup and upload started later posts its result here; the
		// handler holds this activity only weakly.
		handler = new MyHandler(this);
		// userId keys the avatar caches, names the saved PNG and is sent with every avatar upload.
		userId = PreferenceUtils.getString(this,"USERID");
		bindViews();
		initData();
		getMeImage(userId, set_info_headimage);

		//****************广播通信
		receiver = new NotifyDataSetChangedRecieve();
		IntentFilter filter  = new IntentFilter();
		filter.addAction("com.yx.straightline.ui.me.updatenickname");
		filter.addAction("com.yx.straightline.ui.me.updatesex");
		filter.addAction("com.yx.straightline.ui.me.updateheight");
		filter.addAction("com.yx.straightline.ui.me.updateage");
		filter.addAction("net connected success");
		registerReceiver(receiver, filter);
	}
	private NotifyDataSetChangedRecieve receiver;
	private void bindViews() {
		set_info_headimage = (StyleImageView) findViewById(R.id.set_info_headimage);
		set_info_headimage.setType(2);
		set_info_headimage.setRoundBorderRadius(25);
		mRl_head_pic = (RelativeLayout) findViewById(R.id.rl_head_pic);
		mRl_set_nickname = (RelativeLayout) findViewById(R.id.rl_set_nickname);
		mTv_show_nickname = (TextView) findViewById(R.id.tv_show_nickname);
		mRl_set_sex = (RelativeLayout) findViewById(R.id.rl_set_sex);
		mTv_show_sex = (TextView) findViewById(R.id.tv_show_sex);
		mRl_set_height = (RelativeLayout) findViewById(R.id.rl_set_height);
		mTv_show_height = (TextView) findViewById(R.id.tv_show_height);
		mRl_age = (RelativeLayout) findViewById(R.id.rl_age);
		mTv_show_age = (TextView) findViewById(R.id.tv_show_age);
		gBack = (LinearLayout)findViewById(R.id.ll_title_back);
		tv_titile = (TextView)findViewById(R.id.tv_title);
		tv_titile.setText("资料");
		gBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRl_head_pic.setOnClickListener(new ClickListener());
		mRl_set_nickname.setOnClickListener(new ClickListener());
		mRl_set_sex.setOnClickListener(new ClickListener());
		mRl_set_height.setOnClickListener(new ClickListener());
		mRl_age.setOnClickListener(new ClickListener());

	}

	/**
	 * 对各个TextView进行数据的赋值操作
	 */
	private void initData() {
		// Texts are filled only when connected; otherwise they keep the layout defaults until a
		// "net connected success" broadcast calls refresh().
		if(NetWorkIsAvailable.isInternetConnected(this)){
			mTv_show_nickname.setText(GlobalParams.nickName);
			// Any value other than "0", including an empty string, shows the second label.
			if (GlobalParams.userSex.equals("0")) {
				mTv_show_sex.setText("男");
			}else{
				mTv_show_sex.setText("女");
			}
			mTv_show_age.setText(GlobalParams.userAge + "岁");
			// 将"178.00"类型的String类型先转成float类型，再转成int类型，最终转成String类型
			float height = Float.parseFloat(GlobalParams.userHeight);
			int intheight = (int)height;

			mTv_show_height.setText(intheight + "cm");	
		}

	}
	/**
	 * Same filling as initData but without the connectivity check; the receiver calls it after a
	 * reconnect.
	 */
	void refresh() {
		mTv_show_nickname.setText(GlobalParams.nickName);
		if (GlobalParams.userSex.equals("0")) {
			mTv_show_sex.setText("男");
		}else{
			mTv_show_sex.setText("女");
		}
		mTv_show_age.setText(GlobalParams.userAge + "岁");
		// 将"178.00"类型的String类型先转成float类型，再转成int类型，最终转成String类型
		float height = Float.parseFloat(GlobalParams.userHeight);
		int intheight = (int)height;

		mTv_show_height.setText(intheight + "cm");	

	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
		// The dialog object is a shared singleton, so its progress and result dialogs are cleared
		// when this screen goes away.
		MyDialog.getInstance().clearpreRequestDialog();
		MyDialog.getInstance().clearResultRequestDialog();
		if(bt != null)
		{
			bt.recycle();
			bt=null;
		}
		mRl_head_pic = null;
		mRl_set_nickname = null;
		mTv_show_nickname = null;
		mRl_set_sex = null;
		mTv_show_sex = null;
		mRl_set_height = null;
		mTv_show_height = null;
		mRl_age = null;
		mTv_show_age = null;
		tv_titile = null;
		gBack = null;
		set_info_headimage = null;
		System.gc();
	}
	class ClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_head_pic:
				//更换头像
				ChoicePictureWindow mChoicePictureWindow = new ChoicePictureWindow(SetInfoActivity.this,false);
				mChoicePictureWindow.showWindow(R.id.set_info_activity);
				break;
			case R.id.rl_set_nickname:
				//修改昵称
				Intent intent_changepwd = new Intent();
				intent_changepwd.setClass(getApplicationContext(), UpdateNickNameActivity.class);
				startActivity(intent_changepwd);

				break;
			case R.id.rl_set_sex:
				//修改性别
				new SetSexPopWondow(SetInfoActivity.this,handler).showAtLocation(v, Gravity.CENTER, 0, 0);
				break;
			case R.id.rl_set_height:
				//修改身高
				String oldheight_str = mTv_show_height.getText().toString().trim();
				Log.i("New", oldheight_str.length()+ "");
				if(oldheight_str.length() == 5)//151cm
				{
					oldheight_str = oldheight_str.substring(0, 3); //从0开始
				}else if(oldheight_str.length() == 4)//91cm
				{
					oldheight_str = "0" + oldheight_str.substring(0, 2);
				}else if(oldheight_str.length() == 3)//9cm
				{
					oldheight_str = "00" + oldheight_str.substring(0, 1);
				}
				else if(oldheight_str.length() == 5)//1009cm(cm跟个null)
				{
					oldheight_str = "175";
				}else if(oldheight_str.length() == 6)//10099cm(cm跟着两个null)
				{
					oldheight_str = "175";
				}
				new SetHeightPopWindow(SetInfoActivity.this, handler, oldheight_str).showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			case R.id.rl_age:
				//修改出生年代
				String oldage_str = mTv_show_age.getText().toString().trim();
				if(oldage_str.length() == 2) //2岁
				{
					oldage_str = oldage_str.substring(0, 1);
				}else if(oldage_str.length() == 3) //10岁
				{
					oldage_str = oldage_str.substring(0, 2);
				}else if(oldage_str.length() == 4) //100岁
				{
					oldage_str = oldage_str.substring(0, 3);
					int oldage = Integer.parseInt(oldage_str);
					if(oldage > 130)
					{
						oldage_str = "40";
					}
				}else if(oldage_str.length() == 5) //0岁null
				{
					oldage_str = "40";
				}
				new SetBirthPopWindow(SetInfoActivity.this, handler, oldage_str).showAtLocation(v, Gravity.BOTTOM, 0, 0);
				break;
			default:
				break;
			}
		}
	}
	//***********处理选择照片后返回的信息
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		//********请求成功
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera, gallery or crop leaves the avatar unchanged.
		if (resultCode == RESULT_CANCELED) {
			return;
		}
		switch(requestCode) {
		// The camera wrote into FileHelper.pictureFile; cropping starts only if that file really
		// exists.
		case 1: //自己拍摄的照片
			if(FileHelper.pictureFile != null && FileHelper.pictureFile.exists())
			{
				startPhotoZoom(Uri.fromFile(FileHelper.pictureFile));		
			}
			break;
		case 2: //本地已有的图片
			if (data.getData() != null) {
				startPhotoZoom(data.getData());
			}
			break;
		// Crop result from startPhotoZoom; the bitmap arrives in the "data" extra.
		case 3://保存自己定义的图象
			Log.i("保存自己定义的图象", "开始保存");
			if (data != null )
				SaveImg(data);
			break;
		case 4://点击选填的默认图像选项
			Log.i("返回默认图象的编号", data.getStringExtra("number") + "");
			// The "number" extra is a decimal string indexing ExpressionUtil.AVATEIMAGEID;
			// parseInt throws if it is not numeric.
			int num = Integer.parseInt(data.getStringExtra("number"));
			LruCache<String, String>  hashMap = ImageUtils.getInstance().GetKeyHashMap();
			android.util.LruCache<String, Bitmap> mCaches = ImageUtils.getInstance().getmMemoryCache();
			// Points userId at the shared cache key of the chosen default bitmap, e.g. index 3
			// gives "moRen3", replacing any earlier mapping.
			if(hashMap.get(userId) != null)
			{
				hashMap.remove(userId);
			}
			hashMap.put(userId, "moRen"+num);
			// A default bitmap is decoded only once and then shared from the cache; the userId
			// entry is dropped so an earlier custom photo is not shown from the cache.
			if(mCaches.get("moRen"+num) == null)
			{
				Resources r = getResources();
				Bitmap bt = BitmapFactory.decodeResource(r, ExpressionUtil.AVATEIMAGEID[num]);
				set_info_headimage .setImageBitmap(bt);
				if(bt != null)
				{
					mCaches.put("moRen"+num, bt);
					if(mCaches.get(userId) != null)
					{
						mCaches.remove(userId);
					}
				}
				else{
					Log.i("SetInfoActivity", "图片转化错误");
				}
			}else{
				set_info_headimage .setImageBitmap(mCaches.get("moRen"+num));
				if(mCaches.get(userId) != null)
				{
					mCaches.remove(userId);
				}
			}
			// The progress dialog stays up until MyHandler gets any message, which always clears
			// it first.
			MyDialog.getInstance().preRequestDialog(SetInfoActivity.this, "正在更新头像...", false);
			CUpdateAvatar cupdatemeavatar = new CUpdateAvatar(this, handler, userId, "2", num+"");
			cupdatemeavatar.excute();
			// Set after excute(), but MyHandler was created on the main thread in onCreate and
			// this method runs there too, so the result message cannot be handled before these
			// assignments.
			type = "2";
			myNum = num;
			break;
		default:
			break;
		}
	}
	/**
	 * 裁剪照片
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks a crop activity for a 1:1, 220x220 crop returned inline ("return-data"), so SaveImg
		// can read it from the extras; result code 3 routes back to onActivityResult.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 220);
		intent.putExtra("outputY", 220);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);

	}
	/**
	 * Writes the cropped bitmap to AVATARFILEPATH/userId.png, overwriting the earlier photo, then
	 * updates the cache and view and uploads that same path.
	 */
	private void SaveImg(Intent data)
	{
		Bundle extras = data.getExtras();
		photo = null;
		if (extras != null) {
			photo = extras.getParcelable("data");

		}
		if (photo == null) {
			return;
		}
		String filepath = MainApplication.getInstance().AVATARFILEPATH +File.separator+userId +".png";
		File mpic = new File(filepath);

		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(mpic));
			// PNG is lossless, so Bitmap.compress ignores the quality value 80.
			photo.compress(Bitmap.CompressFormat.PNG, 80, bos);
			bos.flush();
		} catch (IOException e) {
			e.printStackTrace();
			// A write failure returns before the cache, view or upload are touched, so the old
			// avatar stays.
			return;
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					e.printStackTrace();
				} 
			}

		}

		
		if(photo!=null)
		{
			android.util.LruCache<String, Bitmap> mCache  = ImageUtils.getInstance().getmMemoryCache();
			if(mCache.get(userId) !=null)
			{
				mCache.remove(userId);
			}
			mCache.put(userId, photo);
			set_info_headimage.setImageBitmap(photo);
		}
		MyDialog.getInstance().preRequestDialog(SetInfoActivity.this, "正在更新头像...", false);
		// Set before excute() so the success message stores a type "1" record with the file path.
		type = "1";
		CUpdateAvatar cupdatemeavatar = new CUpdateAvatar(this, handler, userId, "1", MainApplication.getInstance().AVATARFILEPATH +File.separator+userId +".png");
		cupdatemeavatar.excute();
	}
	/**
	 * Holds the activity through a WeakReference so queued messages do not keep a destroyed screen
	 * alive.
	 */
	static class MyHandler extends Handler{
		WeakReference<SetInfoActivity> setInfoActivityWeakReference;
		public MyHandler(SetInfoActivity setInfoActivity)
		{
			setInfoActivityWeakReference= new WeakReference<SetInfoActivity>(setInfoActivity);
		}
		@Override
		public void handleMessage(Message msg) {
			SetInfoActivity  setInfoActivity = setInfoActivityWeakReference.get();
			MyDialog.getInstance().clearpreRequestDialog();
			// Failure codes (negative) are dropped once the activity is finishing, since their
			// result dialog needs a live window; positive codes still run while the activity
			// exists.
			if(setInfoActivity != null && !(msg.what < 0 && setInfoActivity.isFinishing()))
			{
				switch (msg.what) {
				// Codes -4 to -2 log obj when present and show "operation failed"; -1 expects a
				// String obj and shows "update failed".
				case -4:
					if(msg.obj != null)
					{
						EvvoVio.circleLog(setInfoActivity.Tag, "返回的错误码:" + msg.obj );
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}else{
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}

					break;
				case -3:
					if(msg.obj != null)
					{
						EvvoVio.circleLog(setInfoActivity.Tag, "返回的错误码:" + msg.obj );
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}else{
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}				
					break;
				case -2:
					if(msg.obj != null)
					{
						EvvoVio.circleLog(setInfoActivity.Tag, "返回的错误码:" + msg.obj );
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}else{
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "操作失败");
					}
					break;
				case -1:
					if(msg.obj != null)
					{
						String code = (String)msg.obj;
						EvvoVio.circleLog(setInfoActivity.Tag, "返回的错误码:" +code);
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "更新失败");
					}else{
						MyDialog.getInstance().resultRequestDialog(setInfoActivity, "提示", "更新失败");
					}
					break;
				// Avatar upload succeeded: obj is a String saved as the record's md5 field; type
				// chooses between the file path ("1") and the default index ("2") as the stored
				// path.
				case 1:
					String time = (String)msg.obj;
					//更新本地的缓存
					FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
					if(setInfoActivity.type.equals("1")) //说明自己拍摄的照片
					{
						friendAvatarInfo.setUserId(setInfoActivity.userId);
						friendAvatarInfo.setAvatarType("1");
						friendAvatarInfo.setMd5(time);
						friendAvatarInfo.setAvatarPath(MainApplication.getInstance().AVATARFILEPATH +File.separator+setInfoActivity.userId +".png");
					}else //选择的默认图像
					{
						friendAvatarInfo.setUserId(setInfoActivity.userId);
						friendAvatarInfo.setAvatarType("2");
						friendAvatarInfo.setMd5(time);
						friendAvatarInfo.setAvatarPath(setInfoActivity.myNum + "");
					}
					// After storing the record, other screens are told through the
					// updatemyheadimage broadcast and this view reloads through LoadImage.
					DBManager.insertFriendAvatar(friendAvatarInfo);
					Intent inet_intent = new Intent("com.yx.straightline.ui.me.updatemyheadimage");
					setInfoActivity.sendBroadcast(inet_intent);
					setInfoActivity.getMeImage(setInfoActivity.userId, setInfoActivity.set_info_headimage);
					break;
				// Codes 2 to 4 are re-sent as the update broadcasts this activity's receiver
				// listens for, which redraw sex, height or age from GlobalParams.
				case 2:
					//更新列表
					//广播行为
					Intent inetextras_intent = new Intent("com.yx.straightline.ui.me.updatesex");
					setInfoActivity.sendBroadcast(inetextras_intent);
					Log.i("Setsexpopwindow", "通知发送出去啦！！！");
					break;
				case 3:
					//更改身高(重新查询信息)
					Intent iheight_intent = new Intent("com.yx.straightline.ui.me.updateheight");
					setInfoActivity.sendBroadcast(iheight_intent);
					break;
				case 4:
					//更改出生年代(重新查询信息)
					Intent iage_intent = new Intent("com.yx.straightline.ui.me.updateage");
					setInfoActivity.sendBroadcast(iage_intent);
					break;
				default:
					break;
				}			
			}		
		}	
	}
	//************广播类
		private class NotifyDataSetChangedRecieve extends BroadcastReceiver
		{
			@Override
			public void onReceive(Context context, Intent intent) {
				String action= intent.getAction();
				if(action.equals("com.yx.straightline.ui.me.updatenickname"))//修改昵称
				{
					mTv_show_nickname.setText(GlobalParams.nickName);
					Log.i("SetInfoActiviy", "接受到广播--修改昵称");
				}
				if(action.equals("com.yx.straightline.ui.me.updatesex"))//修改性别
				{
					Log.i("SetInfoActiviy", "接受到广播--修改性别");
					Log.i("SetInfoActiviy", GlobalParams.userSex);
					if (GlobalParams.userSex.equals("0")) {
						mTv_show_sex.setText("男");
					}else{
						mTv_show_sex.setText("女");
					}
				}
				if(action.equals("com.yx.straightline.ui.me.updateheight"))//修改身高
				{
					Log.i("SetInfoActiviy", "接受到广播--修改身高");
					Log.i("SetInfoActiviy", GlobalParams.userHeight);
					// 将"178.00"类型的String类型先转成float类型，再转成int类型，最终转成String类型
					float height = Float.parseFloat(GlobalParams.userHeight);
					int intheight = (int)height;
					mTv_show_height.setText(intheight + "cm");	
				}
				if(action.equals("com.yx.straightline.ui.me.updateage"))//修改出生日期
				{
					Log.i("SetInfoActiviy", "接受到广播--修改出生年");
					Log.i("SetInfoActiviy", GlobalParams.userAge);
					mTv_show_age.setText(GlobalParams.userAge + "岁");
				}
				if(action.equals("net connected success")) //网络重新连接
				{
					refresh();
				}
			}
		}
		/**
		 * Used at start and after a successful avatar upload; LoadImage resolves the bitmap for
		 * userId through the LRU caches updated in onActivityResult and SaveImg.
		 */
		private void getMeImage( final String userId, ImageView iv)
		{
			LoadImage.GetImageFromLruCache(this, iv, userId);
		}

	}
