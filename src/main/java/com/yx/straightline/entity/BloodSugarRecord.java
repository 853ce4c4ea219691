package com.yx.straightline.entity;

/**
 * 手动录入的血糖记录，存入 glucose_info；measureType 为饭前/饭后类型（isAfterMeal 列）。
 */
public class BloodSugarRecord {
    private String userId;
    private float bloodSugar;
    private int measureType;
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

    public float getBloodSugar() {
        return bloodSugar;
    }

    public void setBloodSugar(float bloodSugar) {
        this.bloodSugar = bloodSugar;
    }

    public int getMeasureType() {
        return measureType;
    }

    public void setMeasureType(int measureType) {
        this.measureType = measureType;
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
