/*
 * Process-wide registry of string keys, created lazily with double-checked locking, which callers
 * use to skip work already started for a key.
 */
package com.yx.straightline.ui.msg.view;

import com.evvovio.EvvoVio;

import java.util.HashMap;
import java.util.Map;

public class CheckLoadImage {
	private String Tag="CheckLoadImage";
	private Map<String,String> hashMap;
	private static CheckLoadImage mInstance;
	private CheckLoadImage(){
		hashMap=new HashMap<String, String>();
	}
	
	public static CheckLoadImage getInstance(){
		if(mInstance==null){
			synchronized (CheckLoadImage.class) {
				if(mInstance==null){
					mInstance=new CheckLoadImage();
				}
			}
		}
		return mInstance;
	}
	
	public  void addHashMap(String key){
		EvvoVio.circleLog(Tag, "加入到hashMap中");
		hashMap.put(key, key);
	}
	public void removeHashMapString(String key){
		EvvoVio.circleLog(Tag, "移除hashMap");
		if(hashMap.get(key)!=null){
			hashMap.remove(key);
		}
	}
	public void clearHashMap(){
		EvvoVio.circleLog(Tag, "清空haspMap");
		hashMap.clear();
	}
	
	/**
	 * Returns true only for a non-null key that has not been added, meaning the caller may
	 * proceed; a null key returns false.
	 */
	public boolean getHashSetOfString(String key){
		if(key!=null&&hashMap.get(key)==null){
			return true;
		}else{
			return false;
		}
	}
}
