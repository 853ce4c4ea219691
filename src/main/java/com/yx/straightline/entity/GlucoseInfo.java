package com.yx.straightline.entity;

/**
 * 一条血糖测量记录，对应 glucose_info 表的一行；isAfterMeal 为饭前/饭后标记。
 */
public class GlucoseInfo {
    private String userId;
    private float glucose;
    private int isAfterMeal;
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

    public float getGlucose() {
        return glucose;
    }

    public void setGlucose(float glucose) {
        this.glucose = glucose;
    }

    public int getIsAfterMeal() {
        return isAfterMeal;
    }

    public void setIsAfterMeal(int isAfterMeal) {
        this.isAfterMeal = isAfterMeal;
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
}
