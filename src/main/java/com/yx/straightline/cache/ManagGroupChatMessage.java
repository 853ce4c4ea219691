/*
 * Saves group chat messages and moves them between a per-group cache file and the database. The
 * single-argument save path inserts into the database and then broadcasts
 * STARTSAVEGROUPMESSAGESERVICE with a bundle of type "1" carrying the message. The other save path
 * sends type "2" carrying only a group id. ReceiveStartServiceBroadcast forwards that bundle to a
 * service. The cache file GROUPMESSAGEFILEPATH/<groupId>.data holds a serialized ArrayList of
 * GroupMessageInfo. getGroupChatMessage moves the newest entries from that file into the database
 * and writes the rest back. One shared instance comes from getInstance, and the list field is
 * reused across calls.
 */
package com.yx.straightline.cache;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.yx.straightline.broadcastrecieve.BroadCastCount;
import com.yx.straightline.db.DBManager;
import com.yx.straightline.entity.GroupMessageInfo;
import com.yx.straightline.ui.main.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ManagGroupChatMessage {
	public static final int MaxCount = 30;
	public static final int ShowCount = 15;
	private static ManagGroupChatMessage managMessage = null;
	private ArrayList<GroupMessageInfo> list;
	private final String Tag="ManagGroupChatMessage";

	private ManagGroupChatMessage() {

	}

	/**
	 * 获取唯一实例
	 * 
	 * @return
	 */
	public static ManagGroupChatMessage getInstance() {
		// Created on the first call and reused after that; the constructor is private.
		if (managMessage == null) {
			managMessage = new ManagGroupChatMessage();
		}
		return managMessage;
	}

	/**
	 * 存储群消息
	 * 
	 * @param messageInfo
	 */
	public void saveGroupChatMessage(GroupMessageInfo messageInfo,
			Handler handlersave, int saveStatus , int sendstatus) {
		// 首先插入数据库
		DBManager.insertGroupMessageInfo(messageInfo, handlersave, saveStatus  ,sendstatus);
		//发送发送信息广播
		Log.i(Tag, "开始发送广播");
		// The bundle goes under the key "GroupMessageInfo", which is the key
		// ReceiveStartServiceBroadcast reads.
		Intent intent = new Intent(BroadCastCount.STARTSAVEGROUPMESSAGESERVICE);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", messageInfo);
		bundle.putString("type", "1");
		intent.putExtra("GroupMessageInfo", bundle);
		MainApplication.getInstance().sendBroadcast(intent);

	}

     /**
      * Unlike the overload above, this one inserts nothing; it only broadcasts type "2" with the
      * group id.
      */
     public void saveGroupChatMessage(String groupId){
		//发送发送信息广播
		 Intent intent = new Intent(BroadCastCount.STARTSAVEGROUPMESSAGESERVICE);
		 Bundle bundle = new Bundle();
		 bundle.putString("type", "2");
		 bundle.putString("groupId", groupId);
		 intent.putExtra("GroupMessageInfo", bundle);
		 MainApplication.getInstance().sendBroadcast(intent);
    }

	/**
	 * 获取群消息：把缓存文件中最新的 count 条存入数据库，其余写回文件
	 */
	@SuppressWarnings("unchecked")
	public void getGroupChatMessage(String groupId, int count, Handler handler,
			int status) {
		File file = null;
		ObjectInputStream objectInputStream = null;
		FileInputStream fileInputStream = null;
		String filePath = MainApplication.getInstance().GROUPMESSAGEFILEPATH
				+ File.separator + groupId + ".data";
		file = new File(filePath);
		try {
			if (file.exists()) {
				fileInputStream = new FileInputStream(file.toString());
				objectInputStream = new ObjectInputStream(fileInputStream);
				list = (ArrayList<GroupMessageInfo>) objectInputStream
						.readObject();
				List<GroupMessageInfo> listTemp = new ArrayList<GroupMessageInfo>();
				ArrayList<GroupMessageInfo> listS = new ArrayList<GroupMessageInfo>();
				// countp starts at 1 and the loop breaks once countp > count. With count 3 and 10
				// entries, it takes indexes 9, 8 and 7 (newest first) and stops with i = 7. A
				// count of 0 or 1 still takes one entry. If the list has no more than count
				// entries, i ends at -1 or 0 and nothing is left over.
				int countp = 1;
				int i;
				for (i = list.size() - 1; i >= 0; i--) {
					listTemp.add(list.get(i));
					countp++;
					if (countp > count) {
						break;
					}
				}
				// j < i takes every entry older than the last one taken, so with i = 7 the indexes
				// 0 to 6 are kept for the file and no entry is lost or duplicated.
				for (int j = 0; j < i; j++) {
					listS.add(list.get(j));
				}
				// removeAll(list) empties the shared field so the read data is not kept between
				// calls.
				list.removeAll(list);
				DBManager.insertGroupMessageInfoList(listTemp);
				// The file is deleted before the rewrite; if the rewrite fails, the remaining
				// entries go to the database and any partial file is removed. An empty remainder
				// still writes a file holding an empty list.
				file.delete();
				if (!saveMessageData2File(listS, groupId)) {
					DBManager.insertGroupMessageInfoList(listS);
					file.delete();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (objectInputStream != null) {
				try {
					objectInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Runs whether or not the file existed or reading failed, so a non-null handler receives
		// the status message in those cases.
		if (handler != null) {
			handler.sendEmptyMessage(status);
		}
	}

	/**
	 * Removes only the cache file; rows already moved into the database stay there.
	 */
	public void deleteGroupMessage(String groupId) {
		File file = null;

		String filePath = MainApplication.getInstance().GROUPMESSAGEFILEPATH
				+ File.separator + groupId + ".data";
		file = new File(filePath);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns true only after writeObject completes; on an IOException it returns false, which
	 * sends the caller to the database fallback. It creates any missing parent directories, and
	 * FileOutputStream replaces any earlier file content.
	 */
	private boolean saveMessageData2File(ArrayList<GroupMessageInfo> inputlist,
			String groupId) {
		ObjectOutputStream objectOutputStream = null;
		FileOutputStream fileOutputStream = null;
		File file = null;
		String filePath = MainApplication.getInstance().GROUPMESSAGEFILEPATH
				+ File.separator + groupId + ".data";
		file = new File(filePath);
		try {
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			if (!file.exists()) {
				file.createNewFile();
			}
			fileOutputStream = new FileOutputStream(file.toString());
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(inputlist);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (objectOutputStream != null) {
					objectOutputStream.close();
				}
				if (fileOutputStream != null) {
					fileOutputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
