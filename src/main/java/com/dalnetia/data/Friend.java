package com.dalnetia.data;

import java.io.Serializable;

/**
 * Serializable with a fixed serialVersionUID of 1, so changing the fields changes the serialized
 * form without changing the id.
 */
public class Friend implements Serializable {
	private static final long serialVersionUID = 1L;
	private  String user_id;
	private String telephone;
	private int isOnline;
	/**
	 * Holds a number as text. The adapters parse it to pick one of five avatars (0 to 4).
	 */
	private String img;
	private String Location;
	private String nickname;
	/**
	 * A value of 1 shows the attention marker in the friend list. Defaults to 0.
	 */
	private int isAttention = 0;
	private String ReName;
	/**
	 * Its first character groups rows and labels the group headers in the friend list.
	 */
	private String sortLetters;
	private String ThreeCl;
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public int getIsOnline() {
		return isOnline;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public void setIsOnline(int isOnline) {
		this.isOnline = isOnline;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public void setIsAttention(int isAttention) {
		this.isAttention = isAttention;
	}
	public int getIsAttention() {
		return isAttention;
	}
	public String getReName() {
		return ReName;
	}
	public void setReName(String reName) {
		ReName = reName;
	}
	public String getSortLetters() {
		return sortLetters;
	}
	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
	public String getThreeCl() {
		return ThreeCl;
	}
	public void setThreeCl(String threeCl) {
		ThreeCl = threeCl;
	}
	public String getLocation() {
		return Location;
	}
	public void setLocation(String location) {
		Location = location;
	}
	
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * Equality uses telephone alone, and two friends with null phones count as equal.
	 */
	@Override
    public boolean equals(Object o) {
        if (o instanceof Friend) {
            Friend u = (Friend) o;
            if (telephone == null ? u.getTelephone() == null : telephone.equals(u.getTelephone())) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
	@Override
	public String toString() {
		return "User [user_id=" + user_id + 
				",telephone=" + telephone + 
				",img=" + img + 
				",isOnline="+ isOnline + 
				",isAttention=" + isAttention +
				",ReName=" + ReName +
				",sortLetters="+ sortLetters +
				",nickname="+ nickname+ "]";
	}
}
