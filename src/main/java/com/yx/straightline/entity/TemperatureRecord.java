package com.yx.straightline.entity;

/**
 * 手动录入的体温记录，存入 temp_info：time 为毫秒数（date 列），date 为时间串（time 列），
 * uploadState 为上传状态（isSend 列）。readState 只在内存中使用。
 */
public class TemperatureRecord {
    private String userId;
    private float temperature;
    private String address;
    private long time;
    private String date;
    private String uploadState;
    private String readState;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getTemperature() {
        return temperature;
    }

    public void setTemperature(float temperature) {
        this.temperature = temperature;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getUploadState() {
        return uploadState;
    }

    public void setUploadState(String uploadState) {
        this.uploadState = uploadState;
    }

    public void setReadState(String readState) {
        this.readState = readState;
    }
}
