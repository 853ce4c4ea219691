package com.yx.straightline.ui.msg.chatmanager;

/**
 * 聊天界面接收相册选中的图片（每张一次）
 */
public interface OnMessageListener {
	void onMessage(String imagePath);
}
