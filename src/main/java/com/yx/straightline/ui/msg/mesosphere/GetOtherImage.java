package com.yx.straightline.ui.msg.mesosphere;

import android.content.Context;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.BaseHttpResponse;
import com.yx.straightline.entity.FriendAvatarInfo;
import com.yx.straightline.handle.GetFriendAvatarThread;
import com.yx.straightline.handle.HandleHttper;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 获取好友的头像（otherImg.action），写入friend_avatar_info；自定义头像再下载图片
 */
public class GetOtherImage {

	private static GetOtherImage instance;

	public static synchronized GetOtherImage getInstance() {
		if (instance == null) {
			instance = new GetOtherImage();
		}
		return instance;
	}

	public void getFirendImage(Context context, final String userId) {
		new Thread() {
			@Override
			public void run() {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("zx_id", userId);
				BaseHttpResponse response = HandleHttper.executePost(HandleHttper.GET_OTHER_IMAGE, params, null);
				try {
					if (response.getError() == HandleHttper.HTTP_RESPONSE_STATUS_DATA_SUCCESS && response.getMessage() != null) {
						JSONObject json = new JSONObject(response.getMessage());
						FriendAvatarInfo info = new FriendAvatarInfo();
						info.setUserId(userId);
						info.setAvatarType(json.getString("imgType"));
						info.setMd5(json.getString("imgTime"));
						if (info.getAvatarType().equals("2")) {
							info.setAvatarPath(json.getString("imgNum").equals("") ? "1" : json.getString("imgNum"));
						} else {
							info.setAvatarPath(json.getString("imgUrl"));
							new GetFriendAvatarThread(null, userId, json.getString("imgUrl"), 1, 101).start();
						}
						DBManager.insertFriendAvatar(info);
					}
				} catch (Exception e) {
					EvvoVio.circleLog("GetOtherImage", "获取好友头像失败 " + e);
				}
			}
		}.start();
	}
}
