package com.yx.straightline.utils;

import com.yx.straightline.ui.main.MainApplication;

import java.io.File;

/**
 * 聊天消息文件的本地路径
 */
public class PathUtil {

	/** 文字消息文件：files/text/<name> */
	public static String getTextMsgPath(String name) {
		File dir = new File(MainApplication.getInstance().getFilesDir(), "text");
		dir.mkdirs();
		return dir.getPath() + File.separator + name;
	}

	/** 语音消息文件：VOICEFILEPATH/<name><suffix> */
	public static String getVoiceMsgPath(String name, String suffix) {
		File dir = new File(MainApplication.getInstance().VOICEFILEPATH);
		dir.mkdirs();
		return dir.getPath() + File.separator + name + suffix;
	}
}
