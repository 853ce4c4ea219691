/*
 * Wraps two DBManager uniqueness counts behind a lazily created singleton and turns a count of 0
 * into true.
 */
package com.yx.straightline.ui.middlelayerofdata;

import com.yx.straightline.db.DBManager;

public class UniquenessFunction {
	private String Tag="UniquenessFunction";
	
	private static UniquenessFunction uniquenessFunction;
	
	public static UniquenessFunction getInstance() {
		if(uniquenessFunction==null){
			// Double-checked creation under the class lock.
			synchronized (UniquenessFunction.class) {
				if(uniquenessFunction==null){
					uniquenessFunction=new UniquenessFunction();
				}
			}			
		}
		return uniquenessFunction;
	}
	
	private UniquenessFunction() {
		super();
	}
	
	/**
	 * 方法描述：检查群消息的时间唯一性
	 */
	public boolean checkGroupChatIndexUniqueness(String groupId, String time) {
		// True only when the count for this group and time is 0; any other count gives false.
		int result=DBManager.checkGroupChatIndexUniqueness(groupId, time);
		if(result==0){
			return true;
		}else {
			return false;
		}
		
	}
	
	/**
	 * 方法描述：检查一对一聊天消息的唯一性
	 */
	public boolean checkOneChatIndexUniqueness(String time) {
		// Same rule, keyed by time alone.
		int result=DBManager.checkOneChatIndexUniqueness(time);
		if(result==0){
			return true;
		}else {
			return false;
		}
		
	}
}
