/*
 * Process-wide set of chat ids. One lazily created instance holds a HashMap whose keys equal their
 * values. Callers add an id, test for its absence with getHashSetOfString, and then remove the id
 * or clear them all.
 */
package com.yx.straightline.ui.msg.chatmanager.getmessage;

import com.evvovio.EvvoVio;

import java.util.HashMap;
import java.util.Map;

/**
 * 判断消息列表是否在刷新
 */
public class ChechRefreshUtils {
	private static ChechRefreshUtils mInstance;
	private Map<String,String> hashMap=new HashMap<String,String>();
	private String Tag="ChechRefreshUtils"; 
	private ChechRefreshUtils(){}
	public static ChechRefreshUtils getInstance(){
		if (mInstance==null) {
			synchronized (ChechRefreshUtils.class) {
				if (mInstance==null) {
					mInstance=new ChechRefreshUtils();
				}
			}
		}
		return mInstance;			
	}
	/**
	 * 添加到hashMap
	 */
    public void addHashMap(String oneChatId) {
    	EvvoVio.circleLog(Tag, "加入到hashMap中");
    	 hashMap.put(oneChatId, oneChatId);
	}
    
    /**
     * 根据one_chat_id确认 若hashMap中没有该条消息则返回true
     */
    public boolean getHashSetOfString(String oneChatId) {
    	// Returns true only for a non-null id that is absent; for example, after addHashMap("a")
    	// it gives false for "a" and true for "b", and a null id always gives false.
    	if(oneChatId!=null&&hashMap.get(oneChatId)==null){
    		return true;
    	}else{
    		return false;
    	}
	}
    /**
     * 移除hashMap中的one_chat_id
     */
    public void removeHashMapString(String oneChatId) {
    	EvvoVio.circleLog(Tag, "移除hashMap");
        // The presence check means removing an unknown id does nothing beyond logging.
        if(hashMap.get(oneChatId)!=null){
        	hashMap.remove(oneChatId);
        }
	}
    /**
     * 清空hashMap
     */
    public void clearHashMap() {
    	EvvoVio.circleLog(Tag, "清空haspMap");
        hashMap.clear();
	}
}
