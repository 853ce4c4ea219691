/*
 * Extends BaseCard with an ordered list of sub-cards: appendCard adds to the end, and getmSubCards
 * returns that same list object, so changes made through it change the card.
 */
package com.yx.straightline.ui.msg.multichat.MyCard;

import java.util.ArrayList;
import java.util.List;

public  class Card extends BaseCard {

	private List<BaseCard> mSubCards = new ArrayList<BaseCard>();	//存放二级分类数据


	public Card(){
		
	}

	/**
	 * 初始化
	 */
	public Card(int Drawable,String groupId,String name,String count,String introduction) {
		super(Drawable, groupId, name, count, introduction);
	}
	
	public void appendCard(BaseCard mCard){
		mSubCards.add(mCard);
	}

	/** 
     *获取二级分类信息
     */
    public List<BaseCard> getmSubCards() {
        return mSubCards;
    }
   
}
