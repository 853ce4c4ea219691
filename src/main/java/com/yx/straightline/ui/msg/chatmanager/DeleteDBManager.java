/*
 * Deletes stored chat data through the static db handle inherited from DBManager, so callers use
 * the static methods without creating an instance. Whole conversations are removed either for one
 * user or for one group, and single messages are removed by their type and time. Each deletion
 * that runs does so inside one transaction: if any statement throws, setTransactionSuccessful is
 * skipped, endTransaction rolls back every earlier delete in that call, and the exception is
 * printed rather than rethrown.
 */
package com.yx.straightline.ui.msg.chatmanager;

import android.content.Context;

import com.evvovio.EvvoVio;
import com.yx.straightline.db.DBManager;

/**
 * @description：删除聊天相关数据库表
 */
public class DeleteDBManager extends DBManager {
	private static String TAG = "DeleteDBManager";
	public DeleteDBManager(Context context) {
		super(context);
	}
	
	/**
	 * 删除一对一聊天信息
	 * @param userId
	 */
	public static void deleteOneChatMessages(String userId){
		EvvoVio.circleLog(TAG, "deleteOneChatMessage userId:" + userId);
		try {
			db.beginTransaction();
			
			// Rows are matched with the user on either side, userIdA or userIdB, so both
			// directions of the conversation go; the red packet table below is matched on userIdA
			// only.
			db.execSQL("delete from oneChatMsg_indexTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.execSQL("delete from oneChatTextMessageTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.execSQL("delete from oneChatImageMessageTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.execSQL("delete from oneChatVoiceMessageTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.execSQL("delete from oneChatExpressionTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.execSQL("delete from oneChatRedPacketMessageTable where userIdA = ?", new String[]{userId});
			
			db.execSQL("delete from oneChatShareTable where userIdA = ? or userIdB = ?", new String[]{userId,userId});
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	/**
	 * 删除群聊聊天信息
	 * @param groupId
	 */
	public static void deleteGroupChatMessages(String groupId){
		EvvoVio.circleLog(TAG, "deleteGroupChatMessage userId:" + groupId);
		try {
			db.beginTransaction();
			
			db.execSQL("delete from groupChatMsg_indexTable where groupId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatTextMessageTable where groupId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatImageMessageTable where groupId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatVoiceMessageTable where groupId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatExpressionTable where groupId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatRedPacketMessageTable where groupId = ?", new String[]{groupId});
			
			// Besides the message tables, this also removes the session entry whose itemId equals
			// the group id.
			db.execSQL("delete from sessionChatTable where itemId = ?", new String[]{groupId});
			
			db.execSQL("delete from groupChatShareTable where groupId = ?", new String[]{groupId});
			
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			db.endTransaction();
		}
	}
	
	// httpType: "0" text, "1" image, "2" voice, "3" expression; other types delete nothing
	public static void deleteOneChatMessageByType(String userId,String receiverId,String TransId,String httpType){
		// An empty sql string marks an unknown type; for example, httpType "4" leaves it empty,
		// the length check fails and no transaction starts.
		String sql = "";
		if("0".equals(httpType)){
			sql = "delete from oneChatTextMessageTable where userIdA = ? and userIdB = ? and time = ?";
		}else if("1".equals(httpType)){
			sql = "delete from oneChatImageMessageTable where userIdA = ? and userIdB = ? and time = ?";
		}else if("2".equals(httpType)){
			sql = "delete from oneChatVoiceMessageTable where userIdA = ? and userIdB = ? and time = ?";
		}else if("3".equals(httpType)){
			sql = "delete from oneChatExpressionTable where userIdA = ? and userIdB = ? and time = ?";
		}
		
		if(sql.length() > 0){
			try {
				db.beginTransaction();
				
				// The index row and the typed content row go in one transaction, so both are
				// removed or neither; the match is ordered, so a row stored as receiverId to
				// userId is not hit by this call.
				db.execSQL("delete from oneChatMsg_indexTable where userIdA = ? and userIdB = ? and time = ?", new String[]{userId,receiverId,TransId});
				
				db.execSQL(sql, new String[]{userId,receiverId,TransId});
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
		}
	}
	
	// httpType: "0" text, "1" image, "2" voice, "3" expression; other types delete nothing
	public static void deleteGroupChatMessageByType(String groupId,String TransId,String httpType){
		// Follows the same scheme as the one-to-one version, keyed by groupId and time only; for
		// example, httpType "2" with TransId t deletes the index row and the voice row whose
		// groupId and time match.
		String sql = "";
		if("0".equals(httpType)){
			sql = "delete from groupChatTextMessageTable where groupId = ? and time = ?";
		}else if("1".equals(httpType)){
			sql = "delete from groupChatImageMessageTable where groupId = ? and time = ?";
		}else if("2".equals(httpType)){
			sql = "delete from groupChatVoiceMessageTable where groupId = ? and time = ?";
		}else if("3".equals(httpType)){
			sql = "delete from groupChatExpressionTable where groupId = ? and time = ?";
		}
		
		if(sql.length() > 0){
			try {
				db.beginTransaction();
				
				db.execSQL("delete from groupChatMsg_indexTable where groupId = ? and time = ?", new String[]{groupId,TransId});
				
				db.execSQL(sql, new String[]{groupId,TransId});
				
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				db.endTransaction();
			}
		}
	}
}
