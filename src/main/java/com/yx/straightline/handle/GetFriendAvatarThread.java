/*
 * Downloads one friend's avatar image from a given URL on its own thread and saves it as a PNG
 * named after the user id. It then records the file path in the database. run calls
 * getBitmapFromServer, which performs an HTTP GET, decodes a 200 response into a Bitmap and calls
 * saveBitmap2file to write it. The outcome goes to the optional handler as the success code with
 * the user id as obj, or as an empty fail message.
 */
package com.yx.straightline.handle;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.yx.straightline.db.DBManager;
import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class GetFriendAvatarThread extends Thread {

	private String avatarPath;
	private String userId;
	private Handler handler;
	private int success;
	private int fail;
	public GetFriendAvatarThread(Handler handler, String userId, String avatarPath, int success,
			int fail) {
		this.userId = userId;
		this.avatarPath = avatarPath;
		this.handler = handler;
		this.success = success;
		this.fail = fail;
	}

	@Override
	public void run() {
		super.run();

		HashMap<String, Object> param = new HashMap<String, Object>();
		param.put("zx_id", userId);

		getBitmapFromServer(avatarPath);
	}


	public Bitmap getBitmapFromServer(String imagePath)
			  {
				  // The request goes straight to imagePath, so the caller must pass a full URL
				  // rather than a path relative to a server base.
				  HttpGet httpRequest=new HttpGet(imagePath);
			      HttpClient httpClient=new DefaultHttpClient();
			      Bitmap pic=null;
			      try {
			    	   HttpResponse response=httpClient.execute(httpRequest);
			    	   Log.i("GetFriendAvatarThread", "下载图像返回的code "+response.getStatusLine().getStatusCode());
			    	   // Only status 200 is decoded. Any other status sends fail to handler.
			    	   if(response.getStatusLine().getStatusCode()==200)
			    	   {
			    	    HttpEntity entity=response.getEntity();
			    	    InputStream is=entity.getContent();
			    	    pic=BitmapFactory.decodeStream(is);
			    	    is.close();
			    	    // The database is updated and success is sent only when decoding gave a
			    	    // bitmap and the file was written. If decodeStream returns null, fail
			    	    // is sent.
			    	    if (pic == null) {
			    	    	if (handler != null){
			    	    		handler.sendEmptyMessage(fail);
			    	    	}
			    	    } else if (saveBitmap2file(pic)){
			    	    	
			    			// The stored path is the avatar directory joined with the userId.png
			    			// file name that saveBitmap2file writes.
			    			DBManager.updateFriendAvatar(userId, MainApplication.getInstance().AVATARFILEPATH + File.separator + userId + ".png");	
							if(handler!= null){
								Message msg = new Message();
								msg.what = success;
								msg.obj = userId;
								handler.sendMessage(msg);	
							}
			    		
			    	    }

			    	   } else if (handler != null) {
			    	    handler.sendEmptyMessage(fail);
			    	   }
			   } catch (ClientProtocolException e) {
					Log.i("GetFriendAvatarThread", "getBitmapFromServer error");
				    if (handler != null){
						handler.sendEmptyMessage(fail);
					}
					e.printStackTrace();
				}
			    catch (IOException e) {
			    	Log.i("GetFriendAvatarThread", "getBitmapFromServer error");
			    	if (handler != null){
						handler.sendEmptyMessage(fail);
					}			    	
					e.printStackTrace();
				} finally {
					// Shutting down the connection manager in finally releases the client's
					// connections on every path, including after an exception.
					httpClient.getConnectionManager().shutdown();
				}

			   // pic is returned even when saving failed. It is null when the status was not 200,
			   // when decoding failed or when the request threw.
			   return pic;
			  }
	/***********************************
	 * 功能：保存Bitmap到文件夹 返回:Boolean
	 ***********************************/
	boolean saveBitmap2file(Bitmap bmp){
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
		int quality = 100;
		OutputStream stream = null;
		boolean flg = false;
		try {
			String imgs = MainApplication.getInstance().AVATARFILEPATH + File.separator
					 + File.separator + userId+".png";
			stream = new FileOutputStream(imgs);
			// If compress returns false without throwing, getBitmapFromServer neither updates the
			// database nor sends any message.
			flg = bmp.compress(format, quality, stream);

		} catch (FileNotFoundException e) {
			// When the file cannot be opened, fail is sent here and false is returned, so
			// getBitmapFromServer sends nothing more.
			if (handler != null){
				handler.sendEmptyMessage(fail);
			}
			Log.i("GetFriendAvatarThread", "saveBitmap2file error");
			e.printStackTrace();
		}finally{
			if(stream!=null){
				try {
					stream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flg;
	}
}
