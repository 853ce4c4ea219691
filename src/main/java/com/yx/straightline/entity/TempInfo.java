package com.yx.straightline.entity;

/**
 * 一条体温测量记录，对应 temp_info 表的一行。
 * date 为测量时刻的毫秒数，time 为离线保存时格式化的时间串，isSend "1" 已上传 / "0" 未上传。
 */
public class TempInfo {
    private String userId;
    private float tempData;
    private String address;
    private long date;
    private String isSend;
    private String time;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getTempData() {
        return tempData;
    }

    public void setTempData(float tempData) {
        this.tempData = tempData;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public String getIsSend() {
        return isSend;
    }

    public void setIsSend(String isSend) {
        this.isSend = isSend;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "TempInfo{userId=" + userId + ", tempData=" + tempData + ", address=" + address + ", date=" + date + ", isSend=" + isSend + ", time=" + time + "}";
    }
}
