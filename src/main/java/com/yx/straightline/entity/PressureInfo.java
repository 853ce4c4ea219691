package com.yx.straightline.entity;

/**
 * 一条血压心率测量记录，对应 pressure_info 表的一行（低压列名为 lowPressurer）。
 */
public class PressureInfo {
    private String userId;
    private int highPressure;
    private int lowPressurer;
    private int heartRate;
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

    public int getHighPressure() {
        return highPressure;
    }

    public void setHighPressure(int highPressure) {
        this.highPressure = highPressure;
    }

    public int getLowPressurer() {
        return lowPressurer;
    }

    public void setLowPressurer(int lowPressurer) {
        this.lowPressurer = lowPressurer;
    }

    public int getHeartRate() {
        return heartRate;
    }

    public void setHeartRate(int heartRate) {
        this.heartRate = heartRate;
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
        return "PressureInfo{userId=" + userId + ", highPressure=" + highPressure + ", lowPressurer=" + lowPressurer + ", heartRate=" + heartRate + ", address=" + address + ", date=" + date + ", isSend=" + isSend + ", time=" + time + "}";
    }
}
