package com.yx.straightline.newmedical;

/**
 * 医疗推送列表的一位好友：attention "1" 表示接收他的健康报警
 */
public class FocusItem {
	private String userId;
	private String name;
	private String attention;
	private String avatar;
	private String sortLetters;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAttention() {
		return attention;
	}

	public void setAttention(String attention) {
		this.attention = attention;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	@Override
	public String toString() {
		return "FocusItem{userId=" + userId + ", name=" + name + ", attention=" + attention + ", sortLetters=" + sortLetters + "}";
	}
}
