package com.dalnetia.data;

/**
 * 搜索列表的一项：名字和电话
 */
public class SeachConts {
	private String name;
	private String tele;
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getTele() { return tele; }
	public void setTele(String tele) { this.tele = tele; }
}
