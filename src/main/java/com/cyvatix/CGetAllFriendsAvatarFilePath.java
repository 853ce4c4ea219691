/*
 * Fetches the avatar records of all of a user's friends and stores in the local database only
 * those that are new or changed; nothing is reported to a Handler. onSuccess keeps the
 * friendImgList array in jsonltwo and calls sendToSuccessMessage, which runs compressResult over
 * it. For type "2" entries, addBitMap also registers a bundled image in the ImageUtils caches.
 * Failures, including any exception during that pass, only reach the log through
 * sendToFailMessage.
 */
package com.cyvatix;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;

import com.android.volley.VolleyError;
import com.rennotro.CircleActions;
import com.rennotro.RennoTro;
import com.rennotro.CircleBaseMap;
import com.rennotro.ResultProcessCode;
import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.imageutils.ImageUtils;
import com.yx.straightline.utils.ExpressionUtil;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGetAllFriendsAvatarFilePath extends RennoTro {

	private String Tag="CGetAllFriendsAvatarFilePath";

	private String Action= CircleActions.ALLFRIENDAVATARURLACTION;

	private Map<String, String> params;
	private String userId;
	private String resultCode;
	private Context context;
	/**
	 * Set only on a successful reply and read by compressResult, so compressResult depends on
	 * onSuccess having stored it first.
	 */
	private JSONArray jsonltwo;

	public CGetAllFriendsAvatarFilePath(Context context,String userId) {
		this.context=context;
		this.userId=userId;
		montageParams();
	}



	private void montageParams() {
		params = CircleBaseMap.getMap();
		params.put("zx_id", userId);
	}

	public void excute(){
		String url=Tag+"_"+Action;
		executeVolleyPost(context, Action, url, getParams());

	}

	private Map<String, String> getParams() {
		return params;
	}


	@Override
	public void onSuccess(String result) {
		JSONObject origJson;
		if (result!=null) {
			EvvoVio.circleLog(Tag,result);
			try {
				origJson = new JSONObject(result);
				// A message of "1" means success. Any other value is handed to ResultProcessCode
				// and logged, and a reply that fails to parse becomes "-2".
				resultCode = origJson.getString("message");
				if ("1".equals(resultCode)) {
					jsonltwo=origJson.getJSONArray("friendImgList");
					sendToSuccessMessage();
				}else{
					ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
					sendToFailMessage();
				}

			} catch (JSONException e) {
				e.printStackTrace();
				resultCode = "-2";
				ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
				sendToFailMessage();
			}
		}else{
			resultCode = "-1";
			ResultProcessCode.resultCode(Tag + "_" + Action, resultCode);
			sendToFailMessage();
		}

	}

	private void sendToSuccessMessage() {
		compressResult();
	}



	// 只把本地没有或已变化的好友头像写入数据库
	private void compressResult(){
		ArrayList<FriendAvatarInfo> avatarList=new ArrayList<FriendAvatarInfo>();
		Cursor cursor=null;
		try {
			for(int i=0;i<jsonltwo.length();i++){
				JSONObject singlefriend=(JSONObject) jsonltwo.get(i);
				// The previous row's cursor is closed before each new query and the finally block
				// closes the last one, so at most one cursor is open at a time.
				if(cursor!=null){
					cursor.close();
				}
				// Looks up the stored avatar row by the friend's line value. A missing row means
				// the friend is new, and that friend is always added.
				cursor=DBManager.queryAvatar(singlefriend.getString("line"));
				if (cursor.moveToFirst()) {
					EvvoVio.circleLog(Tag,"图片保存的时间："+cursor.getString(cursor.getColumnIndex("md5")));
					EvvoVio.circleLog(Tag,"系统返回的时间："+singlefriend.getString("imgType"));
					String md5=cursor.getString(cursor.getColumnIndex("md5"));
					// A stored row is replaced only when its md5 is non-null and differs from
					// imgTime. Stored "a" against imgTime "b" adds an entry; equal values or a
					// null md5 skip the friend.
					if(md5!=null&&!md5.equals(singlefriend.getString("imgTime"))){
						FriendAvatarInfo friendAvatarInfo=new FriendAvatarInfo();
						friendAvatarInfo.setUserId(singlefriend.getString("line"));
						friendAvatarInfo.setAvatarType(singlefriend.getString("imgType"));
						friendAvatarInfo.setMd5(singlefriend.getString("imgTime"));
						// Type "2" keeps imgNum as the path and fills the image caches; any other
						// type keeps imgUrl as the path.
						if(singlefriend.getString("imgType").equals("2")){
							friendAvatarInfo.setAvatarPath(singlefriend.getString("imgNum"));
							addBitMap(friendAvatarInfo,singlefriend);
						}else{
							EvvoVio.circleLog(Tag,"获取好友头像地址"+singlefriend.getString("imgUrl"));
							friendAvatarInfo.setAvatarPath(singlefriend.getString("imgUrl"));
						}
						avatarList.add(friendAvatarInfo);
					}else{
						EvvoVio.circleLog(Tag,"头像没有变化");
					}
				}else{
					FriendAvatarInfo friendAvatarInfo=new FriendAvatarInfo();
					friendAvatarInfo.setUserId(singlefriend.getString("line"));
					friendAvatarInfo.setAvatarType(singlefriend.getString("imgType"));
					friendAvatarInfo.setMd5(singlefriend.getString("imgTime"));
					if(singlefriend.getString("imgType").equals("2")){
						friendAvatarInfo.setAvatarPath(singlefriend.getString("imgNum"));
						addBitMap(friendAvatarInfo,singlefriend);
					}else{
						EvvoVio.circleLog(Tag,"获取好友头像地址"+singlefriend.getString("imgUrl"));
						friendAvatarInfo.setAvatarPath(singlefriend.getString("imgUrl"));
					}
					avatarList.add(friendAvatarInfo);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			resultCode = "-1";
			sendToFailMessage();
		}catch (Exception e) {
			e.printStackTrace();
			resultCode = "-1";
			sendToFailMessage();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		// The insert runs once for the whole batch and is skipped when nothing changed.
		if(avatarList!=null&&avatarList.size()>0)
			DBManager.insertFriendAvatarList(avatarList);
	}


	private void sendToFailMessage() {
		EvvoVio.circleLog(Tag,"错误码:"+resultCode);
	}

	@Override
	public void onFail(VolleyError error) {
		EvvoVio.circleLog(Tag,error.toString());
		resultCode = "-1";
		sendToFailMessage();
	}

	/**
	 * Points the friend's entry in the ImageUtils key map at "moRen" plus the imgNum index, then
	 * makes sure the bitmap for that index is in the memory cache.
	 */
	private void addBitMap(FriendAvatarInfo friendAvatarInfo,JSONObject jobj){
		LruCache<String , String > hashMapAll = ImageUtils.getInstance().GetKeyHashMap();
		if(hashMapAll.get(friendAvatarInfo.getUserId())!=null){
			hashMapAll.remove(friendAvatarInfo.getUserId());
		}
		int which = 0;
		try{
			// An imgNum that is not a number falls back to index 0, so "3" gives the key moRen3
			// and "x" gives moRen0.
			which = Integer.parseInt(jobj.getString("imgNum"));
		}catch(Exception e){
			e .printStackTrace();
			which = 0;
		}
		
		hashMapAll.put(friendAvatarInfo.getUserId(), "moRen"+which);
		android.util.LruCache<String , Bitmap > mMemoryCache = ImageUtils.getInstance().getmMemoryCache();
		// The resource is decoded only when the memory cache lacks it, so friends with the same
		// index share one bitmap. A null decode leaves the cache unchanged.
		if(mMemoryCache.get("moRen"+which)==null){
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), ExpressionUtil.AVATEIMAGEID[which]);
			if(bitmap!=null){
				mMemoryCache.put("moRen"+which, bitmap);
			}
		}
	}
}
