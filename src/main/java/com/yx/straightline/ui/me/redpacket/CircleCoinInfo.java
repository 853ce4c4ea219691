/*
 * Holds coin totals as strings: an overall total plus sent and received amounts and counts. The
 * two fetch handlers each fill one side from the server and the other side from the stored row,
 * then save the object.
 */
package com.yx.straightline.ui.me.redpacket;

public class CircleCoinInfo {
	private String totalcoin;
	private String sendcoin;
	private String sendcount;
	private String receivecoin;
	private String receivecount;
	
	public String getTotalcoin() {
		return totalcoin;
	}
	public void setTotalcoin(String totalcoin) {
		this.totalcoin = totalcoin;
	}
	public String getSendcoin() {
		return sendcoin;
	}
	public void setSendcoin(String sendcoin) {
		this.sendcoin = sendcoin;
	}
	public String getSendcount() {
		return sendcount;
	}
	public void setSendcount(String sendcount) {
		this.sendcount = sendcount;
	}
	public String getReceivecoin() {
		return receivecoin;
	}
	public void setReceivecoin(String receivecoin) {
		this.receivecoin = receivecoin;
	}
	public String getReceivecount() {
		return receivecount;
	}
	public void setReceivecount(String receivecount) {
		this.receivecount = receivecount;
	}
	
	
}
