/*
 * Holds the data shown for one card: an icon resource id, a name, a count, an introduction and a
 * group id, which the five-argument constructor fills, plus isEnjoy and maxCount, which stay null
 * until their setters are called.
 */
package com.yx.straightline.ui.msg.multichat.MyCard;

public class BaseCard {
	
	private int mDrawable;	//头像
	private String name;	//标题名	
	private String introduction;
	private String count;
	private String groupId;	//组Id
 	private String isEnjoy;
 	private String maxCount;
 	
	public BaseCard(){
	}
	
	
 
	/**
	 * groupId comes before name in the argument order, unlike the field order, so callers must
	 * pass them in this sequence.
	 */
	public BaseCard(int mDrawable,String groupId,String name,String count,String introduction) {
		super();
		this.mDrawable=mDrawable;
		this.name=name;
		this.count=count;
		this.introduction=introduction;
		this.groupId=groupId;
	}



	public int getmDrawable() {
		return mDrawable;
	}



	public String getGroupId() {
		return groupId;
	}



	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}



	public void setmDrawable(int mDrawable) {
		this.mDrawable = mDrawable;
	}



	public String getIntroduction() {
		return introduction;
	}



	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}



	public String getName() {
		return name;
	}



	public void setName(String name) {
		this.name = name;
	}



	public String getCount() {
		return count;
	}



	public void setCount(String count) {
		this.count = count;
	}



	public String getIsEnjoy() {
		return isEnjoy;
	}



	public void setIsEnjoy(String isEnjoy) {
		this.isEnjoy = isEnjoy;
	}



	public String getMaxCount() {
		return maxCount;
	}



	public void setMaxCount(String maxCount) {
		this.maxCount = maxCount;
	}



	/**
	 * Resets every field to 0 or the empty string rather than null, so string getters return ""
	 * after this call, not null.
	 */
	public void clearCard() {
		this.mDrawable=0;
		this.name="";
		this.count="";
		this.introduction="";
		this.groupId="";
		this.isEnjoy="";
		this.maxCount="";
	}
}
