package com.yx.straightline.ui.msg.chatmanager.redpacketmodel;

/**
 * 单聊红包消息，对应 oneChatRedPacketMessageTable 的一行（发送者、备注、sendId、时间）
 */
public class OneChatRedPacketMsgBean {
    private String userIdA;
    private String remark;
    private String sendId;
    private String time;

    public String getUserIdA() {
        return userIdA;
    }

    public void setUserIdA(String userIdA) {
        this.userIdA = userIdA;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSendId() {
        return sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "OneChatRedPacketMsgBean{" + "userIdA=" + userIdA + ", " + "remark=" + remark + ", " + "sendId=" + sendId + ", " + "time=" + time + "}";
    }
}
