/*
 * Fetches the avatar records of all of a user's friends on a background thread and stores the
 * changed ones in the local database. doInBackground posts the id passed as params[0]. HandleData
 * then walks the returned friendImgList and compares each friend's server imgTime with the md5
 * column of that friend's locally cached avatar row. Friends with no cached row, or with a
 * different value, become FriendAvatarInfo records, and the records are written together through
 * DBManager.insertFriendAvatarList. For imgType "2" the avatar is a built-in image index, and
 * addBitMap also registers it in the shared ImageUtils caches.
 */
package com.yx.straightline.handle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.BasicShowMsgResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取所有好友头像的地址
 */
@SuppressLint("HandlerLeak")
public class GetAllFriendsAvatarFilePath extends AsyncTask<Object, Void, Object> {
	private HashMap<String, Object> hmParams = new HashMap<String, Object>();
	private ArrayList<FriendAvatarInfo> list;
	private Context context;
	private Bitmap bitmap;
	public GetAllFriendsAvatarFilePath(Context context) {
		this.context = context;
	}
	@Override
	protected void onPreExecute() {
	}

	/* [异步处理在后台处理] */
	@Override
	protected Object doInBackground(Object... params) {
		// params[0] must be supplied. Executing the task with no arguments throws
		// ArrayIndexOutOfBoundsException before any request is made.
		hmParams.put("zx_id", params[0]);
		String url = "allFriendImg.action";
		BaseHttpResponse response = HandleHttper.executePost(url, getParams(),
				null);
		return HandleData(response);
	}

	/* [任务执行之后] */
	@Override
	protected void onPostExecute(Object result) {

	}

	private HashMap<String, Object> getParams() {
		return hmParams;
	}

	/**
	 * An HTTP-layer error of 1 gives error 1 "获取失败". Any other code with a non-null message ends
	 * with error 2 once the items are processed. A null message leaves showMsg at its defaults.
	 * Only a JSONException from the top-level parse reaches the outer catch, which gives error 1
	 * "其他错误".
	 */
	private BasicShowMsgResponse HandleData(BaseHttpResponse response) {
		BasicShowMsgResponse showMsg = new BasicShowMsgResponse();
		try {
			if (response.getError() != 1) {
				if (response.getMessage() != null) {
					// The list is recreated on each call, so only friends found in this response
					// are inserted.
					list = new ArrayList<FriendAvatarInfo>();
					JSONObject jsontwo = new JSONObject(response.getMessage());
					Log.i("所有好友头像的地址:", "好友图像：" + jsontwo.toString());
					// 结果json
					JSONArray jsonltwo = jsontwo.getJSONArray("friendImgList");
					for (int i = 0; i < jsonltwo.length(); i++) {
						JSONObject item = (JSONObject) jsonltwo.get(i);
						Log.i("GetAvatarFilePath", "好友图像：" + item.toString());
						// Each item gets its own cursor and try block. A missing key or failed
						// query is printed and skips only that friend, and finally closes the
						// cursor either way.
						Cursor cursor = null;
						try {
							cursor = DBManager.queryAvatar(item.getString("line"));
							if (cursor.moveToFirst()) {
								Log.i("GetAvatarFilePath",
										"图片保存的时间："
												+ cursor.getString(cursor
														.getColumnIndex("md5")));
								Log.i("GetAvatarFilePath",
										"系统返回的时间："
												+ item.getString("imgType"));
								String time = cursor.getString(cursor
										.getColumnIndex("md5"));// 获取到到缓存文件的md5码
								// A stored value that differs from imgTime means the avatar
								// changed. Example: stored "a1" and server "b2" adds a record,
								// while stored "a1" and server "a1" only logs "头像没有变化". A null
								// stored value also adds nothing.
								if (time != null
										&& !time.equals(item
												.getString("imgTime"))) {
									FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
									friendAvatarInfo.setUserId(item
											.getString("line"));
									friendAvatarInfo.setAvatarType(item
											.getString("imgType"));
									friendAvatarInfo.setMd5(item
											.getString("imgTime"));
									// For type "2", imgNum becomes the avatar path. Every other
									// type uses imgUrl.
									if (item.getString("imgType").equals("2")) {
										friendAvatarInfo.setAvatarPath(item
												.getString("imgNum"));
										// If addBitMap throws, list.add is never reached, so that
										// friend is dropped from the batch.
										addBitMap(friendAvatarInfo, item);
									} else {
										Log.i("GetAvatarFilePath",
												"获取好友头像地址"
														+ item
																.getString("imgUrl"));
										friendAvatarInfo.setAvatarPath(item
												.getString("imgUrl"));
									}
									list.add(friendAvatarInfo);
								} else {
									Log.i("GetAvatarFilePath", "头像没有变化");
								}
							} else {
								// No cached row means the friend has no local avatar yet, so a
								// record is built without any comparison.
								FriendAvatarInfo friendAvatarInfo = new FriendAvatarInfo();
								friendAvatarInfo.setUserId(item
										.getString("line"));
								friendAvatarInfo.setAvatarType(item
										.getString("imgType"));
								friendAvatarInfo.setMd5(item
										.getString("imgTime"));
								if (item.getString("imgType").equals("2")) {
									friendAvatarInfo.setAvatarPath(item
											.getString("imgNum"));
									addBitMap(friendAvatarInfo, item);
								} else {
									Log.i("GetAvatarFilePath",
											"获取好友头像地址"
													+ item.getString("imgUrl"));
									friendAvatarInfo.setAvatarPath(item
											.getString("imgUrl"));
								}

								list.add(friendAvatarInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
					if (list != null && list.size() > 0) {
						DBManager.insertFriendAvatarList(list);
					}
					// Error 2 marks a processed response even when no records were inserted.
					showMsg.setError(2);

				}
			} else {
				showMsg.setError(1);
				showMsg.setMessage("获取失败");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			showMsg.setError(1);
			showMsg.setMessage("其他错误");
		}
		return showMsg;
	}

	/**
	 * The user id is mapped to the key "moRen"+num in the key cache. If imgNum is not an integer,
	 * num stays 0 and the key is "moRen0". num indexes ExpressionUtil.AVATEIMAGEID directly.
	 */
	private void addBitMap(FriendAvatarInfo friendAvatarInfo, JSONObject item) {
		LruCache<String, String> hashMap = ImageUtils.getInstance()
				.GetKeyHashMap();
		if (hashMap.get(friendAvatarInfo.getUserId()) != null) {
			hashMap.remove(friendAvatarInfo.getUserId());
		}
		int num = 0;
		try {
			num = Integer.parseInt(item.getString("imgNum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		hashMap.put(friendAvatarInfo.getUserId(), "moRen" + num);
		android.util.LruCache<String, Bitmap> mMemoryCache = ImageUtils.getInstance()
				.getmMemoryCache();
		// The drawable is decoded only when its key is not cached yet, so friends using the same
		// built-in image share one bitmap. A null decode is not cached.
		if (mMemoryCache.get("moRen" + num) == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					ExpressionUtil.AVATEIMAGEID[num]);
			if (bitmap != null) {
				mMemoryCache.put("moRen" + num, bitmap);
			}
		}
	}
}
