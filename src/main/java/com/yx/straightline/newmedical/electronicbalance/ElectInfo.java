package com.yx.straightline.newmedical.electronicbalance;

/**
 * 体脂秤的一次测量（elecTable 的一行）。ElectDBManager 按列序取 getFirstValue()~getEleventhValue()：
 * userId, type, time, weight, bmi, fat, water, calorie, muscle, bone, uploadState。
 * 手动记录时 setDate 即 time，setMetabolism 即 calorie，setReadState 即 uploadState。
 */
public class ElectInfo {
    private String userId;
    private String type;
    private String time;
    private String weight;
    private String bmi;
    private String fat;
    private String water;
    private String calorie;
    private String muscle;
    private String bone;
    private String uploadState;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.time = date;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setBmi(String bmi) {
        this.bmi = bmi;
    }

    public void setFat(String fat) {
        this.fat = fat;
    }

    public void setWater(String water) {
        this.water = water;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public void setMetabolism(String metabolism) {
        this.calorie = metabolism;
    }

    public void setMuscle(String muscle) {
        this.muscle = muscle;
    }

    public void setBone(String bone) {
        this.bone = bone;
    }

    public void setUploadState(String uploadState) {
        this.uploadState = uploadState;
    }

    public void setReadState(String readState) {
        this.uploadState = readState;
    }

    public String getFirstValue() {
        return userId;
    }

    public String getSecondValue() {
        return type;
    }

    public String getThirdValue() {
        return time;
    }

    public String getFourthValue() {
        return weight;
    }

    public String getFifthValue() {
        return bmi;
    }

    public String getSixthValue() {
        return fat;
    }

    public String getSeventhValue() {
        return water;
    }

    public String getEighthValue() {
        return calorie;
    }

    public String getNinthValue() {
        return muscle;
    }

    public String getTenthValue() {
        return bone;
    }

    public String getEleventhValue() {
        return uploadState;
    }
}
